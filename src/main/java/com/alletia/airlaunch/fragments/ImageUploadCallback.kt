/*
 * Runs once the image upload started by UploadClickListener finishes, then builds and sends the
 * notification. It deletes the cached image file and reads title, body, send time, code and value
 * from the fragment's views, and languages and platforms from its fields. It passes them, with the
 * uploaded image's link, to createNotification. CreateResultCallback keeps this object to reach
 * the fragment when the result arrives.
 */
package com.alletia.airlaunch.fragments

import com.google.android.material.textfield.TextInputEditText
import com.alletia.airlaunch.R
import com.alletia.airlaunch.datamanager.ImageResponse
import com.alletia.airlaunch.datamanager.createNotification
import com.alletia.sbaseobjects.views.SEditText
import com.alletia.skotlinextensions.dlog
import com.alletia.skotlinextensions.getString
import com.alletia.skotlinextensions.tc
import com.alletia.skotlinextensions.toDate
import com.alletia.skotlinextensions.toString
import java.io.File
import java.util.Date

class ImageUploadCallback(val listener: UploadClickListener) :
    (ImageResponse.UploadedImage?) -> Unit {
    override fun invoke(image: ImageResponse.UploadedImage?) {
        listener.fragment.tc { File(listener.fragment.selectedImage ?: throw NullPointerException()).delete() }
        "Uploaded image: $image".dlog("CreateNotificationFragment")

        // Parses the text paintTime wrote, using the same pattern; text that does not parse falls
        // back to the current moment.
        val date = listener.fragment.requireView().findViewById<TextInputEditText>(R.id.sendTimeDatetime).getString().toDate("dd/MM/yyyy HH:mm:ss") ?: Date()
        val sendTime =
            when (date.before(Date())) {
                true -> ""
                else -> date.toString("yyyyMMddHHmmss")
            }

        val value = listener.fragment.requireView().findViewById<SEditText>(R.id.value).getString()
        // A blank or whitespace-only value sends an empty code, whatever the code field shows.
        val code = when {
            value.trim().isEmpty() -> ""
            else -> listener.fragment.requireView().findViewById<SEditText>(R.id.code).getString()
        }

        // Null language or platform lists are sent as empty lists.
        val languages = listener.fragment.selectedLanguages ?: emptyList()
        val platforms = listener.fragment.selectedPlatforms ?: emptyList()
        val title = listener.fragment.requireView().findViewById<SEditText>(R.id.titleET).getString()
        val body = listener.fragment.requireView().findViewById<SEditText>(R.id.body).getString()
        // With no uploaded image, the link is sent as an empty string.
        val imageLink = image?.link ?: ""

        createNotification(
            languages,
            platforms,
            title,
            body,
            sendTime,
            code,
            value,
            imageLink,
            CreateResultCallback(this)
        )
    }
}

/*
 * Starts a create on tap. It hides the create button and shows the loading overlay so the form
 * cannot be sent again mid-upload. Then it uploads selectedImage, which may be null, and continues
 * in ImageUploadCallback.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import com.alletia.airlaunch.R
import com.alletia.airlaunch.datamanager.uploadImage
import com.alletia.skotlinextensions.gone
import com.alletia.skotlinextensions.visible

class UploadClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.requireView().findViewById<Button>(R.id.create).gone()
        fragment.requireView().findViewById<ProgressBar>(R.id.loading).visible()
        fragment.requireView().findViewById<View>(R.id.loadingShadow).visible()
        uploadImage(fragment.selectedImage, ImageUploadCallback(this))
    }
}

// Stand-in for the maker's photo-picker library (not served by any registry): lets the user pick an
// image with the system's content picker and hands it, decoded, to the callback.
package com.alletia.choosephotohelper

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.alletia.choosephotohelper.callback.ChoosePhotoCallback

class ChoosePhotoHelper private constructor(
    private val fragment: Fragment,
    private val askStoragePermission: Boolean,
    private val callback: ChoosePhotoCallback<Bitmap>
) {

    /** The last image chosen, until [clear]. */
    var photo: Bitmap? = null
        private set

    companion object {
        const val REQUEST_PICK = 0x5C1
        const val REQUEST_PERMISSION = 0x5C2

        fun with(fragment: Fragment) = Builder(fragment)
    }

    class Builder(private val fragment: Fragment) {
        fun asBitmap() = this

        fun build(askStoragePermission: Boolean, callback: ChoosePhotoCallback<Bitmap>) =
            ChoosePhotoHelper(fragment, askStoragePermission, callback)
    }

    /** Opens the picker, after asking for storage access when the helper was built to. */
    fun showChooser() {
        val activity = fragment.requireActivity()
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        if (askStoragePermission && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(arrayOf(permission), REQUEST_PERMISSION)
        } else {
            activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK)
        }
    }

    fun clear() {
        photo = null
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val uri = data?.data
        if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || uri == null) return
        val bitmap = fragment.requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } ?: return
        photo = bitmap
        callback.onChoose(bitmap)
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) showChooser()
    }
}

/*
 * Passes each bitmap the photo chooser returns to the fragment's doSelectImage.
 */
package com.alletia.airlaunch.fragments

import android.graphics.Bitmap
import com.alletia.choosephotohelper.callback.ChoosePhotoCallback

class PhotoChooseCallback(val factory: PhotoHelperFactory) : ChoosePhotoCallback<Bitmap> {
    override fun onChoose(bitmap: Bitmap) {
        factory.fragment.doSelectImage(bitmap)
    }
}

/*
 * Builds the fragment's bitmap photo chooser, delivering each chosen picture through
 * PhotoChooseCallback to doSelectImage.
 */
package com.alletia.airlaunch.fragments

import com.alletia.choosephotohelper.ChoosePhotoHelper

class PhotoHelperFactory(val fragment: CreateNotificationFragment) : () -> ChoosePhotoHelper {
    override fun invoke(): ChoosePhotoHelper {
        return ChoosePhotoHelper.with(fragment).asBitmap().build(false, PhotoChooseCallback(this))
    }
}

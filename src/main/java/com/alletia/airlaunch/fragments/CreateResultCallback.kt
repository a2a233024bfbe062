/*
 * Reports the outcome of createNotification in a dialog that cannot be cancelled. On success it
 * shows the create_success text and resets the form on dismiss through InitializeAfterSuccess. On
 * failure it shows the returned message and, on dismiss, hides loading and re-validates through
 * HideLoadingAndValidate.
 */
package com.alletia.airlaunch.fragments

import com.alletia.airlaunch.R
import com.alletia.skotlinextensions.alertDialog

class CreateResultCallback(val uploadCallback: ImageUploadCallback) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, message: String) {
        if (success) {
            uploadCallback.listener.fragment.getString(R.string.create_success)
                .alertDialog(
                    uploadCallback.listener.fragment.mContext,
                    cancelable = false,
                    onDismiss = InitializeAfterSuccess(this)
                )
        } else {
            message.alertDialog(
                uploadCallback.listener.fragment.mContext,
                cancelable = false,
                onDismiss = HideLoadingAndValidate(this)
            )
        }
    }
}

/*
 * Undoes the upload state after a failed create: hides the loading spinner and its shadow, then
 * lets validate bring back the create button that UploadClickListener hid.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import android.widget.ProgressBar
import com.alletia.airlaunch.R
import com.alletia.skotlinextensions.gone

class HideLoadingAndValidate(private val callback: CreateResultCallback):() -> Unit {
    override fun invoke() {
        callback.uploadCallback.listener.fragment.requireView().findViewById<ProgressBar>(R.id.loading).gone()
        callback.uploadCallback.listener.fragment.requireView().findViewById<View>(R.id.loadingShadow).gone()
        callback.uploadCallback.listener.fragment.validate()
    }
}

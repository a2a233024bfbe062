/*
 * Each call builds a new Handler on the main looper, so posted work runs on the UI thread.
 */
package com.alletia.airlaunch.fragments

import android.os.Handler
import android.os.Looper

internal object MainHandlerProvider : () -> Handler {

    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }

}

/*
 * Returns the error text colour, resolved through the application context, so no attached fragment
 * is needed.
 */
package com.alletia.airlaunch.fragments

import androidx.core.content.ContextCompat
import com.alletia.airlaunch.R
import com.alletia.airlaunch.objects.ALApp

object TextColorError : () -> Int {
    override fun invoke(): Int {
        return ContextCompat.getColor(ALApp.app, R.color.textColorError)
    }
}

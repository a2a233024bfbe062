/*
 * On click, sets the picker-showing flag and requests devices from ALApp. PlatformsLoadedCallback
 * continues once they arrive.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import com.alletia.airlaunch.objects.ALApp

internal class PlatformPickerClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {

    override fun onClick(view: View?) {

        fragment.showingMapPicker = true

        ALApp.getDevices(PlatformsLoadedCallback(this))

    }
}

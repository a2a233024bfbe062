/*
 * On click, sets the picker-showing flag and requests languages from ALApp.
 * LanguagesLoadedCallback continues once they arrive.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import com.alletia.airlaunch.objects.ALApp

internal class MapPickerClickListener(val fragment: CreateNotificationFragment) : View.OnClickListener {

    override fun onClick(view: View?) {

        fragment.showingMapPicker = true

        ALApp.getLanguages(LanguagesLoadedCallback(this))

    }
}

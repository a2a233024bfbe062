/*
 * Fills the shared mapAdapter with the loaded devices and the previous platform selection. It
 * points the save button at drawing the platforms and hiding the list, then schedules the slide-in
 * after 200.
 */
package com.alletia.airlaunch.fragments

import android.widget.Button
import com.alletia.airlaunch.R
import com.alletia.skotlinextensions.delayed

internal class PlatformsLoadedCallback(val picker: PlatformPickerClickListener) : (Map<String, Int>) -> Unit {

    override fun invoke(items: Map<String, Int>) {

        val fragment = picker.fragment

        fragment.mapAdapter.items = items
        // A null selectedPlatforms starts the adapter with an empty list.
        fragment.mapAdapter.selectedItems = fragment.selectedPlatforms ?: ArrayList()

        fragment.view!!.findViewById<Button>(R.id.saveMapPicker).setOnClickListener {
            fragment.drawSelectedPlatforms()
            fragment.hideMapList()
        }

        fragment.handler.delayed(200, ShowPlatformMapDelayed(this))
    }

}

/*
 * Fills the fragment's shared mapAdapter with the loaded languages and the previous selection. It
 * then wires the save button and schedules ShowMapPickerDelayed through handler.delayed with 200.
 */
package com.alletia.airlaunch.fragments

import android.widget.Button
import android.widget.TextView
import com.alletia.airlaunch.R
import com.alletia.airlaunch.adapters.fixLanguageOrPlatform
import com.alletia.skotlinextensions.delayed

internal class LanguagesLoadedCallback(val picker: MapPickerClickListener) : (Map<String, Int>) -> Unit {

    override fun invoke(items: Map<String, Int>) {

        val fragment = picker.fragment

        fragment.mapAdapter.items = items
        // A null selectedLanguages starts the adapter with an empty list.
        fragment.mapAdapter.selectedItems = fragment.selectedLanguages ?: ArrayList()

        // The platforms flow also replaces this shared button's listener, so the save button acts
        // for whichever picker loaded last.
        fragment.view!!.findViewById<Button>(R.id.saveMapPicker).setOnClickListener {
            // An empty selection restores the default hint and stores null, not an empty list.
            if (fragment.mapAdapter.selectedItems.isEmpty()) {
                fragment.view!!.findViewById<TextView>(R.id.languagesHint).setText(R.string.create_languages_hint)
                fragment.selectedLanguages = null
            } else {
                fragment.selectedLanguages = fragment.mapAdapter.selectedItems
                val languagesHint = StringBuilder()

                for (language in fragment.mapAdapter.selectedItems) {
                    // The separator goes before every item except the first, so two picks become
                    // "x, y".
                    if (languagesHint.isNotEmpty()) languagesHint.append(", ")
                    languagesHint.append(language.fixLanguageOrPlatform())
                }

                fragment.view!!.findViewById<TextView>(R.id.languagesHint).text = languagesHint
            }

            fragment.hideMapList()
        }

        fragment.handler.delayed(200, ShowMapPickerDelayed(this))

    }

}

/*
 * Sets the action bar title to the create string, and is used by the toolbar setup in onAttach.
 */
package com.alletia.airlaunch.fragments

import androidx.appcompat.app.ActionBar
import com.alletia.airlaunch.R

object ActionBarTitle : (ActionBar) -> Unit {
    override fun invoke(actionBar: ActionBar) {
        actionBar.setTitle(R.string.menu_create_title)
    }
}

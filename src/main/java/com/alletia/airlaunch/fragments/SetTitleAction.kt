/*
 * Sets the action bar title from the menu_create_title string resource.
 */
package com.alletia.airlaunch.fragments

import androidx.appcompat.app.ActionBar
import com.alletia.airlaunch.R

internal object SetTitleAction : (ActionBar) -> Unit {

    override fun invoke(actionBar: ActionBar) {
        actionBar.setTitle(R.string.menu_create_title)
    }

}

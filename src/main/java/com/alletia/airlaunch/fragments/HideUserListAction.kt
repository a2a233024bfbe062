/*
 * Moves userPickerCard below the parent and hides it.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.airlaunch.R

internal object HideUserListAction : (ConstraintSet) -> Unit {

    override fun invoke(constraints: ConstraintSet) {
        // Clearing the bottom first lets the top-to-parent-bottom link place the card just under
        // the visible area.
        constraints.clear(R.id.userPickerCard, ConstraintSet.BOTTOM)
        constraints.connect(R.id.userPickerCard, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraints.setVisibility(R.id.userPickerCard, View.GONE)
    }

}

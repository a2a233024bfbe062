/*
 * Slides mapPickerCard off screen and hides mapRecyler.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.airlaunch.R

internal object HideMapListAction : (ConstraintSet) -> Unit {

    override fun invoke(constraints: ConstraintSet) {
        constraints.clear(R.id.mapPickerCard, ConstraintSet.BOTTOM)
        // With the bottom link cleared, the top is pinned to the parent's bottom, so the card sits
        // just below the visible area.
        constraints.connect(R.id.mapPickerCard, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraints.setVisibility(R.id.mapRecyler, View.GONE)
    }

}

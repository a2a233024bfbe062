/*
 * Constraint change that opens the user picker: it pins userPickerCard's top below
 * languageSelected and its bottom to the parent's bottom with a 16 dp margin, then makes the card
 * visible. The fragment passes it to animateSetChanges when selectedUsers is tapped.
 */
package com.alletia.airlaunch.fragments

import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.VISIBLE
import com.alletia.airlaunch.R
import com.alletia.airlaunch.objects.ALApp
import com.alletia.skotlinextensions.dpToPx

object UserPickerCardConstraints : (ConstraintSet) -> Unit {
    override fun invoke(constraints: ConstraintSet) {
        constraints.connect(R.id.userPickerCard, TOP, R.id.languageSelected, BOTTOM)
        constraints.connect(R.id.userPickerCard, BOTTOM, PARENT_ID, BOTTOM, ALApp.app.dpToPx(16))
        constraints.setVisibility(R.id.userPickerCard, VISIBLE)
    }
}

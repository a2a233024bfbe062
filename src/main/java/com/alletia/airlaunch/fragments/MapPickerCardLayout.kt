/*
 * Constraint edit that raises mapPickerCard for the languages flow. It reaches the fragment
 * through the delayed runner's callback chain.
 */
package com.alletia.airlaunch.fragments

import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.airlaunch.R
import com.alletia.sbaseobjects.objects.SFragmentActivity

internal class MapPickerCardLayout(val delayed: ShowMapPickerDelayed) : (ConstraintSet) -> Unit {

    override fun invoke(constraints: ConstraintSet) {

        val fragment = delayed.callback.picker.fragment

        constraints.clear(R.id.mapPickerCard, ConstraintSet.TOP)
        // Reverses HideMapListAction by dropping the top link and setting the bottom 16 dp,
        // converted to pixels, above the parent's bottom.
        constraints.connect(R.id.mapPickerCard, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, SFragmentActivity.dpToPx(fragment.mContext, 16))

    }
}

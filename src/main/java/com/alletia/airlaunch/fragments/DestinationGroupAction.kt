/*
 * Turns the checked destination radio id into a ConstraintSet edit that shows exactly one of
 * platformsGroup and usersGroup.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.airlaunch.R

internal class DestinationGroupAction(private val checkedId: Int) : (ConstraintSet) -> Unit {

    override fun invoke(constraints: ConstraintSet) {

        // Each branch sets both visibilities, so switching never leaves both groups shown. An
        // unknown id changes nothing.
        when (checkedId) {
            R.id.destinationPlatforms -> {
                constraints.setVisibility(R.id.platformsGroup, View.VISIBLE)
                constraints.setVisibility(R.id.usersGroup, View.GONE)
            }
            R.id.destinationUsers -> {
                constraints.setVisibility(R.id.platformsGroup, View.GONE)
                constraints.setVisibility(R.id.usersGroup, View.VISIBLE)
            }
        }

    }

}

/*
 * Turns the checked send-time radio id into a ConstraintSet edit that shows or hides
 * sendTimeDatetimeLayout.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import com.alletia.airlaunch.R

internal class CheckedSendTimeAction(private val checkedId: Int) : (ConstraintSet) -> Unit {

    override fun invoke(constraints: ConstraintSet) {
        // Any id other than these two options leaves the constraints unchanged.
        when (checkedId) {
            R.id.sendTimeNow -> {
                constraints.setVisibility(R.id.sendTimeDatetimeLayout, View.GONE)
            }
            R.id.sendTimeProgrammed -> {
                constraints.setVisibility(R.id.sendTimeDatetimeLayout, View.VISIBLE)
            }
        }
    }

}

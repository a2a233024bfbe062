/*
 * Runs after the 200 delay to reveal the language picker. It fades in mapPickerHide and animates
 * the root layout to the constraints set by MapPickerCardLayout.
 */
package com.alletia.airlaunch.fragments

import android.view.View
import android.view.animation.OvershootInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import com.alletia.airlaunch.R
import com.alletia.skotlinextensions.animateSetChanges
import com.alletia.skotlinextensions.visible

internal class ShowMapPickerDelayed(val callback: LanguagesLoadedCallback) : () -> Unit {

    override fun invoke() {

        val fragment = callback.picker.fragment

        // Alpha is zeroed before visible() is called, so the overlay fades in from transparent
        // instead of flashing at full opacity.
        fragment.view!!.findViewById<View>(R.id.mapPickerHide).alpha = 0.0f
        fragment.view!!.findViewById<View>(R.id.mapPickerHide).visible()
        fragment.view!!.findViewById<View>(R.id.mapPickerHide).animate()
                .alpha(1.0f)
                .setDuration(450).start()

        // The overlay fade and this 450 ms overshoot animation start together and run for the same
        // time.
        fragment.view!!.findViewById<ConstraintLayout>(R.id.root).animateSetChanges(450, OvershootInterpolator()) {
            MapPickerCardLayout(this@ShowMapPickerDelayed)(this)
        }
    }
}

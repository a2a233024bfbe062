/*
 * Runs on each change of the body text. It updates the counter's text and colour, the short-body
 * hint, the over-limit hint and whether the counter shows, then calls validate. When the length
 * has changed and is over the limit, it also schedules overflow highlighting. It reads and writes
 * the fragment's previousBodyLength and uses the fragment's handler.
 */
package com.alletia.airlaunch.fragments

import android.view.View.INVISIBLE
import android.widget.TextView
import com.alletia.airlaunch.R
import com.alletia.skotlinextensions.delayed
import com.alletia.skotlinextensions.visibleIf

class BodyChangedHandler(val fragment: CreateNotificationFragment) : (String) -> Unit {

    /**
     * Example: a 250-character body fills the counter with 250 and 240 in the error colour, shows
     * bodyUpperHint, hides bodyHint and schedules highlighting. At 3 characters bodyHint shows and
     * the counter keeps the normal colour.
     */
    override fun invoke(it: String) {
        fragment.requireView().findViewById<TextView>(R.id.bodyCounter).text =
            fragment.getString(R.string.create_counter, it.length, MAX_CHARS_BODY)

        fragment.requireView().findViewById<TextView>(R.id.bodyCounter)
            .setTextColor(if (it.length > MAX_CHARS_BODY) fragment.textColorError else fragment.textColorNormal)

        fragment.requireView().findViewById<TextView>(R.id.bodyHint)
            .visibleIf(it.length < 5, INVISIBLE)

        fragment.requireView().findViewById<TextView>(R.id.bodyUpperHint)
            .visibleIf(it.length > MAX_CHARS_BODY)

        // An empty body hides the counter.
        fragment.requireView().findViewById<TextView>(R.id.bodyCounter).visibleIf(it.length > 0)

        // setText in HighlightBodyOverflowAction calls this again with the same length. This check
        // stops it from rescheduling itself.
        if (it.length != fragment.previousBodyLength) {
            fragment.previousBodyLength = it.length
            // Only a new length above MAX_CHARS_BODY schedules highlighting; a new length of 240
            // or less is just recorded.
            if (fragment.previousBodyLength > MAX_CHARS_BODY) {
                // Drops any pending highlighting, so it runs once, 500 ms after the last change.
                fragment.handler.removeCallbacksAndMessages(null)
                fragment.handler.delayed(500, HighlightBodyOverflowAction(this, it))
            }
        }
        fragment.validate()
    }
}

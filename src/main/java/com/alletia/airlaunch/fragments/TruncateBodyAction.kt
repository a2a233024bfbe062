package com.alletia.airlaunch.fragments

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.alletia.airlaunch.R
import com.alletia.sbaseobjects.views.SEditText

/**
 * Re-renders the body with the first 240 characters in the normal color and the rest red and
 * underlined. No text is removed.
 */
class TruncateBodyAction(private val handler: BodyChangedHandler, private val bodyText: String) :
    () -> Unit {
    override fun invoke() {
        // setText resets the cursor, so its position is saved here and restored at the end.
        val pos = handler.fragment.requireView().findViewById<SEditText>(R.id.body).selectionStart

        handler.fragment.requireView().findViewById<SEditText>(R.id.body).apply {
            val ssb = SpannableStringBuilder()
            // Allowed part of text (240 is the maximum body length)
            val fcsNormal = ForegroundColorSpan(this@TruncateBodyAction.handler.fragment.textColorNormal)
            var start = ssb.length
            // bodyText must be at least 240 long. BodyChangedHandler schedules this only above
            // 240.
            ssb.append(bodyText.substring(0, 240))
            ssb.setSpan(fcsNormal, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Overflowing text in red underline
            val underSpan = UnderlineSpan()
            start = ssb.length
            val fcsRed = ForegroundColorSpan(this@TruncateBodyAction.handler.fragment.textColorError)
            start = ssb.length
            ssb.append(bodyText.substring(240, bodyText.length))
            ssb.setSpan(fcsRed, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            ssb.setSpan(underSpan, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Put the highlighted text back in the body
            setText(ssb)
        }

        handler.fragment.requireView().findViewById<SEditText>(R.id.body).setSelection(pos)
    }
}

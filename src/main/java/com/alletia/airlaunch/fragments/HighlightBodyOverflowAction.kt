/*
 * Recolors the body field once its text runs past MAX_CHARS_BODY. It is a no-argument function
 * object, so the handler can schedule it like any other callback. It reads the fragment's normal
 * and error colors through the handler. It then rebuilds the whole field as one spannable with two
 * styled ranges and puts the cursor back where it was.
 */
package com.alletia.airlaunch.fragments

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import com.alletia.airlaunch.R
import com.alletia.sbaseobjects.views.SEditText

/**
 * Re-renders the body with the first MAX_CHARS_BODY characters in the normal color and the rest
 * red and underlined. No text is removed.
 */
class HighlightBodyOverflowAction(private val handler: BodyChangedHandler, private val bodyText: String) :
    () -> Unit {
    override fun invoke() {
        // setText resets the cursor, so its position is saved here and restored at the end.
        val pos = handler.fragment.requireView().findViewById<SEditText>(R.id.body).selectionStart

        handler.fragment.requireView().findViewById<SEditText>(R.id.body).apply {
            val ssb = SpannableStringBuilder()
            // Allowed part of text
            val fcsNormal = ForegroundColorSpan(this@HighlightBodyOverflowAction.handler.fragment.textColorNormal)
            var start = ssb.length
            // bodyText must be at least MAX_CHARS_BODY long. BodyChangedHandler schedules this only
            // above it.
            ssb.append(bodyText.substring(0, MAX_CHARS_BODY))
            // With INCLUSIVE_EXCLUSIVE, text typed at the span's start takes the normal color and
            // text typed at its end does not.
            ssb.setSpan(fcsNormal, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Overflowing text in red underline
            val underSpan = UnderlineSpan()
            val fcsRed = ForegroundColorSpan(this@HighlightBodyOverflowAction.handler.fragment.textColorError)
            // The red range starts right where the allowed part ends. For 250 characters it covers
            // 240 to 250 and the normal range covers 0 to 240.
            start = ssb.length
            ssb.append(bodyText.substring(MAX_CHARS_BODY, bodyText.length))
            ssb.setSpan(fcsRed, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Both the color and the underline share the same range, so the overflow gets both
            // styles.
            ssb.setSpan(underSpan, start, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // Put the highlighted text back in the body
            setText(ssb)
        }

        // The rebuilt text has the same length as before, so the saved position is still inside
        // it.
        handler.fragment.requireView().findViewById<SEditText>(R.id.body).setSelection(pos)
    }
}

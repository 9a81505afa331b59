package com.app.client.util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

/**
 * Builds a text with parts of it bold.
 */
class TextStyler(text: CharSequence) {
    private val spannable = SpannableString(text)

    /** Bold (or normal) from start to end. */
    fun applyStyle(start: Int, end: Int, bold: Boolean) {
        spannable.setSpan(StyleSpan(if (bold) Typeface.BOLD else Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): CharSequence = spannable
}

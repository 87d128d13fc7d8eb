/*
 * Calls must run in order: with(view), then append followed by its setters, repeated as needed,
 * then create. A setter applies to the text from the last append mark to the current end, so a
 * setter called before any append spans from offset 0.
 */
package com.dormevo.scan.speed.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text piece by piece; each setter styles the piece appended last, and create()
 * puts the text on the view.
 */
class KJSpanUtils private constructor(private val view: TextView) {
    private val builder = SpannableStringBuilder()
    /**
     * Example: after appending "ab" and then "cde", start is 2 and a setter spans offsets 2 to 5.
     */
    private var start = 0
    /**
     * Once any ClickableSpan is set, create switches the view to link movement.
     */
    private var hasClick = false

    fun append(text: CharSequence): KJSpanUtils {
        start = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): KJSpanUtils {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun setClickSpan(span: ClickableSpan): KJSpanUtils {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        hasClick = true
        return this
    }

    fun create(): SpannableStringBuilder {
        // Without LinkMovementMethod, taps on the view never reach its ClickableSpans.
        if (hasClick) view.movementMethod = LinkMovementMethod.getInstance()
        view.text = builder
        return builder
    }

    companion object {
        @JvmStatic
        fun with(view: TextView) = KJSpanUtils(view)
    }
}

package com.jallenix.cloudmaster.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;

public class SpanBuilder {

    /**
     * The full text with the span set on the first occurrence of part.
     */
    public static SpannableStringBuilder buildClickableText(ClickableSpan span, String full, String part) {
        SpannableStringBuilder builder = new SpannableStringBuilder(full);
        int start = full.indexOf(part);
        if (start >= 0) {
            builder.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}

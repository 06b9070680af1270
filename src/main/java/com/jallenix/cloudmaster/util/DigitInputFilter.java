/*
 * Limits typed text to an unsigned decimal number with at most decimalPlaces digits after the
 * point, 2 unless setDecimalPlaces changes it; that setter returns this so it can be chained.
 */
package com.jallenix.cloudmaster.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class DigitInputFilter extends DigitsKeyListener {
    private int decimalPlaces = 2;

    public DigitInputFilter() {
        // No sign allowed, decimal point allowed.
        super(false, true);
    }

    public DigitInputFilter setDecimalPlaces(int decimalPlaces) {
        this.decimalPlaces = decimalPlaces;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // A non-null result means the base listener changed the input, so the checks below run on
        // its output instead of the raw text.
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        if (len == 0) {
            return source;
        }

        // A point typed at the start becomes "0." so the value never begins with a bare point.
        if(source.toString().equals(".") && dstart == 0){
            return "0.";
        }

        // While the field holds only "0", anything but a point is rejected, which blocks values
        // such as "05".
        if(!source.toString().equals(".") && dest.toString().equals("0")){
            return "";
        }

        int dlen = dest.length();

        // a dot before the insertion point limits the digits after it
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // Counts digits already after the point plus the inserted ones: with 2 places,
                // typing "3" at the end of "1.2" gives 3 - 2 + 1 = 2 and is kept, while typing "4"
                // into "1.23" gives 4 - 2 + 1 = 3 and is rejected.
                if (dlen - (i + 1) + len > decimalPlaces) {
                    return "";
                } else {
                    return new SpannableStringBuilder(source, start, end);
                }
            }
        }

        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // When the inserted text brings its own point, its digits after that point plus
                // the field's characters after dend must fit within decimalPlaces.
                if (dlen - dend + (end - (i + 1)) > decimalPlaces) {
                    return "";
                } else {
                    break;
                }
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }
}

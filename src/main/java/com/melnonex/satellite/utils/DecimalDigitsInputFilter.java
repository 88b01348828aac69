package com.melnonex.satellite.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits typed amounts to digitsAfterZero decimals. Text that the code sets (setText passes an
 * empty dest), such as negative or Float.toString totals, and deletions pass unchanged.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private int digitsAfterZero;

    public DecimalDigitsInputFilter(int digitsAfterZero) {
        this.digitsAfterZero = digitsAfterZero;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dest.length() == 0 || start == end) {
            return null;
        }
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        return dot >= 0 && result.length() - dot - 1 > digitsAfterZero ? "" : null;
    }
}

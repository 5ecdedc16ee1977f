/*
 * Decimal input filter that lets the digits key listener clean the input first, then applies
 * limits. It rejects inserts while the current text is above mMaxPrice, turns a leading "." into
 * "0.", allows only "." after a lone "0", and keeps at most `digits` places after the decimal
 * point, 2 by default.
 */
package com.draveto.jizhang.main.ui.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;

import com.draveto.jizhang.util.Utils;

import java.text.ParseException;

public class NumberDecimalFilter extends DigitsKeyListener {
    private double mMaxPrice = 0;
    private int digits = 2;

    public NumberDecimalFilter(double maxPrice) {
        // Unsigned input with a decimal point allowed.
        super(false, true);
        mMaxPrice = maxPrice;
    }

    /**
     * Returns this, so it can be chained right after the constructor.
     */
    public NumberDecimalFilter setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // When the parent filter changes the text, its result becomes the source that is checked
        // from here on.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        // if deleting, source is empty
        // no need to do anything
        int len = end - start;
        if (len == 0) {
            // Deletions insert nothing, so they pass through unchanged.
            return source;
        }
        try {
            if (!TextUtils.isEmpty(dest.toString())) {
                // This compares the text already in the field, so once it is above mMaxPrice every
                // insert is rejected. Text that fails to parse is handled the same way.
                if (Utils.stringToDouble(dest.toString()) > mMaxPrice) {
                    return "";
                }
            }
        } catch (ParseException e) {
            return "";
        }

        // A "." typed at the start becomes "0.".
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }

        // While the field holds exactly "0", only "." can be inserted.
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            return "";
        }

        len = dest.length();
        // limit the number of digits after an existing decimal point
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                return (len - (i + 1) + (end - start)) <= digits ?
                        new SpannableStringBuilder(source, start, end) : "";
            }
        }

        // When the insert itself brings the point, the digits after it are dest's characters after
        // dend plus the new characters after the point. For example, "." inserted at 2 in "12345"
        // gives 3, which is more than 2, so it is rejected.
        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                return (len - dend + (end - (i + 1))) > digits ?
                        "" : new SpannableStringBuilder(source, start, end);
            }
        }

        // no '.' char
        // just return out
        return new SpannableStringBuilder(source, start, end);
    }
}

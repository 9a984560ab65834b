package com.mitevel.xiaodian.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Input filter of a price field: a number with at most two decimals, not above MAX_VALUE. An
 * edit that would break this is refused and the field keeps its text.
 */
public class EditInputFilter implements InputFilter {

    private static final BigDecimal MAX_VALUE = new BigDecimal("999999.99");
    private static final String PRICE = "^\\d+(\\.\\d{0,2})?$";

    public EditInputFilter(EditText editText) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() == 0) {
            return null;
        }
        if (!result.matches(PRICE) || new BigDecimal(result).compareTo(MAX_VALUE) > 0) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}

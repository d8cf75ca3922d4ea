package com.umeng.apm.monitor;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.eltator.mpfoundation.net.ErrorToast;

/**
 * Keeps a text at most max characters long; input past the limit is cut and the tip is shown
 * (e.g. "输入文字已达上限").
 */
public class bec implements InputFilter {
    private final int max;
    private final String tip;

    public bec(int max, String tip) {
        this.max = max;
        this.tip = tip;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = max - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        if (!TextUtils.isEmpty(tip)) {
            ErrorToast.showToastMessage(tip);
        }
        if (keep <= 0) {
            return "";
        }
        int cut = start + keep;
        // don't split a surrogate pair
        if (Character.isHighSurrogate(source.charAt(cut - 1))) {
            cut--;
            if (cut == start) {
                return "";
            }
        }
        return source.subSequence(start, cut);
    }
}

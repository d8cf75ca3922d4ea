/*
 * Limits text input by a weighted length rather than by char count, and can show a toast when
 * input is cut. Each char counts 1, plus 1 more for each char in U+4E00–U+9FA5 and 1 more for each
 * char that a(char) flags. The whole existing text and the whole new input are measured. When
 * their sum exceeds the limit in field a, the new input is rebuilt char by char until the
 * remaining budget runs out. The toast is shown only while the over-limit counter f has not passed
 * e_3.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.eltator.mpfoundation.net.ErrorToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseWeightedLengthFilter implements InputFilter {

    /**
     * 最大字数
     */
    public int a;

    // whether a toast is shown when the input is too long
    private boolean g = true;
    // how often the input has been too long
    int f;
    // how often the toast may be shown at most
    int e_3 = Integer.MAX_VALUE;

    // pattern of a single Chinese character
    static String b = "[\\u4e00-\\u9fa5]";

    /**
     * Context for the toast. d is an optional custom toast text; a null or empty d selects the
     * default message.
     */
    Context c;
    String d;

    public BaseWeightedLengthFilter(Context context, int maxLength) {
        this.a = maxLength;
        this.c = context;
    }

    /**
     * The toast stays on, but only for the first maxClickCount over-limit inputs.
     */
    public BaseWeightedLengthFilter(Context context, int maxLength, int maxClickCount) {
        this.a = maxLength;
        this.g = true;
        this.e_3 = maxClickCount;
        this.c = context;
    }

    public BaseWeightedLengthFilter(Context context, int maxLength, int maxClickCount, String message) {
        this.a = maxLength;
        this.g = true;
        this.e_3 = maxClickCount;
        this.c = context;
        this.d = message;
    }

    /**
     * With showToast false, f is never incremented and no toast is shown.
     */
    public BaseWeightedLengthFilter(Context context, int maxLength, boolean showToast) {
        this.a = maxLength;
        this.g = showToast;
        this.c = context;
    }

    public BaseWeightedLengthFilter(Context context, int maxLength, boolean showToast, String message) {
        this.a = maxLength;
        this.g = showToast;
        this.c = context;
        this.d = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        int destLen = dest.toString().length();
        destLen += a(dest.toString());
        destLen += b(dest.toString());


        int sourceLen = source.length();
        sourceLen += a(source.toString());
        sourceLen += b(source.toString());

        // Example with a = 10: dest "ab中" weighs 3 + 1 = 4 and source "中文abc" weighs 5 + 2 = 7.
        // Since 11 > 10, keep starts at 6.
        if (sourceLen + destLen > a) {

            if (g) {
                f++;
                if (f <= e_3) {
                    if (!TextUtils.isEmpty(d)) {
                        ErrorToast.showToast(c, d);
                    } else {
                        ErrorToast.showToast(c, "输入的文字过长");
                    }
                }
            }

            // If dest is already at or over the limit, keep is <= 0, the loop never runs and the
            // input becomes an empty string. Continuing the example: 中 costs 2 and leaves 4, 文
            // leaves 2, a and b cost 1 each and leave 0. So "中文ab" is kept and c is dropped.
            int keep = a - destLen;
            String result = "";
            for (int i = 0; keep > 0 && i < source.length(); i++) {
                char charAt = source.charAt(i);

                // A high surrogate followed by a low one is one unit costing 8. i skips the low
                // half even when the pair is not kept, so a pair is never split.
                if (Character.isHighSurrogate(charAt) && i + 1 < source.length()
                        && Character.isLowSurrogate(source.charAt(i + 1))) {
                    if (keep >= 8) {
                        result += charAt;
                        result += source.charAt(i + 1);
                        keep = keep - 8;
                    }
                    i++;
                } else if(a(charAt)) {
                    if (keep >= 4) {
                        result += charAt;
                        keep = keep - 4;
                    }

                } else if (c(charAt + "")) {
                    // A char that costs more than the remaining budget is skipped rather than
                    // ending the loop, so a later, cheaper char can still use the budget.
                    if (keep >= 2) {
                        // 当字数还够2个 才保存这个中文字 否则不保存了
                        result += charAt;
                        keep = keep - 2;
                    }
                } else {
                    result += charAt;
                    keep--;
                }
            }

            source = result;
        }
        return source;
    }


    // number of Chinese characters in the text
    public static int a(String str) {
        Pattern p = Pattern.compile(b);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            // The pattern has no groups, so groupCount() is 0 and the inner loop adds exactly 1
            // per match. The result is the number of chars in U+4E00–U+9FA5.
            for (int i = 0; i <= m.groupCount(); i++) {
                count = count + 1;
            }
        }
        return count;
    }

    private boolean c(String source) {
        // Pattern.matches needs the whole string to match, so only a single char in U+4E00–U+9FA5
        // gives true.
        return Pattern.matches(b, source);
    }

    // true for characters outside the valid XML character ranges, such as surrogates
    private static boolean a(char num) {
        // Returns false for NUL, tab, LF, CR, U+0020–U+D7FF and U+E000–U+FFFD. It returns true for
        // the other control chars, U+D800–U+DFFF, U+FFFE and U+FFFF.
        return num != 0x0 && num != 0x9 && num != 0xA && num != 0xD && (num < 0x20 || num > 0xD7FF) &&
                (num < 0xE000 || num > 0xFFFD) && (num < 0x10000 || num > 0x10FFFF);
    }

    // number of characters outside the valid XML character ranges
    public static int b(String str) {
        int strLenth = str.length();
        int count = 0;
        for (int i = 0; i < strLenth; i++) {
            char charAt = str.charAt(i);
            if (a(charAt)) {
                count++;
            }
        }

        return count;
    }

}

/*
 * Input filter that caps an edit's weighted length. When input would overflow, it shows a toast
 * and keeps only the part of the new text that still fits. Characters flagged by isXmlChar weigh 2
 * when the text is measured. While trimming, a flagged character costs 4, a surrogate pair costs 8
 * and every other character costs 1.
 */
package com.eltator.ivwen.mplive.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import com.eltator.mpfoundation.net.ErrorToast;

public class TextLengthFilter implements InputFilter {

    public int maxLength;
    int dropCount;
    private boolean notifyEnabled = true;
    int maxNotifications = Integer.MAX_VALUE;
    Context context;

    static String placeholder = "";

    public TextLengthFilter(final Context context, int maxLength, int maxNotifications) {
        this.maxLength = maxLength;
        notifyEnabled = true;
        this.maxNotifications = maxNotifications;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destDecorated, int destStart, int destEnd) {


        String dest = destDecorated.toString();
        dest = dest.substring(0, destStart) + dest.substring(destEnd);     // the replaced range is not counted
        int realLength = dest.length() + countXmlChars(dest);     // characters counted by isXmlChar count twice

        // Example: with maxLength 10 and existing text of 8 plain characters, typing "xyz" gives 3
        // + 8 = 11 > 10, so the budget below is 2 and "xy" is kept.
        if ((source.length() + countXmlChars(source.toString())) + realLength > maxLength) {
            if (notifyEnabled) {
                // Every overflow is counted, but toasts stop after maxNotifications; the toast
                // shows only the limit number.
                dropCount++;
                if (dropCount <= maxNotifications) {
                    ErrorToast.showToastMessage("" + maxLength + "");
                }
            }

            // keep only as much of the input as still fits
            int truncated = maxLength - realLength;
            String realString = "";

            // A pair or flagged character that costs more than the remaining budget is skipped,
            // yet cheaper characters after it can still fit. With a budget of 5, a surrogate-pair
            // emoji followed by "ab" keeps "ab".
            for (int ii=0; truncated > 0 && ii < source.length(); ii++) {
                char cc = source.charAt(ii);
                if (Character.isHighSurrogate(cc) && ii + 1 < source.length()
                        && Character.isLowSurrogate(source.charAt(ii + 1))) {   // a pair is kept whole or not at all
                    if (truncated >= 8) {
                        realString += cc;
                        realString += source.charAt(ii + 1);
                        truncated -= 8;
                    }
                    ii++;
                } else if (isXmlChar(cc)) {        // costs 4 of the remaining length
                    if (truncated >= 4) {
                        realString += cc;
                        truncated -= 4;
                    }
                } else {
                    realString += cc;
                    truncated--;
                }
            }

            // An empty string, returned when no budget is left, rejects the whole insert.
            return realString;
        }
        return source;
    }

    public static int countXmlChars (String base) {
        int lth = base.length();
        int count = 0;
        for (int ii=0; ii < lth; ii++) {
            if (isXmlChar(base.charAt(ii))) count++;
        }
        return count;
    }

    // true for characters outside the XML character ranges, such as surrogate halves
    private static boolean isXmlChar (char cc) {
        // Because a char never exceeds 65535, the last test always holds. The flagged values are
        // 1–8, 11, 12, 14–31, 55296–57343, 65534 and 65535.
        return (cc != 0) && (cc != 9) && (cc != 10) && (cc != 13) &&
            ((cc < 32) || (cc > 55295)) &&
            ((cc < 57344) || (cc > 65533)) &&
            ((cc < 65536) || (cc > 1114111));
    }



}

/*
 * Caps input at a number of Unicode code points, so a surrogate pair counts as one. When the
 * existing text plus the new input would exceed the limit, it shows the message as a toast if one
 * is set. It then keeps only as many leading code points of the input as still fit.
 */
package com.umeng.umzid.pro;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.eltator.mpui.AppContextHolder;

public class CodePointLengthFilter implements InputFilter {

    //过滤最大长度
    private int a;

    private String b;

    public CodePointLengthFilter(int maxLength, String message) {
        this.a = maxLength;
        this.b = message;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

       int destLen = dest.toString().codePointCount(0,dest.toString().length());
       int sourceLen = source.toString().codePointCount(0,source.toString().length());

        if (sourceLen + destLen > a) {
            if (!TextUtils.isEmpty(b)) {
                AppContextHolder.ToastHelper.show(b);
            }

            // Example with a = 5: a dest of 3 code points plus source "abcd" gives 7 > 5, so keep
            // = 2 and the result is "ab". A keep of 0 or less gives an empty result.
            int keep = a - destLen;
            if(keep > 0 && keep <= sourceLen){
                source = source.toString().substring(0,source.toString().offsetByCodePoints(0,keep));
            }else {
                source = "";
            }
        }

        return source;
    }


}

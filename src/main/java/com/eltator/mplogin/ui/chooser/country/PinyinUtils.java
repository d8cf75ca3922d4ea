/*
 * Wraps a PinyinConverter call with an empty second argument; any exception is printed and an
 * empty string returned, so callers such as the country search never see it.
 */
package com.eltator.mplogin.ui.chooser.country;

import com.umeng.apm.monitor.PinyinConverter;

public class PinyinUtils {

    public static String toPinyin(String content) {
        try {
            return PinyinConverter.a(content, "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}

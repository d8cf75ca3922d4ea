package com.umeng.apm.monitor;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/** Turns Chinese text into its pinyin (pinyin4j), for sorting and indexing names by letter. */
public class PinyinConverter {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Each Chinese character becomes its upper-case pinyin without tone (the first reading of a
     * character with several), other characters stay as they are; separator goes between the
     * pinyin of two characters. Example: ("中国", "") gives "ZHONGGUO".
     */
    public static String a(String text, String separator) throws Exception {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                out.append(readings[0]);
                if (i < text.length() - 1 && separator != null) {
                    out.append(separator);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}

/*
 * Formats counts, money in cents, compact dates, gender codes and image URLs as display text, and
 * converts a Bundle to a JSON string. The count formatters share one tier scheme: plain digits up
 * to 9999, then tens of thousands (万), then tens of millions (千万). The two shared DecimalFormat
 * instances are set to round half up in the static block. Dates are stored as yyyyMMdd numbers by
 * encodeDate and read back by decodeDate and formatDate.
 */
package com.eltator.ivwen.mptools;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatUtils {

    private static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    private static DecimalFormat wholeFormat = new DecimalFormat("0");

    static {
        oneDecimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        wholeFormat.setRoundingMode(RoundingMode.HALF_UP);
    }

    /**
     * Rounds half up: 12345 becomes "1.2万", 99999 becomes "10.0万", 123456 becomes "12万" and
     * 25000000 becomes "2千万" after integer division.
     */
    public static String formatCount(long n) {

        if (n <= 0) {
            return "0";
        }

        if (n <= 9999) {
            return "" + n;
        }

        if (n < 100000) {
            return oneDecimalFormat.format((double) n / 10000.0) + "万";
        }

        if (n < 10000000) {
            return wholeFormat.format((double) n / 10000.0) + "万";
        }

        return (n / 10000000) + "千万";
    }

    public static String formatCount(int n) {
        if (n <= 0) {
            return "0";
        }

        if (n <= 9999) {
            return "" + n;
        }

        if (n < 100000) {
            return oneDecimalFormat.format((double) n / 10000.0) + "万";
        }

        if (n < 10000000) {
            return wholeFormat.format((double) n / 10000.0) + "万";
        }

        return "" + (int) (n / 10000000) + "千万";
    }


    /**
     * Builds the same text as formatCount(int) but draws the unit in textSmallSize pixels: one
     * character for 万, two for 千万.
     */
    public static SpannableString formatCountWithSpan(int n, int textSmallSize) {
        if (n <= 0) {
            return new SpannableString("0");
        }

        if (n <= 9999) {
            return new SpannableString("" + n);
        }

        if (n < 100000) {
            SpannableString string = new SpannableString(oneDecimalFormat.format((double) n / 10000.0) + "万");
            string.setSpan(new AbsoluteSizeSpan(textSmallSize), string.length() - 1, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return string;
        }

        if (n < 10000000) {
            SpannableString string = new SpannableString(wholeFormat.format((double) n / 10000.0) + "万");
            string.setSpan(new AbsoluteSizeSpan(textSmallSize), string.length() - 1, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return string;
        }

        SpannableString string = new SpannableString("" + (int) (n / 10000000) + "千万");
        string.setSpan(new AbsoluteSizeSpan(textSmallSize), string.length() - 2, string.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return string;
    }


    /**
     * Truncates instead of rounding, so 19999 gives "1万" and 99999 gives "9万".
     */
    public static String formatCountShort(int n) {
        if (n <= 0) {
            return "0";
        }

        if (n <= 9999) {
            return "" + n;
        }

        if (n < 100000) {
            return (n / 10000) + "万";
        }


        if (n < 10000000) {
            return (n / 10000) + "万";
        }


        return "" + (int) (n / 10000000) + "千万";
    }

    /**
     * n is in cents. The sign is written separately because both parts are made absolute, so -5
     * gives "-0.05", which the quotient alone would print as "0.05".
     */
    public static String formatMoney(long n, boolean add_unit) {
        return (n < 0 ? "-" : "") + String.format("%d.%02d", Math.abs(n / 100), Math.abs(n % 100))
                + (add_unit ? "元" : "");
    }

    /**
     * Whole amounts drop the decimals, so 300 gives "3" and -300 gives "-3", while 250 gives
     * "2.50".
     */
    public static String formatMoneyPlain(long n) {
        if (n % 100 != 0) {
            return (n < 0 ? "-" : "") + String.format("%d.%02d", Math.abs(n / 100), Math.abs(n % 100));
        } else {
            return String.format("%d", n / 100);
        }
    }


    /**
     * Same cents formatting as formatMoney, with a balance prefix as well as the unit when
     * add_unit is set.
     */
    public static String formatBalance(long balance, boolean add_unit) {
        return (add_unit ? "余额" : "") + (balance < 0 ? "-" : "") + String.format("%d.%02d", Math.abs(balance / 100), Math.abs(balance % 100)) + (add_unit ? "元" : "");
    }

    /**
     * m is zero-based and stored one-based, so month 0 is written as 01 in a yyyyMMdd number.
     */
    public static long encodeDate(int y, int m, int d) {
        return Long.parseLong(String.format("%04d%02d%02d", y, m + 1, d));
    }

    /**
     * Only values above 10000000 (eight or more digits) are parsed; smaller ones, including 0,
     * give the built-in fallback. The month comes back zero-based to match encodeDate.
     */
    public static int[] decodeDate(long date) {
        int y = 1980;
        int m = 0;
        int d = 1;

        if (date > 10000000) {
            y = Integer.parseInt(("" + date).substring(0, 4));
            m = Integer.parseInt(("" + date).substring(4, 6)) - 1;
            d = Integer.parseInt(("" + date).substring(6, 8));
        }

        return new int[]{y, m, d, };
    }

    /**
     * 0 gives a placeholder; any other value must have at least eight digits or substring throws.
     * The month is printed as stored, one-based.
     */
    public static String formatDate(long date, boolean shortform) {
        String str;

        if (date == 0) {
            str = shortform ? "未知" : "未设置";
        } else {
            int y = Integer.parseInt(("" + date).substring(0, 4));
            int m = Integer.parseInt(("" + date).substring(4, 6));
            int d = Integer.parseInt(("" + date).substring(6, 8));

            if (shortform) {
                str = String.format("%02d-%02d", m, d);
            } else {
                str = String.format("%04d-%02d-%02d", y, m, d);
            }
        }

        return str;
    }

    public static String formatGender(int gender) {
        // Any value other than the male and female codes, including UNKNOWN, gives the not-set
        // text.
        if (gender == Gender.MALE.value()) {
            return "男";
        } else if (gender == Gender.FEMALE.value()) {
            return "女";
        } else {
            return "未设置";
        }
    }

    /**
     * 截掉图片后缀之后的内容
     */

    public static String trimImageSuffix(String url) {
        // Checks extensions in the order jpg, gif, jpeg, png and cuts everything after the first
        // match, so "a.jpg?w=100" becomes "a.jpg". A URL with none of these is returned unchanged,
        // and a null URL throws.
        if (url.contains(".jpg")) {
            int suffixIndex = url.indexOf(".jpg");
            url = url.substring(0, suffixIndex + 4);
        } else if (url.contains(".gif")) {
            int suffixIndex = url.indexOf(".gif");
            url = url.substring(0, suffixIndex + 4);
        } else if (url.contains(".jpeg")) {
            int suffixIndex = url.indexOf(".jpeg");
            url = url.substring(0, suffixIndex + 5);
        } else if (url.contains(".png")) {
            int suffixIndex = url.indexOf(".png");
            url = url.substring(0, suffixIndex + 4);
        }
        return url;
    }

    public static String formatCountCompact(int n) {
        if (n <= 0) {
            return "0";
        }

        if (n <= 9999) {
            return "" + n;
        }

        if (n < 100000) {
            // A new DecimalFormat uses its default half-even rounding, not the half-up rounding of
            // the shared formats; from 100000 up the 万 value is truncated.
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format((double) n / 10000.0) + "万";
        }

        if (n < 10000000) {
            return (n / 10000) + "万";
        }

        return "" + (int) (n / 10000000) + "千万";
    }

    /**
     * bundle转化为json
     */
    public static String bundleToJson(Bundle bundle) {
        // Each value is put as-is; keys whose value JSONObject rejects are skipped.
        if (bundle == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
            }
        }
        return jsonObject.toString();
    }

    /**
     * Null, empty or non-numeric input yields 0, so a stored 0 and a parse failure look the same.
     */
    public static Long parseLongOrZero(String val) {
        try {
            return Long.parseLong(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public static int parseIntOrZero(String val) {
        try {
            return Integer.parseInt(val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}

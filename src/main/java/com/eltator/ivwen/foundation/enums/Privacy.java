/*
 * Integer codes 0 to 4 for content privacy levels, with a reverse lookup that returns PRIVATE for
 * any other code, such as valueOf(7). The same names carry different codes in AlbumPrivacy, so
 * values from the two enums aren't interchangeable.
 */
package com.eltator.ivwen.foundation.enums;

public enum Privacy {
    PRIVATE(0), //私密
    PUBLIC(1), //公开
    ENCRYPT(2),// 加密
    SECRET(3),
    PAID(4);
    private int mValue = 0;

    private Privacy(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public static Privacy valueOf(int value) {
        Privacy[] array = Privacy.values();
        for (Privacy obj : array) {
            if (obj.value() == value) {
                return obj;
            }
        }
        return PRIVATE;
    }

}

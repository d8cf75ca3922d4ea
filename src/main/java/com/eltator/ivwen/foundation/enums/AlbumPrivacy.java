/*
 * Maps album privacy levels to integer codes and back; valueOf(int) scans the constants and falls
 * back to PRIVATE, so valueOf(2) returns PRIVATE. ENCRYPT and SECRET use 4 and 5 here, unlike in
 * Privacy.
 */
package com.eltator.ivwen.foundation.enums;

public enum AlbumPrivacy {
    PRIVATE(0), //私密
    PUBLIC(1), //公开
    ENCRYPT(4),// 加密
    SECRET(5);// 密令
    private int mValue = 0;

    AlbumPrivacy(int value) {
        mValue = value;
    }

    public int value() {
        return mValue;
    }

    public static AlbumPrivacy valueOf(int value) {
        AlbumPrivacy[] array = AlbumPrivacy.values();
        for (AlbumPrivacy obj : array) {
            if (obj.value() == value) {
                return obj;
            }
        }
        return PRIVATE;
    }

}

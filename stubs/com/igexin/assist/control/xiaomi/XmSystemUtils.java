// Stand-in for Getui's Xiaomi brand check (closed SDK): never a Xiaomi device here.
package com.igexin.assist.control.xiaomi;

public final class XmSystemUtils {
    public static boolean isBrandXiaoMi() {
        return false;
    }
}

// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobads;

public class AdSettings {
    public static double getSDKVersion() { return 9.0; }
}

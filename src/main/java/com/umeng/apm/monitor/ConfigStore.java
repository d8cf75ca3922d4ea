package com.umeng.apm.monitor;

import android.util.SparseArray;

/**
 * ConfigPrefs (the "ConfigSpUtils" store) under the short names that its callers use. a(key, value)
 * writes a value, b(key, fallback) reads one; the other letters are ConfigPrefs' own getters and
 * setters in their declaration order.
 */
public class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    public static ConfigStore a() { return INSTANCE; }

    private ConfigPrefs cp() { return ConfigPrefs.getInstance(); }

    public void a(String domain) { cp().setDomain(domain); }
    public SparseArray<String> b() { return cp().getServerErrorMessages(); }
    public int c() { return cp().getArticleGrapOpen(); }
    public void e(int clickCount) { cp().setPushPermissionClick(clickCount); }
    public String h() { return cp().getBlackVideoMsg(); }
    public void h(int flag) { cp().addContactFriendTips(flag); }
    public void l(String editor) { cp().setRichEditor(editor); }
    /** The page that lists every special topic, when the server configured one ("" otherwise). */
    public String l() { return cp().getString("all_topic_page", ""); }
    public void m(String subtitle) { cp().setSubtitle(subtitle); }
    public int n(String name) { return cp().getIntValue(name); }
    public String o(String name) { return cp().getStringValue(name); }
    public String p() { return cp().getShareUrl(); }
    public void p(String domain) { cp().setStoredDomain(domain); }
    public String r() { return cp().getSubtitle(); }
    public String s() { return cp().getRichEditor(); }
    public boolean t() { return cp().hasContactPermission(); }
    public void b(boolean granted) { cp().setContactPermission(granted); }
    public int v() { return cp().getAppLaunchCount(); }
    public long w() { return cp().getAppLaunchFirstTime(); }
    public boolean D() { return cp().shouldShowGuideShortVideoRecorderPause(); }
    public void E() { cp().dismissGuideShortVideoRecorderPause(); }
    public boolean F() { return cp().shouldShowGuideShortVideoFilter(); }
    public void G() { cp().dismissGuideShortVideoFilter(); }
    public boolean H() { return cp().shouldShowGuideShortVideoSwitch(); }
    public void I() { cp().dismissGuideShortVideoSwitch(); }
    public boolean J() { return cp().shouldShowGuideShortVideoPraise(); }
    public void K() { cp().dismissGuideShortVideoPraise(); }
    public void M() { cp().dismissGuideEditArticleTips(); }
    public void O() { cp().dismissGuideEditArticleTips2(); }
    public int R() { return cp().getContactFriendTips(); }
    public String S() { return cp().getStoredDomain(); }
    public String T() { return cp().getPuzzleTemplates(); }

    public void a(String name, float value) { cp().putFloat(name, value); }
    public void a(String name, long value) { cp().putLong(name, value); }
    public void a(String name, int value) { cp().putInt2(name, value); }
    public void a(String name, boolean value) { cp().putBoolean2(name, value); }
    public void a(String name, String value) { cp().putString(name, value); }
    public float b(String name, float defaultValue) { return cp().getFloat(name, defaultValue); }
    public long b(String name, long defaultValue) { return cp().getLong(name, defaultValue); }
    public int b(String name, int defaultValue) { return cp().getInt(name, defaultValue); }
    public boolean b(String name, boolean defaultValue) { return cp().getBoolean(name, defaultValue); }
    public String b(String name, String defaultValue) { return cp().getString(name, defaultValue); }
}

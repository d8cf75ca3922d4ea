package com.umeng.apm.monitor;

/**
 * The one {@link ConfigPrefs} instance (ConfigPrefs.getInstance() builds this class), with the short
 * names its callers use.
 */
public class ConfigSpUtils extends ConfigPrefs {

    ConfigSpUtils() {
        super();
    }

    public static ConfigSpUtils getInstance() {
        return (ConfigSpUtils) ConfigPrefs.getInstance();
    }

    /** Host of the article pages, e.g. for "https://" + S() + "/raise/dynamic-content". */
    public String S() {
        return getStoredDomain();
    }

    /** Largest number of votes one article may hold. */
    public int o() {
        return getMaxVoteSection();
    }

    public String o(String key) {
        return getStringValue(key);
    }

    /** 1 when WeChat shares go out as a mini program. */
    public int n() {
        return getShareWxMina();
    }

    /** Upload regions, a JSON array such as ["z0","z2"]. */
    public String k() {
        return getQiniuRegions();
    }

    /** Whether the upload region is switched from the stored channel to the server's list. */
    public boolean j() {
        return isEnabled();
    }

    public void a(boolean enabled) {
        setEnabled(enabled);
    }

    /** Current upload region ("z0", "z1" or "z2"). */
    public String i() {
        return getChannel();
    }

    public void h(String channel) {
        setChannel(channel);
    }

    public String f() {
        return getMiguMusicTitle();
    }

    public void putBoolean(String name, boolean value) {
        putBoolean2(name, value);
    }

    public String getMeipianCollectionListUrl() {
        return getCollectionListUrl();
    }

    public void setMeipianCollectionListUrl(String url) {
        setCollectionListUrl(url);
    }
}

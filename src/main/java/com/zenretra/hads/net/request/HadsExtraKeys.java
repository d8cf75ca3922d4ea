package com.zenretra.hads.net.request;

/** Names of the extras passed to the hads reward screen, and of the hads request's fields. */
public final class HadsExtraKeys {
    public static final byte[] AD_ID = {'h', '0', '1'};
    public static final byte[] START_URLS = {'h', '0', '2'};
    public static final byte[] FIRST_QUARTILE_URLS = {'h', '0', '3'};
    public static final byte[] MIDPOINT_URLS = {'h', '0', '4'};
    public static final byte[] THIRD_QUARTILE_URLS = {'h', '0', '5'};
    public static final byte[] CLOSE_URLS = {'h', '0', '6'};
    public static final byte[] PAUSE_URLS = {'h', '0', '7'};
    public static final byte[] MUTE_URLS = {'h', '0', '8'};
    public static final byte[] SKIP_URLS = {'h', '0', '9'};
    public static final byte[] SKIPPABLE = {'h', '1', '0'};
    public static final byte[] VIDEO_URL = {'h', '1', '1'};
    public static final byte[] DURATION = {'h', '1', '2'};
    public static final byte[] ORIENTATION = {'h', '1', '3'};
    public static final byte[] CONTENT = {'h', '1', '4'};
    public static final byte[] IMAGE_URL = {'h', '1', '5'};
    public static final byte[] LANDING_URL = {'h', '1', '6'};
    public static final byte[] DEEP_LINK = {'h', '1', '7'};
    public static final byte[] DESCRIPTION = {'h', '1', '8'};
    public static final byte[] posIdKey = {'h', '1', '9'};
    public static final byte[] versionKey = {'h', '2', '0'};

    private HadsExtraKeys() {
    }
}

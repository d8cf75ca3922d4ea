package com.umeng.apm.monitor;

/**
 * The app's default preferences ({@link UserPrefs}) with the bulletin keys.
 */
public final class Pref {

    private Pref() {
    }

    public static UserPrefs getInstance() {
        return UserPrefs.getInstance();
    }

    public static final class Key {
        public static final String BULLETIN_URL = UserPrefs.PrefKeys.BULLETIN_URL;
        public static final String BULLETIN_TYPE = UserPrefs.PrefKeys.BULLETIN_TYPE;
        public static final String BULLETIN_DESC = UserPrefs.PrefKeys.BULLETIN_DESC;
        public static final String BULLETIN_TITLE = UserPrefs.PrefKeys.BULLETIN_TITLE;
        public static final String MSG_NOTICE_FLAG = UserPrefs.PrefKeys.MSG_NOTICE_FLAG;

        private Key() {
        }
    }
}

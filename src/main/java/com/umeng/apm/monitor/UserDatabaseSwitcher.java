package com.umeng.apm.monitor;

/** AppDatabaseHelper's static calls under the short names that its callers use. */
public class UserDatabaseSwitcher {

    /** Closes the current user's database and opens (and seeds) the given user's one. */
    public static void a(String userId) {
        AppDatabaseHelper.switchUser(userId);
    }

    /** Closes the database and drops the helper, as the app finishes. */
    public static void d() {
        AppDatabaseHelper.releaseInstance();
    }
}

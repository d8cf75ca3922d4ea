package com.eltator.ivwen.permission;

import android.Manifest;

/**
 * Permissions that are asked for together.
 */
public class PermissionGroups {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS
    };

    /**
     * The same groups under the names that the H5 status checks use.
     */
    public static final class Group {
        public static final String[] LOCATION = PermissionGroups.LOCATION;
        public static final String[] CONTACTS = PermissionGroups.CONTACTS;
    }
}

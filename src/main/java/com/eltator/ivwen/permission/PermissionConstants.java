package com.eltator.ivwen.permission;

/**
 * Permission names for the request builders.
 */
public final class PermissionConstants {

    private PermissionConstants() {
    }

    public static final class PermissionGroups {
        public static final String[] STORAGE = com.eltator.ivwen.permission.PermissionGroups.STORAGE;
        public static final String[] LOCATION = com.eltator.ivwen.permission.PermissionGroups.LOCATION;
    }
}

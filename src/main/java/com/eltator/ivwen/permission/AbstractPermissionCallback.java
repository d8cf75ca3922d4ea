package com.eltator.ivwen.permission;

/**
 * Per-permission form of {@link PermissionCallback}: called once for each permission of the request.
 */
public interface AbstractPermissionCallback {

    void onGranted(String permission);

    default void onDenied(String permission) {
    }
}

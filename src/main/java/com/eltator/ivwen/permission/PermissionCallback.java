package com.eltator.ivwen.permission;

import java.util.List;

/**
 * Result of a {@link PermissionRequest}. onGranted gets the permissions that were granted and whether
 * that is all of them; onDenied gets the ones refused and whether the system will no longer ask
 * ("never ask again").
 */
public interface PermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}

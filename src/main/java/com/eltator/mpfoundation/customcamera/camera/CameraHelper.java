/*
 * Opens an Android camera by id and keeps the last opened one in a static field for later callers,
 * and reports whether the device declares flash support.
 */
package com.eltator.mpfoundation.customcamera.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class CameraHelper {
    private static Camera sCamera;
    public static Camera open(int cameraId) {
        // Cleared first so a failed open returns null and also leaves getCamera() returning null,
        // since any exception from Camera.open is swallowed.
        sCamera = null;
        try {
            sCamera = Camera.open(cameraId);
        } catch (Exception e) {
        }
        return sCamera;
    }
    public static Camera getCamera() {
        return sCamera;
    }
    public static boolean hasFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }
}

/*
 * Keeps the device's coarse rotation in static state and converts it to an effect SDK rotation.
 * start registers one shared orientation listener that snaps each sensor reading to a quarter turn
 * and stores it. getRotation reads the stored value at any time. stop disables the listener so
 * that a later start builds a new one.
 */
package com.eltator.ivwen.mplive.core.effect.utils;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.bytedance.labcv.effectsdk.BytedEffectConstants;

public class DeviceOrientationTracker {

    private static int orientation;
    private static OrientationEventListener listener;

    public static void start(Context activity) {
        // Repeated start calls keep the existing listener.
        if (listener != null) return;

        listener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return;
                }

                // We keep the last known orientation. So if the user first orient
                // the camera then point the camera to floor or sky, we still have
                // the correct orientation.

                int newOrientation = ((orientation + 45) / 90 * 90) % 360;
                // The snap above rounds to the nearest multiple of 90: a reading of 100 gives
                // 145/90*90 = 90, and 330 gives 360 % 360 = 0.
                if (newOrientation != DeviceOrientationTracker.orientation) {
                    DeviceOrientationTracker.orientation = newOrientation;

                }
            }
        };

        if (listener.canDetectOrientation()) {
            listener.enable();
        } else {
            // Without sensor support nothing is registered, and orientation keeps its last value,
            // which is 0 at first.
            listener = null;
        }
    }

    public static void stop() {
        if (listener != null) listener.disable();
        listener = null;
    }

    public static BytedEffectConstants.Rotation getRotation() {
        switch (orientation) {
            case 90:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_90;
            case 180:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_180;
            case 270:
                return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_270;
        }
        return BytedEffectConstants.Rotation.CLOCKWISE_ROTATE_0;
    }

}

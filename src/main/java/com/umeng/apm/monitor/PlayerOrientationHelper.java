package com.umeng.apm.monitor;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Turns a player's screen between portrait (0) and landscape (1): on a click, back to portrait,
 * and, while enabled, with the device (only if the system lets the screen rotate, when asked to
 * follow the system).
 */
public class PlayerOrientationHelper {
    private final Activity activity;
    private final OrientationEventListener listener;
    private int isLand;
    private boolean rotateWithSystem = true;

    public PlayerOrientationHelper(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN || rotateWithSystem && Settings.System.getInt(
                        PlayerOrientationHelper.this.activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
                    return;
                }
                boolean land = rotation > 60 && rotation < 120 || rotation > 240 && rotation < 300;
                if (land != (isLand == 1)) {
                    resolveByClick();
                }
            }
        };
    }

    public void setEnable(boolean enable) {
        if (enable) {
            listener.enable();
        } else {
            listener.disable();
        }
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    public int getIsLand() {
        return isLand;
    }

    /** Turns the screen to the other orientation. */
    public void resolveByClick() {
        isLand = isLand == 1 ? 0 : 1;
        activity.setRequestedOrientation(isLand == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Back to portrait, if it is landscape. */
    public void backToProtVideo() {
        if (isLand == 1) {
            resolveByClick();
        }
    }
}

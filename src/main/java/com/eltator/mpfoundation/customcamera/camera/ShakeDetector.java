/*
 * Detects a shake gesture from accelerometer readings and reports it to one registered listener. A
 * single shared instance is created lazily. startListening resets the detection state and
 * registers for sensor updates, and stopListening drops the listener and unregisters. Each reading
 * is cut to whole numbers and compared with the previous one. A large jump marks a shake, and the
 * callback fires on a later calm reading once more than 500 ms have passed since the shake calmed.
 */
package com.eltator.mpfoundation.customcamera.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Calendar;

public class ShakeDetector implements SensorEventListener {
    private static ShakeDetector sInstance;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeListener listener;

    private int lastX;
    private int lastY;
    private int lastZ;
    /**
     * 0 means no baseline reading yet, 1 means the last comparison was calm, and 2 means it passed
     * the shake threshold.
     */
    private int phase = 0;
    private long lastShakeTime = 0;
    private int sensorState = 1;
    boolean suspended = false; //true表示暂停监听
    boolean pendingTrigger = false; //true表示检测到抖动，还需要再验证一下
    boolean listening = false;
    Calendar calendar ;

    private ShakeDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Created on the first call only; later calls return the same instance and ignore their
     * context argument.
     */
    public static ShakeDetector getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ShakeDetector(context);
        }
        return sInstance;
    }

    public void startListening() {
        resetState();
        listening = true;
        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stopListening() {
        // The listener is cleared here, so setListener must be called again before the next
        // startListening for onShake to reach anyone.
        listener = null;
        sensorManager.unregisterListener(this, accelerometer);
        listening = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (null == event.sensor) {
            return;
        }
        // Resetting while paused means the first reading after resuming only sets a new baseline
        // instead of being compared with stale values.
        if (suspended) {
            resetState();
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Casting truncates toward zero, so 9.8 becomes 9 and per-axis changes below 1 m/s² can
        // disappear entirely.
        int currentX = (int) event.values[0];
        int currentY = (int) event.values[1];
        int currentZ = (int) event.values[2];
        calendar = Calendar.getInstance();
        long timeMillis = calendar.getTimeInMillis();
        int timeSeconds = calendar.get(Calendar.SECOND);

        /*******************摇动判断******************/
        // 保存上次的三轴加速度的值，才能比较判断三轴的变化量来加以区分是否属于摇晃
        switch (phase) {
            // The first reading after a reset is only stored as the baseline at the end of the
            // method and is never compared.
            case 0:
                lastShakeTime = timeMillis;
                phase = 1;
                break;
            default:
                int deltaX = Math.abs(lastX - currentX);
                int deltaY = Math.abs(lastY - currentY);
                int deltaZ = Math.abs(lastZ - currentZ);
                // For example, deltas of 1, 1 and 0 give sqrt(2) ≈ 1.414, which counts as a shake.
                // A change of 1 on a single axis gives 1.0, which does not. So a shake needs at
                // least 1 on two axes or 2 on one.
                double delta = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ);
                if (delta > 1.4) {//发现手机有大幅度的晃动, 现在需要做一个最基础的判断是否做摇一摇操作是正确的
                    phase = 2;
                } else {
                    // The first calm reading after a shake stamps the time and arms the trigger.
                    // On that same reading the gap is 0, so the callback can only fire on a later
                    // one.
                    if (phase == 2) {
                        lastShakeTime = timeMillis;
                        pendingTrigger = true;
                    }

                    // A new shake before 500 ms pass sets phase 2 again and restamps the time when
                    // it calms, which pushes the callback back.
                    if (pendingTrigger && (timeMillis - lastShakeTime > 500) && !suspended){
                        pendingTrigger = false;
                        if (null != listener) {
                            listener.onShake();
                        }
                    }
                    phase = 1;
                }
                break;
        }
        // Stored after every reading, including the first, so each comparison is against the
        // immediately preceding sample.
        lastX = currentX;
        lastY = currentY;
        lastZ = currentZ;

    }

    /**
     * Phase 0 makes the next reading prime the baseline, so the zeroed axes are never compared
     * against real values.
     */
    private void resetState() {
        phase = 0;
        pendingTrigger = false;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    public interface ShakeListener {
        void onShake();
    }

}

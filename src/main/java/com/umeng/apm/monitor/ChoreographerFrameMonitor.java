/*
 * Measures main-thread frame timing by using reflection to put a callback straight into the
 * Choreographer's first callback queue, then reading the frame's start time when that callback
 * runs. onActivityCreated takes the Choreographer once and, on a worker thread, looks up its lock,
 * callback queues, frame info array or display event receiver, and the addCallbackLocked method.
 * postFrameCallback queues frameCallback at most once until updateFrameTime runs. updateFrameTime
 * stores frameTimeMs, raises frameReportPending and clears callbackPosted so the next post can
 * happen. start throws unless initialized has been set, and does nothing while TraceGate is
 * disabled.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Choreographer;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChoreographerFrameMonitor implements LifecycleCallbacks {

    public volatile boolean started;
    /**
     * Four slots filled by FrameTraceListener: 0 and 1 hold uptime at the start and end of a
     * dispatch, and 2 and 3 hold thread CPU time at the start and end.
     */
    public long[] timestamps = new long[4];

    public final List<FrameObserver> observers = new CopyOnWriteArrayList<>();
    public boolean useChoreographer = false;
    public boolean frameReportPending = false;
    /**
     * One sixtieth of a second in nanoseconds; integer division gives 16,666,666.
     */
    public long frameIntervalNanos = 1000000000L / 60;
    public Choreographer choreographer;

    public Runnable frameCallback;
    /**
     * Frame start in milliseconds of the last frame seen; it stays -1 until updateFrameTime first
     * runs.
     */
    public long frameTimeMs = -1;

    public boolean initialized;
    public Object lock;
    public Object[] callbackQueues;
    public long[] frameInfo;
    public Object displayEventReceiver;
    public Method addCallbackMethod;
    /**
     * True while frameCallback is sitting in the queue, so it is never queued twice for the same
     * frame.
     */
    public boolean callbackPosted = false;


    public static final ChoreographerFrameMonitor INSTANCE = new ChoreographerFrameMonitor();


    public synchronized void start() {
        if (!TraceGate.isEnabled()) {
            return;
        }
        if (!initialized) {
            // The gate check runs first, so a disabled gate returns quietly even when initialized
            // is not set.
            throw new RuntimeException("never init!");
        }
        if (!started) {
            started = true;
        }
        // If onActivityCreated's worker has not yet set lock, synchronizing on null inside
        // postFrameCallback throws, that exception is caught, and nothing is posted.
        if (useChoreographer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postFrameCallback(frameCallback);
        }
    }

    @Override
    public void onActivityCreated(Activity activity) {
        // Setup runs only once, because choreographer is non-null after the first qualifying
        // activity. Choreographer.getInstance returns the calling thread's instance, so the thread
        // that calls this decides which looper's frames are measured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && choreographer == null && useChoreographer) {
            TraceGate.setEnabled(true);
            choreographer = Choreographer.getInstance();

            // The reflection runs on a worker thread. Any failure in it is swallowed, which leaves
            // addCallbackMethod null, and postFrameCallback then queues nothing.
            ThreadPools.mpLiveEffectBuild.worker.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        frameCallback = new Runnable() {
                            @Override
                            public void run() {
                                updateFrameTime(ChoreographerFrameMonitor.this);
                            }
                        };

                        // Read Choreographer internals to queue a callback directly on its callback queue.
                        lock = ChoreographerFrameMonitor.getFieldValue(ChoreographerFrameMonitor.this, choreographer, "mLock");
                        // Falls back to a getDeclaredField call made through reflection when the
                        // direct lookup gives null.
                        if (lock == null) {
                            lock = ChoreographerFrameMonitor.getDeclaredFieldValue(ChoreographerFrameMonitor.this, choreographer, "mLock");
                        }
                        callbackQueues = (Object[]) ChoreographerFrameMonitor.getFieldValue(ChoreographerFrameMonitor.this, choreographer, "mCallbackQueues");
                        // Where the frame info array lives depends on the API level: on 28 it is
                        // FrameInfo.mFrameInfo, above 28 it is FrameInfo.frameInfo, and on 23 to
                        // 27 it is read with getFieldValue. Below 23 the display event receiver is
                        // kept instead, so updateFrameTime can read its timestamp.
                        if (Build.VERSION.SDK_INT == 28) {
                            Object mFrameInfo = ChoreographerFrameMonitor.getDeclaredFieldValue(ChoreographerFrameMonitor.this, choreographer, "mFrameInfo");
                            frameInfo = (long[]) ChoreographerFrameMonitor.getDeclaredFieldValue(ChoreographerFrameMonitor.this, mFrameInfo, "mFrameInfo");
                        } else if (Build.VERSION.SDK_INT > 28) {
                            Object mFrameInfo = ChoreographerFrameMonitor.getDeclaredFieldValue(ChoreographerFrameMonitor.this, choreographer, "mFrameInfo");
                            frameInfo = (long[]) ChoreographerFrameMonitor.getDeclaredFieldValue(ChoreographerFrameMonitor.this, mFrameInfo, "frameInfo");
                        } else if (Build.VERSION.SDK_INT > 22) {
                            Object mFrameInfo = ChoreographerFrameMonitor.getFieldValue(ChoreographerFrameMonitor.this, choreographer, "mFrameInfo");
                            frameInfo = (long[]) ChoreographerFrameMonitor.getFieldValue(ChoreographerFrameMonitor.this, mFrameInfo, "mFrameInfo");
                        } else {
                            displayEventReceiver = ChoreographerFrameMonitor.getFieldValue(ChoreographerFrameMonitor.this, choreographer, "mDisplayEventReceiver");
                        }
                        if (frameInfo == null) {
                            int sdkInt = Build.VERSION.SDK_INT;
                        }
                        // Index 0 is Choreographer.CALLBACK_INPUT, the first queue run in each
                        // frame, so the callback fires at the start of frame processing.
                        Object callbackQueue = callbackQueues[0];
                        // The method's parameters are due time, action and token. If the method is
                        // missing, addCallbackMethod becomes null and setup does not stop.
                        Class<?>[] parameterTypes = {long.class, Object.class, Object.class};
                        Method declaredMethod;
                        try {
                            declaredMethod = callbackQueue.getClass().getDeclaredMethod("addCallbackLocked", parameterTypes);
                            declaredMethod.setAccessible(true);
                        } catch (Exception e) {
                            declaredMethod = null;
                        }
                        ChoreographerFrameMonitor.this.addCallbackMethod = declaredMethod;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            postFrameCallback(frameCallback);
                        }
                    } catch (Exception e) {

                    }

                }
            });
        }
    }

    /**
     * Posts with a due time of -1, which is always past, so the callback runs in the next frame.
     * The Choreographer's own lock is held because the method expects its caller to hold it.
     * Nothing happens when the monitor is not started or a callback is already queued.
     */
    public final synchronized void postFrameCallback(Runnable callback) {
        if (!started) {
            return;
        }
        if (callbackPosted) {
            return;
        }

        try {
            synchronized (lock) {
                if (addCallbackMethod != null) {
                    addCallbackMethod.invoke(callbackQueues[0], -1L, callback, null);
                    callbackPosted = true;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Runs on the Choreographer's thread. Above API 22, frameInfo[1] is divided by 1,000,000, so
     * 33,000,000 becomes 33 ms; older versions convert the receiver's mTimestampNanos the same
     * way. The finally block clears callbackPosted and notifies TraceGate even when reflection
     * fails, so the next post is never blocked.
     */
    public static void updateFrameTime(ChoreographerFrameMonitor monitor) {
        System.nanoTime();
        try {
            if (Build.VERSION.SDK_INT > 22) {
                if (monitor.frameInfo == null) {
                    monitor.frameTimeMs = SystemClock.uptimeMillis();
                } else {
                    monitor.frameTimeMs = (monitor.frameInfo[1] / 1000000);
                }
            } else {
                Object receiver = monitor.displayEventReceiver;
                Object timestampNanos = ChoreographerFrameMonitor.getFieldValue(monitor, receiver, "mTimestampNanos");
                // If the field read gives null, unboxing it throws, frameReportPending stays
                // false, and the finally block still resets the state.
                monitor.frameTimeMs = (Long) timestampNanos;
                monitor.frameTimeMs /= 1000000;
            }
            // Tells FrameTraceListener.onTraceStop that a new frame time is ready to report.
            monitor.frameReportPending = true;
        } finally {
            monitor.callbackPosted = false;
            TraceGate.onFrameDone();
        }
    }


    // Looks the field up through a reflective call to Class.getDeclaredField
    public static Object getDeclaredFieldValue(ChoreographerFrameMonitor choreographerFrameMonitor, final Object target, final String fieldName) {
        // Finds only fields declared on the target's own class, not inherited ones. Any failure
        // prints a stack trace and returns null.
        Object field = null;
        try {
            Method method = Class.class.getDeclaredMethod("getDeclaredField", String.class);
            field = method.invoke(target.getClass(), fieldName);
            Field f = (Field) field;
            f.setAccessible(true);

            Object value = f.get(target);//获取值

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //利用反射获取实例中的变量
    public static Object getFieldValue(ChoreographerFrameMonitor choreographerFrameMonitor, final Object target, final String fieldName) {
        // Same contract as getDeclaredFieldValue, but calls getDeclaredField directly: it returns
        // null on any failure.
        try {
            Field f = target.getClass().getDeclaredField(fieldName);
            f.setAccessible(true);

            Object value = f.get(target);//获取值

            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The remaining callbacks do nothing; only the one-argument onActivityCreated starts setup.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onFragmentAttached(Activity activity, Fragment fragment) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}

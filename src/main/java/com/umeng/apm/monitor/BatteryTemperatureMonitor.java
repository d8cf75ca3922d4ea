/*
 * Samples battery temperature and charge and sends them as a "temperature" event tagged with the
 * top activity and whether the app is in the foreground. Sampling relies on BatteryStateTracker,
 * which the constructor starts, so its snapshot fills in before the first report. Each report
 * builds its JSON and dispatches it on a pooled thread.
 */
package com.umeng.apm.monitor;

import android.text.TextUtils;
import android.util.Log;

import apm.perf.battery.state.BatteryStateTracker;
import com.bytedance.apm.core.ActivityLifeObserver;

import org.json.JSONObject;

public class BatteryTemperatureMonitor extends BaseMonitor {

    public BatteryTemperatureMonitor() {
        BatteryStateTracker.getInstance().start();
    }

    @Override
    public void reportBatteryStatus() {
        // Reports while in the foreground, or in the background when allowed
        if (enabled && (!background || reportInBackground)) {
            String topAct = ActivityLifeObserver.getInstance().getTopActivityClassName();
            // A null or empty top activity name is sent as the literal text "null", so the scene
            // field is never empty.
            final String scene = TextUtils.isEmpty(topAct) ? "null" : topAct;
            // The scene is captured on the calling thread before the task is queued, but the other
            // values are read only when the task runs.
            ThreadPools.Holder.INSTANCE.execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception while building or dispatching the event is swallowed, so a
                    // failed report sends nothing and skips the debug log.
                    try {
                        JSONObject logJson = new JSONObject();
                        logJson.put("battery_temperature", BatteryStateTracker.snapshot.status.temperature);
                        logJson.put("capacity_all", BatteryInfo.getTotalCapacity());
                        logJson.put("capacity_pct", BatteryStateTracker.snapshot.status.capacityPercent);

                        JSONObject category = new JSONObject();
                        category.put("scene", scene);
                        // The background flag is read when the task runs, so it can differ from
                        // the value checked before queuing.
                        category.put("is_front", !background);
                        ExtendedEvent evt = new ExtendedEvent("temperature", "", "", false, logJson, category, null);

                        EventDispatcher.getInstance().dispatch(evt);
                        String tag = "ApmInsight";
                        String what = LogFormatter.format(new String[]{"temperature"});
                        // The log line is written only after dispatch returns without throwing.
                        Log.d(tag, what);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}

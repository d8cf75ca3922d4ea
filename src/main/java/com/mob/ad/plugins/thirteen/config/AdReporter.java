/*
 * Pulls a JSONObject out of an ad object's internal fields by reflection and sends it
 * asynchronously as a report, up to a count limit kept by FeedCardListener. report picks a field
 * by creative type. extractJson and findInstance then search that object for a value whose class
 * name contains XAdInstanceInfo, and the JSON is read from its field y. Any reflection failure is
 * logged and ends the report without sending.
 */
package com.mob.ad.plugins.thirteen.config;

import android.text.TextUtils;

import com.mob.adsdk.bridge.FeedCardListener;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class AdReporter {

    private static AdReporter instance;
    /**
     * Double-checked locking creates the single shared instance on the first call.
     */
    public static AdReporter getInstance() {
        if (instance == null) {
            synchronized (AdReporter.class) {
                if (instance == null) {
                    instance = new AdReporter();
                }
            }
        }
        return instance;
    }

    // Follows nested fields whose type name contains checkName, returning the innermost object.
    private Object findInstance(Object pObj, String checkName) {
        // A matching field whose value is null makes the recursive call fail on getClass, which is
        // caught there and yields null; if no declared field matches, pObj itself is returned.
        Object obj = null;
        try {
            for (Field field : pObj.getClass().getDeclaredFields()) {
                if (field.getType().getName().contains(checkName)) {
                    obj = ReflectHelper.getInstanceField(pObj, field.getName());
                    return findInstance(obj, checkName);
                }
            }
        } catch (Throwable ignored) {
            MobAdLogger.eNoPrint(ignored);
        }

        return pObj;
    }

    /**
     * Checks public fields, inherited ones included, by the runtime class of their values first,
     * and only then falls back to the declared-type walk; a missing field y throws to the caller.
     */
    private JSONObject extractJson(Object pObj) throws Throwable {

        if (pObj == null) {
            return null;
        }
        Object obj = null;
        String checkClass = "XAdInstanceInfo";
        for (Field field : pObj.getClass().getFields()) {
            field.setAccessible(true);
            // 找举报信息
            if (field.get(pObj) != null && field.get(pObj).getClass().getName().contains(checkClass)) {
                obj = field.get(pObj);
                break;
            }
        }
        if (obj == null) {
            obj = findInstance(pObj, checkClass);
        }

        if (obj != null) {
            Field field = obj.getClass().getDeclaredField("y");
            field.setAccessible(true);
            return (JSONObject) field.get(obj);
        }
        return null;
    }

    public final void report(Object pObj, int creativeType) {
        // The check is strict: with a limit of 10, a report still goes out at count 10, the count
        // becomes 11, and later reports stop.
        if (FeedCardListener.getReportCount() > FeedCardListener.getReportLimit()) {
            return;
        }

        JSONObject jsonObj = null;

        if (pObj != null) {
            try {
                Object obj = null;
                // Types 3, 2 and 6 search inside field a or c, types 8 and 9 read y straight from
                // field a, and any other type leaves jsonObj null and ends at the fail log.
                switch (creativeType) {
                    case 3:
                        obj = ReflectHelper.getInstanceField(pObj, "a");
                        jsonObj = extractJson(obj);
                        break;
                    case 2:
                    case 6:
                        obj = ReflectHelper.getInstanceField(pObj, "c");
                        jsonObj = extractJson(obj);
                        break;
                    case 8:
                    case 9:
                        obj = ReflectHelper.getInstanceField(pObj, "a");
                        if (obj != null) {
                            Field field = obj.getClass().getDeclaredField("y");
                            field.setAccessible(true);
                            jsonObj = (JSONObject) field.get(obj);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable ignored) {
                MobAdLogger.eNoPrint(ignored);
            }
        }

        if(jsonObj == null || TextUtils.isEmpty(jsonObj.toString())) {
            MobAdLogger.i("bd fail!");
            return;
        }

        HashMap<String, Object> logMap = new HashMap<>();
        logMap.put("adx_id", ApiResponse.Platform.BAIDU.getValue());
        logMap.put("contentType", 5);
        logMap.put("creativeType", creativeType);
        logMap.put("content", jsonObj.toString());
        AdRequester.reportAsync(logMap);
        logLongString("FetchAdData" + jsonObj.toString());
        // The count rises only after the map has been handed to reportAsync.
        FeedCardListener.increaseReportCount();
    }

    /**
     * Logs in chunks of 3072 characters; for example 7000 characters log as 3072, 3072 and 856.
     */
    private static void logLongString(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // segment the msg.
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length > segmentSize) {
            while (msg.length() > segmentSize) {

                String logContent = msg.substring(0, segmentSize);

                msg = msg.substring(segmentSize);
                MobAdLogger.i(logContent);
            }
        }
        MobAdLogger.i(msg);
    }

}

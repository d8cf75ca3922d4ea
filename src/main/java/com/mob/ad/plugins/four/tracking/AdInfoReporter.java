/*
 * Reads an ad's content out of GDT SDK objects, mostly through reflection on their declared
 * fields, and sends it to the mob backend until a shared report count passes its limit.
 * getInstance lazily creates one shared reporter. Its constructor stores the GDT integration
 * version and, when available, a version cookie read through the GDT plugin's DexClassLoader.
 * reportAdInfo picks a parser by the runtime type of the ad object: express view, unified feed
 * data, or the NSPVI, UBVI, UIADI or RVADI interfaces. Each parser returns a NamedValue whose name
 * holds the content string and whose value is the content type. A non-empty result is reported
 * asynchronously together with the platform, creative type, request id and SDK version.
 */
package com.mob.ad.plugins.four.tracking;

import android.text.TextUtils;

import com.mob.adsdk.bridge.MessageDispatcher;
import com.mob.adsdk.bridge.NamedValue;
import com.mob.adsdk.bridge.ReportCounter;
import com.mob.adsdk.request.AdRequester;
import com.mob.adsdk.utils.ApiResponse;
import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.adevent.ADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.pi.NSPVI;
import com.qq.e.comm.pi.RVADI;
import com.qq.e.comm.pi.UBVI;
import com.qq.e.comm.pi.UIADI;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONObject;

public class AdInfoReporter {

    /**
     * Created lazily by getInstance; the null check is repeated inside a class lock so that
     * concurrent first calls build only one instance.
     */
    private static AdInfoReporter instance = null;
    /**
     * Filled by the constructor. It decides which parsing route applies (version strings
     * containing 4.80 or 4.110) and is sent with every report.
     */
    private static String sdkVersion = null;
    /**
     * Set only when the plugin class loader is found and it exposes a static versioncookie field;
     * otherwise it stays null.
     */
    private static String versionCookie = null;

    public static AdInfoReporter getInstance() {
        if (instance == null) {
            synchronized (AdInfoReporter.class) {
                if (instance == null) {
                    instance = new AdInfoReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Any failure in the reflection chain is caught and logged, so sdkVersion keeps whatever was
     * set before the failure and versionCookie may stay null.
     */
    public AdInfoReporter() {
        try {
            Class<?> sdkStatus = ReflectHelper.importClass("com.qq.e.comm.managers.status.SDKStatus");
            Object object = ReflectHelper.invokeStaticMethod(sdkStatus, "getIntegrationSDKVersion");
            sdkVersion = (String) object;
            MobAdLogger.i("" + sdkVersion);

            // The class loader is read from a field of the GDT plugin manager; a null result skips
            // the version cookie lookup.
            DexClassLoader dexClassLoader = (DexClassLoader) ReflectHelper.getInstanceField(GDTADManager.getInstance().getPM(), "");
            if (dexClassLoader != null) {
                MobAdLogger.i("dexClassLoader no null");
                Class<?> sdkinfo = dexClassLoader.loadClass("");
                Field versionField = sdkinfo.getDeclaredField("versioncookie");
                // Only a static field is read, because get(null) supplies no instance.
                if (versionField != null && Modifier.isStatic(versionField.getModifiers())) {
                    versionField.setAccessible(true);
                    versionCookie = versionField.get(null).toString();
                    MobAdLogger.i("" + versionCookie);
                }
            } else {
                MobAdLogger.i("dexClassLoader null");
            }
        } catch (Throwable t) {
            MobAdLogger.i("");
        }
    }

    /**
     * Tries several places, in order, where an NSPVI-type object may hold the ad's JSON, and
     * returns the first one found as content with type 1, or null when none applies.
     */
    private static NamedValue<Integer> parseNspviInfo(Object nspvi) throws Throwable {
        Object original = nspvi;
        nspvi = findFieldObject(nspvi, "");
        // On a 4.80 SDK whose inner object class matches, the JSON sits two fixed fields deeper;
        // other cases instead scan for the first field whose type name contains JSONObject.
        if (!TextUtils.isEmpty(sdkVersion) && sdkVersion.contains("4.80")
                && nspvi.getClass().getCanonicalName().contains("")) {
            Object nsuad = ReflectHelper.getInstanceField(nspvi, "");
            Object json = ReflectHelper.getInstanceField(nsuad, "");
            if (json != null) {
                return new NamedValue<>(json.toString(), 1);
            }
        } else {
            try {
                Field[] fields = nspvi.getClass().getDeclaredFields();
                Object json = null;
                for (Field field : fields) {
                    if (field.getType().getName().contains("JSONObject")) {
                        json = ReflectHelper.getInstanceField(nspvi, field.getName());
                        break;
                    }
                }
                // Falls back to the direct superclass, one level only, when the class itself
                // declares no JSONObject field.
                if (json == null) {
                    Class superClass = nspvi.getClass().getSuperclass();
                    if (superClass != null) {
                        fields = superClass.getDeclaredFields();
                        json = null;
                        for (Field field : fields) {
                            if (field.getType().getName().contains("JSONObject")) {
                                json = ReflectHelper.getInstanceField(nspvi, field.getName());
                                break;
                            }
                        }
                    }
                }
                if (json != null) {
                    return new NamedValue<>(json.toString(), 1);
                }
            } catch (Throwable e) {
                MobAdLogger.eNoPrint(e);
            }
        }

        // Reached when the branches above found nothing. The value counts only if it really is a
        // JSONObject.
        Object json = ReflectHelper.getInstanceField(nspvi, "");
        if (json != null && json instanceof JSONObject) {
            return new NamedValue<>(json.toString(), 1);
        }

        // On 4.110 SDKs the search restarts from the original object rather than the unwrapped
        // one.
        if (!TextUtils.isEmpty(sdkVersion) && sdkVersion.contains("4.110")) {
            Object nsu = ReflectHelper.getInstanceField(findFieldObject(original, ""), "");
            if (nsu != null && nsu instanceof JSONObject) {
                return new NamedValue<>(nsu.toString(), 1);
            }
        }

        return null;
    }

    /**
     * 找到最内层的对象
     */
    private Object findNestedObject(Object obj, String objName) {
        // Follows the first declared field whose type name contains objName, recursively, and
        // returns the deepest object reached. When no field matches or reflection fails it returns
        // the current object, and a null field value ends the descent with null.
        try {
            Field[] fields = obj.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().getName().contains(objName)) {
                    Object object = ReflectHelper.getInstanceField(obj, field.getName());
                    return findNestedObject(object, objName);
                }
            }
        } catch (Throwable e) {
            MobAdLogger.eNoPrint(e);
        }
        return obj;
    }

    /**
     * 根据类名找到指定对象
     */
    private static Object findFieldObject(Object obj, String objName) throws Throwable {
        // Scans only the fields declared by obj's own class, not inherited ones. With no match it
        // returns obj itself, so callers must check the type of the result.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().getName().contains(objName)) {
                return ReflectHelper.getInstanceField(obj, field.getName());
            }
        }
        return obj;
    }

    /**
     * Scans the class, then each superclass, for the first field whose type name contains objName.
     * It stops with null once the next superclass is Object. For example, with A extends B extends
     * Object, A and B are scanned and then null is returned.
     */
    private static String findFieldName(Class clz, String objName) {
        Class tmp = clz;
        while (true) {
            Field[] fields = tmp.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType().getName().contains(objName)) {
                    return field.getName();
                }
            }
            if (Object.class.equals(tmp.getSuperclass())) {
                return null;
            }
            tmp = tmp.getSuperclass();
        }
    }

    /**
     * Unlike findFieldObject, this matches by assignability to a type and returns null, not obj,
     * when nothing matches.
     */
    private static Object findFieldByType(Object obj, Class filedClz) throws Throwable {
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (filedClz.isAssignableFrom(field.getType())) {
                return ReflectHelper.getInstanceField(obj, field.getName());
            }
        }
        return null;
    }

    /**
     * Finds the ADListener held by the UBVI object, then the NativeExpressADView inside that
     * listener, and reads its content through parseExpressView.
     */
    private static NamedValue<Integer> parseUbviInfo(Object ubvi) throws Throwable {
        Object adListener = findFieldByType(ubvi, ADListener.class);
        if (adListener == null) {
            return null;
        }
        Object view = findFieldObject(adListener, "NativeExpressADView");
        // The instanceof check matters because findFieldObject returns the listener itself when it
        // has no such field.
        if (view != null && view instanceof NativeExpressADView) {
            NativeExpressADView nsadv = (NativeExpressADView) view;
            return parseExpressView(nsadv);
        }
        return null;
    }

    /**
     * Goes from the view to its AdData field, then to an inner object whose field type name
     * contains plugin, then to the first Map-typed field in that object's class chain. It returns
     * the map's ad_info entry as content.
     */
    private static NamedValue<Integer> parseExpressView(NativeExpressADView nsadv) throws Throwable {
        Object adData = findFieldByType(nsadv, AdData.class);
        if (adData == null) {
            return null;
        }
        Object yNativeAdInfo = findFieldObject(adData, "plugin");
        HashMap<String, Object> pluginMap = (HashMap<String, Object>) ReflectHelper.getInstanceField(yNativeAdInfo, findFieldName(yNativeAdInfo.getClass(), "Map"));
        // A map without ad_info yields null, so reportAdInfo skips the report.
        if (pluginMap.containsKey("ad_info")) {
            return new NamedValue<>((String) pluginMap.get("ad_info"), 1);
        }
        return null;
    }

    /**
     * Replaces only numbers whose double value is NaN, with Integer -1; strings, lists, null and
     * ordinary numbers pass through unchanged. For example, 3.5 stays 3.5 and Double.NaN becomes
     * -1.
     */
    private static Object nanToMinusOne(Object value) {
        if (value != null && value instanceof  Number) {
            Number numberValue = (Number)value;
            if (Double.isNaN(numberValue.doubleValue())) {
                return -1;
            }
        }
        return value;
    }

    /**
     * Returns null at once if no ADListener-typed field is declared. Only a reflection error in
     * that first lookup leads to the second route through a fixed inner field.
     */
    private static NamedValue<Integer> parseUiadInfo(Object uiadi) throws Throwable {
        Object adView = null;
        try {
            Object adListener = findFieldByType(uiadi, ADListener.class);
            if (adListener == null) {
                return null;
            }
            adView = findFieldObject(adListener, "NativeExpressADView");
        } catch (Throwable e) {
            MobAdLogger.eNoPrint(e);
        }

        if (adView == null) {
            uiadi = ReflectHelper.getInstanceField(uiadi, "");
            adView = findFieldObject(uiadi, "NativeExpressADView");
        }

        // Filters out the case where findFieldObject found no view and handed back the container
        // object itself.
        if (adView != null && adView instanceof NativeExpressADView) {
            NativeExpressADView nsadv = (NativeExpressADView) adView;
            return parseExpressView(nsadv);
        }
        return null;
    }

    private static NamedValue<Integer> parseRvadInfo(Object rvadi) throws Throwable {
        // Takes the first JSONObject-typed field. If there is none, findFieldObject returns the
        // object itself and the cast throws, which reportAdInfo catches and logs.
        JSONObject json = (JSONObject) findFieldObject(rvadi, "JSONObject");
        return new NamedValue<>(json.toString(), 1);
    }

    public final void reportAdInfo(HashMap<String, Object> adInfo, Object realAdData, int i) {
        // Skips all parsing once the shared count exceeds its limit; the count rises by one after
        // each report is queued.
        if (ReportCounter.getCount() > ReportCounter.getLimit()) {
            return;
        }

        NamedValue<Integer> contentType = null;
        try {
            if (realAdData != null) {
                if (realAdData instanceof NativeExpressADView) {
                    NativeExpressADView nsadv = (NativeExpressADView) realAdData;
                    contentType = parseExpressView(nsadv);
                } else if (realAdData instanceof NativeUnifiedADData) {
                    // The wrapped NativeUnifiedADData field and a fixed inner field are read
                    // first; when that inner object has a JSONObject field, its text is reported
                    // as is.
                    Object unifiedADData = findFieldByType(realAdData, NativeUnifiedADData.class);
                    if (unifiedADData != null) {
                        Object adData = ReflectHelper.getInstanceField(unifiedADData, "");
                        Object nativeAdInfoBean = adData != null ? findFieldObject(adData, "JSONObject") : null;
                        if (nativeAdInfoBean != null) {
                            contentType = new NamedValue<>(nativeAdInfoBean.toString(), 1);
                        } else {
                            // Otherwise a map is built from the public getters, with NaN numbers
                            // replaced by -1 and app score and download count nested in a sub-map.
                            // The map is then serialized through the dispatcher's Hashon.
                            NativeUnifiedADData nud = (NativeUnifiedADData) realAdData;
                            HashMap<String, Object> templateFeedsInfo = new HashMap<>();

                            templateFeedsInfo.put("desc", nanToMinusOne(nud.getDesc()));
                            templateFeedsInfo.put("acttype", nanToMinusOne(nud.getAdPatternType()));
                            templateFeedsInfo.put("price", nanToMinusOne(nud.getAppPrice()));
                            templateFeedsInfo.put("", nanToMinusOne(nud.getECPM()));
                            templateFeedsInfo.put("", nanToMinusOne(nud.getECPMLevel()));
                            templateFeedsInfo.put("img2", nanToMinusOne(nud.getIconUrl()));
                            templateFeedsInfo.put("img_s", nanToMinusOne(nud.getImgList()));
                            templateFeedsInfo.put("img", nanToMinusOne(nud.getImgUrl()));
                            templateFeedsInfo.put("pic_height", nanToMinusOne(nud.getPictureHeight()));
                            templateFeedsInfo.put("pic_width", nanToMinusOne(nud.getPictureWidth()));
                            templateFeedsInfo.put("txt", nanToMinusOne(nud.getTitle()));
                            templateFeedsInfo.put("video_duration", nanToMinusOne(nud.getVideoDuration()));

                            HashMap<String, Object> appScoreInfo = new HashMap<>();
                            appScoreInfo.put("appscore", nanToMinusOne(nud.getAppScore()));
                            appScoreInfo.put("downloadnum", nanToMinusOne(nud.getDownloadCount()));

                            templateFeedsInfo.put("", appScoreInfo);

                            contentType = new NamedValue<>(MessageDispatcher.getInstance().getHashon().fromHashMap(templateFeedsInfo), 1);
                        }
                    }
                } else {
                    // Other types are unwrapped to their innermost nested object before the
                    // interface checks. The checks run in a fixed order, so an object that
                    // implements several interfaces is parsed by the first match.
                    realAdData = findNestedObject(realAdData, "");
                    if (realAdData instanceof NSPVI) {
                        contentType = parseNspviInfo(realAdData);
                    } else if (realAdData instanceof UBVI) {
                        contentType = parseUbviInfo(realAdData);
                    } else if (realAdData instanceof UIADI) {
                        contentType = parseUiadInfo(realAdData);
                    } else if (realAdData instanceof RVADI) {
                        contentType = parseRvadInfo(realAdData);
                    }
                }
            }
        } catch (Throwable e) {
            // Any reflection failure leaves contentType null, which the check below turns into a
            // skipped report.
            MobAdLogger.eNoPrint(e);
        }

        // Nothing is sent when no parser produced content or when the content string is empty.
        if (contentType == null || TextUtils.isEmpty(contentType.name)) {
            MobAdLogger.i("");
            return;
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("", ApiResponse.Platform.GDT.getValue());
        map.put("contentType", contentType.value);
        // i is passed through unchanged as the creative type; adInfo contributes only req_id, and
        // only when it is present.
        map.put("creativeType", i);
        map.put("content", contentType.name);
        if (adInfo != null && adInfo.containsKey("req_id")) {
            map.put("req_id", adInfo.get("req_id"));
        }
        map.put("", sdkVersion);
        AdRequester.reportAsync(map);
        // The count is raised after the asynchronous report is queued, not after it completes.
        ReportCounter.increment();
    }

}

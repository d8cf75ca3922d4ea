/*
 * Pulls the touch details of an ad click out of GDT SDK objects by reflection and copies them into
 * a map supplied by the caller: down and up positions and times, whether the finger moved, and the
 * view size. collectClickData chooses a route by the ad object's runtime type and reaches an inner
 * data object. objectToJson turns that object's declared fields into a JSONObject, and selected
 * entries are written to the map as strings, with is_moved as a boolean. The singleton's
 * constructor only records the GDT integration version in a static field. Failures are logged
 * rather than thrown, so the map may be left unchanged or partly filled.
 */
package com.mob.ad.plugins.four.tracking;

import com.mob.adsdk.utils.MobAdLogger;
import com.mob.tools.utils.ReflectHelper;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.pi.NSPVI;
import com.qq.e.comm.pi.UBVI;
import com.qq.e.comm.pi.UIADI;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;

public class ClickInfoExtractor {

    private static ClickInfoExtractor instance = null;
    private static String sdkVersion = null;

    public static ClickInfoExtractor getInstance() {
        if (instance == null) {
            synchronized (ClickInfoExtractor.class) {
                if (instance == null) {
                    instance = new ClickInfoExtractor();
                }
            }
        }
        return instance;
    }

    public ClickInfoExtractor() {
        try {
            Class<?> sdkStatus = ReflectHelper.importClass("com.qq.e.comm.managers.status.SDKStatus");
            Object object = ReflectHelper.invokeStaticMethod(sdkStatus, "getIntegrationSDKVersion");
            sdkVersion = (String) object;
            MobAdLogger.i("" + sdkVersion);
        } catch (Throwable t) {
            MobAdLogger.i("");
        }
    }

    /**
     * 找到最内层的对象
     */
    private Object findNestedObject(Object obj, String objName) {
        // Follows the first declared field whose type name matches, recursively, and returns the
        // deepest object reached, or the current object when no field matches or reflection fails.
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
        // Checks only the fields declared by the object's own class and returns obj itself when
        // none match, so callers check the type of the result.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().getName().contains(objName)) {
                return ReflectHelper.getInstanceField(obj, field.getName());
            }
        }
        return obj;
    }

    static private JSONObject viewToJson(NativeExpressADView nsadv) throws Throwable {
        // Returns null when this fixed inner field is empty; otherwise returns the field dump made
        // by objectToJson.
        Object innerObject = ReflectHelper.getInstanceField(nsadv, "");
        if (innerObject == null) {
            return null;
        }
        return objectToJson(innerObject);
    }

    static private JSONObject objectToJson(Object adData) throws Throwable {
        JSONObject jObject = new JSONObject();
        // When the class name does not match, the object is first swapped for a matching field
        // value.
        if (!adData.getClass().getName().contains("")) {
            adData = findFieldObject(adData, "");
        }
        if (adData != null) {
            Object realData = ReflectHelper.getInstanceField(adData, "");
            // Copies every field declared by the inner object's class, not its superclasses, under
            // the field's own name; org.json drops a key whose value is null.
            Field[] fields = realData.getClass().getDeclaredFields();
            for (Field field : fields) {
                Object fieldValue = ReflectHelper.getInstanceField(realData, field.getName());
                jObject.put(field.getName(), fieldValue);
            }
        }
        return jObject;
    }

    public final void collectClickData(Object realAdData, HashMap<String, Object> map) {
        // A null ad object leaves map untouched.
        if (realAdData == null) {
            return;
        }
        try {
            JSONObject jObject = null;

            if (realAdData instanceof NativeExpressADView) {
                jObject = viewToJson((NativeExpressADView) realAdData);
            } else if (realAdData instanceof NativeUnifiedADData) {
                // Takes the first declared field whose type is assignable to NativeUnifiedADData,
                // then dumps a fixed inner field of it.
                Field[] fields = realAdData.getClass().getDeclaredFields();
                Object unifiedADData = null;
                for (Field field : fields) {
                    if (NativeUnifiedADData.class.isAssignableFrom(field.getType())) {
                        unifiedADData = ReflectHelper.getInstanceField(realAdData, field.getName());
                        break;
                    }
                }
                if (unifiedADData != null) {
                    Object adData = ReflectHelper.getInstanceField(unifiedADData, "");
                    jObject = objectToJson(adData);
                }
            } else {
                // Other types are unwrapped to the innermost nested object. NSPVI is dumped
                // directly, while UBVI and UIADI are followed to an inner NativeExpressADView and
                // read like an express view.
                realAdData = findNestedObject(realAdData, "");
                if (realAdData instanceof NSPVI) {
                    jObject = objectToJson(realAdData);
                } else if (realAdData instanceof UBVI) {
                    realAdData = ReflectHelper.getInstanceField(realAdData, "");
                    if (realAdData != null) {
                        realAdData = findFieldObject(realAdData, "NativeExpressADView");
                        // The instanceof check rejects the case where findFieldObject found no
                        // view and returned its input.
                        if (realAdData != null && realAdData instanceof NativeExpressADView) {
                            jObject = viewToJson((NativeExpressADView) realAdData);
                        }
                    }
                } else if (realAdData instanceof UIADI) {
                    realAdData = findFieldObject(ReflectHelper.getInstanceField(realAdData, ""), "NativeExpressADView");
                    if (realAdData != null && realAdData instanceof NativeExpressADView) {
                        jObject = viewToJson((NativeExpressADView) realAdData);
                    }
                }
            }

            // JSONObject.get throws for a missing key, so the first absent field stops the copying
            // and map keeps only the entries written before it.
            if (jObject != null) {
                map.put("down_x", String.valueOf(jObject.get("")));
                map.put("down_y", String.valueOf(jObject.get("")));
                map.put("", String.valueOf(jObject.get("")));
                map.put("", String.valueOf(jObject.get("")));
                map.put("down_time", String.valueOf(jObject.get("")));
                map.put("up_time", String.valueOf(jObject.get("")));
                map.put("is_moved", jObject.getBoolean(""));
                map.put("v_width", String.valueOf(jObject.get("")));
                map.put("v_height", String.valueOf(jObject.get("")));
            }
        } catch (Throwable e) {
            MobAdLogger.eNoPrint(e);
        }
    }
}

package com.eltator.ivwen.storage;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * MMKV's native store under Robolectric: the JVM cannot load the Android build of libmmkv, so initialize skips the
 * library and each store (one per mmap id) is a map in memory. Registered for every Robolectric run in
 * robolectric.properties.
 */
@Implements(MMKV.class)
public class ShadowMMKV {

    private static final Map<String, Long> HANDLES = new HashMap<>();
    private static final Map<Long, Map<String, Object>> STORES = new HashMap<>();
    private static long nextHandle = 1;

    @Resetter
    public static synchronized void reset() {
        HANDLES.clear();
        STORES.clear();
        nextHandle = 1;
    }

    @Implementation
    protected static String initialize(Context context) {
        return initialize(new File(context.getFilesDir(), "mmkv").getAbsolutePath());
    }

    @Implementation
    protected static String initialize(String rootDir) {
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    private static synchronized long handleFor(String id) {
        Long h = HANDLES.get(id);
        if (h == null) {
            h = nextHandle++;
            HANDLES.put(id, h);
            STORES.put(h, new LinkedHashMap<>());
        }
        return h;
    }

    private static synchronized Map<String, Object> store(long handle) {
        Map<String, Object> m = STORES.get(handle);
        if (m == null) {
            m = new LinkedHashMap<>();
            STORES.put(handle, m);
        }
        return m;
    }

    private long handle() {
        return ReflectionHelpers.getField(realMMKV, "nativeHandle");
    }

    @org.robolectric.annotation.RealObject
    private MMKV realMMKV;

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return handleFor("mmkv.default");
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        return handleFor(mmapID);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        return handleFor(mmapID);
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    private boolean put(long handle, String key, Object value) {
        store(handle).put(key, value);
        return true;
    }

    @SuppressWarnings("unchecked")
    private <T> T get(long handle, String key, T def, Class<T> type) {
        Object v = store(handle).get(key);
        return type.isInstance(v) ? (T) v : def;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return put(handle, key, value);
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean def) {
        return get(handle, key, def, Boolean.class);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return put(handle, key, value);
    }

    @Implementation
    protected int decodeInt(long handle, String key, int def) {
        return get(handle, key, def, Integer.class);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return put(handle, key, value);
    }

    @Implementation
    protected long decodeLong(long handle, String key, long def) {
        return get(handle, key, def, Long.class);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return put(handle, key, value);
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float def) {
        return get(handle, key, def, Float.class);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return put(handle, key, value);
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double def) {
        return get(handle, key, def, Double.class);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        if (value == null) {
            store(handle).remove(key);
            return true;
        }
        return put(handle, key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String def) {
        return get(handle, key, def, String.class);
    }

    @Implementation
    protected boolean encodeSet(long handle, String key, String[] value) {
        if (value == null) {
            store(handle).remove(key);
            return true;
        }
        return put(handle, key, value.clone());
    }

    @Implementation
    protected String[] decodeStringSet(long handle, String key) {
        String[] v = get(handle, key, null, String[].class);
        return v == null ? null : v.clone();
    }

    @Implementation
    protected boolean encodeBytes(long handle, String key, byte[] value) {
        return put(handle, key, value == null ? null : value.clone());
    }

    @Implementation
    protected byte[] decodeBytes(long handle, String key) {
        byte[] v = get(handle, key, null, byte[].class);
        return v == null ? null : v.clone();
    }

    @Implementation
    protected boolean containsKey(long handle, String key) {
        return store(handle).containsKey(key);
    }

    @Implementation
    protected long count(long handle) {
        return store(handle).size();
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store(handle).remove(key);
    }

    @Implementation
    protected String[] allKeys() {
        return new LinkedHashSet<>(store(handle()).keySet()).toArray(new String[0]);
    }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        store(handle()).keySet().removeAll(Arrays.asList(keys));
    }

    @Implementation
    protected void clearAll() {
        store(handle()).clear();
    }

    @Implementation
    protected void sync(boolean sync) {
    }

    @Implementation
    protected void trim() {
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void clearMemoryCache() {
    }

    @Implementation
    protected String mmapID() {
        long h = handle();
        synchronized (ShadowMMKV.class) {
            for (Map.Entry<String, Long> e : HANDLES.entrySet()) {
                if (e.getValue() == h) {
                    return e.getKey();
                }
            }
        }
        return null;
    }
}

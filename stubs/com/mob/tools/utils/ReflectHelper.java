// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob.tools.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

/** Reflection by name, as MobTools' ReflectHelper does (importClass also records a class under its simple name). */
public class ReflectHelper {
    private static final HashMap<String, String> IMPORTED = new HashMap<>();

    public static Class<?> importClass(String name) throws Throwable {
        IMPORTED.put(name.substring(name.lastIndexOf('.') + 1), name);
        return Class.forName(name);
    }

    public static Class<?> getClass(String name) throws Throwable {
        String full = IMPORTED.get(name);
        return Class.forName(full != null ? full : name);
    }

    public static Object getStaticField(String className, String field) throws Throwable {
        return field(getClass(className), field).get(null);
    }

    public static Object getStaticField(Class<?> cls, String field) throws Throwable {
        return field(cls, field).get(null);
    }

    public static Object getInstanceField(Object receiver, String field) throws Throwable {
        return field(receiver.getClass(), field).get(receiver);
    }

    public static Object invokeStaticMethod(String className, String method, Object... args) throws Throwable {
        return invoke(getClass(className), null, method, args, null);
    }

    public static Object invokeStaticMethod(Class<?> cls, String method, Object... args) throws Throwable {
        return invoke(cls, null, method, args, null);
    }

    public static Object invokeInstanceMethod(Object receiver, String method, Object... args) throws Throwable {
        return invoke(receiver.getClass(), receiver, method, args, null);
    }

    public static Object invokeInstanceMethod(Object receiver, String method, Object[] args, Class<?>[] types) throws Throwable {
        return invoke(receiver.getClass(), receiver, method, args, types);
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static Object invoke(Class<?> c, Object receiver, String name, Object[] args, Class<?>[] types) throws Throwable {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) continue;
                if (types != null && !java.util.Arrays.equals(m.getParameterTypes(), types)) continue;
                m.setAccessible(true);
                return m.invoke(receiver, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}

package com.mob.adsdk.bridge;

/** A name with its value: a header, a query parameter or a counted item. */
public class NamedValue<T> {
    public final String name;
    public final T value;

    public NamedValue(String name, T value) {
        this.name = name;
        this.value = value;
    }
}

package com.mob.adsdk.utils;

/** Marks a class whose name must survive shrinking (it is looked up by name). */
public interface ClassKeeper {
}

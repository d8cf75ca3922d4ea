package com.mob.adsdk.utils;

/** Marks a class whose public methods must survive shrinking (they are called across plugins). */
public interface PublicMethodKeeper {
}

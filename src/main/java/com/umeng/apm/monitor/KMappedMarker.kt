package com.umeng.apm.monitor

/** A marker interface without members. */
public interface KMappedMarker

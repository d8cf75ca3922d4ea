package com.zenroto.sdk.support;

public interface ActivityLifecycleListener {
}

package com.umeng.apm.monitor;

/**
 * The EventBus subscriber index added when the app's EventBus is built (see
 * {@link EventBusSubscriberIndex}).
 */
public class AppEventBusIndex extends EventBusSubscriberIndex {
}

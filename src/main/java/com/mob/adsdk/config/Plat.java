package com.mob.adsdk.config;

import com.mob.adsdk.base.Delegate;

/** A network plugin: maps each delegate type to its class for that network, and names its SDK config class. */
public interface Plat {
    Class proxyChain(Class<? extends Delegate> delegateClass);

    Class proxyConfig();
}

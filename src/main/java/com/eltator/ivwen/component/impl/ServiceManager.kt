package com.eltator.ivwen.component.impl

import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap

/**
 * The table of module services: each module registers the services it offers, keyed by their
 * interface, and any other module looks them up by that interface without knowing the class behind.
 */
object ServiceManager {

    private val services = ConcurrentHashMap<Class<*>, Callable<*>>()

    @JvmStatic
    fun getInstance(): ServiceManager = this

    @JvmStatic
    fun <T> register(tClass: Class<T>, callable: Callable<out T>) {
        services[tClass] = callable
    }

    @JvmStatic
    fun unregister(tClass: Class<*>) {
        services.remove(tClass)
    }

    /**
     * The service registered for tClass, or null when no module offers it. A service registered
     * under an interface is found under each interface that one extends too, and a service
     * registered under a wider interface is found under tClass when the object it gives implements
     * tClass.
     */
    @JvmStatic
    fun <T> get(tClass: Class<T>): T? {
        services[tClass]?.let { return tClass.cast(it.call()) }
        for ((key, callable) in services) {
            if (tClass.isAssignableFrom(key)) return tClass.cast(callable.call())
        }
        for ((key, callable) in services) {
            if (key.isAssignableFrom(tClass)) {
                val service = callable.call()
                if (tClass.isInstance(service)) return tClass.cast(service)
            }
        }
        return null
    }

    /** The service registered for tClass; a missing one is a programming error. */
    @JvmStatic
    fun <T> requiredGet(tClass: Class<T>): T =
        get(tClass) ?: throw IllegalStateException("no module offers ${tClass.name}")
}

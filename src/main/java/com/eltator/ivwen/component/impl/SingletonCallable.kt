package com.eltator.ivwen.component.impl

import java.util.concurrent.Callable

/**
 * Builds a module service the first time it is asked for, and hands out that same instance after.
 */
abstract class SingletonCallable<T> : Callable<T> {
    @Volatile
    private var instance: T? = null

    protected abstract fun getRaw(): T

    val isInit: Boolean
        get() = instance != null

    override fun call(): T {
        instance?.let { return it }
        synchronized(this) {
            return instance ?: getRaw().also { instance = it }
        }
    }
}

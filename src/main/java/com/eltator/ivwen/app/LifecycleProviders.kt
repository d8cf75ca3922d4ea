/*
 * Keeps one LifecycleDependencyObject per scope class in a map owned by a single private companion
 * instance. of(activity) reads the DependencyBinding annotation on the activity's class. On the
 * first request for that scope it builds the named dependency by reflection and caches it, and
 * later requests get the cached object. onLifecycleEnd drops the entry, so the next of(activity)
 * builds a fresh one.
 */
package com.eltator.ivwen.app

import android.app.Activity
import kotlin.reflect.KClass

class LifecycleProviders {
    private val _dependencyObjects: HashMap<KClass<*>, LifecycleDependencyObject> =
        HashMap()

    internal fun onLifecycleStart(ldo: LifecycleDependencyObject) {
        val scope = ldo.scope
        if (_dependencyObjects.containsKey(scope)) {
            // 已经存在，则放行
        }
    }

    internal fun onLifecycleEnd(ldo: LifecycleDependencyObject) {
        val scope = ldo.scope
        if (_dependencyObjects.containsKey(scope)) {
            _dependencyObjects.remove(scope)
        }
    }

    companion object {
        private val lifecycleProviders = LifecycleProviders()

        @JvmStatic
        fun of(activity: Activity): LifecycleDependencyObject? {
            val activityClass = activity.javaClass
            val attr = activityClass.getAnnotation(DependencyBinding::class.java)
            if (attr != null) {
                val scope = attr.scope
                if (!lifecycleProviders._dependencyObjects.containsKey(scope)) {
                    val dependencyCls = attr.dependency.java
                    // The dependency class needs a public constructor taking (LifecycleProviders,
                    // KClass); if it lacks one, getConstructor throws NoSuchMethodException.
                    val dependency =
                        dependencyCls.getConstructor(LifecycleProviders::class.java, KClass::class.java)
                            .newInstance(lifecycleProviders, attr.scope) as LifecycleDependencyObject
                    lifecycleProviders._dependencyObjects[attr.scope] = dependency
                }
                return lifecycleProviders._dependencyObjects[attr.scope]
            }
            // An activity without the annotation gets null, and nothing is cached.
            return null
        }

        @JvmStatic
        fun of(scope: Class<*>): LifecycleDependencyObject? {
            // Converting to KClass makes this overload look up the same keys that of(activity)
            // stores.
            return lifecycleProviders._dependencyObjects[scope.kotlin]
        }

        @JvmStatic
        fun of(scope: KClass<*>): LifecycleDependencyObject? {
            return lifecycleProviders._dependencyObjects[scope]
        }
    }
}

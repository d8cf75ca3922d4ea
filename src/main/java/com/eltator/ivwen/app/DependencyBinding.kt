package com.eltator.ivwen.app

import kotlin.reflect.KClass

/**
 * Binds an activity to a dependency scope: the first activity of [scope] that
 * LifecycleProviders.of(activity) sees creates a [dependency] object (built through its
 * (LifecycleProviders, KClass) constructor), and the later activities of the scope share it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class DependencyBinding(val scope: KClass<*>, val dependency: KClass<out LifecycleDependencyObject>)

/*
 * Builds a VideoComponent from the application's AppComponent and a new VideoModule, and exposes
 * it as the lifecycle dependency object.
 */
package com.eltator.ivwen.video

import com.eltator.ivwen.app.LifecycleDependencyObject
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.app.MPApplication
import kotlin.reflect.KClass

internal class VideoDependencyObject(providers: LifecycleProviders, scope: KClass<*>) : LifecycleDependencyObject(providers, scope) {

    override val dependencyObject: Any

    init {
        // Each instance builds its own component, so VideoScope objects are not shared across
        // instances.
        dependencyObject = DaggerVideoComponent.builder()
                .setAppComponent(MPApplication.getInstance().appComponent)
                .setModule(VideoModule())
                .build()
    }

}

/*
 * Dagger scope; bindings marked with it live per VideoComponent.
 */
package com.eltator.ivwen.video

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class VideoScope

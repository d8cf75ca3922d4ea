package com.umeng.apm.monitor

/**
 * Hears a spring (abx): a(spring) on every step, b(spring) once it rests, c(spring) when it starts
 * moving, d(spring) when its end value changes. Override the ones needed.
 */
open class abw {
    open fun a(spring: abx) {}

    open fun b(spring: abx?) {}

    open fun c(spring: abx?) {}

    open fun d(spring: abx?) {}
}

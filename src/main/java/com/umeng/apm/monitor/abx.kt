package com.umeng.apm.monitor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * A spring (the spring system acc makes them): its value moves towards the end value as a damped
 * spring with the tension and friction of its config, stepped every frame on the main thread.
 * Listeners (abw) get a(spring) on each step, b(spring) once it rests (the value then equals the
 * end value exactly), c(spring) when it starts moving and d(spring) when the end value changes.
 */
class abx {
    private var config: aby? = null
    private var value = 0.0
    private var velocity = 0.0
    private var end = 0.0
    private var moving = false
    private val listeners = CopyOnWriteArrayList<abw>()
    private val handler = Handler(Looper.getMainLooper())
    private val frame = object : Runnable {
        override fun run() = step()
    }

    fun a(config: aby): abx = apply { this.config = config }

    fun a(listener: abw): abx = apply { listeners.add(listener) }

    /** Sets the value at once, at rest (also the end value). */
    fun a(current: Double): abx = apply {
        handler.removeCallbacks(frame)
        value = current
        end = current
        velocity = 0.0
        moving = false
        listeners.forEach { it.a(this) }
    }

    /** The value now. */
    fun b(): Double = value

    /** Moves the spring towards a new end value. */
    fun b(endValue: Double): abx = apply {
        if (endValue == end && !moving && value == end) return@apply
        end = endValue
        listeners.forEach { it.d(this) }
        if (!moving) {
            moving = true
            listeners.forEach { it.c(this) }
            handler.post(frame)
        }
    }

    private fun step() {
        val tension = config?.tension ?: DEFAULT_TENSION
        val friction = config?.friction ?: DEFAULT_FRICTION
        var steps = 16
        while (steps-- > 0) {
            val acceleration = tension * (end - value) - friction * velocity
            velocity += acceleration * DT
            value += velocity * DT
        }
        if (abs(velocity) < REST && abs(end - value) < REST) {
            value = end
            velocity = 0.0
            moving = false
            listeners.forEach { it.a(this) }
            listeners.forEach { it.b(this) }
        } else {
            listeners.forEach { it.a(this) }
            handler.postDelayed(frame, 16)
        }
    }

    private companion object {
        const val DT = 0.001
        const val REST = 0.005
        const val DEFAULT_TENSION = 230.2
        const val DEFAULT_FRICTION = 22.0
    }
}

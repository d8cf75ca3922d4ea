package com.umeng.apm.monitor

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity

/**
 * A [FragmentViewController] whose steps also go by short names: a(model)/d() bind and give the
 * model, b() is shouldComponentUpdate, a(sender, name) onComponentUpdate, a(exception)
 * onComponentUpdateException, a(inflater, container) or onComponentRender builds the view,
 * b(activity, state), a, b, c, d, e, f(activity) are onHostCreate, Destroy, Resume, Pause, Start,
 * Restart, Stop. A subclass overrides either name of a step; a call under either name reaches it.
 */
abstract class BridgedFragmentViewController<T : ObservableViewModel>(activity: FragmentActivity) : FragmentViewController<T>(activity) {
    private var bound: T? = null

    override var model: T
        get() = d()
        set(value) = bridge(128) { a(value) }

    open fun d(): T = bound ?: throw IllegalStateException("no model bound to ${javaClass.simpleName}")

    open fun a(model: T) {
        bound = model
    }

    /** Binds through [a] and then the [model] property, so a subclass that keeps the model in its own property gets it. */
    override fun bindModel(model: T) {
        bridge(128) {
            a(model)
            this.model = model
        }
    }

    override fun shouldComponentUpdate(): Boolean = b()

    open fun b(): Boolean = true

    override fun onComponentUpdate(sender: Any, propertyName: String) = a(sender, propertyName)

    open fun a(sender: Any, propertyName: String) {
    }

    override fun onComponentUpdateException(exception: Exception) = a(exception)

    open fun a(exception: Exception) {
        exception.printStackTrace()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup): View = a(inflater, container)

    open fun a(inflater: LayoutInflater, container: ViewGroup): View = onComponentRender(inflater, container)

    open fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View =
        throw IllegalStateException("${javaClass.simpleName} builds no view")

    fun w(): FragmentActivity = getActivity()

    fun x(): View? = getView()

    fun c(view: View?) = setView(view)

    private var bridging = 0

    /** Runs step once per call chain, so a long and a short name can each lead to the other. */
    private inline fun bridge(step: Int, block: () -> Unit) {
        if (bridging and step != 0) return
        bridging = bridging or step
        try {
            block()
        } finally {
            bridging = bridging and step.inv()
        }
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?): Unit = bridge(1) { b(activity, savedInstanceState) }

    open fun b(activity: Activity, savedInstanceState: Bundle?): Unit = bridge(1) { onHostCreate(activity, savedInstanceState) }

    override fun onHostDestroy(activity: Activity): Unit = bridge(2) { a(activity) }

    open fun a(activity: Activity): Unit = bridge(2) { onHostDestroy(activity) }

    override fun onHostResume(activity: Activity): Unit = bridge(4) { b(activity) }

    open fun b(activity: Activity): Unit = bridge(4) { onHostResume(activity) }

    override fun onHostPause(activity: Activity): Unit = bridge(8) { c(activity) }

    open fun c(activity: Activity): Unit = bridge(8) { onHostPause(activity) }

    override fun onHostStart(activity: Activity): Unit = bridge(16) { d(activity) }

    open fun d(activity: Activity): Unit = bridge(16) { onHostStart(activity) }

    override fun onHostRestart(activity: Activity): Unit = bridge(32) { e(activity) }

    open fun e(activity: Activity): Unit = bridge(32) { onHostRestart(activity) }

    override fun onHostStop(activity: Activity): Unit = bridge(64) { f(activity) }

    open fun f(activity: Activity): Unit = bridge(64) { onHostStop(activity) }
}

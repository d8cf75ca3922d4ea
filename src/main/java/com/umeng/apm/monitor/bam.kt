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
 * b(activity, state)/a(activity) are onHostCreate/onHostDestroy. A subclass overrides either
 * name of a step.
 */
abstract class bam<T : ViewModel2>(activity: FragmentActivity) : FragmentViewController<T>(activity) {
    private var bound: T? = null
    private var creating = false
    private var destroying = false

    override var model: T
        get() = d()
        set(value) = a(value)

    open fun d(): T = bound ?: throw IllegalStateException("no model bound to ${javaClass.simpleName}")

    open fun a(model: T) {
        bound = model
    }

    override fun bindModel(model: T) = a(model)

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

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        if (creating) return
        creating = true
        try {
            b(activity, savedInstanceState)
        } finally {
            creating = false
        }
    }

    open fun b(activity: Activity, savedInstanceState: Bundle?) {
        if (creating) return
        creating = true
        try {
            onHostCreate(activity, savedInstanceState)
        } finally {
            creating = false
        }
    }

    override fun onHostDestroy(activity: Activity) {
        if (destroying) return
        destroying = true
        try {
            a(activity)
        } finally {
            destroying = false
        }
    }

    open fun a(activity: Activity) {
        if (destroying) return
        destroying = true
        try {
            onHostDestroy(activity)
        } finally {
            destroying = false
        }
    }
}

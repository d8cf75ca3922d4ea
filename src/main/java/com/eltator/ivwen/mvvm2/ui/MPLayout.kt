package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.ViewController

/**
 * A layout that holds other controllers: [build] inflates [layoutId], runs [init] on the inflated
 * layout (where the screen looks up its views and adds its children with [display]), then builds
 * each child into the container view ([containerId], or the root when 0), in the order added.
 * Model changes and the host's lifecycle pass on to every child, after this layout's own handlers.
 */
open class MPLayout(
    activity: FragmentActivity,
    @LayoutRes val layoutId: Int,
    private val containerId: Int = 0,
    private val init: (MPLayout.() -> Unit)? = null
) : ViewController(activity) {

    val context: FragmentActivity get() = getActivity()

    private val children = ArrayList<ViewController>()
    private val updateHandlers = ArrayList<MPLayout.(Any, String) -> Unit>()
    private var inflater: LayoutInflater? = null

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        this.inflater = inflater
        val root = inflater.inflate(layoutId, parent, false)
        viewGroup = root
        val pending = children.size
        init?.invoke(this)
        // children added before the build (none usually) are built here with the ones init added
        for (i in 0 until children.size) {
            if (i < pending || children[i].rootView == null) attach(children[i])
        }
        return root
    }

    /** Runs [apply] on the child view with [id], if the layout has one. */
    fun <T : View> applyToView(id: Int, apply: (T) -> Unit) {
        viewGroup?.findViewById<T>(id)?.let(apply)
    }

    /** The view the children go into. */
    fun container(): ViewGroup? {
        val root = viewGroup ?: return null
        return (if (containerId != 0) root.findViewById(containerId) else root) as? ViewGroup
    }

    private fun attach(child: ViewController) {
        val box = container() ?: return
        val view = child.rootView ?: child.build(inflater ?: LayoutInflater.from(activity), box)
        if (view != null && view.parent == null) box.addView(view)
    }

    /** Adds a child made by [factory]; once the layout is built it is built into the container at once. */
    fun display(factory: MPLayout.() -> ViewController): ViewController {
        val child = factory()
        addView(child)
        return child
    }

    /** Adds [child] (built or not) to this layout's children. */
    /** [display] under the name the Me tab's pages call it by. */
    fun layout(factory: MPLayout.() -> ViewController) = display(factory)

    fun addView(child: ViewController) {
        children.add(child)
        if (viewGroup != null && inflater != null) attach(child)
    }

    fun children(): List<ViewController> = children

    /** Adds a handler for the model changes this layout receives. */
    fun doUpdate(handler: MPLayout.(sender: Any, propertyName: String) -> Unit) {
        updateHandlers.add(handler)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        for (handler in updateHandlers.toList()) {
            handler(sender, propertyName)
        }
        for (child in children.toList()) {
            child.doUpdate(sender, propertyName)
        }
    }

    fun <T : View> bindView(id: Int, binder: T.() -> Unit) {
        findViewById<T>(id)?.let(binder)
    }

    fun <T : View> findViewById(id: Int): T? = viewGroup?.findViewById(id)

    fun <T : View> withView(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    fun findView(id: Int): View? = findViewById(id)

    fun <T : View> bindChild(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    /** A click on the whole layout runs [action] (replacing the one set before). */
    fun setClickAction(action: (View) -> Unit) {
        viewGroup?.setOnClickListener { action(it) }
    }

    fun setVisible(visible: Boolean) {
        viewGroup?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        children.toList().forEach { it.onHostCreate(host, savedInstanceState) }
    }

    override fun onHostStart(host: Activity) {
        super.onHostStart(host)
        children.toList().forEach { it.onHostStart(host) }
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        children.toList().forEach { it.onHostResume(host) }
    }

    override fun onHostPause(host: Activity) {
        children.toList().forEach { it.onHostPause(host) }
        super.onHostPause(host)
    }

    override fun onHostStop(host: Activity) {
        children.toList().forEach { it.onHostStop(host) }
        super.onHostStop(host)
    }

    override fun onHostDestroy(host: Activity) {
        children.toList().forEach { it.onHostDestroy(host) }
        super.onHostDestroy(host)
    }
}

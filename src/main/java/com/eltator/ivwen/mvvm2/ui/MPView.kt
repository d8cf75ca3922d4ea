package com.eltator.ivwen.mvvm2.ui

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentActivity
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.umeng.apm.monitor.ViewController

/**
 * The smallest piece of the declarative screens: one layout, inflated by [build], then handed to
 * [setup] to look up and bind its views. Model changes reach it through doUpdate(sender, property),
 * which runs the handlers added with [doUpdate] (handler form), in the order they were added.
 * A list row is an MPView too: the list calls doUpdate with the row's data as the sender.
 */
open class MPView(
    context: Context,
    @LayoutRes val layoutId: Int,
    private val setup: (MPView.() -> Unit)? = null
) : ViewController(activityOf(context)) {

    /** The activity as a Context (activity itself comes from ViewController.getActivity()). */
    val context: Context get() = getActivity()

    private val updateHandlers = ArrayList<MPView.(Any, String) -> Unit>()

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        val view = inflater.inflate(layoutId, parent, false)
        viewGroup = view
        setup?.invoke(this)
        return view
    }

    /** Adds a handler for the model changes this view receives (the row's data, for a list row). */
    fun doUpdate(handler: MPView.(sender: Any, propertyName: String) -> Unit) {
        updateHandlers.add(handler)
    }

    /** Whether the changes this view receives run its handlers (on until turned off). */
    private var autoUpdate = true

    fun setAutoUpdate(autoUpdate: Boolean) {
        this.autoUpdate = autoUpdate
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (!autoUpdate) return
        for (handler in updateHandlers.toList()) {
            handler(sender, propertyName)
        }
    }

    /** Runs [binder] on the child with [id]; nothing happens when the view has no such child. */
    fun <T : View> bindView(id: Int, binder: T.() -> Unit) {
        findViewById<T>(id)?.let(binder)
    }

    fun <T : View> findViewById(id: Int): T? = viewGroup?.findViewById(id)

    /** [bindView] under the names the live screens call it by. */
    fun <T : View> withView(id: Int, binder: (T) -> Unit) = bindView<T>(id) { binder(this) }

    fun <T : View> bind(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    fun <T : View> updateView(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    fun bindText(id: Int, binder: (TextView) -> Unit) = bindView<TextView>(id) { binder(this) }

    fun findView(id: Int): View? = findViewById(id)

    fun bindTitle(id: Int, binder: (TextView) -> Unit) = bindText(id, binder)

    /** [doUpdate] (handler form) for a handler that is given the view. */
    fun onPropertyChanged(handler: (MPView, Any, String) -> Unit) = doUpdate { sender, propertyName -> handler(this, sender, propertyName) }

    fun onClick(listener: View.OnClickListener) {
        viewGroup?.setOnClickListener(listener)
    }

    fun <T : View> findChildView(id: Int): T? = findViewById(id)

    /** [onPropertyChanged], [onClick] and a long click on the whole view, under the names the notice rows call them by. */
    fun setPropertyChangeListener(handler: (MPView, Any, String) -> Unit) = onPropertyChanged(handler)

    fun bindClick(listener: View.OnClickListener) = onClick(listener)

    fun bindLongClick(action: (View) -> Boolean) {
        viewGroup?.setOnLongClickListener { action(it) }
    }

    /** [bindView] and [onPropertyChanged] (or [doUpdate]) under the names the notice settings rows call them by. */
    fun <T : View> bindChild(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    fun bindChanges(handler: (MPView, Any, String) -> Unit) = onPropertyChanged(handler)

    fun bindPropertyChange(handler: (MPView, Any, String) -> Unit) = onPropertyChanged(handler)

    fun bindSwitchListener(handler: MPView.(sender: Any, propertyName: String) -> Unit) = doUpdate(handler)

    /** A click on the whole view runs [action]. */
    fun onClick(action: View.() -> Unit) {
        viewGroup?.setOnClickListener { it.action() }
    }

    /** A click on the child with [id] runs [action]. */
    fun bindClick(id: Int, action: View.() -> Unit) {
        findViewById<View>(id)?.setOnClickListener { it.action() }
    }

    /** The activity the view is shown in, and a click on a child given to a listener, as the live sheets name them. */
    val hostActivity: FragmentActivity get() = getActivity()

    fun setClickListener(id: Int, listener: (View) -> Unit) {
        findViewById<View>(id)?.setOnClickListener { listener(it) }
    }

    /** [bindView] and [onPropertyChanged] under the names the live room info calls them by. */
    fun <T : View> bindEvent(id: Int, binder: (T) -> Unit) = bindView<T>(id) { binder(this) }

    fun setLifecycleHandler(handler: (MPView, Any, String) -> Unit) = onPropertyChanged(handler)

    /** Shows or hides the whole view (GONE when hidden). */
    /** [doUpdate] (handler form) under the name the Me tab's pages call it by. */
    fun observe(handler: MPView.(sender: Any, propertyName: String) -> Unit) = doUpdate(handler)

    /** Sets up the empty view with [id] that the view holds. */
    fun configureView(id: Int, setup: MPEmptyView.() -> Unit) = bindView(id, setup)

    fun isContentVisible() = viewGroup?.visibility == View.VISIBLE

    fun setVisible(visible: Boolean) {
        viewGroup?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        /** The activity a view's context belongs to: screens are always built inside a FragmentActivity. */
        @JvmStatic
        fun activityOf(context: Context): FragmentActivity {
            var c: Context? = context
            while (c != null) {
                if (c is FragmentActivity) return c
                c = (c as? ContextWrapper)?.baseContext
            }
            throw IllegalArgumentException("not inside a FragmentActivity: $context")
        }
    }
}

/*
 * Base view model that fans property-change events out to registered listeners and to
 * soft-referenced lambda callbacks. Construction registers the ChangeNotifier singleton as both a
 * property listener and an error listener, so each instance's property changes reach it. render
 * binds a FragmentViewController: it subscribes the controller, binds this model, builds the view
 * and then fires onRendered. Subclasses override the empty lifecycle hooks, and notifyChanged and
 * notifyChangedWith are the public ways to emit events.
 */
package com.umeng.apm.monitor

import android.view.View
import android.view.ViewGroup
import java.lang.ref.SoftReference
import java.util.concurrent.CopyOnWriteArrayList

abstract class ObservableViewModel: Reference<String>, Observable {

    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is
     * iterating, because each loop walks a snapshot.
     */
    private val propertyChangedListeners: MutableList<Observable.OnPropertyChangedListener> = CopyOnWriteArrayList()
    private val errorsChangedListeners: MutableList<Reference.Observer2<String>> = CopyOnWriteArrayList()
    private val errors = HashMap<String, MutableList<String>>()
    /**
     * Held softly, so the GC may clear a lambda that has no other strong reference. Cleared
     * entries are skipped when notifying, but they stay in the list.
     */
    private var callbacks: MutableList<SoftReference<((sender: Any, event: String) -> Unit)?>> =
        CopyOnWriteArrayList()

    init {
        val changeNotifier = ChangeNotifier.getInstance()
        addOnPropertyChangedListener(changeNotifier)
        addOnErrorsChangedListener(changeNotifier)
    }

    fun addCallback(action: (sender: Any, event: String) -> Unit) {
        callbacks.add(SoftReference(action))
    }

    protected open fun notifyPropertyChanged(propertyName: String, sender: Any = this) {
        // Listener objects are notified before lambda callbacks, and each group runs in
        // registration order.
        for (callback in propertyChangedListeners) {
            callback.onPropertyChanged(sender, propertyName)
        }

        /**
         * 函数模式的回调，同样支持
         */
        for (ref in callbacks) {
            ref.get()?.invoke(sender, propertyName)
        }
    }

    /**
     * 添加视图更新监听
     */
    fun addOnPropertyChangedListener(listener: Observable.OnPropertyChangedListener) {
        // The contains check keeps each listener registered once, so adding it again is a no-op.
        if (!propertyChangedListeners.contains(listener)) {
            propertyChangedListeners.add(listener)
        }
    }

    /**
     * 删除视图更新监听
     */
    fun removeOnPropertyChangedListener(listener: Observable.OnPropertyChangedListener) {
        if (propertyChangedListeners.contains(listener)) {
            propertyChangedListeners.remove(listener)
        }
    }

    fun addOnErrorsChangedListener(listener: Reference.Observer2<String>?) {
        // A null listener is ignored.
        listener?.let {
            if (!errorsChangedListeners.contains(it)) {
                errorsChangedListeners.add(it)
            }
        }
    }

    open fun onInit() {}

    fun <T: ObservableViewModel> render(container: ViewGroup, renderer: FragmentViewController<T>, autoRendered: Boolean = true): View? {
        renderer.also {
            // The controller is subscribed before binding, so events raised while it renders reach
            // it too. The cast is unchecked, so T must match this model's actual class.
            addOnPropertyChangedListener(it)
            if (this is ObservableViewModel) {
                it.bindModel(this as T)
                val view = it.render(container)
                // Pass false to leave the onRendered call to the caller.
                if (autoRendered) {
                    onRendered()
                }
                return view
            }
        }
        return null
    }

    fun <T: ObservableViewModel> render(container: ViewGroup, renderer: FragmentViewController<T>): View? {
        // Same as the three-argument render with autoRendered set to true.
        return render(container, renderer, true)
    }

    fun notifyChanged(event: String) {
        // The sender defaults to this model.
        notifyPropertyChanged(event)
    }

    /**
     * 已经加载完成
     */
    open fun onRendered() {

    }

    /**
     * 已经卸载激活状态的生命周期
     */
    open fun onUnload() {

    }

    /**
     * 彻底销毁该页面的生命周期
     */
    open fun dispose() {

    }

    /**
     * 重新激活
     */
    open fun onResume() {

    }

    /**
     * 进入后台
     */
    open fun onPause() {

    }

    fun notifyChangedWith(event: String, sender: Any) {
        // Lets the caller name the sender, as HostPopupWindow.show does by passing its controller.
        notifyPropertyChanged(event, sender)
    }
}

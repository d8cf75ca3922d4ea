package com.eltator.ivwen.mvvm2.ui

import com.umeng.apm.monitor.ViewModel

/**
 * Subclasses expose the list and supply per-position data and view types.
 */
abstract class MPListAdapterModel<TList : List<*>, TItem> : ViewModel() {

    abstract val items: TList

    abstract fun getItemData(position: Int): TItem

    abstract fun getItemViewType(position: Int): Int

    /**
     * Scroll callbacks do nothing by default; subclasses override only what they need.
     */
    open fun onScrollStateMove() {
    }

    open fun onScrollStateIdle() {
    }

    /** Tells the listeners (the list showing this model) that [propertyName] changed. */
    fun a(propertyName: String, sender: Any? = null) {
        notifyPropertyChanged(propertyName, sender ?: this)
    }

    companion object
}

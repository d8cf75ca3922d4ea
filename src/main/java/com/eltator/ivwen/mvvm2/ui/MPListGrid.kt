package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.apm.monitor.ViewController

/**
 * [MPList] laid out as a grid of [spanCount] columns: each row is a controller made by the factory
 * at the row's view type and updated with the row's data as the sender. A row whose view type is
 * listed in [fullSpanTypes] takes the whole width (a section title, say).
 * "MPList:event:datachanged" from the model redraws the grid; every change is then passed on to
 * the handlers added with [doUpdate].
 */
open class MPListGrid<TList : List<*>, TItem, TModel : MPListAdapterModel<TList, TItem>>(
    context: Context,
    val adapterModel: TModel,
    private val factories: List<MPListGrid<TList, TItem, TModel>.() -> ViewController>,
    private val spanCount: Int = 3,
    private val fullSpanTypes: Set<Int> = emptySet(),
    private val init: (MPListGrid<TList, TItem, TModel>.() -> Unit)? = null
) : ViewController(MPView.activityOf(context)) {

    val context: Context get() = getActivity()

    /** The grid's model (the same as [adapterModel]). */
    val model: TModel get() = adapterModel

    /** The grid's model, as its item views ask for it. */
    fun callback(): TModel = adapterModel
    lateinit var recyclerView: RecyclerView
    val adapter = RowAdapter()

    private val handlers = ArrayList<MPListGrid<TList, TItem, TModel>.(Any?, String) -> Unit>()
    private val rows = ArrayList<ViewController>()
    private var host: Activity? = null

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        recyclerView = RecyclerView(activity)
        recyclerView.id = com.eltator.ivwen.foundation.R.id.swipe_target
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val manager = GridLayoutManager(activity, spanCount)
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int =
                if (adapterModel.getItemViewType(position) in fullSpanTypes) spanCount else 1
        }
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        viewGroup = recyclerView
        adapterModel.addOnPropertyChangedListener(this)
        init?.invoke(this)
        return recyclerView
    }

    /** Runs [binder] on the grid's RecyclerView once it is built. */
    fun <T : View> bindView(id: Int, binder: T.() -> Unit) {
        @Suppress("UNCHECKED_CAST")
        val view = (if (viewGroup?.id == id) viewGroup else viewGroup?.findViewById<View>(id)) as T?
        view?.let(binder)
    }

    /** The same as [bindView]. */
    fun <T : View> bind(id: Int, binder: T.() -> Unit) = bindView(id, binder)

    /** Adds a handler for every change of the model (after the grid has applied it). */
    fun doUpdate(handler: MPListGrid<TList, TItem, TModel>.(sender: Any?, propertyName: String) -> Unit) {
        handlers.add(handler)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (viewGroup == null) return
        when (propertyName) {
            "MPList:event:datachanged", "MPDataList:event:refresh" -> adapter.notifyDataSetChanged()
        }
        for (handler in handlers.toList()) {
            handler(sender, propertyName)
        }
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        this.host = host
        rows.toList().forEach { it.onHostCreate(host, savedInstanceState) }
    }

    override fun onHostResume(host: Activity) {
        super.onHostResume(host)
        rows.toList().forEach { it.onHostResume(host) }
    }

    override fun onHostPause(host: Activity) {
        rows.toList().forEach { it.onHostPause(host) }
        super.onHostPause(host)
    }

    override fun onHostDestroy(host: Activity) {
        rows.toList().forEach { it.onHostDestroy(host) }
        adapterModel.removeOnPropertyChangedListener(this)
        super.onHostDestroy(host)
    }

    class RowHolder(val controller: ViewController, view: View) : RecyclerView.ViewHolder(view)

    inner class RowAdapter : RecyclerView.Adapter<RowHolder>() {
        override fun getItemCount(): Int = adapterModel.items.size

        override fun getItemViewType(position: Int): Int = adapterModel.getItemViewType(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val factory = factories[if (viewType in factories.indices) viewType else 0]
            val controller = factory(this@MPListGrid)
            val view = controller.build(LayoutInflater.from(parent.context), parent)
            rows.add(controller)
            host?.let { controller.onHostCreate(it, null) }
            return RowHolder(controller, view)
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val data = adapterModel.getItemData(position) ?: return
            holder.controller.doUpdate(data, "MPList:event:item:bind")
        }
    }
}

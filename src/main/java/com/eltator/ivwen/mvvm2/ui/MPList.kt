package com.eltator.ivwen.mvvm2.ui

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.umeng.apm.monitor.ViewController

/**
 * A plain list (no refresh) over an [MPListAdapterModel]: each row is a controller made by the
 * factory at the row's view type and updated with the row's data as the sender. [orientation] is
 * RecyclerView's (0 horizontal, 1 vertical); [spacing] goes between rows, [padding] before the
 * first and after the last. "MPList:event:datachanged" from the model redraws the list; every
 * change is then passed on to the handlers added with [doUpdate].
 */
open class MPList<TList : List<*>, TItem, TModel : MPListAdapterModel<TList, TItem>>(
    context: Context,
    val adapterModel: TModel,
    private val factories: List<MPList<TList, TItem, TModel>.() -> ViewController>,
    private val orientation: Int = RecyclerView.VERTICAL,
    private val spacing: Int = 0,
    private val padding: Int = 0,
    private val init: (MPList<TList, TItem, TModel>.() -> Unit)? = null
) : ViewController(MPView.activityOf(context)) {

    val context: Context get() = getActivity()
    lateinit var recyclerView: RecyclerView
    val adapter = RowAdapter()

    private val handlers = ArrayList<MPList<TList, TItem, TModel>.(Any?, String) -> Unit>()
    private val rows = ArrayList<ViewController>()
    private var host: Activity? = null

    override fun build(inflater: LayoutInflater, parent: ViewGroup): View {
        recyclerView = RecyclerView(activity)
        recyclerView.id = com.eltator.ivwen.foundation.R.id.swipe_target
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        recyclerView.layoutManager = LinearLayoutManager(activity, orientation, false)
        if (spacing != 0 || padding != 0) {
            recyclerView.addItemDecoration(Spacing())
        }
        recyclerView.adapter = adapter
        viewGroup = recyclerView
        adapterModel.addOnPropertyChangedListener(this)
        init?.invoke(this)
        return recyclerView
    }

    /** The list's model (the same as [adapterModel]). */
    fun getModel(): TModel = adapterModel

    /** Hands the view [id] of this list (its RecyclerView is swipe_target) to [binder]; with no such view, nothing. */
    fun <T : View> bind(id: Int, binder: (T) -> Unit) {
        viewGroup?.findViewById<T>(id)?.let(binder)
    }

    /** Adds a handler for every change of the model (after the list has applied it). */
    fun doUpdate(handler: MPList<TList, TItem, TModel>.(sender: Any?, propertyName: String) -> Unit) {
        handlers.add(handler)
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        // a model may change on its worker thread (the puzzle's template icons come in on it): the list redraws on the main one
        if (viewGroup != null && Looper.myLooper() != Looper.getMainLooper()) {
            recyclerView.post { doUpdate(sender, propertyName) }
            return
        }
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
        for (handler in handlers.toList()) {
            handler(this, "MPList:event:onHostResume")
        }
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

    private inner class Spacing : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val first = if (position == 0) padding else spacing
            val last = if (position == adapter.itemCount - 1) padding else 0
            if (orientation == RecyclerView.HORIZONTAL) outRect.set(first, 0, last, 0) else outRect.set(0, first, 0, last)
        }
    }

    class RowHolder(val controller: ViewController, view: View) : RecyclerView.ViewHolder(view)

    inner class RowAdapter : RecyclerView.Adapter<RowHolder>() {
        override fun getItemCount(): Int = adapterModel.items.size

        override fun getItemViewType(position: Int): Int = adapterModel.getItemViewType(position)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val factory = factories[if (viewType in factories.indices) viewType else 0]
            val controller = factory(this@MPList)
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

package com.umeng.apm.monitor

import android.app.Activity
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.eltator.ivwen.share.Data.MPShareItemNew

/**
 * One row of share targets in the share sheet: each target shows its icon (a url, else the bundled
 * drawable) over its name; a tap reports the view and position to the listener.
 */
class SharePopupAdapterNew(private val activity: Activity, private val items: List<MPShareItemNew>) :
    RecyclerView.Adapter<SharePopupAdapterNew.Holder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    class Holder(view: LinearLayout, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(view)

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int = items.size

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.resources.displayMetrics).toInt()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val icon = ImageView(activity)
        val name = TextView(activity).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setPadding(0, dp(6f), 0, 0)
        }
        val cell = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            layoutParams = RecyclerView.LayoutParams(dp(76f), ViewGroup.LayoutParams.WRAP_CONTENT)
            setPadding(0, dp(8f), 0, dp(8f))
            addView(icon, LinearLayout.LayoutParams(dp(48f), dp(48f)))
            addView(name)
        }
        return Holder(cell, icon, name)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        if (!TextUtils.isEmpty(item.icon)) {
            Glide.with(activity).load(item.icon).into(holder.icon)
        } else {
            holder.icon.setImageResource(item.res)
        }
        holder.itemView.setOnClickListener { v -> listener?.onItemClick(v, holder.adapterPosition) }
    }
}

package com.eltator.ivwen.tools

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of emojis: a tap hands the emoji to [listener] with its position and [type] (1: the tool
 * row). At most [maxCount] are shown; with [withDelete] a delete key ends the grid.
 */
open class EmojiGridAdapter @JvmOverloads constructor(
    private val context: Context,
    private val listener: IEmojiSelectedListener,
    private val emojis: List<String>?,
    private val maxCount: Int,
    private val type: Int,
    private val withDelete: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = minOf(emojis?.size ?: 0, maxCount) + if (withDelete) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.textSize = 24f
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        if (withDelete && position == itemCount - 1) {
            view.text = "⌫"
            view.setOnClickListener { listener.onDelSelect() }
            return
        }
        val key = emojis!![position]
        view.text = key
        view.setOnClickListener { listener.onEmojiSelect(key, holder.adapterPosition, type) }
    }
}

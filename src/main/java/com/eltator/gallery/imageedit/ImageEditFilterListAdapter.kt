package com.eltator.gallery.imageedit

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.matisse.R

/**
 * The row of filter previews under an edited image: one thumbnail per filter, the first being
 * the image without a filter. The chosen one is framed; a tap chooses it and tells its position.
 */
class ImageEditFilterListAdapter(private val context: Context, private val bitmaps: List<Bitmap>) :
    RecyclerView.Adapter<ImageEditFilterListAdapter.ViewHolder>() {

    private var selectedPosition = 0
    private var listener: OnFilterSelectedListener? = null

    interface OnFilterSelectedListener {
        fun onFilterSelected(position: Int)
    }

    fun setOnFilterSelectedListener(listener: OnFilterSelectedListener?) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_image_edit_filter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.image.setImageBitmap(bitmaps[position])
        holder.frame.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(pos)
            listener?.onFilterSelected(pos)
        }
    }

    override fun getItemCount(): Int = bitmaps.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.gallery_filter_image)
        val frame: View = itemView.findViewById(R.id.gallery_filter_frame)
    }
}

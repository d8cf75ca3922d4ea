package com.eltator.gallery.imageedit

import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.eltator.gallery.GalleryFiles
import com.eltator.gallery.imageedit.bean.ImageGalleryBean
import com.eltator.matisse.R

/**
 * The strip of thumbnails under the gallery editor's pager: one per image of the work, the one on
 * show framed; a tap tells its position.
 */
class ImageEditGalleryListAdapter(private val context: Context, private val images: List<ImageGalleryBean>) :
    RecyclerView.Adapter<ImageEditGalleryListAdapter.ViewHolder>() {

    private var selectedPosition = 0
    private var listener: ListItemClickListener? = null

    interface ListItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: ListItemClickListener?) {
        this.listener = listener
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_image_edit_filter, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val path = GalleryFiles.toLocalPath(images[position].path)
        val options = BitmapFactory.Options().apply { inSampleSize = 8 }
        holder.image.setImageBitmap(if (path.startsWith("http")) null else BitmapFactory.decodeFile(path, options))
        holder.frame.visibility = if (position == selectedPosition) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            setSelectedPosition(pos)
            listener?.onItemClick(pos)
        }
    }

    override fun getItemCount(): Int = images.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.gallery_filter_image)
        val frame: View = itemView.findViewById(R.id.gallery_filter_frame)
    }
}

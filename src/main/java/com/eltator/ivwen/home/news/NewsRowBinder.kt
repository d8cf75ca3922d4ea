package com.eltator.ivwen.home.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.NewsRow

/**
 * Draws a row of the news channel from its JSON: title, source, time and comment count, and as
 * many cover pictures as the row's layout has (cover_image_list, else image_url).
 */
open class NewsRowBinder<T : NewsRow>(@LayoutRes private val layoutId: Int) : ItemViewBinder<T, NewsRowBinder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView? = itemView.findViewById(R.id.vtv_title)
        val source: TextView? = itemView.findViewById(R.id.vtv_source)
        val time: TextView? = itemView.findViewById(R.id.vtv_time)
        val comments: TextView? = itemView.findViewById(R.id.vtv_comments_num)
        val covers: List<MPDraweeView> = listOf(R.id.viv_cover, R.id.viv_cover_1, R.id.viv_cover_2, R.id.viv_cover_3)
            .mapNotNull { itemView.findViewById<MPDraweeView>(it) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: Holder, item: T) {
        val data = item.a()
        holder.title?.text = data.getString("title")
        holder.source?.text = data.getString("source")
        holder.time?.text = data.getString("publish_time")
        holder.comments?.text = data.getIntValue("comment_count").coerceAtLeast(0).toString()
        val urls = data.getJSONArray("cover_image_list")?.map { (it as? JSONObject)?.getString("url") ?: it.toString() }
            ?: listOfNotNull(data.getString("image_url"))
        holder.covers.forEachIndexed { i, cover ->
            cover.visibility = if (i < urls.size) View.VISIBLE else View.GONE
            if (i < urls.size) cover.setImageUrl(urls[i])
        }
    }
}

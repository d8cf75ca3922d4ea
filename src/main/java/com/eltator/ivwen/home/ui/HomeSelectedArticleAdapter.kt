package com.eltator.ivwen.home.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.router.RouterWrapper
import com.facebook.drawee.view.SimpleDraweeView

/** The selected articles' list: each article's cover and title; a tap opens the article. */
class HomeSelectedArticleAdapter(private val activity: Activity?, private val items: JSONArray) :
    RecyclerView.Adapter<HomeSelectedArticleAdapter.SelectedArticleHolder>() {

    class SelectedArticleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: SimpleDraweeView = itemView.findViewById(R.id.home_feed_photography_item_img)
        val title: AppCompatTextView = itemView.findViewById(R.id.home_photography_title_tv)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectedArticleHolder =
        SelectedArticleHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_ui_feed_selected_item, parent, false))

    override fun onBindViewHolder(holder: SelectedArticleHolder, position: Int) {
        val article = items.getJSONObject(position)
        holder.title.text = article.getString("title") ?: ""
        holder.image.setImageURI(article.getString("cover_img") ?: "")
        holder.itemView.setOnClickListener { RouterWrapper.buildPostcard(article.getString("uri"))?.navigation(activity) }
    }
}

package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R

/**
 * The rows of an article list ([SelectedViewAdapter], [HotViewAdapter]): one article row for each
 * entry of [feeds]; the entry that carries a "type" is the end-of-list marker and shows the
 * no-more row.
 */
abstract class ArticleRowsAdapter(
    private val activity: FragmentActivity,
    private val feeds: () -> JSONArray
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class NoMoreHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /** A new article row. */
    protected abstract fun createRow(parent: ViewGroup): RecyclerView.ViewHolder

    /** Shows [data] in an article row. */
    protected abstract fun bindRow(holder: RecyclerView.ViewHolder, data: JSONObject)

    override fun getItemCount(): Int = feeds().size

    override fun getItemViewType(position: Int): Int =
        if (feeds().getJSONObject(position)?.containsKey("type") == true) TYPE_NO_MORE else TYPE_ARTICLE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_NO_MORE) {
            NoMoreHolder(LayoutInflater.from(activity).inflate(R.layout.feed_card_no_more_content, parent, false))
        } else {
            createRow(parent)
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NoMoreHolder) return
        bindRow(holder, feeds().getJSONObject(position) ?: return)
    }

    companion object {
        const val TYPE_ARTICLE = 0
        const val TYPE_NO_MORE = 1
    }
}

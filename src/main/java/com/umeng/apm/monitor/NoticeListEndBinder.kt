package com.umeng.apm.monitor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.eltator.mpnotice.R

/** Draws the [NoticeListEndItem] row that ends a notice list ("没有更多内容了"): its text in one line. */
class NoticeListEndBinder : ItemViewBinder<NoticeListEndItem, NoticeListEndBinder.Holder>() {

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.notice_rcmduser_nomore_tv)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.notice_item_rcmduser_nomore, parent, false))

    override fun onBindViewHolder(holder: Holder, item: NoticeListEndItem) {
        holder.text.text = item.a()
    }
}

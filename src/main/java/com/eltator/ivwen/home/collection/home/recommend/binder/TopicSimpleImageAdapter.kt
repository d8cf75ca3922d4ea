package com.eltator.ivwen.home.collection.home.recommend.binder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * The topics of a [TopicFocusItem] row, [imageWidth] wide each: a tap opens the topic, or, on
 * the "more" entry, the topic square. [moduleName] names the row in the reports.
 */
class TopicSimpleImageAdapter(
    private val activity: FragmentActivity,
    private val entries: List<TopicFocusItem.TopicFocusEntry>,
    private val imageWidth: Int,
    private val moduleName: String
) : RecyclerView.Adapter<TopicSimpleImageAdapter.TopicHolder>() {

    class TopicHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: MPDraweeView = itemView.findViewById(R.id.iv_topic_cover)
        val name: TextView = itemView.findViewById(R.id.tv_topic_name)
        val newDot: View = itemView.findViewById(R.id.v_topic_new)
    }

    override fun getItemCount(): Int = entries.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopicHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.home_item_topic_simple_image, parent, false)
        view.layoutParams = view.layoutParams.apply { width = imageWidth }
        return TopicHolder(view)
    }

    override fun onBindViewHolder(holder: TopicHolder, position: Int) {
        val entry = entries[position]
        if (entry.isMoreBtn) {
            holder.cover.setImageResource(R.drawable.img_focus_find_more_topic)
            holder.name.text = "全部${entry.topicTotal}"
            holder.newDot.visibility = View.GONE
            holder.itemView.setOnClickListener {
                // the topic square is its web page (as the discover tab's 话题广场)
                RouterWrapper.buildPostcard("https://${AppEnvironment.info.host()}/raise/subject-plaza")?.navigation(activity)
            }
            return
        }
        holder.cover.setImageUrl(entry.imgUrl)
        holder.name.text = entry.name
        holder.newDot.visibility = if (entry.hasNew) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            UmengTracker.track("UM_Event_TopicClick", mapOf("UM_Key_TopicID" to entry.topicId, "UM_Key_ModuleID" to moduleName))
            ARouter.getInstance().build("/collection/detail").with(Bundle().apply { putInt("collection_id", entry.topicId) }).navigation(activity)
        }
    }
}

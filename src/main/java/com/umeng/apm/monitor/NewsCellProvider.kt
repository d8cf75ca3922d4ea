/*
 * Builds and fills news list cells from INewsBean objects whose JSON data carries the title,
 * source, time, comment count and cover images. createView picks a layout by the bean's exact
 * class, and render expects a view from the matching layout, because it looks up view IDs by cover
 * type. A list of group IDs, shared by all cells in this singleton, records clicked items so that
 * their titles render grey on later binds. A click also sends a tracking event and opens the
 * detail route with the full JSON.
 */
package com.umeng.apm.monitor

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

object NewsCellProvider {

    /**
     * Only ever added to, one entry per click with duplicates kept, and contains scans it
     * linearly.
     */
    private val readHistory = mutableListOf<String>()

    fun createView(cls: Class<out INewsBean>, context: Context, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(context)
        // Matching is on the exact class, so a subclass of any of these beans falls through to the
        // plain text layout.
        return when (cls) {
            NewsBigCoverBean::class.java -> inflater.inflate(R.layout.home_news_item_big_cover, parent, false)
            NewsEndCoverBean::class.java -> inflater.inflate(R.layout.home_news_item_end_cover, parent, false)
            NewsMultiCoverBean::class.java -> inflater.inflate(R.layout.home_news_item_multi_cover, parent, false)
            else -> return inflater.inflate(R.layout.home_news_item_plain_text, parent, false)
        }
    }

    fun render(bean: INewsBean, view: View) {
        val titleView = view.findViewById<TextView>(R.id.vtv_title)

        //阅读过设置灰色字体
        val isRead = readHistory.contains(bean.data.getString("group_id"))
        titleView.setTextColor(Color.parseColor(if (isRead) "#9b9b9b" else "#191919"))

        titleView.text = bean.data.getString("title")

        val sourceView = view.findViewById<TextView>(R.id.vtv_source)
        sourceView.text = bean.data.getString("source")

        val timeView = view.findViewById<TextView>(R.id.vtv_time)
        timeView.text = bean.data.getString("publish_time_str")

        val commentsNum = JsonUtils.getInt(bean.data, "comment_count", true)
        val commentsNumView = view.findViewById<TextView>(R.id.vtv_comments_num)
        // A count of 0 or below leaves both comment labels empty; either label may be missing from
        // a layout, hence the safe calls.
        commentsNumView?.text = if(commentsNum > 0) "${FormatUtils.formatCount(commentsNum)}评论" else ""
        val commentsNumView2 = view.findViewById<TextView>(R.id.vtv_comments_num2)
        commentsNumView2?.text = if(commentsNum > 0) "${FormatUtils.formatCount(commentsNum)}评论" else ""

        // The group ID is recorded before navigation, and the title is greyed directly so the
        // change shows without a rebind.
        view.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
            NewsTracker.tracker.trackClick(bean)
            bean.data.getString("group_id")?.let {
                readHistory.add(it)
            }
            val detail = bean.data.toJSONString()
            ARouter.getInstance().build("/news/detail")
                .withString("detail_info", detail)
                .navigation()
            titleView.setTextColor(Color.parseColor("#9b9b9b"))
        }))

        if (bean is NewsEndCoverBean) {
            //end-cover
            val imageUrl = (bean.data.getJSONArray("cover_image_list").firstOrNull() as? JSONObject)?.getString("url")
            val cover = view.findViewById<MPDraweeView>(R.id.viv_cover)
            cover.setImageUrl(imageUrl)

            // lineCount is only known after layout, so the check is posted to run once the title
            // has been laid out.
            titleView.post {
                // For example, a three-line title shows vContainer2 and fills its own source and
                // time views, while two lines or fewer keep vContainer1.
                if (titleView.lineCount > 2) {
                    //标题超过两行时切换到第二种布局
                    view.findViewById<View>(R.id.vContainer2).visibility = View.VISIBLE
                    view.findViewById<View>(R.id.vContainer1).visibility = View.GONE
                    view.findViewById<TextView>(R.id.vtv_source2).text = bean.data.getString("source")
                    view.findViewById<TextView>(R.id.vtv_time2).text = bean.data.getString("publish_time_str")
                    val commentsNumView = view.findViewById<TextView>(R.id.vtv_comments_num)
                    commentsNumView?.text = if(commentsNum > 0) "${FormatUtils.formatCount(commentsNum)}评论" else ""
                } else {
                    view.findViewById<View>(R.id.vContainer2).visibility = View.GONE
                    view.findViewById<View>(R.id.vContainer1).visibility = View.VISIBLE
                    val commentsNumView2 = view.findViewById<TextView>(R.id.vtv_comments_num2)
                    commentsNumView2?.text = if(commentsNum > 0) "${FormatUtils.formatCount(commentsNum)}评论" else ""
                }
            }
        } else if (bean is NewsBigCoverBean) {
            //big-cover
            val imageUrl = (bean.data.getJSONArray("cover_image_list").firstOrNull() as? JSONObject)?.getString("url")
            val cover = view.findViewById<MPDraweeView>(R.id.viv_cover)
            cover.setImageUrl(imageUrl)
        } else if (bean is NewsMultiCoverBean) {
            //multi-cover
            val coverList = bean.data.getJSONArray("cover_image_list")
                ?.filterIsInstance<JSONObject>()
                ?.mapNotNull { it.getString("url") }
            val cover1 = view.findViewById<MPDraweeView>(R.id.viv_cover_1)
            cover1.setImageUrl(coverList?.getOrNull(0))
            val cover2 = view.findViewById<MPDraweeView>(R.id.viv_cover_2)
            cover2.setImageUrl(coverList?.getOrNull(1))
            val cover3 = view.findViewById<MPDraweeView>(R.id.viv_cover_3)
            cover3.setImageUrl(coverList?.getOrNull(2))
        }
    }
}

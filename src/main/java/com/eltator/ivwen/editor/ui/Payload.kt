package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.logic.YoukuSelectFavoriteModel
import com.eltator.ivwen.router.RouterWrapper

/** The Youku account's favourite videos (the first list of YoukuSelectView): a tap on one inserts it. */
class Payload(activity: FragmentActivity) : AbstractView<YoukuSelectFavoriteModel>(activity) {

    private lateinit var rows: LinearLayout

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View = youkuVideoList(activity).also { rows = it.getChildAt(0) as LinearLayout }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName == "youku:select:favorite:list:refresh") showYoukuVideos(activity, rows, model.data)
    }
}

/** A scrolling column for the rows of [showYoukuVideos]. */
internal fun youkuVideoList(activity: FragmentActivity): ScrollView = ScrollView(activity).apply {
    addView(LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL })
}

/** One row a video (its title); a tap hands the video (video_id, title, thumb_path) back to the page that asked for one. */
internal fun showYoukuVideos(activity: FragmentActivity, rows: LinearLayout, videos: List<JSONObject>) {
    rows.removeAllViews()
    for (video in videos) {
        val row = TextView(activity)
        row.text = video.getString("title")
        row.setOnClickListener {
            val intent = Intent()
            intent.putExtra("video_id", video.getString("id"))
            intent.putExtra("title", video.getString("title"))
            intent.putExtra("thumb_path", video.getString("thumbnail"))
            activity.setResult(Activity.RESULT_OK, intent)
            RouterWrapper.onActivityResultOK(activity.intent, intent)
            activity.finish()
        }
        rows.addView(row)
    }
}

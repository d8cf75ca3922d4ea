package com.eltator.ivwen.home.page

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.VideoDetailModel
import com.eltator.ivwen.home.ui.VideoDetailView

/**
 * The full-screen player of a short video (/video/full/detail): a feed card's video opens it with
 * the card's data as "detail_data" (a JSON text, with "video_current_pos" where the card had got
 * to). It hosts VideoDetailView on a VideoDetailModel of that data.
 */
class VideoDetailActivity : AbstractBaseActivity() {

    private lateinit var videoDetailView: VideoDetailView

    val model = VideoDetailModel()

    override fun getContentViewID(): Int = R.layout.home_video_detail_ui

    /** The page the video was opened from, as share reports name it. */
    fun getFromPage(): String = sourcePath

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val detailData = intent.getStringExtra("detail_data")
        val data = if (TextUtils.isEmpty(detailData)) null else try {
            JSON.parseObject(detailData)
        } catch (e: Exception) {
            null
        }
        if (data == null) {
            finish()
            return
        }
        model.setDetailData(data)
        videoDetailView = VideoDetailView(this)
        model.createView(findViewById<View>(R.id.home_video_detail_root) as ViewGroup, videoDetailView, false)
        videoDetailView.onHostCreate(this, savedInstanceState)
        model.refresh()
    }

    override fun onResume() {
        super.onResume()
        if (::videoDetailView.isInitialized) videoDetailView.onHostResume(this)
    }

    override fun onPause() {
        if (::videoDetailView.isInitialized) videoDetailView.onHostPause(this)
        super.onPause()
    }

    override fun onBackPressed() {
        if (::videoDetailView.isInitialized) {
            videoDetailView.onHostBackPressed()
            videoDetailView.finishVideoDetailView()
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (::videoDetailView.isInitialized) videoDetailView.onHostDestroy(this)
        super.onDestroy()
    }
}

package com.eltator.ivwen.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.logic.AlbumSettingModel
import com.eltator.ivwen.video.ui.AlbumSettingView
import com.umeng.apm.monitor.WorkContainerMovedMessage
import com.umeng.apm.monitor.CoverCropResult
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.bct
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A published album's or video's settings page (/album/setting), opened from the watch page: the settings sheet's
 * model ([AlbumSettingModel], as AlbumSettingViewPop fills it) under [AlbumSettingView]. Extras: mask_id (or dbid) of
 * the local copy, publishWorkType (WorksType value), show_privacy, and from ("setting"), which the model keeps as its
 * mode, so a turned setting goes to the server. Leaving the page saves once more and answers RESULT_OK; without a
 * local copy the page closes.
 */
class AlbumSettingActivity : AbstractBaseActivity() {

    val model = AlbumSettingModel()

    private lateinit var view: AlbumSettingView

    override fun getContentViewID(): Int = R.layout.album_setting_ui

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dbId = intent.getIntExtra("dbid", -1)
        val maskId = intent.getStringExtra("mask_id") ?: ""
        model.dbID = dbId
        model.maskId = maskId
        model.isChangeTitle = intent.getBooleanExtra("show_privacy", false)
        model.worksType = intent.getIntExtra("publishWorkType", WorksType.Album.value())
        model.publishWorkType = intent.getStringExtra("from") ?: "setting"
        if (model.worksType == WorksType.Album.value()) {
            val album = MPAlbumService.getAlbumByDbId(dbId) ?: MPAlbumService.getAlbumByMaskId(maskId)
            if (album == null) {
                finish()
                return
            }
            album.share_with_nickname = bct.a().b(album.share_with_nickname, 0)
            model.album = album
        } else {
            val video = MeipianVideoService.getVideoByDbid(dbId) ?: MeipianVideoService.getVideoByVideoMaskId(maskId)
            if (video == null) {
                finish()
                return
            }
            video.share_with_nickname = bct.a().b(video.share_with_nickname, 0)
            model.mpVideo = video
        }
        findViewById<TextView>(R.id.v_title).text = "设置"
        findViewById<View>(R.id.v_back).setOnClickListener { onBackPressed() }
        EventBus.getDefault().register(this)
        view = AlbumSettingView(this)
        model.render(findViewById<ViewGroup>(R.id.v_root), view, false)
        model.load()
    }

    /** The topic or collection chosen on /container/select. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun privacy(event: WorkContainerMovedMessage?) {
        event?.run { model.updateContainerId(a()) }
    }

    /** Event code 1004 carries the cover chosen on /album/cover/select. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> cover(event: CodedEvent<T>?) {
        if (event != null && event.code == 1004 && event.data is CoverCropResult) {
            val message = event.data as CoverCropResult
            model.updateCover(message.a(), message.b())
        }
    }

    override fun onBackPressed() {
        if (::view.isInitialized) view.onBackPressed()
        super.onBackPressed()
    }

    override fun onDestroy() {
        if (::view.isInitialized) {
            EventBus.getDefault().unregister(this)
            view.onDestroy(this)
        }
        super.onDestroy()
    }
}

package com.eltator.ivwen.video

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.video.logic.AlbumPublishSettingModel
import com.eltator.ivwen.video.ui.AlbumPublishSettingView

/**
 * The album publish settings screen (/album/publish/setting): the album editor opens it for the album's "dbid"
 * ([AlbumPublishSettingView] over [AlbumPublishSettingModel]). The settings pop over it (AlbumSettingViewPop,
 * /album/setting/pop) tells it when it opens and when it is gone.
 */
class AlbumPublishSettingActivity : AbstractBaseActivity() {

    val model = AlbumPublishSettingModel()

    private lateinit var view: AlbumPublishSettingView

    /** Whether the settings pop is over this screen. */
    var settingPopShown = false
        private set

    fun onSettingPopCreated() {
        settingPopShown = true
    }

    fun onSettingPopDestroyed() {
        settingPopShown = false
    }

    override fun getContentViewID(): Int = R.layout.album_publish_setting_ui

    override fun hideActionBar(): Boolean = true

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.view = AlbumPublishSettingView(this)
        model.render(view as ViewGroup, this.view, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model.dbID = intent.getIntExtra("dbid", -1)
        model.publishWorkType = intent.getIntExtra("works_type", WorksType.Album.value())
        // The publish task's data: the work's statistics params ("mainpage").
        model.extData = JSON.parseObject(intent.getStringExtra("params") ?: "") ?: JSONObject()
        model.analyticsMainPage = model.extData!!.getString("mainpage") ?: ""
        model.load()
    }

    override fun onResume() {
        super.onResume()
        view.onResume(this)
    }

    override fun onBackPressed() {
        view.onBackPressed()
    }

    override fun onDestroy() {
        view.onDestroy(this)
        super.onDestroy()
    }
}

/*
 * Loads the launch extras into an EditorSettingModel, which draws the settings screen through an
 * EditorSettingView and reloads its data when something may have changed. The view is created in
 * setContentView and the model is filled in onCreate. After that, refreshData runs once and a show
 * event is tracked with the model's extras. Later reloads come from an OK result for the model's
 * request code and from coded bus event 1100. Cover edits and the post-login database copy arrive
 * as main-thread bus messages that update the model in place.
 */
package com.eltator.ivwen.editor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSON
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.EditorSettingModel
import com.eltator.ivwen.editor.ui.EditorSettingView
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.service.ArticleService
import com.umeng.apm.monitor.ArticleCoverEditMessage
import com.umeng.apm.monitor.ArticleDao
import com.umeng.apm.monitor.ErrorReporter
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.SaveNewDBMessage
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class ArticlePublishSettingActivity : AbstractBaseActivity() {
    /**
     * Holds the id, flags and extras that every handler below reads or updates; it is built with
     * the activity, so it already exists when setContentView renders it.
     */
    val model = EditorSettingModel()
    /**
     * Must be assigned by setContentView before onBackPressed runs, since reading an unassigned
     * lateinit property throws.
     */
    lateinit var editorSettingView: EditorSettingView


    override fun getContentViewID(): Int {
        return R.layout.editor_activity_article_publish_setting
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        editorSettingView = EditorSettingView(this)
        // The root view is cast to ViewGroup, so the layout's root must be one.
        model.render((view as ViewGroup), editorSettingView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)

        // Missing extras fall back to defaults: -1 for the database id, 0 for the edit type, false
        // for the flags and true for collection selection.
        val dbid = intent.getIntExtra("article_dbid", -1)
        val editType = intent.getIntExtra("article_edit_type", 0)
        val isVipTheme = intent.getBooleanExtra("is_vip_theme", false)
        val noJumpFollow = intent.getBooleanExtra("no_jump_follow", false)
        val mainPage = intent.getStringExtra("analytics_mainpage") ?: ""
        val noJumpHome = intent.getBooleanExtra("no_jump_home", false)

        model.articleDbId = dbid
        model.editType = editType
        model.isVipTheme = isVipTheme
        model.noJumpFollow = noJumpFollow
        model.isNoJumpHome = noJumpHome
        model.mainPage = mainPage
        model.enableCollectionSelect = intent.getBooleanExtra("enable_collection_select", true)
        // extras is the model's own map, so these entries stay in the model and are serialized
        // later for the show event.
        val extras = model.extras
        extras["works_type"] = WorksType.Article.value()
        extras["main_page"] = mainPage

        model.hasChangeFont = intent.getBooleanExtra("has_change_font", false)

        // Stays empty when the key is absent; getStringExtra can still return null, and
        // TextUtils.isEmpty treats null and empty alike, so only a non-empty string is parsed as
        // JSON.
        var tempChangeFont: String? = ""
        // The non-null assertion requires the intent to carry an extras bundle; an intent without
        // one throws here.
        if (intent.extras!!.containsKey("temp_change_font")) {
            tempChangeFont = intent.getStringExtra("temp_change_font")
        }
        if (!TextUtils.isEmpty(tempChangeFont)) {
            model.setTempChangeFont(JSON.parseObject(tempChangeFont))
        }

        // True only when the key is present and set to true; a missing bundle or key gives false.
        model.setTemplateConfigVipUse(
            intent.extras?.containsKey("templateConfigVipUse") == true && intent.getBooleanExtra(
                "templateConfigVipUse",
                false
            )
        )

        // Runs after every field above is set, so the load sees the final id, type and flags.
        model.refreshData()

        EventTracker.getInstance().trackViewClickExt1("works_setting", "show", model.extras.toJSONString())
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onCreate", false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCover(message: ArticleCoverEditMessage) {
        model.applyCover(message.coverUrl, message.coverId)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return
        }

        if (requestCode == model.requestCode) {
            model.refreshData()
        }

    }

    override fun onBackPressed() {
        // super is not called, so whether back closes the screen is left to the view.
        editorSettingView.onHostBackPressed()
    }

    /**
     * 替换登录前的数据库ID
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDB(message: SaveNewDBMessage?) {
        // 数据服务中已有文章ID时直接使用
        val holderId = ArticleService.articleId
        if (holderId != -1) {
            model.articleDbId = holderId
            model.article.setId(holderId)
        } else {
            // Read before the insert so the new row can be found again by its local id and its
            // generated id read back.
            val localId = model.article.getLocal_id()
            val dao = ArticleDao()
            val result = dao.insert(model.article)
            // An insert result of -1 marks a failed write; both failure paths report the same
            // error and leave the model's id unchanged.
            if (result != -1) {
                // 如果插入成功,获取最新文章的ID
                val latest = dao.findByLocalId(localId)
                if (latest != null) {
                    model.articleDbId = latest.id
                    model.article.setId(latest.id)
                } else {
                    ErrorReporter.report(Throwable("login success copy db failed"))
                }
            } else {
                ErrorReporter.report(Throwable("login success copy db failed"))
            }
        }
    }

    override fun <T> receiveEvent(event: CodedBusEvent<T>) {
        super.receiveEvent(event)
        when (event.code) {
            1100 -> {
                model.refreshData()
            }
            else -> {
            }
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    public override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onRestart", false)
    }

    public override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.ArticlePublishSettingActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}

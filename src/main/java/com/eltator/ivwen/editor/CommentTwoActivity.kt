/*
 * Activity that loads a CommentTwoModel from its launch Intent and leaves display to it.
 * setContentView renders the model into the root view through a CommentTwoView, and onCreate
 * copies the extras into the model, calling onInitData last. onPause reports the source, the
 * content id and one of two duration events, and back may first open the article detail route.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.CommentTwoModel
import com.eltator.ivwen.editor.ui.CommentTwoView
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.tools.ArticleSourceMapper
import com.umeng.apm.monitor.GrowthDurationEvent
import com.umeng.apm.monitor.AppPropertyChangeHub

class CommentTwoActivity : AbstractBaseActivity() {
    /**
     * Both events use this page's name; onPause uses socialCommentVideo when model.from is 25 and
     * socialCommentArticle for every other value.
     */
    private val socialCommentArticle = GrowthDurationEvent(getPageName())
    private val socialCommentVideo = GrowthDurationEvent(getPageName())
    private lateinit var sourceJsonString: String
    /**
     * Stays null unless the sourceJsonString extra parses; then holds each top-level key with its
     * value as a string, in the parsed object's key order.
     */
    private var keymap: MutableMap<String, String>? = null
    private var model = CommentTwoModel()
    companion object {
        @JvmField
        val FROM_ARTICLE = 1 // 文章
        @JvmField
        val FROM_WEB = 2 // 网页
    }

    override fun getContentViewID(): Int {
        return R.layout.editor_activity_comment_two;
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast throws ClassCastException if the root view is not a ViewGroup.
        model.render(view as ViewGroup, CommentTwoView(this), true)
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initIntent()
    }

    private fun initIntent() {

        model.articleId = intent?.getStringExtra("mask_id") ?: ""
        // A nonzero Int extra top_id wins; otherwise the String extra top_comment_id is parsed, so
        // top_comment_id "42" gives 42 and neither extra gives 0; non-numeric text throws
        // NumberFormatException.
        model.topId = if (intent.getIntExtra("top_id", 0) ?: 0 == 0) {
            intent.getStringExtra("top_comment_id")?.toInt() ?: 0
        } else
            intent?.getIntExtra("top_id", 0) ?: 0
        // Same fallback as topId, from comment_two_id and then sub_comment_id.
        model.replyId = if (intent.getIntExtra("comment_two_id", 0) ?: 0 == 0) {
            intent.getStringExtra("sub_comment_id")?.toInt() ?: 0
        } else
            intent?.getIntExtra("comment_two_id", 0) ?: 0
        model.authorId = intent?.getStringExtra("author_id") ?: ""
        if (intent?.getSerializableExtra("comment") != null) {
            val serializableExtra = intent?.getSerializableExtra("comment") as Comment
            model.comment = serializableExtra
        }
        // The article is the user's own (in the local works table): any reply may be deleted.
        if (ActionService.instance.get(model.articleId) != null) {
            model.commenting = true
        }
        model.from = intent?.getIntExtra("from", 0) ?: 0

        val stringExtra = intent?.getStringExtra("open_detail_page") ?: ""
        // An absent or empty extra leaves openDetailPage unchanged; "1" sets true and any other
        // text sets false.
        if (!TextUtils.isEmpty(stringExtra))
            model.openDetailPage = TextUtils.equals(stringExtra, "1")

        // A parse exception is swallowed: if parseObject throws, keymap stays null and the model
        // receives null.
        try {
            this@CommentTwoActivity!!.sourceJsonString = intent?.getStringExtra("sourceJsonString") ?: ""
            if (!TextUtils.isEmpty(this@CommentTwoActivity!!.sourceJsonString)) {
                val jsonObject = JSON.parseObject(this@CommentTwoActivity!!.sourceJsonString)
                this@CommentTwoActivity!!.keymap = LinkedHashMap()
                for (key in jsonObject.keys) {
                    this@CommentTwoActivity!!.keymap!!.put(key, jsonObject.getString(key))
                }
            }
        } catch (e: Exception) {

        }
        model.mine = intent?.getIntExtra("isMessage", 0) ?: 0
        model.originalTopId = model.topId
        // Any nonzero reply id, from either extra, turns on reply mode.
        if (model.replyId != 0) {
            model.isReplyMode = true
        }
        model.keymap = keymap
        model.onInitData()
    }

    override fun onPause() {
        val map: HashMap<String, Any> = HashMap<String, Any>()
        val from = ArticleSourceMapper.getSourceName(model.from)
        map["from"] = from
        map["content_type"] = 0
        map["content"] = model.articleId ?: ""
        addGrowthExtras(map)
        super.onPause()
        AppPropertyChangeHub.a.a("comment:onpause:closeKeybord", "")
        if (model.from == 25){
            val json = JSONObject()
            json["type"] = "social_comment_video"
            socialCommentVideo.a(json)
        }else{
            val json = JSONObject()
            json["type"] = "social_comment_article"
            socialCommentArticle.a(json)
        }
    }

    override fun onBackPressed() {
        // When model.message is set and the source is not FROM_WEB, the article detail route is
        // opened with the article id and the activity finished; super.onBackPressed still runs
        // afterwards.
        if (model.message){
            if (model.from != FROM_WEB){
                ARouter.getInstance().build("/article/detail").withString("mask_id",model.articleId).navigation()
                finish()
            }
        }
        super.onBackPressed()
    }
}

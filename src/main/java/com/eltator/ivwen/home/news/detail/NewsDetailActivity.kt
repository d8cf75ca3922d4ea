/*
 * Shows one news article in a detail screen: onCreate builds a model and a controller, renders the
 * model's view into the container and fills the model's detail info from the launching intent
 * before asking the controller to reload. Most lifecycle callbacks are forwarded to the
 * controller's host hooks, and pausing also reports how long the page was visible. A font size
 * popup, created on first use, stores the chosen size and pushes it to the web page through the
 * controller's web plugin. Comment praise, add and remove events arrive on the main thread and are
 * forwarded to the controller, the removal going through the model first.
 */
package com.eltator.ivwen.home.news.detail

import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.GlobalKvStore
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseMessage
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage
import com.eltator.ivwen.share.ui.TextSizeSetPopupWindow
import com.eltator.mpui.mpwidgets.MPBoldTextView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class NewsDetailActivity : AbstractBaseActivity() {
    /**
     * Both are created at the top of onCreate, and the controller keeps the model and the
     * activity, so every later callback depends on that order.
     */
    private lateinit var newsDetailController: NewsDetailController
    private lateinit var newsDetailModel: NewsDetailModel

    override fun getContentViewID(): Int {
        return R.layout.home_activity_news_detail
    }

    private lateinit var mMore: RelativeLayout //点击更多
    private lateinit var title: MPBoldTextView
    private lateinit var mTextSizeNoticeImage: ImageView //调整字体 新人引导 图片！
    private var mTextSizeSetPopupWindow: TextSizeSetPopupWindow? = null //字号调节 DialogPop
    /**
     * Loaded from the key-value store at the end of onCreate, defaulting to 0; onSizeSelected
     * compares against it to drop repeat choices.
     */
    private var mTextSizeLocal: Int = 0 //当前页面的text字号 类型 0为标准，1为中，2为大

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        newsDetailModel = NewsDetailModel()
        // The first callback shows the model's title when its flag is true and clears it
        // otherwise; the second opens the font size popup only when its flag is true.
        newsDetailController = NewsDetailController(this, newsDetailModel, { visibly ->
            if (visibly) title.text = newsDetailModel.getTitle() else title.text = ""
        }, { isBtnDesc -> //字号调节按钮 点击交互
            if (isBtnDesc) showBottomReadTextSizePopupWindow()
        })
        // This passes savedInstanceState, so the controller can restore its state when the
        // activity is recreated.
        newsDetailController.onHostCreate(this, savedInstanceState)
        val root = findViewById(R.id.container) as ViewGroup
        // The view rendered by the model is bound to the controller and appended to the container.
        val newsDetailView = newsDetailModel.render(root, newsDetailController, false)
        root.addView(newsDetailView)
        val backView = findViewById(R.id.button_back_iv_text) as RelativeLayout
        backView.setOnClickListener {
            onBackPressed()
        }
        //更多Dialog
        mMore = findViewById(R.id.vrl_more)
        //标题title
        title = findViewById(R.id.text_title)
        //字号调节 气泡
        mTextSizeNoticeImage = findViewById(R.id.image_article_read_text_size_notice)
        mMore.setOnClickListener { newsDetailController.showShareDialog() }
        //字号调节 气泡点击透传
        mTextSizeNoticeImage.setOnClickListener {
            GlobalKvStore.a.a("article_text_size_show_count", 3) //不再增加展示次数
            showBottomReadTextSizePopupWindow()
        }
        // Entries from the inherited source key map are copied into the model's path data when
        // that map is present.
        if (sourceKeyMap != null) {
            val pathData = newsDetailModel.pathData
            pathData.putAll(sourceKeyMap!!)
        }
        intent?.let {
            var detailInfoJson = it.getStringExtra("detail_info")
            // Without a usable detail_info string, each optional extra that is present is copied
            // into the existing detail info. Every path, including the catch, ends in reloadData,
            // so a load is attempted even if copying fails.
            if (detailInfoJson == null || detailInfoJson.isEmpty()) {
                try {
                    val detailInfo = newsDetailModel.detailInfo
                    if (intent.hasExtra("article_url"))
                        detailInfo.put("article_url", intent.getStringExtra("article_url"))
                    if (intent.hasExtra("group_id"))
                        detailInfo.put("group_id", intent.getStringExtra("group_id"))
                    if (intent.hasExtra("mask_id"))
                        detailInfo.put("mask_id", intent.getStringExtra("mask_id"))
                    if (intent.hasExtra("works_uri"))
                        detailInfo.put("works_uri", intent.getStringExtra("works_uri"))
                    newsDetailController.reloadData()
                } catch (e: Exception) {
                    AppLog.g("咨询详情webView：", "异常解析:$e")
                    newsDetailController.reloadData()
                }
            } else {
                // The parsed object replaces detailInfo as a whole, so the separate URL and id
                // extras are not read in this branch.
                val jsonObject = JSONObject.parseObject(detailInfoJson)
                newsDetailModel.detailInfo = jsonObject
                newsDetailController.reloadData()
            }
        }
        mTextSizeLocal = GlobalKvStore.a.b("article_text_size", 0)
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onCreate", false)
    }

    override fun finish() {
        super.finish()
        // The exit animation is applied after super.finish so it replaces the default transition
        // for this close.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right)
    }

    override fun onDestroy() {
        // A timer, if one was set, is cancelled before the controller is torn down.
        countDownTimer?.apply {
            countDownTimer?.cancel()
        }
        newsDetailController.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onResume", true)
        newsDetailController.onHostResume(this)
        AppLog.g("咨询详情webView：", "onResume")
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onResume", false)
    }

    override fun onPause() {
        newsDetailController.onHostPause(this)
        super.onPause()
        // The visible time is the inherited pause timestamp minus the resume timestamp; for
        // example, 1000 and 6000 give 5000. It is reported before the controller reports shown
        // items.
        newsDetailModel.exposurePagePause(onPauseTime - onResumeTime)
        newsDetailController.reportItemShow()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    //弹出式字号调节控件
    private fun showBottomReadTextSizePopupWindow() {
        // The popup is built once and reused, so its listeners keep reading and writing
        // mTextSizeLocal on this activity.
        if (null == mTextSizeSetPopupWindow) {
            mTextSizeSetPopupWindow =
                TextSizeSetPopupWindow(this, newsDetailController.getView(), object : TextSizeSetPopupWindow.OnSizeSelectedListener {
                    override fun onSizeSelected(type: Int) {
                        // Picking the size already in effect returns early, so nothing is stored
                        // or sent to the page.
                        if (mTextSizeLocal == type) {
                            return
                        }
                        mTextSizeLocal = type
                        //1. 本地存 记录下
                        GlobalKvStore.a.a("article_text_size", mTextSizeLocal)
                        //2. webview传 调 工具识别
                        newsDetailController.getWebPlugin().mpCallJs("fontScaleChange", mapOf(Pair("value", mTextSizeLocal)), { })
                    }
                }, object : TextSizeSetPopupWindow.OnReportListener {
                    override fun onReport() {
                        // The current code is mapped to a label for the tracking event; any value
                        // other than 0, 1 or 2 keeps the default label.
                        var sizeReport = "标准"
                        when (mTextSizeLocal) {
                            0 -> {
                                sizeReport = "标准"
                            }
                            1 -> {
                                sizeReport = "中"
                            }
                            2 -> {
                                sizeReport = "大"
                            }
                        }
                        UmengTracker.track("UM_Event_FontEnlarge",
                                mapOf(Pair("UM_Key_FontSize", sizeReport)))
                    }
                })
        }
        // Every open is tracked, whether the popup was just created or reused.
        UmengTracker.track("UM_Event_ModularClick", mapOf(Pair("UM_Key_ButtonName", "阅读字号")))
        mTextSizeSetPopupWindow?.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentPraise(message: CommentPraiseMessage) {
        val map = JSONObject()
        map.put("comment_id", message.comment.id)
        map.put("status", message.comment.praised)
        map.put("loading", false)
        // The controller receives the comment id and its praised state.
        newsDetailController.praiseChange(message.comment.id, message.comment.praised)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentAdded(message: CommentAddedMessage) {
        val comment = message.comment
        // The command id is converted to Int before being passed with the new comment.
        newsDetailController.addComment(comment, message.commandId.toInt())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commentRemoved(message: CommentRemovedMessage) {
        val commandId = message.commandId
        val comment = message.comment
        // The model works out the position and whether a removal is needed, then calls back; the
        // JSON argument is ignored and the controller updates the list.
        newsDetailModel.removeComment(commandId, comment, { json, index, needRemove ->
            newsDetailController.removeComment(index, needRemove)
        })
    }

    public override fun onRestart() {
        // Each lifecycle method brackets its super call with start and end trace calls naming the
        // class and method.
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onRestart", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.news.detail.NewsDetailActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Cancelled in onDestroy; it stays null unless something assigns it.
     */
    private var countDownTimer: CountDownTimer? = null

}

/*
 * Shows the user's articles in a two-column grid, loaded page by page, and lets one article be
 * chosen to spend credits on a product exchange. The intent extras read in updateUI drive the rest
 * of the screen. view_type sets each row's button state and picks the confirmation dialog that
 * selectArticle shows. loadNetArticle appends each page to allList and keeps the last item's
 * mask_id as the cursor for the next request. A confirmed choice calls
 * CreditService.requestExchange, and the returned data.code chooses between a success dialog and a
 * shortage dialog.
 */
package com.eltator.ivwen.mpcredit

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.facebook.imagepipeline.common.RotationOptions
import com.eltator.ivwen.ActivityStack
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.umeng.apm.monitor.CreditService
import com.eltator.ivwen.mpcommon.bean.other.CollectionList
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.old.R
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.TopicService
import com.eltator.ivwen.tools.SpacingItemDecoration
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.ArticleRecordDao
import com.umeng.apm.monitor.GrowthEventTracker
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimInjector
import org.greenrobot.eventbus.EventBus

/**
 * Implementing OnSwipeListener routes the recycler view's refresh and load-more gestures to
 * onRefresh and onLoadMore, and both of these call loadNetArticle.
 */
class CreditArticleListActivity : AbstractBaseActivity(), MPRecyclerView.OnSwipeListener {
    /**
     * Mode values are compared with viewType.toInt(). 2 selects the free-ad exchange and 1 the
     * bring-to-front exchange, in both the row binder and selectArticle. Any other value makes
     * selectArticle do nothing.
     */
    val TO_FREE_AD = 2
    val TO_BRING_FRONT = 1
    private lateinit var backLayout: RelativeLayout
    var viewType: String = "" // 页面类型 1 预热界面去用户爬虫区选文章 2 领广告去用户可选文章
    var productId: String = "" // 商品 id
    /**
     * Both counts are kept as the raw strings from the intent and are only inserted into dialog
     * messages through String.format; no arithmetic is done on them here.
     */
    var credit_count: String = "" //总的积分数
    var exchange_count: String = "" //商品对应积分数
    /**
     * Paging cursor. It is empty on the first request and after onRefresh; otherwise it holds the
     * mask_id of the last item in allList and is sent as last_mask_id.
     */
    private var lastMaskId: String = "" //分页 id
    private lateinit var mpRecylerView: MPRecyclerView
    /**
     * Holds every item loaded so far across pages. The whole list is passed to setData after each
     * successful page, so it must be cleared before a fresh first page or items would repeat.
     */
    private val allList = ArrayList<CollectionList.CollectionItem>()
    /**
     * Created by createCreditService on first use. Only the two exchange calls use it, so browsing
     * without confirming never creates it.
     */
    private val api: CreditService by lazy {
        createCreditService()
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_credit_article_list
    }

    /**
     * The trace calls bracket creation with start and end markers. initView runs after
     * super.onCreate because updateUI looks up v_list and v_back by id, and mpRecylerView must be
     * assigned before loadNetArticle's callbacks use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        initView()
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onCreate", false)
    }


    //返回积分首页
    private fun backToCreditActivity() {
        // Finishes the last two entries of the list returned by ActivityStack.getActivities,
        // because after reversing only indices 0 and 1 pass the i < 2 check. With entries A, B, C
        // it finishes C and then B and leaves A. With one entry it finishes that one, and an empty
        // list does nothing.
        val stack = ActivityStack.getActivities()
        if (!stack.isEmpty()) {
            val list = stack.reversed()
            for (i in list.indices) {
                if (i < 2) {
                    list[i].finish()
                }
            }
        }
    }

    /**
     * Order matters: updateUI must assign mpRecylerView before setState(1) is called. allList is
     * cleared so the first load starts empty, while lastMaskId is still empty.
     */
    fun initView() {
        updateUI()
        mpRecylerView.setState(1)
        // 清空数据
        allList.clear()
        //加载
        loadNetArticle(false)
    }


    /**
     * Missing extras become empty strings instead of null, so the four String fields never hold
     * null after this runs.
     */
    private fun updateUI() {
        // 获取参数
        viewType = intent.getStringExtra("view_type") ?: ""
        productId = intent?.getStringExtra("product_id") ?: ""
        credit_count = intent?.getStringExtra("credit_count") ?: ""
        exchange_count = intent?.getStringExtra("exchange_count") ?: ""
        mpRecylerView = findViewById(R.id.v_list)
        backLayout = findViewById(R.id.v_back)
        mpRecylerView = findViewById(R.id.v_list)
        backLayout.setOnClickListener { v -> finish() }

        val context = this@CreditArticleListActivity
        //设置布局管理器
        val manager = GridLayoutManager(context, 2)
        // The grid uses two spans, and the item decoration receives 8dp for both spacing arguments
        // along with true.
        mpRecylerView.vList.layoutManager = manager
        //设置间距
        mpRecylerView.vList.addItemDecoration(SpacingItemDecoration(
                DensityUtils.dpToPx(8f, context),
                DensityUtils.dpToPx(8f, context), true
        ))
        mpRecylerView.setOnSwipeListener(this)
        initSlimAdapter()
    }

    private fun initSlimAdapter() {
        // Row binder, run each time an item is bound. Views are recycled, so every branch sets the
        // text, button style and enabled state together; nothing carries over from an item bound
        // earlier.
        mpRecylerView.register(R.layout.item_credit_article_list, SlimInjector<CollectionList.CollectionItem> { data, injector ->
            //按钮状态
            when {
                //去领曝光
                viewType.toInt() == TO_BRING_FRONT -> {
                    //有无被领取
                    if (data.has_exposure == 0) {
                        injector.text(R.id.v_right_text, "选择")
                        MPInflaterFactory.addMPButtonTypeForView(injector.findViewById<View>(R.id.v_right_text), MPButtonTypes.MAJOR, this)
                        injector.enable(R.id.v_right_text, true)
                    } else {
                        injector.text(R.id.v_right_text, "曝光中")
                        MPInflaterFactory.addMPButtonTypeForView(injector.findViewById<View>(R.id.v_right_text), MPButtonTypes.DISABLE, this)
                        injector.enable(R.id.v_right_text, false)
                    }
                }
                //可去领广告
                else -> {
                    injector.text(R.id.v_right_text, "选择")
                    MPInflaterFactory.addMPButtonTypeForView(injector.findViewById<View>(R.id.v_right_text), MPButtonTypes.MAJOR, this)
                    injector.enable(R.id.v_right_text, true)

                }
            }

            //是否推荐
            val titleSpannableStringBuilder = SpannableStringBuilder()
            // The placeholder "img " has four characters. The span covers indices 0 to 3, so the
            // drawable replaces "img" and the trailing space separates it from the title.
            // rcmd_state 2 and 4 pick different drawables; any other value adds no icon.
            if (data.rcmd_state == 2) {
                val fz = SpannableString("img ")
                fz.setSpan(BitmapImageSpan(this@CreditArticleListActivity, R.drawable.following_rcmd), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleSpannableStringBuilder.append(fz)
            } else if (data.rcmd_state == 4) {
                val fz = SpannableString("img ")
                fz.setSpan(BitmapImageSpan(this@CreditArticleListActivity, R.drawable.rcmd_tuijian), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleSpannableStringBuilder.append(fz)
            }
            var articleCreditService = ArticleService()
            // The title is passed through ArticleService.formatTitle and appended after any icon,
            // so the icon always comes first.
            titleSpannableStringBuilder.append(articleCreditService.formatTitle(data.title))


            //标题 阅读数
            injector
                    .text(R.id.text_title, titleSpannableStringBuilder)
                    .text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(data.visit_count) + "阅读")
            //封面
            val coverImg = injector.findViewById<View>(R.id.iv_cover) as MPDraweeView
            coverImg.isAutoPlayAnimations = false
            coverImg.rotationOption = RotationOptions.autoRotate()
            // The decode size is half of the screen width minus dpToPx(24f), by dpToPx(108f). For
            // example, with a screen width of 1080 and dpToPx(24f) returning 72, the width is
            // (1080 - 72) / 2 = 504.
            coverImg.setupResizeOption((DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()).toInt() - DensityUtils.dpToPx(24f, MPApplication.Companion.getInstance())) / 2, DensityUtils.dpToPx(108f, MPApplication.Companion.getInstance()))
            var headerImg: String
            if (!TextUtils.isEmpty(data.cover_img_url)) {
                headerImg = data.cover_img_url
                injector.visibility(R.id.iv_cover, View.VISIBLE)
            } else {
                headerImg = "res://com.eltator.ivwen/" + R.drawable.mine_element_default
            }
            // The last URL is stored in the view's tag, so the image is requested again only when
            // a recycled view is bound to a different URL. Binding the same item again does not
            // reload it.
            if(coverImg.getTag() == null || coverImg.getTag().toString() != headerImg) {
                coverImg.setImageUrl( headerImg)
            }
            coverImg.setTag(headerImg)

            // Opens the preview screen for this item. view_type, product_id and both counts are
            // read again from this activity's intent. The preview therefore gets the raw extras,
            // null where an extra was absent, not the empty-string fallbacks held in the fields.
            injector.clicked(R.id.root_layout, View.OnClickListener {
                val intent = Intent(this@CreditArticleListActivity, CreditPreviewArticleActivity::class.java)
                val viewType = this@CreditArticleListActivity.intent.getStringExtra("view_type")
                val productId = this@CreditArticleListActivity.intent.getStringExtra("product_id")
                intent.putExtra("mask_id", data.mask_id)// 文章id
                intent.putExtra("view_type", viewType) // 页面类型 1 预热界面去用户爬虫区选文章 2 领广告去用户可选文章
                intent.putExtra("credit_count", this@CreditArticleListActivity.intent.getStringExtra("credit_count")) // 总积分
                intent.putExtra("exchange_count", this@CreditArticleListActivity.intent.getStringExtra("exchange_count")) // 商品积分
                intent.putExtra("product_id", productId) // 商品编号
                intent.putExtra("title", data.title) // 文章标题
                intent.putExtra("has_exposure", data.has_exposure) // 是否被曝光过
                startActivity(intent)

                // The tracking event is logged only when the view_type extra is non-empty; values
                // other than 1 and 2 log nothing.
                if (!TextUtils.isEmpty(viewType)) {
                    when (Integer.valueOf(viewType)) {
                        1 ->// 筛选预热文章 埋点
                            GrowthEventTracker.a().a("credit", "xzypwz_click", productId)
                        2 ->// 筛选文章 埋点
                            GrowthEventTracker.a().a("credit", "xzwz_click", productId)
                    }
                }
            })//文章预览

            injector.clicked(R.id.v_right_text, View.OnClickListener {
                selectArticle(data)
            })//选择

        })
    }


    /**
     * 加载文章

     * @param isMore
     */
    private fun loadNetArticle(isMore: Boolean) {
        // Every request carries last_mask_id (empty for a first page) and with_exposure = 1. The
        // result comes back through TopicService.Callback2, and compositeDisposable is passed
        // along with the request.
        var paras: MutableMap<String, Any?> = HashMap()
        paras["last_mask_id"] = lastMaskId
        paras["with_exposure"] = 1
        var service = TopicService()
        service.requestTopic(paras, compositeDisposable, object : TopicService.Callback2 {
            override fun onSuccess(obj: Any?) {
                // finishLoading runs first in both callbacks, so the refresh or load-more
                // indicator stops whatever the outcome.
                mpRecylerView.finishLoading()
                if (obj != null) {
                    // A non-empty page replaces the list on a fresh load or is appended on
                    // load-more, and then the cursor moves. For example, a first page of 20 items
                    // sets lastMaskId to item 20's mask_id, and the next onLoadMore sends that
                    // value and appends item 21 onward.
                    if (obj is CollectionList && obj.list.isNotEmpty()) {
                        if (!isMore) {
                            allList.clear()
                        }
                        allList.addAll(obj.list)
                        mpRecylerView.setData(allList)
                        lastMaskId = allList[allList.size - 1].mask_id
                    } else {
                        // An empty or non-CollectionList result clears the list and sets state 2
                        // only on a fresh load. During load-more it leaves both the list and the
                        // cursor unchanged. A null obj changes nothing beyond stopping the
                        // indicator.
                        if (!isMore) {
                            allList.clear()
                            mpRecylerView.setData(allList)
                            mpRecylerView.setState(2)
                        }
                    }
                }
            }

            // A failed request stops the indicator and turns off load-more; the list and cursor
            // stay as they were.
            override fun onFailure(throwable: Throwable) {
                mpRecylerView.finishLoading()
                mpRecylerView.setEnableLoadMore(false)
            }

        })
    }

    /**
     * 选择
     */
    private fun selectArticle(article: CollectionList.CollectionItem) {
        // Each mode builds a two-button dialog whose confirm button starts the matching exchange
        // call. The mode's tracking event (article_mgg or wzssy_click) is logged right after the
        // dialog is shown, before the user presses a button.
        when {
            //去领广告
            viewType.toInt() == TO_FREE_AD -> {
                val showSelectAdPopupWindow = MeipianDialog.DialogBuilder(this)
                val credit_exchange_free_ad = resources.getString(R.string.credit_exchange_free_ad)
                // The free-ad template takes two arguments, credit_count followed by
                // exchange_count.
                val credit_exchange_free_ad_format = String.format(credit_exchange_free_ad, credit_count, exchange_count)
                showSelectAdPopupWindow
                        .setMessage(credit_exchange_free_ad_format)
                        .addButtonWithColor("取消", resources.getColor(R.color.color_FF333333), true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                                GrowthEventTracker.a().a("credit", "mgg_cancel", productId)
                            }
                        })
                        .addButtonWithColor("确认兑换", resources.getColor(R.color.color_FF2F92FF), true, object : MeipianDialog.ButtonListener {
                            // Confirm starts the exchange first and then logs mgg_confirm; cancel
                            // only logs mgg_cancel.
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                                callFreeAd(article)
                                GrowthEventTracker.a().a("credit", "mgg_confirm", productId)
                            }
                        })
                        .show3(fragmentManager)
                        .showDialog()
                // 免广告 埋点
                GrowthEventTracker.a().a("credit", "article_mgg", productId)
            }
            //去领曝光
            viewType.toInt() == TO_BRING_FRONT -> {  // 预热文章

                val showSelectAdPopupWindow1 = MeipianDialog.DialogBuilder(this)
                val credit_exchange_bringfront = resources.getString(R.string.credit_exchange_bringfront)
                // The bring-to-front template is formatted with credit_count only.
                val credit_exchange_bringfront_format = String.format(credit_exchange_bringfront, credit_count)
                showSelectAdPopupWindow1
                        .setMessage(credit_exchange_bringfront_format)
                        .addButtonWithColor("取消", resources.getColor(R.color.color_FF333333), true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                                GrowthEventTracker.a().a("credit", "wzssy_cancel_click", productId)
                            }
                        })
                        .addButtonWithColor("确认兑换", resources.getColor(R.color.color_FF2F92FF), true, object : MeipianDialog.ButtonListener {
                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {

                                callBringToFront(article)
                                // 确认兑换 埋点
                                GrowthEventTracker.a().a("credit", "wzssy_con_click", productId)
                            }
                        })
                        .show3(fragmentManager)
                        .showDialog()

                // 文章审核 埋点
                GrowthEventTracker.a().a("credit", "wzssy_click", productId)
            }

        }


    }


    /**
     * 确认兑换 免广告
     */
    private fun callFreeAd(varticle: CollectionList.CollectionItem) {
        // The request body holds the product_id extra and the chosen article's mask_id.
        var jsonObject = JSONObject()
        jsonObject.put("product_id", productId)
        jsonObject.put("article_id", varticle.mask_id)
        // The request subscribes on the io scheduler and delivers on the main thread, because the
        // result handler shows dialogs. The error consumer and completion action passed to
        // subscribe do nothing.
        api.requestExchange(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(object : Consumer<JSONObject> {
                    override fun accept(response: JSONObject) {
                        var data: JSONObject?
                        data = if (!(response.containsKey("data"))) {
                            null
                        } else {
                            response.get("data") as JSONObject
                        }
                        if (data != null) {
                            var code: Int?
                            code = if (!(data.containsKey("code"))) {
                                1000
                            } else {
                                data.get("code") as Int
                            }

                            var tips: String?
                            tips = if (!(data.containsKey("tips"))) {
                                "每天打开美篇签到、参与互动可以快速积累积"
                            } else {
                                data.get("tips") as String
                            }

                            var uri: String?
                            uri = if (!(data.containsKey("uri"))) {
                                ""
                            } else {
                                data.get("uri") as String
                            }

                            var button_text: String?
                            button_text = if (!(data.containsKey("button_text"))) {
                                ""
                            } else {
                                data.get("button_text") as String
                            }
                            var code_74009: Int = 74009

                            // Any code other than 74009 shows the success dialog, whose button
                            // closes the top two activities through backToCreditActivity. A code
                            // of 74009 passes tips, button_text and uri to creditNoMuch.
                            if (code != code_74009) {

                                //弹框 兑换成功
                                val showSelectAdPopupWindow = MeipianDialog.DialogBuilder(this@CreditArticleListActivity)
                                showSelectAdPopupWindow
                                        .setTitle("兑换成功！")
                                        .setMessage(tips)
                                        .addButtonWithColor("我知道了", resources.getColor(R.color.color_FF2F92FF), true, object : MeipianDialog.ButtonListener {
                                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                                                backToCreditActivity()
                                            }
                                        })
                                        .show3(fragmentManager)
                                        .showDialog()
                            } else {
                                //积分不够
                                // 弹框 花瓣不足
                                creditNoMuch(tips!!, button_text!!, uri!!)
                            }
                        }

                    }
                }, Consumer<Throwable> { }, RxAction { })

    }

    /**
     * 确认兑换 预热
     */
    private fun callBringToFront(varticle: CollectionList.CollectionItem) {
        // Uses the same request body and response parsing as callFreeAd; only the default tips
        // text and the success handling differ.
        var jsonObject = JSONObject()
        jsonObject.put("product_id", productId)
        jsonObject.put("article_id", varticle.mask_id)
        api.requestExchange(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer(true))
                .subscribe(object : Consumer<JSONObject> {
                    override fun accept(response: JSONObject) {
                        var data: JSONObject?
                        data = if (!(response.containsKey("data"))) {
                            null
                        } else {
                            response.get("data") as JSONObject
                        }
                        if (data != null) {
                            var code: Int?
                            code = if (!(data.containsKey("code"))) {
                                1000
                            } else {
                                data.get("code") as Int
                            }

                            var tips: String?
                            tips = if (!(data.containsKey("tips"))) {
                                "文章正在加急审核中，不符合上首页资质的文章将退还花瓣"
                            } else {
                                data.get("tips") as String
                            }

                            var uri: String?
                            uri = if (!(data.containsKey("uri"))) {
                                ""
                            } else {
                                data.get("uri") as String
                            }

                            var button_text: String?
                            button_text = if (!(data.containsKey("button_text"))) {
                                ""
                            } else {
                                data.get("button_text") as String
                            }
                            var code_74009: Int = 74009

                            // On success, the object returned by ArticleRecordDao().b for this
                            // mask_id gets has_exposure = 1 and is saved through
                            // ArticleService.saveArticle. A CodedBusEvent(1001) is then posted to
                            // the default EventBus before the dialog opens.
                            if (code != code_74009) {
                                // 更新已被曝光
                                var article = ArticleRecordDao().b(varticle.mask_id)
                                article.has_exposure = 1
                                var service = ArticleService()
                                service.saveArticle(article)
                                // 刷新列表添加已选标签
                                var evt = CodedBusEvent(1001)
                                EventBus.getDefault().post(evt)


                                //弹框 兑换成功
                                val showSelectAdPopupWindow = MeipianDialog.DialogBuilder(this@CreditArticleListActivity)
                                showSelectAdPopupWindow
                                        .setTitle("兑换成功！")
                                        .setMessage(tips)
                                        .addButtonWithColor("我知道了", resources.getColor(R.color.color_FF2F92FF), true, object : MeipianDialog.ButtonListener {
                                            override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                                                backToCreditActivity()
                                            }
                                        })
                                        .show3(fragmentManager)
                                        .showDialog()
                            } else {
                                //积分不够
                                // 弹框 花瓣不足
                                creditNoMuch(tips!!, button_text!!, uri!!)
                            }
                        }

                    }
                }, Consumer<Throwable> { }, RxAction { })

    }

    /**
     * Shortage dialog. The first button closes the top two activities. The second button opens the
     * uri from the response and closes nothing here. An empty buttonText falls back to the default
     * label.
     */
    private fun creditNoMuch(message: String, buttonText: String, uri: String) {
        // 埋点 花瓣不足 show
        GrowthEventTracker.a().a("credit", "jfbz_show")
        val showCreditNoMuchPopupWIndow = MeipianDialog.DialogBuilder(this)
        showCreditNoMuchPopupWIndow
                .setTitle("花瓣不足")
                .setMessage(message)
                .addButton("我知道了", true, object : MeipianDialog.ButtonListener {
                    override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
                        // 我知道了 埋点
                        GrowthEventTracker.a().a("credit", "know")
                        backToCreditActivity()
                    }
                })
                .addButtonWithColor(if (TextUtils.isEmpty(buttonText)) "如何获取花瓣" else buttonText, getResources().getColor(R.color.color_FF2F92FF), true, HelpButtonListener(uri))
                .show3(fragmentManager)
                .showDialog()
    }

    /**
     * Holds the uri captured when creditNoMuch builds the dialog, so a click opens the address
     * from that response.
     */
    private inner class HelpButtonListener : MeipianDialog.ButtonListener {

        private var mUrl: String? = null

        constructor(url: String) {
            this.mUrl = url
        }

        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, charSequence: CharSequence?) {
            // 花瓣不足 如何获取花瓣
            GrowthEventTracker.a().a("credit", "jfbz_tohelp")
            MPUri.goUrl(this@CreditArticleListActivity, mUrl, false)
        }
    }

    /**
     * Clearing the cursor makes the request start from the first page. The list is then replaced
     * by that page, or cleared and set to state 2 if the page is empty.
     */
    override fun onRefresh() {
        lastMaskId = ""
        // 重新加载数据
        loadNetArticle(false)
    }

    /**
     * Keeps the current cursor, so the next page is appended after the last loaded item.
     */
    override fun onLoadMore() {
        loadNetArticle(true)
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    /**
     * Like onCreate, these lifecycle overrides wrap the super call between a start (true) and an
     * end (false) trace marker, keyed by class and method name.
     */
    override fun onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onRestart", true)
        super.onRestart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onRestart", false)
    }

    override fun onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onResume", false)
    }

    override fun onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onStart", false)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        ActivityAgent.onTrace("com.eltator.ivwen.mpcredit.CreditArticleListActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(hasFocus)
    }
}

/*
 * Shows the user's reward wallet: balance, income and expense totals, an editable reward message,
 * optional tip and promotion sections, and the entry points for withdrawal. onInit looks up the
 * views and binds listeners, shows the stored reward message, then loadRewardConfig fills the
 * optional sections from config JSON and requests the balance, whose callback overwrites the
 * totals, fee, message and tip bar. Most clicks go through one onClick that dispatches on view id
 * to router navigation, the withdrawal gate in onClickApply, or the message editor. Withdrawal
 * checks the balance threshold, then WeChat binding, then phone binding, and each failing check
 * redirects and returns. Scrolling fades the top bar from transparent to white and switches the
 * title and status bar colours at the halfway alpha.
 */
package com.eltator.ivwen.mpmine.sidebar.wallet

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.eltator.ivwen.app.ExtBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mpcommon.bean.appold.ConfigBulletInResp
import com.eltator.ivwen.mpcommon.bean.appold.RewardBalanceResp
import com.eltator.ivwen.mpcommon.bean.other.BaseBean
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.router.Route
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.tools.UrlUtils
import com.eltator.mplogin.bean.WeixinInfo
import com.eltator.mplogin.service.LoginAuthService
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mplogin.service.ResultCallbacks
import com.eltator.mplogin.service.WeixinUserService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.scrollview.ObserveScrollView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.UserSignedOutMessage
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.WalletService
import com.umeng.apm.monitor.WechatAuthCallback
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.DefaultPrefsStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity is its own click and scroll listener, so the views bound in bindListeners all land
 * in onClick and scroll offsets land in onScrolled.
 */
class MyRewardActivity : ExtBaseActivity(), View.OnClickListener, ObserveScrollView.OnScrollListener {
    private lateinit var textBalanceRecord: TextView
    private lateinit var itemBalanceRecord: View
    private lateinit var textWithdrawRecord: TextView
    private lateinit var itemWithdrawRecord: View
    private lateinit var itemWithdrawApply: View
    private lateinit var textBalanceMessage: TextView
    private lateinit var itemBalanceMessage: View
    private lateinit var textBalance: TextView
    private lateinit var layoutBalance: View
    private lateinit var textPay: TextView
    private lateinit var layoutFollow: View
    private lateinit var buttonRight: View
    private lateinit var adImage1: MPDraweeView
    private lateinit var adImage2: MPDraweeView
    private lateinit var scrollView: ObserveScrollView
    private lateinit var actionTop: View
    private lateinit var vTip: View
    private lateinit var tvTipTxt: TextView
    private lateinit var btnTipClose: View
    private lateinit var rewardBalanceTipsIv: ImageView
    private lateinit var bottomBar: View
    private lateinit var tvInfo: TextView
    private lateinit var myWalletCreativePlayLayout: View
    private lateinit var itemBalanceCreativePlanLayout: View
    private lateinit var creativeTitleTv: TextView
    private lateinit var textTitleReward:TextView
    private lateinit var statusBarView:View
    private lateinit var mActionBarBack: View
    /**
     * Holds the clamped alpha from the latest onScrolled call.
     */
    private var lastAlpha: Int = 0
    /**
     * Starting value until fetchBalance succeeds; onClickApply compares it against the configured
     * minimum times 100, so it is kept in hundredths of the displayed unit.
     */
    private var mBalance: Int = 100
    private var fee: Float = 5.0f
    private var rewardMsg: String? = null
    /**
     * Parsed from MALL_ENTRIES; index 0 drives adImage1 and index 1 drives adImage2, both for the
     * image and the click target.
     */
    private var malls: List<ConfigBulletInResp.Mall>? = null
    /**
     * One white drawable reused by every onScrolled call, which only changes its alpha.
     */
    private var mBlurDrawable: ColorDrawable? = null
    /**
     * Display density, used by onScrolled to turn pixel offsets into dp before mapping them to
     * alpha.
     */
    private var mDensity = 0f
    private var mAlpha: Int = 0
    private var mallEntries: String? = ""
    /**
     * These stay empty unless the matching config key is present, and loadRewardConfig uses
     * emptiness to decide whether a section is shown.
     */
    var balanceTitle = ""
    var balanceContent = ""
    var balanceButtonTitle = ""
    var balanceDescription = ""
    var balanceUri = ""
    var balanceRewardUri = ""
    /**
     * Supplies fetchBalance for the wallet figures and rewardChangeWord for saving an edited
     * message.
     */
    var model = MyRewardModel()


    override fun getContentViewID(): Int {
        return R.layout.mine_activity_my_reward
    }

    override fun onInit() {
        // findView must run before anything else here touches a view, because reading a lateinit
        // field before assignment throws UninitializedPropertyAccessException.
        setTranslucentStatusDark()
        findView()
        bindListeners()

        // The word stored under key ak is shown at once so the message row isn't blank while
        // fetchBalance is pending; an empty result falls back to the built-in thank-you text.
        rewardMsg = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ak, "")
        textBalanceMessage.text = if (TextUtils.isEmpty(rewardMsg)) {
            "感谢您的支持，喜欢就打赏一个吧"
        } else {
            rewardMsg
        }

        loadRewardConfig()
        // The drawable and density must exist before the scroll listener is registered, since
        // onScrolled dereferences mBlurDrawable with !! and divides by mDensity.
        mBlurDrawable = ColorDrawable(resources.getColor(R.color.text_white))
        mDensity = resources.displayMetrics.density
        scrollView.setOnScrollListener(this)
        // The status bar spacer's params object is changed in place: it takes the status bar
        // height on API 23 and above and collapses to 0 below that.
        val layoutParams = statusBarView.layoutParams
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            layoutParams.height =  DensityUtils.getStatusBarHeight(this)
        }
        else
        {
            layoutParams.height = 0
        }
    }

    private fun findView() {
        textBalanceRecord = findViewById(R.id.text_balance_record)
        itemBalanceRecord = findViewById(R.id.item_balance_record)
        textWithdrawRecord = findViewById(R.id.text_withdraw_record)
        itemWithdrawRecord = findViewById(R.id.item_withdraw_record)
        itemWithdrawApply = findViewById(R.id.item_withdraw_apply)
        textBalanceMessage = findViewById(R.id.text_balance_message)
        itemBalanceMessage = findViewById(R.id.item_balance_message)
        textBalance = findViewById(R.id.text_balance)
        layoutBalance = findViewById(R.id.layout_balance)
        textPay = findViewById(R.id.text_pay)
        layoutFollow = findViewById(R.id.layout_follow)
        buttonRight = findViewById(R.id.button_right)
        adImage1 = findViewById(R.id.ad_image1)
        adImage2 = findViewById(R.id.ad_image2)
        scrollView = findViewById(R.id.scroll_view)
        actionTop = findViewById(R.id.action_top)
        vTip = findViewById(R.id.activity_mybalance_get_tip)
        tvTipTxt = findViewById(R.id.activity_mybalance_get_tip_txt)
        btnTipClose = findViewById(R.id.activity_mybalance_get_tip_close)
        rewardBalanceTipsIv = findViewById(R.id.reward_balance_tips_iv)
        bottomBar = findViewById(R.id.bottom_bar)
        tvInfo = findViewById(R.id.tv_info)
        myWalletCreativePlayLayout = findViewById(R.id.my_wallet_creative_plan_layout)
        itemBalanceCreativePlanLayout = findViewById(R.id.item_balance_creative_plan_layout)
        creativeTitleTv = findViewById(R.id.creative_title_tv)
        textTitleReward = findViewById(R.id.text_title_reward)
        statusBarView = findViewById(R.id.statusBarView)
        mActionBarBack  = findViewById(R.id.button_back_iv_text)
    }


    /**
     * Only these ten views route to onClick; the tips icon, creative plan row, tip text, tip close
     * button and bottom bar get their own listeners once their data arrives.
     */
    private fun bindListeners() {
        itemBalanceRecord.setOnClickListener(this)
        itemWithdrawRecord.setOnClickListener(this)
        itemWithdrawApply.setOnClickListener(this)
        itemBalanceMessage.setOnClickListener(this)
        buttonRight.setOnClickListener(this)
        layoutBalance.setOnClickListener(this)
        layoutFollow.setOnClickListener(this)
        adImage1.setOnClickListener(this)
        adImage2.setOnClickListener(this)
        mActionBarBack.setOnClickListener(this)
    }

    /**
     * Runs three independent sections: two config JSON blocks that toggle optional UI, the balance
     * request, and the mall image list.
     */
    private fun loadRewardConfig() {
        // Read as a JSON string; when it is empty or fails to parse into an object, the tips icon
        // is left in its layout state.
        var jsonStr = ConfigStore.a().b("AMOUNT_CHANGE_POPUP", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            val jsonObject = JSON.parseObject(jsonStr)
            if (jsonObject != null) {
                if (jsonObject.containsKey("title")) balanceTitle = jsonObject.getString("title")
                if (jsonObject.containsKey("content")) balanceContent = jsonObject.getString("content")
                if (jsonObject.containsKey("button_title")) balanceButtonTitle = jsonObject.getString("button_title")
                if (jsonObject.containsKey("uri")) balanceUri = jsonObject.getString("uri")
                // All four fields are required. For example, a block with title, content and
                // button_title but no uri hides the icon, so the dialog never opens with a missing
                // target.
                if (!TextUtils.isEmpty(balanceTitle) && !TextUtils.isEmpty(balanceContent) && !TextUtils.isEmpty(balanceButtonTitle) && !TextUtils.isEmpty(balanceUri)) {
                    rewardBalanceTipsIv.visibility = View.VISIBLE
                    rewardBalanceTipsIv.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            WalletDialogHelper.getInstance().showChangeTipsDialog(balanceUri, balanceTitle, balanceContent, balanceButtonTitle, this@MyRewardActivity)
                        }

                    })
                } else {
                    rewardBalanceTipsIv.visibility = View.GONE
                }
            }
        }

        // A second block that controls the creative plan row, needing both description and uri.
        jsonStr = ConfigStore.a().b("REWARD_ACTIVITY", "")
        if (!TextUtils.isEmpty(jsonStr)) {
            val jsonObject = JSON.parseObject(jsonStr)
            if (jsonObject != null) {
                if (jsonObject.containsKey("description")) balanceDescription = jsonObject.getString("description")
                if (jsonObject.containsKey("uri")) balanceRewardUri = jsonObject.getString("uri")

                if (!TextUtils.isEmpty(balanceDescription) && !TextUtils.isEmpty(balanceRewardUri)) {
                    myWalletCreativePlayLayout.visibility = View.VISIBLE
                    creativeTitleTv.text = balanceDescription
                    itemBalanceCreativePlanLayout.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The tracking call is made before navigating, so the click is
                            // recorded even when no route is built.
                            GrowthEventTracker.a().a("adfc", "my_wallet")
                            // The safe call skips navigation when buildPostcard returns null for
                            // the configured uri.
                            val build = com.eltator.ivwen.router.RouterWrapper.buildPostcard(balanceRewardUri)
                            build?.navigation()
                        }

                    })
                } else {
                    myWalletCreativePlayLayout.visibility = View.GONE
                }
            }
        }

        model.fetchBalance(object : ResultCallbacks.ResultListener<RewardBalanceResp> {
            override fun onSuccess(data: RewardBalanceResp) {
                val tips = data.tips
                // The tip bar appears only while user_close is 0; fastjson's getIntValue yields 0
                // for a missing key, so a tips object without that field also shows the bar.
                if (tips != null && tips.getIntValue("user_close") == 0) {
                    vTip.visibility = View.VISIBLE
                    tvTipTxt.text = data.tips.getJSONObject("content").getString("text")
                    tvTipTxt.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            val uri = data.tips.getJSONObject("content").getString("uri")

                            Route(uri).dispatch(this@MyRewardActivity)
                        }

                    })
                    // A repeat limit of -1 makes the marquee scroll forever, and the TextView has
                    // to be selected for the marquee to run at all.
                    tvTipTxt.marqueeRepeatLimit = -1
                    tvTipTxt.isSelected = true
                    btnTipClose.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The bar is hidden locally first; the follow-up WalletService request
                            // has an observer that ignores both results and errors, so whether the
                            // bar returns depends only on user_close in a later fetch.
                            vTip.visibility = View.GONE
                            MPApplication.getInstance().appComponent().api().a(WalletService::class.java)
                                    .b(Any())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .safeSubscribe(object : Observer<Any> {
                                        override fun onSubscribe(d: Disposable) {
                                        }

                                        override fun onNext(t: Any) {
                                        }

                                        override fun onError(e: Throwable) {
                                        }

                                        override fun onComplete() {
                                        }
                                    })
                        }
                    })
                } else {
                    vTip.visibility = View.GONE
                }
                // Server values replace the defaults, so onClickApply sees the real balance only
                // after this callback has run.
                mBalance = data.balance
                fee = data.fee
                rewardMsg = data.word
                textBalanceRecord.text = FormatUtils.formatMoney(data.income, true)
                textWithdrawRecord.text = FormatUtils.formatMoney(data.expense, true)
                // The expense is shown twice: with flag true in the withdraw record row and with
                // flag false in textPay.
                textPay.text = FormatUtils.formatMoney(data.expense, false)
                textBalance.text = FormatUtils.formatMoney(mBalance.toLong(), false)
                textBalanceMessage.text = if (TextUtils.isEmpty(rewardMsg)) {
                    "感谢您的支持，喜欢就打赏一个吧"
                } else {
                    rewardMsg
                }
                // The new word is stored under the same key ak that onInit passes to b for its
                // initial text, so the next launch starts from this value.
                DefaultPrefsStore.a().c(DefaultPrefsStore.b.ak, rewardMsg)

                var mallTips = data.mpmall_tips
                // The bottom bar is made visible and wired only when mpmall_tips carries both text
                // and uri.
                if (mallTips != null && mallTips.containsKey("text") && mallTips.containsKey("uri")) {
                    bottomBar.visibility = View.VISIBLE
                    val info = mallTips.getString("text")
                    tvInfo.text = info
                    val uri = mallTips.getString("uri")
                    bottomBar.setOnClickListener(View.OnClickListener {
                        RouterWrapper.buildPostcard(uri)?.navigation()
                    })
                }
            }

            override fun onError(errcode: Int) {
                // On failure the views keep their initial or stored values, and the error code is
                // shown as a toast.
                ErrorToast.showErrorCode(this@MyRewardActivity, errcode)
            }
        })

        // A list with one entry shows only adImage1, and two or more entries show both images;
        // entries past index 1 are not displayed.
        mallEntries = GlobalKvStore.a("MALL_ENTRIES")
        if (!TextUtils.isEmpty(mallEntries)) {
            malls = GsonBuilder().create().fromJson(mallEntries, object : TypeToken<List<ConfigBulletInResp.Mall>>() {}.type)
            if (malls?.isNotEmpty() == true) {
                adImage1.visibility = View.VISIBLE
                adImage1.setImageUrl(malls!![0].img_url)
            }
            if (malls != null && malls!!.size >= 2) {
                adImage2.visibility = View.VISIBLE
                adImage2.setImageUrl(malls!![1].img_url)
            }
        }

    }

    /**
     * Also reached from the balance header, because onClick maps layout_balance here as well.
     */
    fun onClickBalanceRecord() {
        ARouter.getInstance().build("/reward/income").navigation(this)
    }

    /**
     * Each gate returns after its redirect, so at most one of toast, WeChat popup, phone binding
     * or browser happens per call.
     */
    fun onClickApply() {
        val minWithdrawAmount = ConfigStore.a().b("min_withdraw_amount", 50)
        // The minimum defaults to 50, giving a threshold of 5000. For example, a balance of 4999
        // shows the shortfall toast and a balance of 5000 passes.
        if (mBalance < minWithdrawAmount * 100) {
            ErrorToast.showToastMessage("帐户余额不足${ConfigStore.a().n("min_withdraw_amount")}元，无法兑现微信红包")
            return
        }
        // The WeChat check comes before the phone check, so a user missing both goes through the
        // WeChat popup first.
        if (!bct.a().u()) {
            bindWechat()
            return
        }
        if (!bct.a().y()) {
            OneKeyBindHelper.bindPhone(this, 5, "", "只有微信授权并绑定手机号的美友，才可申请兑换成微信红包", null)
            return
        }
        // The withdrawal page address is assembled from the host returned by S() plus a fixed
        // path, and it opens in the inner browser with controls and back navigation enabled.
        val configPrefs = ConfigStore.a()
        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/inner")
                .withString("url", "https://" + configPrefs.S() + "/tbrfyt8?from=appview")
                .withBoolean("show_contorl", true)
                .withBoolean("clickable", true)
                .withBoolean("can_goback", true)
                .navigation(this)
    }

    /**
     * The chain is popup, then WeChat auth for a code, then fetchUserInfo for openid, unionid and
     * access token, then doSnsBind; every end of the chain calls getSelectionCollection after the
     * loading message shown here.
     */
    private fun bindWechat() {
        val popup = BindWechatPopup.create(this)
                .setListener(object : BindWechatPopup.BindWechatListener {
                    override fun onBindWechat() {
                        showLoadingMessage("正在授权...")
                        ShareManager.getInstance().wechatAuth(object : WechatAuthCallback {
                            override fun a(code: String) {
                                val weixinUserService = WeixinUserService()
                                weixinUserService.fetchUserInfo(code, object : ResultCallbacks.ResultListener<WeixinInfo> {
                                    override fun onSuccess(weixinInfo: WeixinInfo) {
                                        val openid = weixinInfo.openid
                                        val unionid = weixinInfo.unionid
                                        val accessToken = weixinInfo.access_token
                                        LoginAuthService.doSnsBind(openid, unionid, accessToken,
                                                object : ResultCallbacks.ResultListener<BaseBean> {
                                                    override fun onSuccess(data: BaseBean?) {
                                                        getSelectionCollection()
                                                        // onClickApply runs again after a successful bind so
                                                        // the next gate, the phone check, runs immediately.
                                                        this@MyRewardActivity.onClickApply()
                                                        ErrorToast.showToastMessage("授权成功")
                                                    }

                                                    override fun onError(errcode: Int) {
                                                        getSelectionCollection()
                                                        // Code 9008 gets a plain authorisation-failed toast,
                                                        // and any other code goes through showErrorCode.
                                                        if (errcode == 9008) {
                                                            ErrorToast.showToastMessage("授权失败")
                                                        } else ErrorToast.showErrorCode(this@MyRewardActivity, errcode)
                                                    }
                                                })
                                    }

                                    override fun onError(errcode: Int) {
                                        getSelectionCollection()
                                        if (errcode == 9008) {
                                            ErrorToast.showToastMessage("授权失败")
                                        } else {
                                            ErrorToast.showErrorCode(this@MyRewardActivity, errcode)
                                        }
                                    }
                                })
                            }

                            // The other two auth outcomes only call getSelectionCollection and
                            // show nothing else.
                            override fun a(errCode: Int) {
                                getSelectionCollection()
                            }

                            override fun a() {
                                getSelectionCollection()
                            }

                        })
                    }
                })
        // The popup is anchored to textBalanceRecord.
        popup.show(textBalanceRecord)
    }

    /**
     * EventBus delivers this on the main thread, and any non-null sign-out message closes the
     * wallet screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshUserInfo(message: UserSignedOutMessage?) {
        if (message != null) {
            finish()
        }
    }


    override fun onScrolled(scrolly: Int) {
        // Offsets are converted to dp and divided by 0.3. For example, at density 3 a scroll of 90
        // px gives 100 and 150 px gives 167; at density 2, 300 px gives 500, which the next lines
        // clamp to 255.
        mAlpha = Math.round(Math.round(scrolly / mDensity / 0.3).toFloat())
        AppLog.g("mAlpha","" +mAlpha.toString())
        mAlpha = if (mAlpha < 0) 0 else mAlpha
        mAlpha = if (mAlpha > 255) 255 else mAlpha
        // Below 125 the bar is mostly transparent over the header, so the title stays white with a
        // dark status style; from 125 up it turns dark grey with a light style.
        if (mAlpha < 125){
            textTitleReward.setTextColor(Color.parseColor("#ffffff"))
            setTranslucentStatusDark()
        }
        else{
            textTitleReward.setTextColor(Color.parseColor("#333333"))
            setTranslucentStatusLight()
        }
        lastAlpha = mAlpha
        // Alpha runs from 0 to 255, and the same drawable is reassigned each time as the top bar
        // background.
        mBlurDrawable!!.setAlpha(mAlpha)
        actionTop.setBackgroundDrawable(mBlurDrawable)
    }

    /**
     * The balance header and income row share one destination, and the follow layout and withdraw
     * record row share the expense route.
     */
    override fun onClick(view: View) {
        var viewId = view.id
        if (viewId == R.id.layout_balance || viewId == R.id.item_balance_record) {
            onClickBalanceRecord()
        } else if (viewId == R.id.layout_follow || viewId == R.id.item_withdraw_record) {
            ARouter.getInstance().build("/reward/expense").navigation(this)
        } else if (viewId == R.id.item_withdraw_apply) {
            onClickApply()
        } else if (viewId == R.id.item_balance_message) {
            // The editor receives the current word, a 30-character limit and the notempty flag,
            // and returns its text as content.
            val bundle = Bundle()
            bundle.putString("title", "编辑打赏语")
            bundle.putString("orig", rewardMsg)
            bundle.putInt("limit", 30)
            bundle.putBoolean("notempty", true)
            bundle.putBoolean("newanim", true)
            RouterWrapper.startActivityForResult(this, "/edit/normal/text", bundle, AvoidOnResultHelper.ResultCallback { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    val content = data.getStringExtra("content")
                    if (!TextUtils.isEmpty(content)) {
                        // Surrounding whitespace is trimmed and inner newlines are removed, so "
                        // hi\nthere " becomes "hithere" before it is sent.
                        val newMsg = content.trim().replace("\n".toRegex(), "")
                        showLoadingMessage("请稍后…")
                        model.rewardChangeWord(newMsg, object : ResultCallbacks.ResultListener<BaseBean> {
                            override fun onSuccess(data: BaseBean?) {
                                getSelectionCollection()
                                // The displayed and stored word change only after the server
                                // accepts it; on error the previous word remains.
                                rewardMsg = newMsg
                                textBalanceMessage.text = if (TextUtils.isEmpty(rewardMsg)) "感谢您的支持，喜欢就打赏一个吧" else rewardMsg
                                DefaultPrefsStore.a().c(DefaultPrefsStore.b.ak, rewardMsg)
                            }

                            override fun onError(errcode: Int) {
                                getSelectionCollection()
                                ErrorToast.showErrorCode(this@MyRewardActivity, errcode)
                            }
                        })
                    }
                }
            })
        } else if (viewId == R.id.button_right) {
            // Same inner browser setup as the withdrawal page, using a different path on the
            // configured host.
            val configPrefs = ConfigStore.a()
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/inner")
                    .withString("url", "https://" + configPrefs.S() + "/tbvpmry?from=appview")
                    .withBoolean("show_contorl", true)
                    .withBoolean("clickable", true)
                    .withBoolean("can_goback", true)
                    .navigation(this)
        } else if (viewId == R.id.ad_image1) {
            // The size checks mirror the ones that made each image visible, so a click can't index
            // past the parsed list.
            if (malls != null && malls!!.size >= 1) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/general")
                        .withString("url", UrlUtils.getURLWithToken(malls!![0].link_url))
                        .withString("title", "美篇印品")
                        .withBoolean("setTitleBarColor", true)
                        .navigation(this)
            }
        } else if (viewId == R.id.ad_image2) {
            if (malls != null && malls!!.size >= 2) {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/browser/general")
                        .withString("url", UrlUtils.getURLWithToken(malls!![1].link_url))
                        .withString("title", "美篇印品")
                        .withBoolean("setTitleBarColor", true)
                        .navigation(this)
            }
        }else if(viewId==R.id.button_back_iv_text)
        {
            this.finish()
        }
    }

    companion object {
        @JvmField
        var walletMsg = "只有<font color='#2F92FF'>微信授权</font>并绑定手机号的美友，才可申请兑换成<font color='#2F92FF'>微信红包"
    }

}

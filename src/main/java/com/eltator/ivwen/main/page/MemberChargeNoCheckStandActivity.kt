/*
 * Runs a WeChat app payment for one membership product passed in as JSON, without a checkout
 * screen of its own: onCreate parses the goods_info extra and calls payment() right away, which
 * requests an order and hands the returned data to doWxPay. doWxPay launches the payment through
 * ShareManager and sends the success, failure and cancel callbacks to uploadPayResult with trade
 * states 2, 3 and 4. Failure and cancel also open a retention dialog whose confirm button calls
 * payment() again. uploadPayResult reports the outcome to the backend, passes the returned member
 * fields to bct.a(), posts EventBus and analytics events, and on a backend error appends the
 * request to GlobalKvStore. The activity leaves through onResult with RESULT_OK or through
 * onBackPressed with RESULT_CANCELED.
 */
package com.eltator.ivwen.main.page

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.MPMemberPaySuccess
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.analytics.MobclickAgent
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.CodedBusEvent
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import com.umeng.apm.monitor.PayCallback
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MemberChargeNoCheckStandActivity : AbstractBaseActivity() {
    /**
     * Shared by payment() and uploadPayResult(), so one wait dialog is shown and hidden across
     * both network calls.
     */
    private var progressUtils = ProgressUtils()

    /**
     * Assigned in onCreate before payment() runs, because the error paths post onBackPressed onto
     * this view; it stays uninitialized when onCreate finishes early.
     */
    private lateinit var rootLayout: View

    /**
     *商品信息
     */
    private var goods: JSONObject? = null

    //来源
    private var source_channel: String = ""
    //支付渠道
    private var payment_channel: String = ""
    //埋点参数
    private var growthData = JSONObject()
    /**
     * Starts at -100, becomes -99 once the payment is launched in doWxPay, then 2, 3 or 4 when the
     * success, failure or cancel callback arrives; onResume only checks for -99.
     */
    private var state = -100
    /**
     * Keeps this default when formatting in onCreate throws; it is sent as the amount in analytics
     * and parsed with toFloat() for the Umeng payment amount.
     */
    private var payPriceFormat = "19.00"

    /**
     * Read lazily, the first time the retention dialog is built, and its size decides between the
     * one-column and two-column layouts.
     */
    private val vip_options by lazy {
        Metas.getJSONArray("vip_options")
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_member_charge_no_checkstand_ui
    }

    /**
     * Exits with a toast when the goods_info extra is missing or empty or parses to null, so
     * payment() only ever runs with non-null goods.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val goodsInfo = intent.getStringExtra("goods_info") ?: ""
        if (TextUtils.isEmpty(goodsInfo)) {
            ErrorToast.showToastMessage("商品不存在")
            finish()
            return
        }
        goods = JSON.parseObject(goodsInfo)

        if (goods == null) {
            ErrorToast.showToastMessage("商品不存在")
            finish()
            return
        }

        source_channel = intent.getStringExtra("source_channel") ?: ""
        // Stored as "from" in every growth event this activity sends.
        payment_channel = goods?.a("payment_channel", true) ?: ""
        try {
            // Locale.US keeps a dot as the decimal separator so the result can be read back with
            // toFloat(); "#.00" always gives two decimals, e.g. 19.5 becomes "19.50" and 0.5
            // becomes ".50", since # allows no integer digit.
            val df = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
            payPriceFormat = df.format(goods?.getFloatValue("price") ?: 19f) ?: "19.00"
        } catch (e: Exception) {
        }
        // growthData is one shared object that later events mutate with apply, so keys put by
        // earlier events stay in it for later ones.
        growthData["mainpage"] = source_channel

        rootLayout = findViewById(R.id.root_layout)

        // The order request starts as soon as the activity is created; nothing on the page has to
        // be tapped first.
        payment()
    }

    /**
     * Once a callback has moved state to 2, 3 or 4, coming back to the page does nothing here.
     */
    override fun onResume() {
        super.onResume()
        // 已拉起微信支付但未收到回调就回到本页
        if (state == -99) {
            onBackPressed()
        }
    }

    /**
     * Called from onCreate and again from the retention dialog's confirm button, and each call
     * requests a new order with the same product and channel fields.
     */
    private fun payment() {
        progressUtils.showWaitDialog(
            this, "正在呼起微信支付", false
        )
        // Runs on the application executor and delivers on the main thread, so doWxPay and the
        // dialog calls below run on the UI thread.
        MPApplication.Companion.getInstance().appComponent().api().a(ays::class.java)
            .u(JSONObject().also {
                it["product_id"] = goods?.getIntValue("id")
                it["payment_type"] = 1
                it["source_channel"] = source_channel
                it["pay_channel"] = "wx_app"
                it["purchase_channel"] = 2
            })
            .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({ response ->
                doWxPay(response.getJSONObject("data", true))
            }, { e ->
                progressUtils.hideWaitDialog(this@MemberChargeNoCheckStandActivity)
                // Posting the back press to the view queue makes it run after this error callback
                // has returned, not inside the Rx callback.
                rootLayout.post {
                    onBackPressed()
                }
            }, {}, {})
    }

    /**
     * 拉取微信支付
     */
    private fun doWxPay(response: JSONObject) {
        // Set before ShareManager.pay so that onResume, if the user comes back without any
        // callback, sees -99 and leaves the page.
        state = -99
        progressUtils.hideWaitDialog(this)
        // Reads the "prepay" object from the order response; order_no from the same response is
        // passed to uploadPayResult in each of the three callbacks.
        ShareManager.Companion.getInstance().pay(response.getJSONObject("prepay", true), object : PayCallback {
            /**
             * 支付成功回调函数
             */
            override fun onSuccess() {
                // Moving off -99 stops onResume from closing the page while uploadPayResult is
                // still running.
                state = 2
                uploadPayResult(response.a("order_no", true), 2)
                GrowthEventTracker.a().a(
                    "payment_page",
                    "success",
                    growthData.apply {
                        put("from", payment_channel)
                    }.toJSONString()
                )
            }

            /**
             * 支付失败回调函数
             */
            override fun onFailure() {
                // Failure and cancel both report their state and show the retention dialog at
                // once, so the dialog opens while the upload's wait dialog may still be visible.
                state = 3
                uploadPayResult(response.a("order_no", true), 3)
                cancelPayDialog()
            }

            /**
             * 支付取消回调函数
             */
            override fun onCancel() {
                state = 4
                uploadPayResult(response.a("order_no", true), 4)
                cancelPayDialog()
            }
        })
    }

    /**
     * Built with cancel and outside touch turned off, so the dialog can only be closed with one of
     * its two buttons.
     */
    private fun cancelPayDialog() {
        val dialog = MPCustomDialog.Builder()
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setResourceId(R.layout.member_vip_article_dialog_ui)
            .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                    // The save-draft layout is hidden and the publish layout is shown, and that
                    // layout holds the two action buttons set up below.
                    val forbidView = rootView.findViewById<ConstraintLayout>(R.id.vip_action_save_draft_layout)
                    val applyView = rootView.findViewById<ConstraintLayout>(R.id.vip_action_publish_layout)
                    forbidView.visibility = View.GONE
                    applyView.visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.v_content_title)?.also {
                        it.visibility = View.VISIBLE
                        it.text = "你将错过如下等18大特权"
                    }
                    //限定弹窗宽高比
                    rootView.findViewById<MPDraweeView>(R.id.v_cover)?.setAspectRatio(2.3387F)
                    rootView.findViewById<MPDraweeView>(R.id.v_cover)?.setActualImageResource(R.drawable.member_dialog_bg_290_124)
                    val goPay = rootView.findViewById<TextView>(R.id.v_confirm)
                    val cancle = rootView.findViewById<TextView>(R.id.vip_action_tv1)
                    rootView.findViewById<View>(R.id.vip_action_tv2)?.visibility = View.GONE
                    rootView.findViewById<View>(R.id.v_line3)?.visibility = View.GONE
                    goPay.text = "继续支付"
                    cancle.text = "忍痛离开"
                    //内容布局容器
                    val container = rootView.findViewById<LinearLayout>(R.id.v_content_container)
                    val text = rootView.findViewById<TextView>(R.id.v_cover_text)
                    val oldLayoutParams = text.layoutParams
                    // The bottom margin is changed only when the layout params support margins;
                    // other params are left as they are.
                    if (oldLayoutParams is ViewGroup.MarginLayoutParams) {
                        oldLayoutParams.bottomMargin = ViewMetrics.a(26)
                        text.layoutParams = oldLayoutParams
                    }
                    text.text = "真的要放弃购买云笺会员吗？"

                    // Despite its name, columnCount is the number of options, not the number of
                    // columns.
                    val columnCount = vip_options.size
                    // Exactly one option uses the single-item layout; any other count, zero
                    // included, goes to the two-column branch.
                    if (columnCount == 1) {
                        //单列Item
                        val view = LayoutInflater.from(this@MemberChargeNoCheckStandActivity)
                            .inflate(
                                R.layout.member_vip_article_item_dialog_ui_1_column,
                                container,
                                false
                            )
                        val data = vip_options.getJSONObject(0)
                        val icon = view.findViewById<View>(R.id.v_member_icon) as MPDraweeView
                        val content = view.findViewById<TextView>(R.id.v_member_text)
                        // Title and icon are applied only when non-empty, so a missing field
                        // leaves the inflated layout's default in place.
                        if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                            content.text = data.getString("title")
                        }
                        if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                            icon.setImageUrl(data.getString("icon"))
                        }
                        container.addView(view)
                    } else {
                        //两列Item
                        val rowCount = columnCount / 2 + columnCount % 2
                        //行
                        for (row in 0 until rowCount) {
                            val view = LayoutInflater.from(this@MemberChargeNoCheckStandActivity)
                                .inflate(
                                    R.layout.member_vip_article_item_dialog_ui_2_column,
                                    container,
                                    false
                                )
                            // Row r shows options 2r and 2r + 1; with 5 options the third row
                            // fills the left cell from index 4, and the right cell stays as
                            // inflated because index 5 is out of range.
                            var index = row * 2
                            if (index < columnCount) {
                                val data = vip_options.getJSONObject(index)
                                val icon = view.findViewById<View>(R.id.v_member_icon) as MPDraweeView
                                val content = view.findViewById<TextView>(R.id.v_member_text)
                                if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                                    content.text = data.getString("title")
                                }
                                if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                                    icon.setImageUrl(data.getString("icon"))
                                }
                            }
                            index++
                            if (index < columnCount) {
                                val data = vip_options.getJSONObject(index)
                                val rightIcon = view.findViewById<View>(R.id.v_member_icon_right) as MPDraweeView
                                val rightContent = view.findViewById<TextView>(R.id.v_member_text_right)
                                if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                                    rightContent.text = data.getString("title")
                                }
                                if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                                    rightIcon.setImageUrl(data.getString("icon"))
                                }
                            }
                            container.addView(view)
                        }
                    }

                    // Retrying calls payment() again, which requests a fresh order and runs the
                    // whole doWxPay flow over again.
                    goPay.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        GrowthEventTracker.a().a("member", "zhif_gopay_click", growthData.apply {
                            put("from", payment_channel)
                        }.toJSONString())
                        payment()
                    }
                    // Leaving goes through the same posted onBackPressed as the order error path,
                    // so the caller receives RESULT_CANCELED.
                    cancle.setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                        GrowthEventTracker.a().a("member", "zhif_cancel_click", growthData.apply {
                            put("from", payment_channel)
                        }.toJSONString())
                        rootLayout.post {
                            onBackPressed()
                        }
                    }
                }
            })
            .build()
        dialog.show(supportFragmentManager, "member_charge_back")
        // Logged when the dialog is shown, separate from the two button-click events.
        GrowthEventTracker.a().a("member", "zhif_popup_show", growthData.apply {
            put("from", payment_channel)
        }.toJSONString())
    }

    /**
     * tradeState is 2, 3 or 4 from the doWxPay callbacks, and only 2 leads to onResult and a
     * RESULT_OK finish.
     */
    private fun uploadPayResult(orderNo: String, tradeState: Int) {
        progressUtils.showWaitDialog(this, "支付处理中")
        val requestParams = JSONObject().also {
            it["order_no"] = orderNo
            it["trade_state"] = tradeState
        }
        // The wait dialog shown above is hidden in both the success and the error callbacks.
        MPApplication.Companion.getInstance().appComponent().api().a(ays::class.java)
            .v(requestParams)
            .subscribeOn(Schedulers.from(MPApplication.Companion.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer(true))
            .subscribe({ response ->
                progressUtils.hideWaitDialog(this@MemberChargeNoCheckStandActivity)
                val data = response.getJSONObject("data", true)
                // P() is read before g() and t() apply the returned member fields, so CodedBusEvent(1005) is
                // posted only when P() changes from false to true.
                val lastStateIsVip = bct.a().P()
                bct.a().g(data.getIntValue("member_status"))
                bct.a().t(data.a("member_expired_at_str", true))
                if (!lastStateIsVip && bct.a().P()) {
                    EventBus.getDefault().post(CodedBusEvent(1005))
                }

                // MPMemberPaySuccess needs both the success trade state and P() being true after
                // the update, while CodedBusEvent(1005) above depends only on P() changing.
                if (tradeState == 2 && bct.a().P()) {
                    EventBus.getDefault().post(MPMemberPaySuccess())
                }

                // The success analytics (growth "user" event, Umeng UM_Event_Vip and
                // "__finish_payment") are repeated word for word in the error callback, so any
                // change has to be made in both places.
                if (tradeState == 2) {
                    val product = goods
                    GrowthEventTracker.a().a(
                        "member", "user", growthData.apply {
                            put("trade_no", orderNo)
                            put("product_id", product?.getIntValue("id"))
                            put("from", payment_channel)
                            put("mainpage", source_channel)
                        }.toJSONString()
                    )
                    val params = mapOf(
                        "UM_Key_TradeNo" to orderNo,
                        "UM_Key_PaymentAmount" to payPriceFormat.toFloat(),
                        "UM_Key_VipSource" to source_channel,
                        "UM_Key_ISVip" to "成功",
                        "UM_key_ProductId" to (product?.getIntValue("id") ?: -1)
                    )
                    UmengTracker.track("UM_Event_Vip", params)
                    MobclickAgent.onEvent(
                        this@MemberChargeNoCheckStandActivity, "__finish_payment", hashMapOf(
                            "userid" to bct.a().i(),
                            "orderid" to orderNo,
                            "item" to "会员",
                            "amount" to payPriceFormat
                        )
                    )
                    onResult()
                } else {
                    // Only 3 and 4 reach here from doWxPay; the else text covers any other value.
                    val des = when (tradeState) {
                        3 -> "支付失败"
                        4 -> "用户取消支付"
                        else -> "未知原因"
                    }
                    val product = goods
                    val params = mapOf(
                        "UM_Key_TradeNo" to orderNo,
                        "UM_Key_PaymentAmount" to payPriceFormat.toFloat(),
                        "UM_Key_VipSource" to source_channel,
                        "UM_Key_ISVip" to "失败",
                        "UM_Key_Reasons" to des,
                        "UM_key_ProductId" to (product?.getIntValue("id") ?: -1)
                    )
                    UmengTracker.track("UM_Event_Vip", params)
                }
            }, {
                //同步后端失败后，存储一份请求参数
                val temp = GlobalKvStore.b("MEMBER_PAY_RESULT" + bct.a().i(), "")
                // An empty stored value, or one that parses to null, starts a new JSONArray, so
                // the first failure stores an array with a single entry.
                val array = if (TextUtils.isEmpty(temp)) {
                    null
                } else {
                    JSON.parseArray(temp)
                } ?: JSONArray()
                array.add(requestParams)
                GlobalKvStore.a("MEMBER_PAY_RESULT" + bct.a().i(), array.toJSONString())

                progressUtils.hideWaitDialog(this@MemberChargeNoCheckStandActivity)
                if (tradeState == 2) {
                    // Only MPApiThrowable errors with code 9003 or 9004 show a toast; any other
                    // error goes on without a message.
                    if (it is MPApiThrowable && (it.errorCode == 9003 || it.errorCode == 9004)) {
                        ErrorToast.showToastMessage("订单同步失败，请稍后")
                    }

                    val product = goods
                    GrowthEventTracker.a().a(
                        "member", "user", growthData.apply {
                            put("trade_no", orderNo)
                            put("product_id", product?.getIntValue("id"))
                            put("from", payment_channel)
                            put("mainpage", source_channel)
                        }.toJSONString()
                    )
                    val params = mapOf(
                        "UM_Key_TradeNo" to orderNo,
                        "UM_Key_PaymentAmount" to payPriceFormat.toFloat(),
                        "UM_Key_VipSource" to source_channel,
                        "UM_Key_ISVip" to "成功",
                        "UM_key_ProductId" to (product?.getIntValue("id") ?: -1)
                    )
                    UmengTracker.track("UM_Event_Vip", params)
                    MobclickAgent.onEvent(
                        this@MemberChargeNoCheckStandActivity, "__finish_payment", hashMapOf(
                            "userid" to bct.a().i(),
                            "orderid" to orderNo,
                            "item" to "会员",
                            "amount" to payPriceFormat
                        )
                    )
                    // Even when the backend sync failed, a success trade state still finishes with
                    // RESULT_OK, since the request has already been stored in GlobalKvStore.
                    onResult()
                } else {
                    val des = when (tradeState) {
                        3 -> "支付失败"
                        4 -> "用户取消支付"
                        else -> "未知原因"
                    }
                    val product = goods
                    val params = mapOf(
                        "UM_Key_TradeNo" to orderNo,
                        "UM_Key_PaymentAmount" to payPriceFormat.toFloat(),
                        "UM_Key_VipSource" to source_channel,
                        "UM_Key_ISVip" to "失败",
                        "UM_Key_Reasons" to des,
                        "UM_key_ProductId" to (product?.getIntValue("id") ?: -1)
                    )
                    UmengTracker.track("UM_Event_Vip", params)
                }

            }, {}, {})
    }

    /**
     * RouterWrapper is notified first, and then the activity result is set before finish().
     */
    private fun onResult() {
        RouterWrapper.onActivityResultOK(intent, intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Shared exit path for order errors, the retention dialog's leave button and the -99 check in
     * onResume, and it always sets RESULT_CANCELED before the default back handling.
     */
    override fun onBackPressed() {
        RouterWrapper.onActivityResultCancel(intent, intent)
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Returning true asks the base activity to hide the action bar on this page.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}

/*
 * Shows a checkout screen for one product passed in as a JSON string extra, creates an order on
 * the server, hands the returned prepay data to ShareManager with pay channel "wx_app", and
 * reports the outcome back to the server. Control runs onClick → payment() → createOrder → doWxPay
 * → PayCallback. Each callback branch calls uploadPayResult with trade status 2, 3 or 4, and
 * failure and cancel also open cancelPayDialog, whose confirm button runs payment() again.
 * uploadPayResult refreshes the stored member state, posts EventBus events and sends analytics,
 * and on status 2 it returns RESULT_OK and finishes. The confirm button is disabled while a
 * request is in flight and re-enabled on the completion paths and in onResume, and every tracking
 * call shares and mutates growthData.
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
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.MPMemberPaySuccess
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.EventTracker
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.GiftService
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.PayCallback
import com.umeng.apm.monitor.ViewUtils
import com.umeng.apm.monitor.getDouble
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import org.greenrobot.eventbus.EventBus

/**
 * Acts as its own click listener, but onClick reacts only to the confirm button id; any other view
 * id falls through the when without effect.
 */
class MemberChargeActivity: AbstractBaseActivity(), View.OnClickListener {
    /**
     * Parsed from the "goods_info" extra in onCreate, which finishes the screen when the extra is
     * empty or the parse gives null. Its "id" is sent as product_id and reused in analytics.
     */
    private var goods: JSONObject? = null
    private var progressUtils = ProgressUtils()
    /**
     * Taken from the "source_channel" extra, defaulting to an empty string. It is sent with every
     * order and reported as the analytics source.
     */
    private var source_channel = ""
    /**
     * Read from the goods JSON and written as "from" into growthData before each tracking call.
     */
    private var payment_channel = ""
    /**
     * Seeded with "mainpage" in onCreate. The apply blocks below mutate this same object, so keys
     * such as "trade_no" and "product_id" stay in it and appear in every later payload.
     */
    private var growthData = JSONObject()

    //  会员权益数据
    private val vip_options by lazy { JSONArray() }
    override fun getContentViewID(): Int {
        return R.layout.activity_member_charge_ui
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The back listener goes through onBackPressed so a RESULT_CANCELED is set. The right help
        // icon opens the FAQ route with a help-center URL built from the stored domain.
        ActionBarController.factory.buildWithRightColor(this@MemberChargeActivity,
                R.id.v_actionbar,
                0,
                View.OnClickListener { onBackPressed() },
                "支付收银台",
                null,
                0,
                View.OnClickListener {
                    ARouter.getInstance().build("/mine/setting/faq")
                            .withString("url", "https://" + ConfigSpUtils.getInstance().storedDomain + "/platform/help-center/detail/14")
                            .navigation(this)
                },
                R.drawable.nav_right_help).inflate()

        // A null extra becomes "", so a single emptiness check covers both a missing and an empty
        // value.
        val info = intent.getStringExtra("goods_info") ?: ""
        if (TextUtils.isEmpty(info)) {
            ErrorToast.showToastMessage("商品不存在")
            finish()
            return
        }
        // A separate null check follows because parseObject can still return null for a non-empty
        // input.
        goods = JSON.parseObject(info)
        if (goods == null) {
            ErrorToast.showToastMessage("商品不存在")
            finish()
            return
        }
        source_channel = intent.getStringExtra("source_channel") ?: ""
        payment_channel = goods?.getString("payment_channel", true) ?: ""
        growthData["mainpage"] = source_channel
        // The confirm listener is wrapped by ClickUtils.disableReclick, and the onClick of this
        // activity does the real work.
        findViewById<TextView>(R.id.v_confirm).setOnClickListener(ClickUtils.disableReclick(this@MemberChargeActivity))
        // The price is written to two views, the price label and the amount to pay, from the same
        // "price" field.
        findViewById<TextView>(R.id.v_prise).text = goods?.getDouble("price", true).toString()
        findViewById<TextView>(R.id.v_goods_name).text = goods?.getString("subject", true)
        findViewById<TextView>(R.id.v_pay_money).text = goods?.getDouble("price", true).toString()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.v_confirm -> {
                // The "from" key is written into the shared growthData just before it is
                // serialized for this event.
                EventTracker.getInstance().trackViewClickExt1("payment_page", "payment_click", growthData.apply { put("from", payment_channel) }.toJSONString())
                payment()
            }
        }
    }

    /**
     * Runs on every return to the foreground and re-enables the confirm button, so a disable set
     * in payment() does not outlast leaving and coming back to the screen.
     */
    override fun onResume() {
        super.onResume()
        findViewById<View>(R.id.v_confirm).isEnabled = true
    }

    /**
     * Shows a wait dialog and creates an order. On success it passes the response "data" to
     * doWxPay, and on error it re-enables the button and hides the dialog.
     */
    private fun payment() {
        progressUtils.showWaitDialog(this, "正在呼起微信支付")
        // The button is disabled to block a second order while this one is pending. The error
        // callback, the pay failure and cancel callbacks, uploadPayResult and onResume turn it
        // back on.
        findViewById<View>(R.id.v_confirm).isEnabled = false
        val searchService = MPApplication.getInstance().appComponent().api().a(GiftService::class.java)
        // Only product_id varies between calls, while payment_type, pay_channel "wx_app" and
        // purchase_channel are fixed. Each call creates a new order, including the retry from
        // cancelPayDialog.
        val req = JSONObject().also {
            it.put("product_id", goods?.getIntValue("id"))
            it.put("payment_type", 1)
            it.put("source_channel", source_channel)
            it.put("pay_channel", "wx_app")
            it.put("purchase_channel", 2)
        }
        // The request runs on the app's IO executor and is observed on the main thread, because
        // both callbacks touch views and the wait dialog.
        searchService.createOrder(req).subscribeOn(Schedulers.from(MPApplication.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe(action1@{
                    doWxPay(it.getJSONObject("data", true))
                }, {
                    // The error path only restores the button and hides the dialog. Any message
                    // shown to the user comes from ApiResultTransformer or the shown code does not
                    // show one.
                    findViewById<View>(R.id.v_confirm).isEnabled = true
                    progressUtils.hideWaitDialog(this)
                }, {}, {})
    }

    /**
     * Hides the wait dialog before handing the "prepay" object to ShareManager. Each callback
     * reads "order_no" from the same response and maps its outcome to a trade status: success is
     * 2, failure is 3 and cancel is 4. uploadPayResult branches on that number.
     */
    private fun doWxPay(it: JSONObject) {
        progressUtils.hideWaitDialog(this)
        ShareManager.getInstance().pay(it.getJSONObject("prepay", true), object : PayCallback {
            override fun onSuccess() {
                // The button is not re-enabled here, because uploadPayResult does that when its
                // request finishes.
                uploadPayResult(it.getString("order_no", true), 2)
                EventTracker.getInstance().trackViewClickExt1("payment_page", "success", growthData.apply { put("from", payment_channel) }.toJSONString())
            }

            override fun onFailure() {
                uploadPayResult(it.getString("order_no", true), 3)
                findViewById<View>(R.id.v_confirm).isEnabled = true
                cancelPayDialog()
            }

            override fun onCancel() {
                uploadPayResult(it.getString("order_no", true), 4)
                findViewById<View>(R.id.v_confirm).isEnabled = true
                cancelPayDialog()
            }

        })
    }

    /**
     * Builds the "abandon purchase?" dialog from a shared layout. It hides the save-draft actions,
     * shows the publish actions and relabels its two buttons as continue and cancel, then fills
     * the content container with vip_options entries in one or two columns.
     */
    private fun cancelPayDialog() {
        val dialog = MPCustomDialog.Builder()
                .setCanceledOnTouchOutside(false)
                .setResourceId(R.layout.member_vip_article_dialog_ui)
                .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val vipSaveDrarfLayout = rootView.findViewById<ConstraintLayout>(R.id.vip_action_save_draft_layout)
                        val vipPublishLayout = rootView.findViewById<ConstraintLayout>(R.id.vip_action_publish_layout)
                        vipSaveDrarfLayout.visibility = View.GONE
                        vipPublishLayout.visibility = View.VISIBLE
                        rootView.findViewById<TextView>(R.id.v_content_title)?.apply {
                            visibility = View.VISIBLE
                            text = "你将错过如下等18大特权"
                        }
                        // The aspect ratio is set on the cover before its image resource is
                        // assigned.
                        rootView.findViewById<MPDraweeView>(R.id.v_cover)?.apply { aspectRatio = 2.3387f }
                        rootView.findViewById<MPDraweeView>(R.id.v_cover)?.setActualImageResource(R.drawable.member_dialog_bg_290_124)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                        val vAction1 = rootView.findViewById<TextView>(R.id.vip_action_tv1)
                        rootView.findViewById<View>(R.id.vip_action_tv2)?.visibility = View.GONE
                        rootView.findViewById<View>(R.id.v_line3)?.visibility = View.GONE
                        vConfirm.text = "继续支付"
                        vAction1.text = "取消"
                        val vContentContainer = rootView.findViewById<LinearLayout>(R.id.v_content_container)
                        // setting bottom margin
                        val vCoverText = rootView.findViewById<TextView>(R.id.v_cover_text)
                        (vCoverText.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            bottomMargin = ViewUtils.dpToPx(26)
                        }?.let {
                            vCoverText.layoutParams = it
                        }
                        vCoverText.text = "真的要放弃购买美篇会员吗？"
                        // With one entry a single-column row is inflated. With more, entries are
                        // paired into two-column rows, and with none the container stays empty.
                        val size = vip_options.size
                        when {
                            size == 1 -> {
                                val optionView = LayoutInflater.from(this@MemberChargeActivity).inflate(R.layout.member_vip_article_item_dialog_ui_1_column, vContentContainer, false)
                                val data = vip_options.getJSONObject(0)
                                val vMemberIcon = optionView.findViewById<MPDraweeView>(R.id.v_member_icon)
                                val vMemberText = optionView.findViewById<TextView>(R.id.v_member_text)
                                // The title and icon are applied only when non-empty, so an entry
                                // missing either keeps the layout's defaults.
                                if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                                    vMemberText.text = data.getString("title")
                                }
                                if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                                    vMemberIcon.setImageUrl(data.getString("icon"))
                                }
                                vContentContainer.addView(optionView)
                            }
                            size > 1 -> {
                                // The row count is size divided by two, rounded up. For 5 entries:
                                // 5/2 + 5%2 = 2 + 1 = 3 rows, holding indices 0 and 1, then 2 and
                                // 3, then 4.
                                val rowCount = size / 2 + size % 2
                                for (row in 0 until rowCount) {
                                    val optionView = LayoutInflater.from(this@MemberChargeActivity).inflate(R.layout.member_vip_article_item_dialog_ui_2_column, vContentContainer, false)
                                    // On each row the left cell takes the even index row*2, and
                                    // the right cell takes the next index.
                                    val left = row * 2
                                    if (left < size) {
                                        val data = vip_options.getJSONObject(left)
                                        val vMemberIcon = optionView.findViewById<MPDraweeView>(R.id.v_member_icon)
                                        val vMemberText = optionView.findViewById<TextView>(R.id.v_member_text)
                                        if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                                            vMemberText.text = data.getString("title")
                                        }
                                        if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                                            vMemberIcon.setImageUrl(data.getString("icon"))
                                        }
                                    }
                                    val right = left + 1
                                    // On the last row of an odd count the right index equals size,
                                    // for example 5 when size is 5, so the right cell keeps its
                                    // inflated defaults.
                                    if (right < size) {
                                        val data = vip_options.getJSONObject(right)
                                        val vMemberIcon = optionView.findViewById<MPDraweeView>(R.id.v_member_icon_right)
                                        val vMemberText = optionView.findViewById<TextView>(R.id.v_member_text_right)
                                        if (!android.text.TextUtils.isEmpty(data.getString("title"))) {
                                            vMemberText.text = data.getString("title")
                                        }
                                        if (!android.text.TextUtils.isEmpty(data.getString("icon"))) {
                                            vMemberIcon.setImageUrl(data.getString("icon"))
                                        }
                                    }
                                    vContentContainer.addView(optionView)
                                }
                            }
                            else -> {
                            }
                        }
                        // "Continue" dismisses the dialog and calls payment() again, which creates
                        // a fresh order rather than reusing the earlier order_no.
                        vConfirm.setOnClickListener {
                            dialog.dismissAllowingStateLoss()
                            EventTracker.getInstance().trackViewClickExt1("member", "zhif_gopay_click", growthData.apply { put("from", payment_channel) }.toJSONString())
                            payment()
                        }
                        // "Cancel" only dismisses and tracks. The activity stays open with its
                        // confirm button already re-enabled by the pay callback.
                        vAction1.setOnClickListener {
                            dialog.dismissAllowingStateLoss()
                            EventTracker.getInstance().trackViewClickExt1("member", "zhif_cancel_click", growthData.apply { put("from", payment_channel) }.toJSONString())
                        }


                    }
                })
                .build()
        // The popup-shown event is tracked right after show is requested.
        dialog.show(supportFragmentManager, "member_charge_back")
        EventTracker.getInstance().trackViewClickExt1("member", "zhif_popup_show", growthData.apply { put("from", payment_channel) }.toJSONString())
    }

    /**
     * Reports order_no and trade_status to the server, then updates the stored member status and
     * expiry. When the server call fails, it appends the request to a per-user cache of pay
     * results. In both paths status 2 sends success analytics and finishes with RESULT_OK, and
     * other statuses send a failure analytics event with a reason.
     */
    private fun uploadPayResult(order_no: String, trade_status: Int) {
        progressUtils.showWaitDialog(this, "支付处理中")
        // req is kept so that the error callback can store this exact payload in the cache.
        var req = JSONObject().also {
            it.put("order_no", order_no)
            it.put("trade_state", trade_status)
        }
        val searchService = MPApplication.getInstance().appComponent().api().a(GiftService::class.java)
        searchService.queryPayResult(req)
                .subscribeOn(Schedulers.from(MPApplication.getInstance().getIoExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe(action1@{
                    progressUtils.hideWaitDialog(this)
                    val data = it.getJSONObject("data", true)
                    // The old value is captured before memberStatus is overwritten, so code 1005
                    // is posted only when isTypeTwo changes from false to true.
                    val oldType2 = AccountSpUtils.getInstance().isTypeTwo()
                    AccountSpUtils.getInstance().memberStatus = data.getIntValue("member_status")

                    //会员时间
                    AccountSpUtils.getInstance().memberExpiredAtStr = data.getString("member_expired_at_str", true)
                    if (!oldType2) {
                        if (AccountSpUtils.getInstance().isTypeTwo()) {
                            EventBus.getDefault().post(CodedEvent<Any>(1005))
                        }
                    }

                    // MPMemberPaySuccess is posted only for a successful payment after which the
                    // refreshed account reports isTypeTwo.
                    if (trade_status == 2) {
                        if (AccountSpUtils.getInstance().isTypeTwo()) {
                            EventBus.getDefault().post(MPMemberPaySuccess())
                        }
                    }
                    if (trade_status == 2) {
                        // 上传统计信息
                        EventTracker.getInstance().trackViewClickExt1("member", "user",
                                growthData.apply {
                                    // These puts stay in growthData, so later tracking calls in
                                    // this activity also carry trade_no and product_id.
                                    put("trade_no", order_no)
                                    put("product_id", goods?.getIntValue("id"))
                                    put("from", payment_channel)
                                    put("mainpage", source_channel)
                                }.toJSONString())

                        UmengTracker.track("UM_Event_Vip", mapOf(
                                "UM_Key_VipSource" to source_channel,
                                "UM_Key_ISVip" to "成功",
                                "UM_key_ProductId" to (goods?.getIntValue("id") ?: -1)
                        ))
                        onResult()
                    } else {
                        // Status 3 maps to the "payment failed" reason and 4 to "user cancelled".
                        // Any other value falls to "unknown reason".
                        val reason = when (trade_status) {
                            3-> "支付失败"
                            4-> "用户取消支付"
                            else -> "未知原因"
                        }
                        UmengTracker.track("UM_Event_Vip", mapOf(
                                "UM_Key_VipSource" to source_channel,
                                "UM_Key_ISVip" to "失败",
                                "UM_Key_Reasons" to reason,
                                "UM_key_ProductId" to (goods?.getIntValue("id") ?: -1)
                        ))
                    }
                    // The confirm button is re-enabled last, after onResult may already have
                    // started finishing the activity.
                    findViewById<View>(R.id.v_confirm).isEnabled = true
                }, {
                    // save failed request
                    val payCache = MmkvUtils.getString("MEMBER_PAY_RESULT${AccountSpUtils.getInstance().userIdOrDefault}", "")
                    val jsonObject = (if (!TextUtils.isEmpty(payCache)) JSON.parseArray(payCache) else null)
                            ?: JSONArray()
                    jsonObject.add(req)
                    MmkvUtils.putString("MEMBER_PAY_RESULT${AccountSpUtils.getInstance().userIdOrDefault}", jsonObject.toJSONString())
                    progressUtils.hideWaitDialog(this)
                    // On this error path, status 2 is still reported to analytics as success and
                    // onResult finishes the screen, although the server returned an error.
                    if (trade_status == 2) {
                        if (it is MPApiThrowable) {
                            // The sync-failed toast appears only for MPApiThrowable with error
                            // code 9003 or 9004. Other errors show nothing here.
                            if (it.errorCode == 9003 || it.errorCode == 9004) {
                                ErrorToast.showToastMessage("订单同步失败，请稍后")
                            }
                        }
                        EventTracker.getInstance().trackViewClickExt1("member", "user",
                                growthData.apply {
                                    put("trade_no", order_no)
                                    put("product_id", goods?.getIntValue("id"))
                                    put("from", payment_channel)
                                    put("mainpage", source_channel)
                                }.toJSONString())
                        UmengTracker.track("UM_Event_Vip", mapOf(
                                "UM_Key_VipSource" to source_channel,
                                "UM_Key_ISVip" to "成功",
                                "UM_key_ProductId" to (goods?.getIntValue("id") ?: -1)
                        ))
                        onResult()
                    } else {
                        val reason = when (trade_status) {
                            3-> "支付失败"
                            4-> "用户取消支付"
                            else -> "未知原因"
                        }
                        UmengTracker.track("UM_Event_Vip", mapOf(
                                "UM_Key_VipSource" to source_channel,
                                "UM_Key_ISVip" to "失败",
                                "UM_Key_Reasons" to reason,
                                "UM_key_ProductId" to (goods?.getIntValue("id") ?: -1)
                        ))
                    }
                    findViewById<View>(R.id.v_confirm).isEnabled = true
                }, {}, {})
    }

    /**
     * The router is notified first, then the result is set, and only then does finish() run, so
     * the caller receives RESULT_OK.
     */
    private fun onResult() {
        RouterWrapper.onActivityResultOK(intent, intent)
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The cancel result is set before super.onBackPressed(), because that call finishes the
     * activity.
     */
    override fun onBackPressed() {
        RouterWrapper.onActivityResultCancel(intent, intent)
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
    }

    /**
     * Returns true, and the screen's bar is the one built into R.id.v_actionbar in onCreate.
     */
    override fun hideActionBar(): Boolean {
        return true
    }
}

/*
 * Lists the auto-renewal products returned by the server and lets the user switch each one off.
 * onCreate fills the header image and nickname from AccountSpUtils, then calls getSelectedItems.
 * The main-thread response from that call stores renewal_products and calls
 * getSelectionCollection, which builds one row per product. Switching a row off opens the
 * confirmation dialog in closeAutoPay, whose close button leads to doCloseAutoPay; on success that
 * sets status 0, rebuilds the rows, shows a notice and sets isChange so onBackPressed reports
 * RESULT_OK. Switch changes made by code go through updateSwitch so the row listener ignores them.
 */
package com.eltator.ivwen.main.page

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.old.R
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.LoadingTransformer
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import io.reactivex.android.schedulers.AndroidSchedulers
import com.umeng.apm.monitor.RxAction
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.c
import kotlinx.android.synthetic.main.activity_member_center_manage_ui.*
import net.idik.lib.slimadapter.SlimAdapter

class MemberCenterManageActivity : AbstractBaseActivity() {
    /**
     * Set to true only in the success path of doCloseAutoPay; onBackPressed reads it to decide
     * whether to report a result.
     */
    var isChange = false
    private val progressUtils = ProgressUtils()
    /**
     * Copied into growthData under mainpage in onCreate, so both dialog click events carry the
     * source channel.
     */
    private var sourceChannel = "" //来源渠道
    private var paymentChannel = ""
    /**
     * Null until the first response arrives, and getSelectionCollection draws nothing while it is
     * null. Its JSONObject items are the same objects that doCloseAutoPay edits, so a status
     * change shows up on the next rebuild.
     */
    private var renewalProducts: JSONArray? = null //支持包月的产品
    /**
     * One flag per product position: true lets the switch listener act, and false marks a change
     * being made by code. Flags are only appended, in getSelectionCollection, and are never
     * removed.
     */
    private var switchChange = ArrayList<Boolean>()

    /**
     * Sent as the payload of both click events in the close dialog.
     */
    private var growthData = JSONObject()

    private val vipOptions by lazy {
        JSONArray()
    }

    override fun getContentViewID(): Int = R.layout.activity_member_center_manage_ui

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActionBarController
            .buildWithRightColor(this, R.id.v_actionbar, 0, {
                onBackPressed()
            }, "管理自动续费", null, 0, null, 0).inflate()
        // A missing extra falls back to an empty string, so growthData never holds null under
        // mainpage.
        sourceChannel = intent.getStringExtra("source_channel") ?: ""
        paymentChannel = intent.getStringExtra("payment_channel") ?: ""
        growthData.put("mainpage", sourceChannel)
        v_headimage.setImageUrls(
            AccountSpUtils.getInstance().s(),
            AccountSpUtils.getInstance().n()
        )
        v_nick.text = AccountSpUtils.getInstance().l()
        // Starts the network load; the product rows appear only after it returns.
        getSelectedItems()
    }

    /**
     * 安全更新开关
     */
    private fun updateSwitch(switch: Switch, index: Int, value: Boolean) {
        // Clearing the flag first makes the change listener return early for the isChecked change
        // below, so setting the switch by code cannot reopen the close dialog. The flag is
        // restored to true afterward.
        switchChange[index] = false
        switch.isChecked = value
        switchChange[index] = true
    }

    /**
     * 展示续费的项目
     */
    private fun getSelectionCollection() {
        // Old rows are removed first, so a rebuild after a successful close replaces the rows
        // instead of adding to them.
        v_content_container.removeAllViews()
        renewalProducts?.let { products ->
            for ((index, item) in products.withIndex()) {
                // Non-object entries are skipped, but withIndex still counts them, so index is the
                // item's position in renewalProducts.
                if (item !is JSONObject) continue
                switchChange.add(true)
                val view = LayoutInflater.from(this)
                    .inflate(R.layout.member_manage_item_ui, v_content_container, false)
                v_content_container.addView(view)

                val productName = view.findViewById<TextView>(R.id.v_product_name)
                val nextPayTime = view.findViewById<TextView>(R.id.v_next_pay_time)
                val memberStatus = view.findViewById<TextView>(R.id.v_member_status)
                val wxSwitch = view.findViewById<Switch>(R.id.v_wx_switch)
                val memberInfoList = view.findViewById<RecyclerView>(R.id.v_member_info_list)
                val wxPayName = view.findViewById<TextView>(R.id.v_wx_name)
                val wxPayIcon = view.findViewById<ImageView>(R.id.v_wx_pay_icon)

                memberInfoList.layoutManager = LinearLayoutManager(this)
                val adapter = SlimAdapter.create()
                    .register<String>(R.layout.member_manage_info_text_ui) { data, injector ->
                        injector.text(R.id.v_text, data)
                    }
                    .attachTo(memberInfoList)

                // The visibility chosen here from whether the detail texts are empty is set again
                // by the status branch below: status 1 shows the list and any other status hides
                // it.
                val detail = item.a("detail_texts", true, JSONArray())
                if (detail.isEmpty()){
                    memberInfoList.visibility = View.GONE
                } else {
                    memberInfoList.visibility = View.VISIBLE
                }
                adapter?.updateData(detail)

                // On a status of 1 the row reads as on and shows the payment icon and name. Any
                // other status reads as off, puts price_text in the name slot, hides the icon and
                // hides the detail list.
                if (item.c("status", true) == 1) { //已开启
                    productName.text = item.a("title", true)
                    nextPayTime.text = item.a("description", true)
                    memberStatus.text = "已开启"
                    updateSwitch(wxSwitch, index, true)

                    wxPayIcon.visibility = View.VISIBLE
                    wxPayName.text = "微信支付"
                    memberInfoList.visibility = View.VISIBLE
                } else { //未开启
                    productName.text = item.a("title", true)
                    nextPayTime.text = item.a("description", true)
                    memberStatus.text = "未开启"
                    updateSwitch(wxSwitch, index, false)

                    wxPayIcon.visibility = View.GONE
                    wxPayName.text = item.a("price_text", true)
                    memberInfoList.visibility = View.GONE
                }

                // The listener is attached after the first updateSwitch call, so setting the
                // starting state cannot fire it. Only presses count. A press that turns the switch
                // on is undone at once, and only turning it off goes on to the close dialog.
                wxSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (buttonView.isPressed.not()) return@setOnCheckedChangeListener
                    if (switchChange[index].not()) return@setOnCheckedChangeListener
                    if (isChecked) {
                        updateSwitch(wxSwitch, index, false)
                    } else { //关闭
                        closeAutoPay(item, wxSwitch, index)
                    }
                }
            }
        }
    }

    /**
     * 获取续费相关的信息
     */
    private fun getSelectedItems() {
        // The request body is an empty JSONObject. subscribeOn runs the call on the application
        // executor, and observeOn delivers the result on the main thread, where the views are
        // touched.
        val giftService = MPApplication.getInstance().appComponent().api().a(ays::class.java)
        val requestBody = JSONObject()
        giftService.w(requestBody)
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(true))
            .compose(LoadingTransformer<Any>(this, "请稍后…"))
            .subscribe(Consumer<Any> { response ->
                val data = (response as JSONObject).a("data", true, JSONObject())
                // The field must be stored before getSelectionCollection runs, because that method
                // reads it. The error consumer is empty, so a failed load leaves the container
                // empty.
                renewalProducts = data.a("renewal_products", true, JSONArray())
                getSelectionCollection()
            }, Consumer<Throwable> { }, RxAction { }, Consumer<Any> { })
    }

    /**
     * 关闭自动续费
     */
    private fun closeAutoPay(item: JSONObject, switch: Switch, index: Int) {
        // The dialog cannot be dismissed by back or by an outside touch, so the user must pick one
        // of the two buttons, and each button dismisses it.
        MPCustomDialog.Builder()
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setResourceId(R.layout.member_vip_article_dialog_ui)
            .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                override fun onCreated(dlg: MPCustomDialog, rootView: View) {
                    val saveDraftAction =
                        rootView.findViewById<ConstraintLayout>(R.id.vip_action_save_draft_layout)
                    val publishAction =
                        rootView.findViewById<ConstraintLayout>(R.id.vip_action_publish_layout)
                    // The layout is shared: the save-draft area is hidden and the publish area
                    // holds the confirm button and the first action text.
                    saveDraftAction.visibility = View.GONE
                    publishAction.visibility = View.VISIBLE

                    val contentTitle = rootView.findViewById<View>(R.id.v_content_title)
                    contentTitle?.visibility = View.VISIBLE

                    val cover = rootView.findViewById<MPDraweeView>(R.id.v_cover)
                    cover?.aspectRatio = 2.3387f
                    cover?.setActualImageResource(R.drawable.member_dialog_bg_290_124)

                    val btnSubmit = rootView.findViewById<TextView>(R.id.v_confirm)
                    val btnCancel = rootView.findViewById<TextView>(R.id.vip_action_tv1)
                    rootView.findViewById<View>(R.id.vip_action_tv2)?.visibility = View.GONE
                    rootView.findViewById<View>(R.id.v_line3)?.visibility = View.GONE
                    btnSubmit.text = "保持续费"
                    btnCancel.text = "狠心关闭"

                    val container = rootView.findViewById<LinearLayout>(R.id.v_content_container)
                    val v_cover_text = rootView.findViewById<TextView>(R.id.v_cover_text)
                    (v_cover_text.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                        // Assigning the modified params back to the view is what makes the new
                        // bottom margin take effect.
                        bottomMargin = ViewMetrics.a(26)
                        v_cover_text.layoutParams = this
                    }
                    v_cover_text.text = "真的要关闭示例会员吗？"
                    val count = vipOptions.size
                    // A single option uses the one-column row layout; any other count, including
                    // zero, goes through the two-column loop.
                    if (count == 1) {
                        val view = LayoutInflater.from(this@MemberCenterManageActivity)
                            .inflate(R.layout.member_vip_article_item_dialog_ui_1_column, container, false)
                        val optionItem = vipOptions.getJSONObject(0)
                        val icon = view.findViewById<MPDraweeView>(R.id.v_member_icon)
                        val title = view.findViewById<TextView>(R.id.v_member_text)
                        if (!TextUtils.isEmpty(optionItem.getString("title"))) {
                            title.text = optionItem.getString("title")
                        }
                        if (!TextUtils.isEmpty(optionItem.getString("icon"))) {
                            icon.setImageUrl(optionItem.getString("icon"))
                        }
                        container.addView(view)
                    } else {
                        // 每行两列
                        val height = count % 2 + count / 2
                        for (i in 0 until height) {
                            val view = LayoutInflater.from(this@MemberCenterManageActivity)
                                .inflate(R.layout.member_vip_article_item_dialog_ui_2_column, container, false)
                            // This index belongs to the loop and shadows the method parameter only
                            // inside it. The button listeners below use the parameter.
                            var index = i * 2
                            if (index < count) {
                                val optionItem = vipOptions.getJSONObject(index)
                                val icon = view.findViewById<MPDraweeView>(R.id.v_member_icon)
                                val title = view.findViewById<TextView>(R.id.v_member_text)
                                if (!TextUtils.isEmpty(optionItem.getString("title"))) {
                                    title.text = optionItem.getString("title")
                                }
                                if (!TextUtils.isEmpty(optionItem.getString("icon"))) {
                                    icon.setImageUrl(optionItem.getString("icon"))
                                }
                            }
                            index += 1
                            if (index < count) {
                                val optionItem = vipOptions.getJSONObject(index)
                                val icon = view.findViewById<MPDraweeView>(R.id.v_member_icon_right)
                                val title =
                                    view.findViewById<TextView>(R.id.v_member_text_right)
                                if (!TextUtils.isEmpty(optionItem.getString("title"))) {
                                    title.text = optionItem.getString("title")
                                }
                                if (!TextUtils.isEmpty(optionItem.getString("icon"))) {
                                    icon.setImageUrl(optionItem.getString("icon"))
                                }
                            }
                            container.addView(view)
                        }
                    }

                    // Keeping renewal turns the switch back on through updateSwitch so the
                    // listener stays silent, then logs lx_bcxf_click with growthData.
                    btnSubmit.setOnClickListener {
                        dlg.dismiss()
                        updateSwitch(switch, index, true)
                        GrowthEventTracker.a()
                            .a("member", "lx_bcxf_click", growthData.toJSONString())
                    }
                    // Dismisses the dialog before the close request starts, then logs
                    // lx_close_click. The switch stays off until the request succeeds or fails.
                    btnCancel.setOnClickListener {
                        dlg.dismiss()
                        doCloseAutoPay(item, switch, index)
                        GrowthEventTracker.a()
                            .a("member", "lx_close_click", growthData.toJSONString())
                    }
                }
            }).build().show(supportFragmentManager, "member_manage")
    }

    /**
     * 关闭自动续费
     */
    private fun doCloseAutoPay(item: JSONObject, switch: Switch, index: Int) {
        // The request body is again an empty JSONObject. It uses the same executor and main-thread
        // delivery as getSelectedItems.
        progressUtils.setWaitMessage("正在关闭")
        val giftService = MPApplication.getInstance().appComponent().api().a(ays::class.java)
        val requestBody = JSONObject()
        giftService.x(requestBody)
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(true))
            .subscribe(Consumer<Any> {
                // isChange lets onBackPressed report the change. Writing 0 into the same
                // JSONObject held in renewalProducts makes the following rebuild draw this row as
                // off.
                isChange = true
                progressUtils.hideWaitDialog(this)
                item["status"] = 0
                getSelectionCollection()

                MPCustomDialog.Builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setResourceId(R.layout.mp_dialog_style1_1)
                    .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                        override fun onCreated(dlg: MPCustomDialog, rootView: View) {
                            val v_title = rootView.findViewById<TextView>(R.id.v_title)
                            val v_content = rootView.findViewById<TextView>(R.id.v_content)
                            val v_confirm = rootView.findViewById<TextView>(R.id.v_confirm)

                            v_title.text = "已关闭示例会员自动续费"
                            // The expiry text comes from the product item, not from the close
                            // response.
                            v_content.text = "你的示例账号将于 ${item.a(
                                "expire_at_text",
                                true
                            )} 停止服务，到期后不再自动扣费"

                            v_confirm.text = "我知道了"

                            v_confirm.setOnClickListener {
                                dlg.dismiss()
                            }
                        }
                    }).build().show(supportFragmentManager, "dialog1_1")
            }, Consumer<Throwable> {
                // On failure the switch is turned back on without the listener reacting, and
                // isChange keeps its previous value.
                updateSwitch(switch, index, true)
            }, RxAction { }, Consumer<Any> { })
    }

    override fun onBackPressed() {
        // setResult(-1) is Activity.RESULT_OK. Nothing is reported unless a close succeeded while
        // this screen was open.
        if (isChange) {
            RouterWrapper.onActivityResultOK(this.intent, intent)
            setResult(-1)
        }
        super.onBackPressed()
    }

    override fun hideActionBar(): Boolean = true
}

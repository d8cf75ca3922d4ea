/*
 * Drives a manager panel for one piece of content. onComponentRender inflates the layout and binds
 * four views, and the model's update events then switch the panel from its action area to a state
 * area that shows a headline and an optional description. A start event keeps a loading HUD in
 * progressHud, and each success or failure event calls c on it. The texts are then picked from the
 * operation code or an API error code, or, in configDealState, from fields of the model's manage
 * info. Every text change is posted to vclManagerController, so onComponentRender must bind the
 * lateinit views before any event or configDealState call arrives.
 */
package com.eltator.ivwen.editor.collection

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.kprogresshud.KProgressHUD
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.LoadingHudHelper

/**
 * model is read by configDealState, and its manage state is set to 1 on every success and on each
 * of the four handled API error codes.
 */
class ManagerDetailController(activity: FragmentActivity, override var model: ManagerDetailModel) : BridgedFragmentViewController<ManagerDetailModel>(activity) {
    /**
     * Set on each start event and kept after c is called; a success or failure with no earlier
     * start finds null and skips the call.
     */
    private var progressHud: KProgressHUD? = null

    /**
     * Bound in onComponentRender; reading any of these four before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vtvManagerState: TextView
    private lateinit var vtvManagerStateDesc: TextView
    private lateinit var vclManagerController: ConstraintLayout
    private lateinit var vclManagerState: ConstraintLayout

    /**
     * Returning true lets every property event reach onComponentUpdate.
     */
    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    /**
     * Dispatches on the event name: the number after success or failed is the operation code 1 to
     * 4, and names that are not listed do nothing.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "ManagerTalkDetailModel:operate:start" -> {
                progressHud = LoadingHudHelper.b(w(), "请稍等")
            }
            "ManagerTalkDetailModel:operate:failed:1",
            "ManagerTalkDetailModel:operate:failed:2",
            "ManagerTalkDetailModel:operate:failed:3",
            "ManagerTalkDetailModel:operate:failed:4" -> {
                progressHud?.c()
                handleOperationException(sender)
            }
            "ManagerTalkDetailModel:operate:success:1" -> {
                progressHud?.c()
                // A sender that is not a JSONObject is replaced by an empty one, so
                // operationSuccessTip finds no data object; for code 3 the count then shows as 0.
                operationSuccessTip(1, sender as? JSONObject ?: JSONObject())
            }
            "ManagerTalkDetailModel:operate:success:2" -> {
                progressHud?.c()
                operationSuccessTip(2, sender as? JSONObject ?: JSONObject())
            }
            "ManagerTalkDetailModel:operate:success:3" -> {
                progressHud?.c()
                val jsonData = sender as? JSONObject
                val data = jsonData?.getJSONObject("data")
                data?.apply {
                    SafeJsonGetters.c(this, "count", true)
                }
                operationSuccessTip(3, sender as? JSONObject ?: JSONObject())
            }
            "ManagerTalkDetailModel:operate:success:4" -> {
                progressHud?.c()
                operationSuccessTip(4, sender as? JSONObject ?: JSONObject())
            }
            else -> {
            }
        }
    }

    /**
     * 成功操作反馈
     */
    private fun operationSuccessTip(operationCode: Int, jsonData: JSONObject) {
        // Maps the operation code to a headline and a description; an unknown code leaves both
        // empty, so the state area shows blank text and its description view is hidden.
        val data = jsonData.getJSONObject("data")
        model.setManageState(1)
        var state = ""
        var desc = ""
        when (operationCode) {
            1 -> {
                state = "已处理为符合话题"
                desc = "该内容已在话题的最新列表中展示"
            }
            2 -> {
                state = "已推荐该内容"
                desc = "该内容已出现在话题的热门列表，有机会被更多人看到"
            }
            3 -> {
                // count stays 0 when the reply has no data object; otherwise it is what
                // SafeJsonGetters.c returns for the key count, so a result of 5 makes the
                // description end in 5 篇内容.
                var count = 0
                if (data != null) {
                    count = SafeJsonGetters.c(data, "count", true)
                }
                state = "已加精该内容"
                desc = "当前话题还可加精 $count 篇内容"
            }
            4 -> {
                state = "内容已移出话题"
                desc = "该内容已从话题列表中移除"
            }
            else -> {
            }
        }
        // View.post queues the changes on the main thread's message queue, so they run after the
        // current message no matter which thread delivered the event.
        vclManagerController.post {
            vclManagerController.visibility = View.GONE
            vclManagerState.visibility = View.VISIBLE
            vtvManagerState.text = state
            vtvManagerStateDesc.text = desc
            // An empty description hides its view, leaving only the headline in the state area.
            if (desc.isEmpty()) {
                vtvManagerStateDesc.visibility = View.GONE
            }
        }
    }

    /**
     * The message of any Exception is shown as a toast first; then, for an MPApiThrowable, only
     * the four listed codes switch the panel to the state area, and other codes leave the action
     * area as it was.
     */
    private fun handleOperationException(value: Any?) {
        if (value is Exception) {
            value.message?.apply {
                ErrorToast.showToastMessage(this)
            }
        }
        if (value is MPApiThrowable) {
            val errorCode = value.errorCode
            // 65006 is the only code that also sets a description; the other three show a headline
            // alone.
            if (errorCode in listOf(65005, 65002, 65003, 65006)) {
                model.setManageState(1)
                var state = ""
                var desc = ""
                when (errorCode) {
                    65005 -> {
                        state = "当前内容已不属于该话题"
                    }
                    65002 -> {
                        state = "当前内容已被运营处理"
                    }
                    65003 -> {
                        state = "当前内容已被其他人处理"
                    }
                    65006 -> {
                        state = "当前内容已被审核"
                        desc = "内容已被其他人审核完成了"
                    }
                    else -> {

                    }
                }
                if (state.isNotEmpty() || desc.isNotEmpty()) {
                    vclManagerController.post {
                        vclManagerController.visibility = View.GONE
                        vclManagerState.visibility = View.VISIBLE
                        vtvManagerState.text = state
                        vtvManagerStateDesc.text = desc
                        if (desc.isEmpty()) {
                            vtvManagerStateDesc.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    /**
     * Inflates the main layout through MPLayout and binds the views inside the builder block, then
     * returns x() with a non-null assertion, which throws NullPointerException if it is null.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // bind the state views once the layout is inflated
        c(MPLayout(w(), R.layout.editor_include_manager_detail_main) { val view = container()!!
            vclManagerController = view.findViewById(R.id.vcl_manager_controller)
            vclManagerState = view.findViewById(R.id.vcl_manager_state)
            vtvManagerState = view.findViewById(R.id.vtv_manager_state)
            vtvManagerStateDesc = view.findViewById(R.id.vtv_manager_state_desc)
            CollectionItemBinder(this@ManagerDetailController)(this)
        }.build(inflater, container))
        return x()!!
    }

    /**
     * Returns without touching the views when the manage info is empty, when SafeJsonGetters.c
     * gives 0 for pos, when deal_state_name is missing, or when that name reads back empty.
     */
    fun configDealState() {
        if (model.getManageInfo().isEmpty() || SafeJsonGetters.c(model.getManageInfo(), "pos", true) == 0) {
            return
        }
        if (!model.getManageInfo().containsKey("deal_state_name")) {
            return
        }
        // 已加精 已推荐 已符合 已移除 运营已修改
        val dealState = SafeJsonGetters.a(model.getManageInfo(), "deal_state_name", true)
        val dealStateCode = SafeJsonGetters.c(model.getManageInfo(), "state", true)
        val dealType = SafeJsonGetters.c(model.getManageInfo(), "deal_state", true)
        val classSab = SafeJsonGetters.a(model.getManageInfo(), "class_sab", true)
        if (dealState.isEmpty()) {
            return
        }
        var state = ""
        var desc = ""
        when (dealState) {
            "已加精" -> {
                state = "已加精该内容"
                desc = "该内容将会在话题的最新列表中展示"
            }
            "已推荐" -> {
                state = "已推荐该内容"
                desc = "该内容已出现在话题的热门列表，有机会被更多人看到"
            }
            "已符合" -> {
                state = "已处理为符合话题"
                desc = "该内容将会在话题的最新列表中展示"
            }
            "已移除" -> {
                state = "内容已移出话题"
                desc = "该内容已从话题列表中移除"
            }
            "已不属于该话题" -> {
                state = "当前内容已不属于该话题"
            }
            "运营已修改" -> {
                state = "当前内容已被运营处理"
            }
            else -> {
            }
        }
        // The texts shown come from the state field and class_sab. State 1 gives the removal
        // texts. Otherwise "a" and "s" give the recommended texts, "s+" the featured headline with
        // no description, and "del" the matched-topic texts. Any other value, empty included,
        // gives the no-longer-in-topic headline. For example, state 0 with "s+" shows 已加精该内容 and
        // hides the description view.
        if (1 == dealStateCode) {
            state = "已将内容移出话题"
            desc = "该内容已从话题列表中移除"
        } else {
            when (classSab) {
                "a" -> {
                    state = "已推荐该内容"
                    desc = "该内容已出现在话题的热门列表，有机会被更多人看到"
                }
                "s" -> {
                    state = "已推荐该内容"
                    desc = "该内容已出现在话题的热门列表，有机会被更多人看到"
                }
                "s+" -> {
                    state = "已加精该内容"
                    desc = ""
                }
                "del" -> {
                    state = "已处理为符合话题"
                    desc = "该内容已在话题的最新列表中展示"
                }
                else -> {
                    state = "当前内容已不属于该话题"
                    desc = ""
                }
            }

        }
        if (state.isNotEmpty() || desc.isNotEmpty()) {
            vclManagerController.post {
                vclManagerController.visibility = View.GONE
                vclManagerState.visibility = View.VISIBLE
                vtvManagerState.text = state
                vtvManagerStateDesc.text = desc
                if (desc.isEmpty()) {
                    vtvManagerStateDesc.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds a cancelable dialog from layout mp_dialog_style1_4 and fills its views in the created
     * callback, which runs once the dialog's view exists.
     */
    internal fun confirmAction(title: String, content: String, confirmText: String, confirmColor: Int, onConfirm: () -> Unit) {
        val dialog = MPCustomDialog.Builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setView(R.layout.mp_dialog_style1_4)
                .setCreatedListener(object : MPCustomDialog.OnDialogCreatedListener {
                    override fun onCreated(dialog: MPCustomDialog, rootView: View) {
                        val vTitle = rootView.findViewById<TextView>(R.id.v_title)
                        val vTitleIcon = rootView.findViewById<ImageView>(R.id.v_title_icon)
                        val vContent = rootView.findViewById<TextView>(R.id.v_content)
                        val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                        val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
                        vTitle.text = title
                        (vTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                            // Both side margins become 25dp, converted to pixels by
                            // DensityUtils.dp2px.
                            marginStart = DensityUtils.dp2px(25f, w())
                            marginEnd = DensityUtils.dp2px(25f, w())
                        }
                        vContent.text = content
                        vContent.gravity = Gravity.CENTER_HORIZONTAL
                        // isNullOrBlank also hides content made only of whitespace, not just an
                        // empty string.
                        if (content.isNullOrBlank()) {
                            vContent.visibility = View.GONE
                        }
                        vCancel.text = "取消"
                        vConfirm.text = confirmText
                        vConfirm.setTextColor(confirmColor)
                        vTitleIcon.visibility = View.GONE
                        // onConfirm runs before the dialog is dismissed; dismissAllowingStateLoss
                        // avoids IllegalStateException if the click comes after the host saved its
                        // state.
                        vConfirm.setOnClickListener {
                            onConfirm.invoke()
                            dialog.dismissAllowingStateLoss()
                        }
                        vCancel.setOnClickListener {
                            dialog.dismissAllowingStateLoss()
                        }
                    }
                })
                .build()
        // Shown under the tag dialog1_4.
        dialog.show(w().supportFragmentManager, "dialog1_4")
    }

    /**
     * Left empty, so exceptions delivered here change neither the HUD nor the panel.
     */
    override fun onComponentUpdateException(exp: Exception) {

    }

}

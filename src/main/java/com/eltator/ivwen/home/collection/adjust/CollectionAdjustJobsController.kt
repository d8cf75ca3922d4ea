/*
 * Binds a CollectionAdjustJobsModel to a collection layout and turns property-change notifications
 * into confirm dialogs that add or remove commentator and manager roles on the model's
 * adapterModel. The inflate override builds an MPLayout and stores it in main. The lifecycle and
 * notification overrides then forward to main, so that inflate override must run before any of
 * them. For the four role event names, the handler casts the sender to the user JSONObject,
 * shortens its nickname, and opens confirmAction. Only the confirm button runs the add or remove
 * call. The two "set" events first check the role's capacity and stop with a toast when it is
 * full.
 */
package com.eltator.ivwen.home.collection.adjust

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MPCustomDialog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController

class CollectionAdjustJobsController(activity: FragmentActivity,
        var model: CollectionAdjustJobsModel
    ) : ModelBoundViewController<NotifyingViewModel>(activity) {

    /**
     * lateinit: reading it before the inflate override has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var main: ViewController

    /**
     * The bound model is whatever the var model holds at call time, so reassigning model changes
     * what this returns.
     */
    override fun b(): NotifyingViewModel {
        return model
    }

    /**
     * ListConfigurer gets this controller so the list code can reach model (DataListEventHandler
     * walks outer.outer.outer.model). The result of B() is force-unwrapped, so a null there throws
     * NullPointerException.
     */
    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPLayout(
            D(),
            R.layout.home_ui_collection,
            init = ListConfigurer(this))
        e(main.a(layoutInflater, container))
        return B()!!
    }

    /**
     * super runs before main here, while e calls them in the reverse order.
     */
    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity, savedInstanceState)
    }

    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }

    /**
     * Every notification goes to super and to main first. Names other than the four below are only
     * forwarded.
     */
    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        main.a(sender, propertyName)
        when (propertyName) {
             "Collection:Adjust:commentator:cancel" -> {
                 // Throws ClassCastException if the sender for this event is not a JSONObject.
                 val user = sender as JSONObject
                var nickname = SafeJsonGetters.a(user, "nickname", true, "")
                // Long nicknames are cut to five characters
                if (nickname.length > 5) {
                    // Cuts to the first five UTF-16 chars plus an ellipsis: "abcdefg" (7) becomes
                    // "abcde…", while a five-char name is left as is.
                    nickname = "${nickname.substring(0, 5)}…"
                }
                // The content is empty, so the dialog hides its content view and shows only the
                // title.
                confirmAction("确定要撤销「${nickname}」评论员岗位？", "", "撤销",
                    Color.parseColor("#F04638")) {
                    // Runs only when confirm is tapped. Cancel, back or an outside touch leaves
                    // the model unchanged.
                    this@CollectionAdjustJobsController.model.adapterModel.removeCommentator(
                        D(), user
                    )
                }
            }

            "Collection:Adjust:manager:cancel" -> {
                 val user = sender as JSONObject
                 var nickname = SafeJsonGetters.a(user, "nickname", true, "")
                 if (nickname.length > 5) {
                     nickname = "${nickname.substring(0, 5)}…"
                 }
                 confirmAction("确定要撤销「${nickname}」管理员岗位？", "", "撤销",
                     Color.parseColor("#F04638")) {
                     this@CollectionAdjustJobsController.model.adapterModel.removeManager(
                         D(), user
                     )
                 }
            }

            "Collection:Adjust:commentator:set" -> {
                // The capacity check comes before the cast and the dialog: with 3 of 3
                // commentators the toast shows and no dialog opens.
                if (this.model.adapterModel.commentatorNum >= this.model.adapterModel.commentatorTotal) {
                    ErrorToast.showToastMessage("当前评论员人数已满")
                    return
                }
                val user = sender as JSONObject
                var nickname = SafeJsonGetters.a(user, "nickname", true, "")
                if (nickname.length > 5) {
                    nickname = "${nickname.substring(0, 5)}…"
                }
                confirmAction("确定要设「${nickname}」为评论员？", "", "确定",
                    Color.parseColor("#2F92FF")) {
                    // D() is passed along with the user, as in the remove calls.
                    this@CollectionAdjustJobsController.model.adapterModel.addCommentator(D(), user)
                }
            }

            "Collection:Adjust:manager:set" -> {
                // Same rule as commentators, for example administratorNum 2 with
                // administratorTotal 2 blocks the dialog.
                if (this.model.adapterModel.administratorNum >= this.model.adapterModel.administratorTotal) {
                    ErrorToast.showToastMessage("当前管理员人数已满")
                    return
                }
                val user = sender as JSONObject
                var nickname = SafeJsonGetters.a(user, "nickname", true, "")
                if (nickname.length > 5) {
                    nickname = "${nickname.substring(0, 5)}…"
                }
                confirmAction("确定要设「${nickname}」为管理员？", "", "确定",
                    Color.parseColor("#2F92FF")) {
                    this@CollectionAdjustJobsController.model.adapterModel.addManager(D(), user)
                }
            }
        }
    }

    /**
     * Builds a cancelable dialog from mp_dialog_style1_4, filling its views in the created
     * listener, and shows it on D()'s supportFragmentManager.
     */
    private fun confirmAction(title: String, content: String, confirmText: String,
                              confirmColor: Int, onConfirm: () -> Unit) {
        val dialog = MPCustomDialog.Builder()
            .setCancelable(true)
            .setCanceledOnTouchOutside(true)
            .setResourceId(R.layout.mp_dialog_style1_4)
            .setCreatedListener {
                    dialog, rooView ->
                val vTitle = rooView.findViewById<TextView>(R.id.v_title)
                val vTitleIcon = rooView.findViewById<ImageView>(R.id.v_title_icon)
                val vContent = rooView.findViewById<TextView>(R.id.v_content)
                val vCancel = rooView.findViewById<TextView>(R.id.v_cancel)
                val vConfirm = rooView.findViewById<TextView>(R.id.v_confirm)

                vTitle.setText(title)
                // The 25dp side margins apply only when the title's layout params support margins.
                // Otherwise the title keeps its layout margins.
                vTitle.layoutParams?.let {
                    if (it is ViewGroup.MarginLayoutParams) {
                        it.marginStart = DensityUtils.dp2px(25f, D())
                        it.marginEnd = DensityUtils.dp2px(25f, D())
                    }
                }


                vContent.setText(content)
                vContent.gravity = Gravity.CENTER_HORIZONTAL
                // A blank or whitespace-only content string removes the content view from layout,
                // not just its text.
                if (content.isNullOrBlank()) {
                    vContent.visibility = View.GONE
                }

                vCancel.setText("取消")
                vConfirm.setText(confirmText)
                vConfirm.setTextColor(confirmColor)
                // The title icon is always hidden in this dialog.
                vTitleIcon.visibility = View.GONE


                vConfirm.run {
                    setOnClickListener {
                        // The action runs before dismissal, so the dialog is still showing while
                        // the model call starts.
                        onConfirm.invoke()
                        dialog.dismissAllowingStateLoss()
                    }
                }
                vCancel.run {
                    setOnClickListener {
                        dialog.dismissAllowingStateLoss()
                    }
                }
            }
            .build()
        // Each call adds a new dialog under the same tag "dialog1_4".
        dialog.show(D().supportFragmentManager, "dialog1_4")
    }
}

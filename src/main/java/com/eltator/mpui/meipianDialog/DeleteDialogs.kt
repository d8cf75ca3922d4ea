/*
 * Builds bottom delete-confirmation sheets on CustomActionSheetView as FragmentActivity
 * extensions, and DeleteDialogs forwards static calls to them. Each function creates a sheet with
 * the single item "确认删除". Most of them also install a CustomViewProvider that inflates
 * recyclebin_dialog_title_ui into the sheet's container. Each then shows the sheet on the
 * activity's fragmentManager and attaches a listener that turns a tap on that item into confirmDel
 * and a cancel into cancel. Two variants can show a membership notice whose clickable phrase calls
 * openVip, sends a tracking event and starts a route through the private OpenVip.
 */
package com.eltator.mpui.meipianDialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.R
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.EventTracker
import com.umeng.apm.monitor.ViewUtils

/**
 * 删除对话框统一入口，均基于 [CustomActionSheetView]。
 */

// region - 常用删除对话框

/**
 * 显示通用删除确认对话框。
 *
 * @param tag 标签
 * @param confirmDel 确认删除回调
 * @param cancel 取消回调
 */
fun FragmentActivity.showCommonDeletedDialog(
    titleText: String,
    tag: String,
    confirmDel: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null
) {
    // The item text passed to ActionSheetModel is the same literal the listener matches below, so
    // the two must change together. The sheet returned by setCustomViewProvider is the object
    // later shown and given the listener.
    val view = CustomActionSheetView.newInstanceWithType(
        1,
        ActionSheetModel("确认删除", false, "#F04638", R.drawable.service_icon_delete_red)
    ).setCustomViewProvider(object : CustomActionSheetView.CustomViewProvider {
        // The layout is inflated with attachToRoot false, so the container only supplies its
        // LayoutParams; the explicit addView below is what puts the header into the sheet.
        override fun onCustomViewCreated(activity: Activity, container: FrameLayout, dialog: Dialog) {
            val dialogContentView =
                LayoutInflater.from(activity).inflate(R.layout.recyclebin_dialog_title_ui, container, false)
            val tvDeleteTitle = dialogContentView.findViewById<TextView>(R.id.tv_delete_title)
            // titleText replaces the layout's own title text as given, so an empty string leaves
            // the title line blank.
            tvDeleteTitle.text = titleText
            container.addView(dialogContentView)
        }
    })

    // This is the platform fragmentManager (Activity.getFragmentManager), not
    // supportFragmentManager. The listener is attached only after show returns.
    view.show(this.fragmentManager, tag)
    view.setListener(object : CustomActionSheetView.OnActionSheetListener {
        override fun onItemClick(position: Int, title: String) {
            // confirmDel runs only when the reported title equals "确认删除". Any other title is
            // ignored without calling either callback.
            when (title) {
                "确认删除" -> {
                    confirmDel?.invoke()
                }
            }
        }

        // With no cancel lambda, a cancel does nothing here.
        override fun onCancel() {
            cancel?.invoke()
        }
    })
}
// endregion

// region - 删除提示对话框

/**
 * 展示删除对话框
 */
fun FragmentActivity.showDeletedTipsialog(
    maskId: String,
    worksType: Int,
    isDraft: Boolean = false,
    tag: String,
    openVip: (() -> Unit)? = null,
    confirmDel: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null
) {
    val view = CustomActionSheetView.newInstanceWithType(
        1,
        ActionSheetModel("确认删除", false, "#F04638", R.drawable.service_icon_delete_red)
    ).setCustomViewProvider(object : CustomActionSheetView.CustomViewProvider {
        override fun onCustomViewCreated(activity: Activity, container: FrameLayout, dialog: Dialog) {
            val dialogContentView =
                LayoutInflater.from(activity).inflate(R.layout.recyclebin_dialog_title_ui, container, false)
            val tvDeleteTitle = dialogContentView.findViewById<TextView>(R.id.tv_delete_title)
            // Only worksType values 1, 6 and 10 can reach the membership notice. Every other value
            // gets the plain notice about shared links.
            if (worksType != 1 && worksType != 6 && worksType != 10) {
                tvDeleteTitle.text = "删除后已分享的链接将无法访问"
            } else {
                val accountPrefs = AccountSpUtils.getInstance()
                // The rich notice needs both flags false. For example, isTypeTwo=false with
                // isDraft=true falls through to the plain text in the else branch.
                if (!accountPrefs.isTypeTwo && !isDraft) { //若不是会员/草批量删除，则显示会员相关内容.
                    // The cast assumes the title's parent in the layout gives it margin params, or
                    // it throws ClassCastException. The 8dp margins are set before the view is
                    // added, so the first layout pass uses them.
                    val layoutParams = tvDeleteTitle.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.topMargin = ViewUtils.dp2px(8)
                    layoutParams.bottomMargin = ViewUtils.dp2px(8)
                    val style = SpannableStringBuilder()
                    style.append("删除后将在回收站保留30天，已分享的链接将无法访问，开通会员可永久保留")
                    // ts must equal the appended text exactly, because span positions are searched
                    // in ts but applied to style. "开通会员" starts at index 26, so the span covers 26
                    // until 30. If the phrase were missing, indexOf would give -1 and setSpan
                    // would reject the range.
                    val ts = "删除后将在回收站保留30天，已分享的链接将无法访问，开通会员可永久保留"
                    style.setSpan(object : ClickableSpan() {
                        // super applies the default link colour and underline first. The next two
                        // lines then override them with blue and no underline.
                        override fun updateDrawState(ds: TextPaint) {
                            super.updateDrawState(ds)
                            ds.color = Color.parseColor("#2F92FF")
                            ds.isUnderlineText = false
                        }

                        // The caller's openVip runs first, then the tracking event, then OpenVip
                        // opens the route anyway. A caller that also navigates in openVip will
                        // trigger both.
                        override fun onClick(widget: View) {
                            openVip?.invoke()
                            //开通会员点击
                            val arg = JSONObject()
                            arg["mask_id"] = maskId
                            // If worksType matches none of these three WorksType values, "type" is
                            // left out and the event carries only mask_id.
                            if (worksType == WorksType.Article.value()) {
                                arg["type"] = "article"
                            } else if (worksType == WorksType.Video.value()) {
                                arg["type"] = "shortvideo"
                            } else if (worksType == WorksType.Album.value()) {
                                arg["type"] = "photo"
                            }
                            EventTracker.getInstance()
                                .trackViewClickExt1("delete_popup", "open_member_click", arg.toJSONString())

                            // The extension's receiver activity is passed here, not the activity
                            // parameter of onCustomViewCreated.
                            OpenVip(this@showDeletedTipsialog)
                        }
                    }, ts.indexOf("开通会员"), ts.indexOf("开通会员") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Without LinkMovementMethod the TextView would not deliver taps to the
                    // ClickableSpan.
                    tvDeleteTitle.movementMethod = LinkMovementMethod.getInstance()
                    tvDeleteTitle.text = style
                } else {
                    tvDeleteTitle.text = "删除后已分享的链接将无法访问"
                }
            }
            // The header is added only after its text and margins are final.
            container.addView(dialogContentView)
        }
    })

    view.show(this.fragmentManager, tag)
    view.setListener(object : CustomActionSheetView.OnActionSheetListener {
        override fun onItemClick(position: Int, title: String) {
            this@showDeletedTipsialog ?: return
            when (title) {
                "确认删除" -> {
                    confirmDel?.invoke()
                }
            }
        }

        override fun onCancel() {
            cancel?.invoke()
        }
    })
}

/**
 * 回收站30天提示
 *
 */
fun FragmentActivity.showSave30DaysDialog(
    maskId: String,
    worksType: Int,
    isDraft: Boolean = false,
    tag: String,
    openVip: (() -> Unit)? = null,
    confirmDel: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null
) {
    // This variant behaves like showDeletedTipsialog without the worksType gate. The membership
    // notice therefore depends only on isTypeTwo and isDraft.
    val view = CustomActionSheetView.newInstanceWithType(
        1,
        ActionSheetModel("确认删除", false, "#F04638", R.drawable.service_icon_delete_red)
    ).setCustomViewProvider(object : CustomActionSheetView.CustomViewProvider {
        override fun onCustomViewCreated(activity: Activity, container: FrameLayout, dialog: Dialog) {
            val dialogContentView =
                LayoutInflater.from(activity).inflate(R.layout.recyclebin_dialog_title_ui, container, false)
            val tvDeleteTitle = dialogContentView.findViewById<TextView>(R.id.tv_delete_title)
            val accountPrefs = AccountSpUtils.getInstance()
            // Both flags must be false for the clickable notice; otherwise the plain shared-link
            // text is shown.
            if (!accountPrefs.isTypeTwo && !isDraft) { //若不是会员/草批量删除，则显示会员相关内容.
                val layoutParams = tvDeleteTitle.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.topMargin = ViewUtils.dp2px(8)
                layoutParams.bottomMargin = ViewUtils.dp2px(8)
                val style = SpannableStringBuilder()
                style.append("删除后将在回收站保留30天，已分享的链接将无法访问，开通会员可永久保留")
                // This literal must stay identical to the appended text so the span at indices 26
                // to 30 lands on "开通会员".
                val ts = "删除后将在回收站保留30天，已分享的链接将无法访问，开通会员可永久保留"
                style.setSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = Color.parseColor("#2F92FF")
                        ds.isUnderlineText = false
                    }

                    // The order is the same as the other variant: openVip callback, then tracking,
                    // then OpenVip.
                    override fun onClick(widget: View) {
                        openVip?.invoke()
                        //开通会员点击
                        val arg = JSONObject()
                        arg["mask_id"] = maskId
                        if (worksType == WorksType.Article.value()) {
                            arg["type"] = "article"
                        } else if (worksType == WorksType.Video.value()) {
                            arg["type"] = "shortvideo"
                        } else if (worksType == WorksType.Album.value()) {
                            arg["type"] = "photo"
                        }
                        EventTracker.getInstance()
                            .trackViewClickExt1("delete_popup", "open_member_click", arg.toJSONString())
                        OpenVip(this@showSave30DaysDialog)
                    }
                }, ts.indexOf("开通会员"), ts.indexOf("开通会员") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // LinkMovementMethod is required for the span's onClick to fire.
                tvDeleteTitle.movementMethod = LinkMovementMethod.getInstance()
                tvDeleteTitle.text = style
            } else {
                tvDeleteTitle.text = "删除后已分享的链接将无法访问"
            }
            container.addView(dialogContentView)
        }
    })

    view.show(this.fragmentManager, tag)
    view.setListener(object : CustomActionSheetView.OnActionSheetListener {
        override fun onItemClick(position: Int, title: String) {
            this@showSave30DaysDialog ?: return
            when (title) {
                "确认删除" -> {
                    confirmDel?.invoke()
                }
            }
        }

        override fun onCancel() {
            cancel?.invoke()
        }
    })
}

/**
 * 不带标题的作品删除提示
 */
fun FragmentActivity.showCommonDeletedDialogWithoutTitle(
    tag: String,
    confirmDel: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null
) {
    // No CustomViewProvider is set, so the sheet shows only the "确认删除" item with no header text.
    val view = CustomActionSheetView.newInstanceWithType(
        1,
        ActionSheetModel("确认删除", false, "#F04638", R.drawable.service_icon_delete_red)
    )
    view.show(this.fragmentManager, tag)
    view.setListener(object : CustomActionSheetView.OnActionSheetListener {
        override fun onItemClick(position: Int, title: String) {
            // Only the exact "确认删除" title reaches confirmDel.
            when (title) {
                "确认删除" -> {
                    confirmDel?.invoke()
                }
            }
        }

        override fun onCancel() {
            cancel?.invoke()
        }
    })
}

/**
 * 屏蔽作品的删除确认对话框
 */
fun FragmentActivity.showBlockedDialog(
    maskId: String,
    worksType: Int,
    isDraft: Boolean = false,
    tag: String,
    openVip: (() -> Unit)? = null,
    confirmDel: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null
) {
    val view = CustomActionSheetView.newInstanceWithType(
        1,
        ActionSheetModel("确认删除", false, "#F04638", R.drawable.service_icon_delete_red)
    ).setCustomViewProvider(object : CustomActionSheetView.CustomViewProvider {
        // The header layout is added unchanged, so tv_delete_title keeps whatever text the layout
        // defines. maskId, worksType, isDraft and openVip play no part in this function.
        override fun onCustomViewCreated(activity: Activity, container: FrameLayout, dialog: Dialog) {
            val dialogContentView =
                LayoutInflater.from(activity).inflate(R.layout.recyclebin_dialog_title_ui, container, false)
            container.addView(dialogContentView)
        }
    })
    // The same show-then-setListener order as the other variants.
    view.show(this.fragmentManager, tag)
    view.setListener(object : CustomActionSheetView.OnActionSheetListener {
        override fun onItemClick(position: Int, title: String) {
            when (title) {
                "确认删除" -> {
                    confirmDel?.invoke()
                }
            }
        }

        override fun onCancel() {
            cancel?.invoke()
        }
    })
}

/**
 * This function is private, so only the span click handlers in this file reach it.
 */
private fun OpenVip(activity: FragmentActivity) {
    // The bundle passes source_channel "recycle_bin" and newanim true to the routed screen.
    val bundle = Bundle().apply {
        putString("source_channel", "recycle_bin")
        putBoolean("newanim", true)
    }
    // The result is delivered to an OpenVipCallback built on the same activity.
    RouterWrapper.startActivityForResult(
        activity,
        "/user/vipcenter/light",
        bundle,
        OpenVipCallback(activity)
    )
}
// endregion

/**
 * The dialogs above under the form most callers write, DeleteDialogs.showX(activity, ...), from
 * Java and Kotlin alike.
 */
object DeleteDialogs {
    @JvmStatic
    @JvmOverloads
    fun showCommonDeletedDialog(activity: FragmentActivity, titleText: String, tag: String,
                                confirmDel: (() -> Unit)? = null, cancel: (() -> Unit)? = null) =
        activity.showCommonDeletedDialog(titleText, tag, confirmDel, cancel)

    /**
     * Java overloads drop defaults from the end: cancel, then confirmDel, then openVip, then
     * isDraft, while tag always stays required. In Kotlin, omitting isDraft means tag must be
     * passed by name.
     */
    @JvmStatic
    @JvmOverloads
    fun showDeletedTipsialog(activity: FragmentActivity, maskId: String, worksType: Int, isDraft: Boolean = false,
                             tag: String, openVip: (() -> Unit)? = null, confirmDel: (() -> Unit)? = null,
                             cancel: (() -> Unit)? = null) =
        activity.showDeletedTipsialog(maskId, worksType, isDraft, tag, openVip, confirmDel, cancel)

    /**
     * The overload rules match showDeletedTipsialog: isDraft can be omitted from Java only
     * together with all three trailing lambdas.
     */
    @JvmStatic
    @JvmOverloads
    fun showSave30DaysDialog(activity: FragmentActivity, maskId: String, worksType: Int, isDraft: Boolean = false,
                             tag: String, openVip: (() -> Unit)? = null, confirmDel: (() -> Unit)? = null,
                             cancel: (() -> Unit)? = null) =
        activity.showSave30DaysDialog(maskId, worksType, isDraft, tag, openVip, confirmDel, cancel)

    /**
     * Java may call this with just activity and tag; the missing callbacks default to null, which
     * makes those actions no-ops.
     */
    @JvmStatic
    @JvmOverloads
    fun showCommonDeletedDialogWithoutTitle(activity: FragmentActivity, tag: String,
                                            confirmDel: (() -> Unit)? = null, cancel: (() -> Unit)? = null) =
        activity.showCommonDeletedDialogWithoutTitle(tag, confirmDel, cancel)

    /**
     * maskId, worksType, isDraft and openVip are forwarded to showBlockedDialog, which does not
     * use them.
     */
    @JvmStatic
    @JvmOverloads
    fun showBlockedDialog(activity: FragmentActivity, maskId: String, worksType: Int, isDraft: Boolean = false,
                          tag: String, openVip: (() -> Unit)? = null, confirmDel: (() -> Unit)? = null,
                          cancel: (() -> Unit)? = null) =
        activity.showBlockedDialog(maskId, worksType, isDraft, tag, openVip, confirmDel, cancel)
}

/*
 * Builds member-related dialogs on a FragmentActivity and reads per-channel equity entries from a
 * JSON config. showMemberCenterLight hands a BeautyFaceViewInitializer to MPCustomDialogs.builder.
 * Its confirm path opens /user/vipcenter/light for a result and, on success, shows a second
 * dialog. showMemberDescriptionDialog fills its title, text and cover from the object getEquity
 * returns for the channel, and getEquityArray gathers several such objects in argument order.
 * VipDialogs forwards to these top-level functions as static methods for Java callers.
 */
package com.eltator.mpui.meipianDialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mptools.RawResourceReader
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore

/**
 * JvmOverloads generates Java overloads that drop trailing defaulted parameters, so Java code can
 * pass only sourceChannel. An empty leftText keeps whatever cancel label the layout defines.
 */
@JvmOverloads
fun FragmentActivity.showMemberCenterLight(
        sourceChannel: String,
        vipAction: (() -> Unit)? = null,
        confirmAction: (() -> Unit)? = null,
        cancelAction: (() -> Unit)? = null,
        leftText:String = ""

) {
    val dialog = MPCustomDialogs.builder(R.layout.mp_dialog_style2_2, BeautyFaceViewInitializer(this,leftText,sourceChannel,cancelAction,vipAction,confirmAction))
            .build()
    // Showing the dialog runs no callback itself; every callback fires later from a button click
    // wired up inside the initializer.
    dialog.show(supportFragmentManager, "vip")
}

fun FragmentActivity.showMemberDescriptionDialog(
        sourceChannel: String) {
    val dialog = MPCustomDialogs.builder(R.layout.mp_dialog_style2_1) {
        // Cancelable by back press but not by touching outside, so the dialog closes only through
        // back, confirm or close.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        MPCustomDialogs.bindView(this) { dialog, rootView ->
            val vTitle = rootView.findViewById<TextView>(R.id.v_title)
            val vContent = rootView.findViewById<TextView>(R.id.v_content)
            val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)
            val vCover = rootView.findViewById<MPDraweeView>(R.id.v_cover)
            val vClose = rootView.findViewById<ImageView>(R.id.v_close)

            vConfirm.text = ""
            MPInflaterFactory.addTranslucentStateForTextView(vConfirm, this@showMemberDescriptionDialog.resources.getColor(R.color.FF6B3C12), this@showMemberDescriptionDialog)
            vConfirm.setBackgroundResource(R.drawable.member_confirm_btn_bg)

            // When getEquity yields null, because the channel has no entry or parsing failed, each
            // obj?.let passes null, so title, content and image URL all receive null instead of
            // keeping layout values.
            var obj = getEquity(sourceChannel)
            vTitle.text = obj?.let { SafeJsonGetters.a(it, "detail_title", true) }
            vContent.text = obj?.let { SafeJsonGetters.a(it, "detail_description", true) }
            vCover.aspectRatio = 1.6384f
            vCover.setImageUrl(obj?.let { SafeJsonGetters.a(it, "detail_img_url", true) })
            // Confirm and close do the same thing here: each just dismisses this dialog and runs
            // no callback.
            vConfirm.setOnClickListener(DescriptionConfirmClick(dialog))
            vClose.setOnClickListener(DescriptionCloseClick(dialog))


        }
    }.build()

    dialog.show(supportFragmentManager, "memberDescription")
}

/**
 * Returns the object stored under sourceChannel in the equities JSON. It returns null when the key
 * is absent or when reading or parsing throws. The exception is swallowed, so callers cannot tell
 * these cases apart.
 */
fun getEquity(sourceChannel: String): JSONObject? {
    var obj: JSONObject? = null
    try {
        val equitiesStr: String? = GlobalKvStore.a("equities")
        // Falls back to the bundled default list when no equities config is cached
        val equities: String? = if (TextUtils.isEmpty(equitiesStr)) RawResourceReader.readRaw(R.raw.default_vip_list, MPApplication.getApp()) else equitiesStr
        val jsonObj = JSON.parseObject(equities)
        obj = jsonObj.getJSONObject(sourceChannel)
    } catch (e: Exception) {
    }
    return obj
}

/**
 * 获取多个模块的会员权益说明
 *
 */
fun getEquityArray(vararg sourceChannels: String): JSONArray? {
    var array: JSONArray? = null
    try {
        var list: JSONArray? = null
        val equitiesStr: String? = GlobalKvStore.a("equities")
        // Falls back to the bundled default list when no equities config is cached
        val equities: String? = if (TextUtils.isEmpty(equitiesStr)) RawResourceReader.readRaw(R.raw.default_vip_list, MPApplication.getApp()) else equitiesStr
        val jsonObj = JSON.parseObject(equities)

        // Channels are looked up in argument order and missing ones are skipped, while a channel
        // passed twice is added twice. For example, ("a", "b") where only "b" exists gives a
        // one-element array. If none exists, list stays null and the function returns null, never
        // an empty array.
        for (source in sourceChannels) {
            val jsonObject = jsonObj.getJSONObject(source)
            if (jsonObject != null) {
                if (list == null) {
                    list = JSONArray()
                }
                list?.add(jsonObject)
            }
        }
        // array is assigned only after the loop completes, so an exception part way through
        // returns null rather than a partial list.
        array = list
    } catch (e: Exception) {
    }
    return array
}

/**
 * Being a (MPCustomDialog.Builder) -> Unit, this class lets MPCustomDialogs.builder call invoke
 * with the builder. The constructor values are captured for the click listeners set up there.
 */
private class BeautyFaceViewInitializer(
    val activity: FragmentActivity,
    val leftText:String,
    val sourceChannel:String,
    val cancelAction:(() -> Unit)? = null,
    val vipAction:  (() -> Unit)? = null,
    val confirmAction: (() -> Unit)? = null) : (MPCustomDialog.Builder) -> Unit {
    override fun invoke(p1: MPCustomDialog.Builder) {
        with(p1) {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            MPCustomDialogs.bindView(this) { dialog, rootView ->
                val vCancel = rootView.findViewById<TextView>(R.id.v_cancel)
                val vConfirm = rootView.findViewById<TextView>(R.id.v_confirm)

                if (leftText.isNotEmpty()) {
                    vCancel.text = leftText
                }

                // Dismisses first, then runs cancelAction, then passes the channel under
                // "mainpage" in a JSON string to GrowthEventTracker.
                vCancel.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    cancelAction?.invoke()
                    GrowthEventTracker.a().a("member", "yind_cancel_click", JSONObject().apply {
                        put("mainpage", sourceChannel)
                    }.toJSONString())
                }

                // The dialog is dismissed before the vip center opens. The result callback and the
                // success dialog therefore rely on activity and its supportFragmentManager, not on
                // this dismissed dialog.
                vConfirm.setOnClickListener {
                    dialog.dismissAllowingStateLoss()
                    RouterWrapper.startActivityForResult(activity, "/user/vipcenter/light", Bundle().apply {
                        putString("source_channel", sourceChannel)
                        putBoolean("newanim", true)
                    }, AvoidOnResultHelper.ResultCallback { resultCode, _ ->
                        // Only a successful purchase that made the account a member shows the confirmation
                        if (-1 == resultCode && AccountSpUtils.getInstance().isTypeTwo) {
                            // -1 is Activity.RESULT_OK. vipAction runs before the success dialog
                            // is built, while confirmAction runs only later, when that dialog's
                            // confirm button is pressed.
                            vipAction?.invoke()
                            val successDialog = MPCustomDialogs.builder(R.layout.mp_dialog_style2_1) {
                                setCancelable(true)
                                setCanceledOnTouchOutside(false)
                                MPCustomDialogs.bindView(this) { confirmDialog, confirmView ->
                                    val vTitle = confirmView.findViewById<TextView>(R.id.v_title)
                                    val vContent = confirmView.findViewById<TextView>(R.id.v_content)
                                    val vSuccessConfirm = confirmView.findViewById<TextView>(R.id.v_confirm)
                                    val vCover = confirmView.findViewById<MPDraweeView>(R.id.v_cover)
                                    val vClose = confirmView.findViewById<ImageView>(R.id.v_close)

                                    vTitle.text = "已开通青页会员"
                                    vContent.text = "" + AccountSpUtils.getInstance().memberExpiredAtStr

                                    vSuccessConfirm.text = ""
                                    vSuccessConfirm.setTextColor(activity.resources.getColor(R.color.FF6B3C12))
                                    vSuccessConfirm.setBackgroundResource(R.drawable.member_confirm_btn_bg)
                                    vCover.layoutParams.height = ScreenUtils.dpToPx(101f,activity)
                                    vCover.setActualImageResource(R.drawable.member_dialog_success)

                                    vSuccessConfirm.setOnClickListener{
                                        confirmDialog.dismissAllowingStateLoss()
                                        confirmAction?.invoke()
                                    }
                                    // With the close icon hidden and outside touches ignored, only
                                    // back or the confirm button close this dialog. Only the
                                    // button runs confirmAction.
                                    vClose.visibility = View.GONE
                                }
                            }.build()
                            successDialog.show(activity.supportFragmentManager, "vip_confirm")
                        }
                    })
                    // This runs right after the vip center is launched, without waiting for its
                    // result, so it is sent whether or not the purchase succeeds.
                    GrowthEventTracker.a().a("member", "yind_member_package", JSONObject().apply {
                        put("mainpage", sourceChannel)
                    }.toJSONString())
                }
            }
        }
    }
}
/**
 * Confirm and close in the description dialog both only dismiss it, each holding its own reference
 * to the same dialog.
 */
private class DescriptionConfirmClick(private val dialog: MPCustomDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismissAllowingStateLoss()
    }
}
private class DescriptionCloseClick(private val dialog: MPCustomDialog) : View.OnClickListener{
    override fun onClick(v: View?) {
        dialog.dismissAllowingStateLoss()
    }
}

/**
 * The member dialogs above under the form most callers write, VipDialogs.showX(activity, ...), from
 * Java and Kotlin alike.
 */
object VipDialogs {
    /**
     * JvmStatic plus JvmOverloads give Java callers static overloads that omit the trailing
     * callbacks and leftText.
     */
    @JvmStatic
    @JvmOverloads
    fun showMemberCenterLight(activity: FragmentActivity, sourceChannel: String, vipAction: (() -> Unit)? = null,
                              confirmAction: (() -> Unit)? = null, cancelAction: (() -> Unit)? = null,
                              leftText: String = "") =
        activity.showMemberCenterLight(sourceChannel, vipAction, confirmAction, cancelAction, leftText)

    @JvmStatic
    fun showMemberDescriptionDialog(activity: FragmentActivity, sourceChannel: String) =
        activity.showMemberDescriptionDialog(sourceChannel)

    /**
     * The package name is spelled out because an unqualified getEquity here resolves to this
     * member and would call itself endlessly.
     */
    @JvmStatic
    fun getEquity(sourceChannel: String): JSONObject? = com.eltator.mpui.meipianDialog.getEquity(sourceChannel)

    /**
     * The spread operator forwards the received vararg array as separate arguments to the
     * top-level function, keeping the argument order.
     */
    @JvmStatic
    fun getEquityArray(vararg sourceChannels: String): JSONArray? =
        com.eltator.mpui.meipianDialog.getEquityArray(*sourceChannels)
}

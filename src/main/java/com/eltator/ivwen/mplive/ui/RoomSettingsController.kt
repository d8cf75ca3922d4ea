/*
 * Hosts the live room settings screen. build wraps layout live_room_settings in an MPView driven
 * by RoomSettingsBinder(this), registers that view through e() and returns B(). After that, model
 * updates and host lifecycle events are forwarded to that inner controller. Because mainController
 * is lateinit, build must run before any forwarded call. Going up (create, start, resume), the
 * parent runs before the inner controller; going down (pause, stop, destroy), the inner controller
 * runs first, so teardown mirrors setup.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.BitmapImageSpan
import com.umeng.apm.monitor.MPShareListener
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.azt

class RoomSettingsController(activity: FragmentActivity, override var model: MPLiveModel) : StatefulViewController<MPLiveModel>(activity) {

    private lateinit var mainController: ViewController
    /**
     * Both views are lateinit and must be assigned before use; showEffectInfo reads infoLayout.
     */
    internal lateinit var infoAgreement: CheckBox
    internal lateinit var infoLayout: View

    private val shareListener: MPShareListener = RoomSettingsShareListener()

    /**
     * Returns the title followed by an image span, so "My room" becomes "My roomimg" with the last
     * three characters drawn as the icon.
     */
    internal fun buildRoomTitle(title: String): SpannableStringBuilder {
        val spannableStringBuilder = SpannableStringBuilder(title)
        // the "img" text is drawn as the edit icon
        val imgSpanTxt = SpannableString("img")
        val span = BitmapImageSpan(D(), R.mipmap.live_room_settings_edit_icon)
        // The range 0 to 3 covers exactly the three characters of "img". EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        imgSpanTxt.setSpan(span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(imgSpanTxt)
        return spannableStringBuilder
    }

    /**
     * When azt.a accepts model.effectInfo, infoLayout is hidden while the beauty sheet is open and
     * made visible again on dismiss. Otherwise a retry toast is shown and the effect download
     * route is opened.
     */
    internal fun showEffectInfo() {
        // the beauty effect sheet is only shown once the effect resources are available
        if (azt.a(D(), model.effectInfo)) {
            infoLayout.visibility = View.GONE
            val actionSheet = MPLiveActionSheet(D() as Activity)
            actionSheet.setController(BeautyEffectTask(D(), model))
            actionSheet.setOnDismissListener { infoLayout.visibility = View.VISIBLE }
            actionSheet.show(B()!!)
        } else {
            ErrorToast.showToastMessage("正在为你更新美颜，请稍后重试")
            // Navigation happens only when buildPostcard returns a postcard; a null result skips
            // it without error.
            RouterWrapper.buildPostcard("meipian://live/effect/download")?.navigation()
        }
    }

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        mainController = MPView(D(), R.layout.live_room_settings, RoomSettingsBinder(this))

        e(mainController.build(layoutInflater, container))
        return B()!!
    }

    /**
     * The parent handles the update before the inner screen sees the same sender and property
     * name.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        mainController.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        mainController.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostStart(activity: Activity) {
        super.onHostStart(activity)
        mainController.onHostStart(activity)
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        mainController.onHostResume(activity)
    }

    override fun onHostPause(activity: Activity) {
        mainController.onHostPause(activity)
        super.onHostPause(activity)
    }

    override fun onHostStop(activity: Activity) {
        mainController.onHostStop(activity)
        super.onHostStop(activity)
    }

    override fun onHostDestroy(activity: Activity) {
        mainController.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    class RoomSettingsShareListener : MPShareListener {
        override fun onInit(pf: Int) {
        }

        override fun onStart(pf: Int) {
        }

        override fun onSuccess(pf: Int) {
        }

        override fun onError(pf: Int, message: String?, throwable: Throwable?) {
        }

        override fun onCancel(pf: Int) {
        }

    }
}

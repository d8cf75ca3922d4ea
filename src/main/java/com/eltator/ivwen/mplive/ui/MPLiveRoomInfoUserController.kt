/*
 * Builds the user info panel for a live room action sheet and handles its report and chat actions.
 * build must run before anything reads the view. It creates an MPView from the user info layout
 * and hands it a UserInfoBuilder that keeps this controller, so binders can read its user JSON.
 * The report and chat handlers are private and are reached only through the companion's static
 * entries.
 */
package com.eltator.ivwen.mplive.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.MPLiveActionSheet
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.ViewController
import org.aspectj.lang.JoinPoint

class MPLiveRoomInfoUserController(activity: FragmentActivity, val actionSheet: MPLiveActionSheet, val roomInfo: MPLiveRoomInfoController, val user: JSONObject) : ViewController(activity) {
    private lateinit var main: ViewController
    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        main = MPView(getActivity(), R.layout.live_room_info_user_info, UserInfoBuilder(this, inflater))
        setView(main.build(inflater, container))
        // setView just ran, so the view is present here.
        return getView()!!
    }

    @LoginInterceptor(loginType = 41)
    private fun onClickReport(@Suppress("UNUSED_PARAMETER") _activity: Activity) {
        // The report page gets the room anchor's user_id, the current account id and the shown
        // user's user_id as query parameters, then opens through the in-app browser route.
        ARouter.getInstance().build("/browser/inner")
                .withString("url", "http://www.app.example/live/report/home?anchor_user_id=" + (roomInfo.getRoomModel().getAnchor().getString("user_id")) + "&user_id=" + AccountPrefs.getInstance().getUserIdOrDefault() + "&report_user_id=" + user.getString("user_id"))
                .navigation()
    }

    @LoginInterceptor(loginType = 41)
    private fun onClickChat(@Suppress("UNUSED_PARAMETER") _activity: Activity) {
        OneKeyBindHelper.bindPhone(getActivity() as Activity) {

        }
    }

    companion object {
        /** The report and chat entries, run once LoginAspect has let them through. */
        @JvmStatic
        fun openReportPage(controller: MPLiveRoomInfoUserController, activity: Activity, joinPoint: JoinPoint?) = controller.onClickReport(activity)

        /**
         * Forwards to onClickChat in the same way openReportPage forwards to onClickReport.
         */
        @JvmStatic
        fun openChat(controller: MPLiveRoomInfoUserController, activity: Activity, joinPoint: JoinPoint?) = controller.onClickChat(activity)
    }
}

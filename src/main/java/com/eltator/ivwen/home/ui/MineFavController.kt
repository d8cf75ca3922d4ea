package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.MineFavModel
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.StatefulViewController
import org.aspectj.lang.JoinPoint

/**
 * The favourites list of the Me page: the favourite works, one feed card each (BuildLayout), and
 * the sign-in-guarded actions on a card.
 */
class MineFavController(activity: FragmentActivity, override var model: MineFavModel) : StatefulViewController<MineFavModel>(activity) {

    private val main: MPLayout = MPLayout(activity, R.layout.home_ui_collection, init = BuildLayout(this, activity))

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(main.build(layoutInflater, container))
        return B()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        main.doUpdate(sender, propertyName)
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)
        main.onHostCreate(activity, savedInstanceState)
    }

    override fun onHostDestroy(activity: Activity) {
        main.onHostDestroy(activity)
        super.onHostDestroy(activity)
    }

    @LoginInterceptor
    private fun doDelete(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doDelete", { ShareNoticeClosure(it) }, activity, jsonViewData)

    private fun doDeleteBody(activity: Activity, jsonViewData: JSONObject) {
        (activity as? FragmentActivity)?.let {
            DeleteDialogs.showDeletedTipsialog(it, jsonViewData.getString("mask_id"),
                jsonViewData.getIntValue("works_type"), false, "recycle_bin_article", null, ApplyViewData(this, jsonViewData), null)
        }
    }

    @LoginInterceptor(loginType = 19)
    private fun doPraise(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) = LoginAspect.advise(this, "doPraise", { ShareNoticeFlagClosure(it) }, activity, isLike, jsonViewData)

    private fun doPraiseBody(activity: Activity, isLike: Boolean, jsonViewData: JSONObject) {
        model.doPraise(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    @LoginInterceptor
    private fun doFollow(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "doFollow", { ShareClosure(it) }, activity, jsonViewData)

    private fun doFollowBody(activity: Activity, jsonViewData: JSONObject) {
        model.doFollow(jsonViewData, model.getSourceKeyMap(jsonViewData))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToMoment(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) = LoginAspect.advise(this, "goToMoment", { ShareAndCommentClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare, shareData)

    private fun goToMomentBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject, shareData: MPShareData) {
        OneKeyBindHelper.bindPhone(activity, MineFavSharePopCallback(this, jsonViewData, jsonShare, jsonAuthor, activity))
    }

    @LoginInterceptor(loginType = 20)
    private fun goToNoticeShare(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) = LoginAspect.advise(this, "goToNoticeShare", { CommentClosure(it) }, activity, jsonViewData, jsonAuthor, jsonShare)

    private fun goToNoticeShareBody(activity: Activity, jsonViewData: JSONObject, jsonAuthor: JSONObject, jsonShare: JSONObject) {
        OneKeyBindHelper.bindPhone(activity, MineFavShareCallback(this, jsonShare, jsonViewData, jsonAuthor, activity))
    }

    /** The bodies of the sign-in-guarded actions, as the login aspect's closures run them. */
    companion object {
        @JvmStatic
        fun applyFollow(controller: MineFavController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doFollowBody(activity, data)

        @JvmStatic
        fun loginThenNotice(controller: MineFavController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, joinPoint: JoinPoint) =
            controller.goToNoticeShareBody(activity, data, author, share)

        @JvmStatic
        fun loginThenMoment(controller: MineFavController, activity: Activity, data: JSONObject, author: JSONObject, share: JSONObject, shareData: MPShareData, joinPoint: JoinPoint) =
            controller.goToMomentBody(activity, data, author, share, shareData)

        @JvmStatic
        fun showDeleteDialog(controller: MineFavController, activity: Activity, data: JSONObject, joinPoint: JoinPoint) =
            controller.doDeleteBody(activity, data)

        @JvmStatic
        fun applyPraise(controller: MineFavController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint) =
            controller.doPraiseBody(activity, isPraise, data)
    }
}

package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeDiscoverTabModel
import com.eltator.ivwen.home.ui.feedcard.FeedCardTypeDispatcher
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.meipianDialog.DeleteDialogs
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct
import org.aspectj.lang.JoinPoint

/**
 * The controller of one recommend-feed card of [viewType] (a [FeedAdapterView] row): the card that
 * [FeedCardTypeDispatcher] makes for the type, on the recommend page. The row's data reaches the
 * card as "feeds:item:load"; the card tells this controller's model (the discover component gives
 * it) what the user did, and a like or a follow goes on to the model's action.
 */
class HomeBestController(activity: FragmentActivity, val viewType: Int) :
    StatefulViewController<HomeDiscoverTabModel.HomeBestModel>(activity) {

    override lateinit var model: HomeDiscoverTabModel.HomeBestModel

    private val card = FeedCardTypeDispatcher.createController(activity, this, viewType,
        JSONObject().fluentPut("fragment_type", "recommended"))

    override fun build(inflater: LayoutInflater, container: ViewGroup): View = card.build(inflater, container)

    override fun doUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "feeds:item:load" -> card.doUpdate(sender, propertyName)
            "FeedCardController:praise:like", "FeedCardController:praise:unlike" ->
                invokePraise(D(), propertyName == "FeedCardController:praise:like", sender as JSONObject)
            "FeedCardController:following" -> applyFollow(D(), sender as JSONObject)
            "FeedCardController:share" -> doShare(sender as JSONObject)
            "FeedCardController:more" -> {
                val event = sender as FeedCardControllerNew.FeedCardControllerItem
                val jsonAuthor = event.jsonViewData.getJSONObject("author") ?: return
                if (jsonAuthor.getString("id") == bct.a().i()) showRecycleBinDialog(D(), event.jsonViewData)
            }
        }
    }

    /** The share board of a card: 我的动态 and 美友 go through phone binding. */
    private fun doShare(jsonViewData: JSONObject) = showCardShareBoard(activity, jsonViewData, "home_best_share") { key, jsonAuthor, jsonShare, _ ->
        when (key) {
            "transmit" -> goToMomentAfterLogin(D(), jsonViewData, jsonAuthor, jsonShare)
            "private_message" -> goToNoticeShareAfterLogin(D(), jsonViewData, jsonAuthor, jsonShare)
        }
    }

    // The advised methods: no weaver runs here, so each hands its woven closure to the login aspect itself.
    @LoginInterceptor(loginType = 19)
    fun invokePraise(activity: Activity, isPraise: Boolean, data: JSONObject) = LoginAspect.advise(this, "invokePraise", { HomeDialogShowFlagClosure(it) }, activity, isPraise, data)

    @LoginInterceptor(loginType = 18)
    fun applyFollow(activity: Activity, data: JSONObject) = LoginAspect.advise(this, "applyFollow", { HomeDialogHideClosure(it) }, activity, data)

    @LoginInterceptor(loginType = 20)
    fun goToMomentAfterLogin(activity: Activity, data: JSONObject, extraInfo: JSONObject, shareData: JSONObject) =
        LoginAspect.advise(this, "goToMomentAfterLogin", { HomeDialogLoadClosure(it) }, activity, data, extraInfo, shareData)

    @LoginInterceptor(loginType = 20)
    fun goToNoticeShareAfterLogin(activity: Activity, data: JSONObject, extraInfo: JSONObject, shareData: JSONObject) =
        LoginAspect.advise(this, "goToNoticeShareAfterLogin", { HomeDialogRefreshClosure(it) }, activity, data, extraInfo, shareData)

    @LoginInterceptor
    fun showRecycleBinDialog(activity: Activity, data: JSONObject) = LoginAspect.advise(this, "showRecycleBinDialog", { HomeDialogShowClosure(it) }, activity, data)

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        card.onHostCreate(host, savedInstanceState)
    }

    /** The woven bodies of the sign-in-guarded actions (the login aspect's HomeDialog*Closure run them). */
    companion object {
        /** HomeDialogShowFlagClosure: the card's work liked or unliked. */
        @JvmStatic
        fun invokePraise(controller: HomeBestController, activity: Activity, isPraise: Boolean, data: JSONObject, joinPoint: JoinPoint?) {
            controller.model.doPraise(data, controller.model.getSourceKeyMap(data))
        }

        /** HomeDialogHideClosure: the card's author followed or unfollowed. */
        @JvmStatic
        fun applyFollow(controller: HomeBestController, activity: Activity, data: JSONObject, joinPoint: JoinPoint?) {
            controller.model.doFollow(data, controller.model.getSourceKeyMap(data))
        }

        /** HomeDialogLoadClosure: once the phone is bound, the work is forwarded to the user's moments; a forward counts as a share. */
        @JvmStatic
        fun goToMomentAfterLogin(controller: HomeBestController, activity: Activity, data: JSONObject, extraInfo: JSONObject, shareData: JSONObject, joinPoint: JoinPoint?) {
            OneKeyBindHelper.bindPhone(activity, OneKeyBindHelper.ContinueCallback {
                val bundle = Bundle().apply {
                    putSerializable("data", sharedWork(data, extraInfo, shareData))
                    putInt("from", 2)
                    putBoolean("isShowComment", SafeJsonGetters.b(data, "enable_comment", true, 1) > 0)
                }
                RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
                    override fun onResult(result: ActivityResult) {
                        val forward = result.data?.getSerializableExtra("forwardResult") as? Map<*, *>
                        if (result.isOk() && forward?.get("isForwardSuccess") == true) {
                            data["share_count"] = SafeJsonGetters.c(data, "share_count", true) + 1
                            controller.model.feedItem?.load()
                        }
                    }
                })
            })
        }

        /** HomeDialogRefreshClosure: once the phone is bound, the work is sent to a friend (the notice share). */
        @JvmStatic
        fun goToNoticeShareAfterLogin(controller: HomeBestController, activity: Activity, data: JSONObject, extraInfo: JSONObject, shareData: JSONObject, joinPoint: JoinPoint?) {
            OneKeyBindHelper.bindPhone(activity, OneKeyBindHelper.ContinueCallback {
                RouterWrapper.startActivityForResult(activity, "/notice/share", Bundle().apply { putSerializable("data", sharedWork(data, extraInfo, shareData)) }, null)
            })
        }

        /** HomeDialogShowClosure: the user's own work, once confirmed, goes to the recycle bin and leaves the feed. */
        @JvmStatic
        fun showRecycleBinDialog(controller: HomeBestController, activity: Activity, data: JSONObject, joinPoint: JoinPoint?) {
            DeleteDialogs.showDeletedTipsialog(
                activity as FragmentActivity, data.getString("mask_id"), data.getIntValue("works_type"),
                false, "recycle_bin_article", null, {
                    controller.model.doDelete(data, controller.model.getSourceKeyMap(data))
                    controller.model.feedItem?.parent?.run { feeds().remove(data); notifyChanged() }
                }, null
            )
        }

        /** The work as the share pages read it: the card, its author and its share. */
        private fun sharedWork(data: JSONObject, author: JSONObject, share: JSONObject) = JSONObject().apply {
            put("cover", SafeJsonGetters.a(share, "cover_image", true))
            put("id", SafeJsonGetters.a(data, "mask_id", true))
            put("abstract", SafeJsonGetters.a(share, "description", true))
            put("title", SafeJsonGetters.a(share, "title", true))
            put("uri", SafeJsonGetters.a(data, "detail_uri", true))
            put("type", data.getIntValue("works_type"))
            put("has_video", SafeJsonGetters.e(data, "card_has_video", true))
            put("message", SafeJsonGetters.a(share, "title", true))
            put("author_id", SafeJsonGetters.a(author, "id", true))
            put("author_name", SafeJsonGetters.a(author, "nickname", true))
            put("author_avatar", SafeJsonGetters.a(author, "head_img_url", true))
        }
    }
}

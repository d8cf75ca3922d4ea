/*
 * Opens the gift-giving screen from a bridge call and reports the chosen gift back to the web
 * side. go picks an Activity, either the service's own context when it is one or the top activity
 * from the routed ContextService. It then copies the call parameters into an Intent for
 * GiftGivingActivity and starts it through AvoidOnResultHelper. ResultOkPredicate filters that
 * stream so only RESULT_OK results reach GiftResultObserver. The observer sends the gift fields as
 * JSON to the callback and then asks EditorService to show its follow tip.
 */
package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.main.page.GiftGivingActivity
import com.eltator.ivwen.router.service.ContextService
import com.eltator.ivwen.service.EditorService
import io.reactivex.functions.Predicate
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class JsGiftGiving: BaseBridgeService() {

    /**
     * Passes only results whose resultCode is Activity.RESULT_OK; test casts every item to
     * ActivityResult.
     */
    object ResultOkPredicate : Predicate<Any> {

        override fun test(t: Any): Boolean = isResultOk(t as ActivityResult)

        fun isResultOk(activityResultInfo: ActivityResult) =
            activityResultInfo.resultCode == Activity.RESULT_OK
    }


    class GiftResultObserver(val callback: CallBackFunction?, val activity: Activity): Observer<ActivityResult> {
        override fun onComplete() {
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: ActivityResult) {
            handleActivityResult(t)
        }

        /**
         * A result without data produces no callback, but the follow tip is still requested.
         * Missing extras become -1, so a result lacking gift_pkg_id sends "gift_pkg_id":-1.
         */
        fun handleActivityResult(activityResult: ActivityResult) {
            activityResult.data?.let { data ->
                val jobj = JSONObject()
                jobj["gift_id"] = data.getIntExtra("gift_id", -1)
                jobj["gift_amount"] = data.getIntExtra("gift_amount", -1)
                jobj["gift_pkg_id"] = data.getIntExtra("gift_pkg_id", -1)
                callback?.onCallBack(jobj.toJSONString())
            }

            ServiceManager.get(EditorService::class.java)?.disPlayFollowTip(activity)
        }

        override fun onError(e: Throwable) {
        }
    }


    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        var context: Activity?
        if (mContext != null && mContext is Activity) {
            context = mContext as? Activity
        } else {
            // Used when mContext is null or not an Activity; the cast throws if navigation returns
            // null or another type.
            val contextService = ARouter.getInstance().build("/foundation/context").navigation() as ContextService
            context = contextService.topActivity
        }
        // Without an activity there is nothing to launch from, so the call ends with no callback.
        if (context == null) {
            return
        }
        val activity: Activity = context
        var data = params
        if (data == null) return

        val helper = AvoidOnResultHelper(activity)
        val intent = Intent(activity, GiftGivingActivity::class.java)

        intent.putExtra("newanim", true)

        // given_obj_type defaults to -1 but must be an Int when present. The other fields go
        // through toString, so a given_author_id of 42 is sent as "42".
        intent.putExtra("given_obj_type", (data.get("given_obj_type") ?: -1) as Int)
        intent.putExtra("given_author_id", (data.get("given_author_id") ?: "1000").toString())
        intent.putExtra("given_obj_id", (data.get("given_obj_id") ?: "").toString())
        intent.putExtra("given_author_name", (data.get("given_author_name") ?: "").toString())
        intent.putExtra("mainpage", (data.get("mainpage") ?: "").toString())
        // The web keys differ from the extras here: author_headimg and author_badge_image fill
        // given_author_avatar and given_author_badge.
        intent.putExtra("given_author_avatar", (data.get("author_headimg") ?: "").toString())
        intent.putExtra("given_author_badge", (data.get("author_badge_image") ?: "").toString())

        // Cancelled results are dropped by the filter, so the callback fires only after a
        // RESULT_OK return.
        helper.startForResult(intent)
              .filter(JsGiftGiving.ResultOkPredicate)
              .subscribe(JsGiftGiving.GiftResultObserver(callback, activity))
    }
}

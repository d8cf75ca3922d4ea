/*
 * Opens the article editor for a bridge call from web content and reports how editing ended
 * through the bridge callback. go resolves an Activity, copies selected parameters into an Intent,
 * and starts ArticleEditActivity for a result via AvoidOnResultHelper. Only RESULT_OK results
 * reach ResultObserver, which reads delete and publish flags from the returned data and sends a
 * JSON code string to the callback.
 */
package com.eltator.ivwen.editor.service.jsrouter

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.ArticleEditActivity
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.service.ContextService
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class JsGoArticleEdit : BaseBridgeService() {

    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?,
                    callback: CallBackFunction?) {
        // Without an activity nothing starts and callback is never called.
        val activity = if (mContext is Activity) {
            mContext as? Activity
        } else {
            (ARouter.getInstance().build("/foundation/context")
                    .navigation() as ContextService).topActivity
        } ?: return
        val intent = Intent(activity, ArticleEditActivity::class.java)
        // Each key is copied only when present; a value of the wrong type becomes an empty string
        // or zero, so theme_id "5" is sent as 0.
        params?.get("mask_id")?.let {
            intent.putExtra("mask_id", it as? String ?: "")
        }
        params?.get("theme_id")?.let {
            intent.putExtra("theme_id", it as? Int ?: 0)
        }
        params?.get("article_edit_type")?.let {
            intent.putExtra("article_edit_type", it as? Int ?: 0)
        }
        params?.get("section_index")?.let {
            intent.putExtra("section_index", it as? Int ?: 0)
        }
        intent.putExtra("newanim", true)
        intent.putExtra("analytics_mainpage", "web")
        // The filter drops results other than RESULT_OK, so a cancelled edit produces no callback.
        AvoidOnResultHelper(activity)
                .startForResult(intent)
                .filter { activityResultInfo -> activityResultInfo.resultCode == Activity.RESULT_OK }
                .subscribe(ResultObserver(callback))
    }

    class ResultObserver(private val callback: CallBackFunction?) :
            Observer<ActivityResult> {

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(activityResult: ActivityResult) {
            handleResult(activityResult)
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        override fun onComplete() {
        }

        private fun handleResult(activityResult: ActivityResult) {
            val intent = activityResult.data
            intent?.let {
                val isDeleted = it.getBooleanExtra("is_delete", false)
                val isPublished = it.getBooleanExtra("is_publish", false)
                val ret = JSONObject()
                // Deletion outranks publishing: both flags true yields code 1001, neither yields
                // 1002.
                if (isDeleted) {
                    ret["code"] = 1001
                } else if (isPublished) {
                    ret["code"] = 1000
                } else {
                    ret["code"] = 1002
                }
                callback?.onCallBack(ret.toJSONString())
            }
        }
    }
}

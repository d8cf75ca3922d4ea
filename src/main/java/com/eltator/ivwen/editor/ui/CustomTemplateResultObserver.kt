/*
 * Receives image picker results and applies the first chosen image as the background of the
 * controller's custom template. With a draft user template in use, only its existing bg_img url is
 * replaced. Otherwise a new user template holding just the background is built, the template
 * config and official template string are cleared, options are applied and the merged template is
 * stored. Both paths then reset the model, return the pager to its first page and send a
 * custom-template event.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/** 自定义模板回调 observer：[handleActivityResult] 解析选取的图片 */
class CustomTemplateResultObserver(
    private val controller: ThemeChooserController
) : Observer<ActivityResult> {

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(activityResultInfo: ActivityResult) = handleActivityResult(activityResultInfo)

    fun handleActivityResult(activityResultInfo: ActivityResult) {
        val json = activityResultInfo.data.getStringExtra("extra_result_selection_path_json")
        // A missing or empty JSON extra shows a toast and returns before any model change.
        if (TextUtils.isEmpty(json)) {
            ErrorToast.showToastMessage("")
            return
        }
        val jsonArray = JSONArray.parseArray(json)
        // An empty selection array leaves the model and the pager untouched.
        if (jsonArray.size > 0) {
            if (controller.model.isUsedDraftUserTemplate) {
                val articleUserTemplate = controller.model.articleUserTemplate
                if (articleUserTemplate != null) {
                    val bgImg = articleUserTemplate.getJSONObject("bg_img")
                    // A draft template without bg_img gets no url, yet the reset and event below
                    // still run.
                    if (bgImg != null) {
                        bgImg.put("url", SafeJsonGetters.a(jsonArray.getJSONObject(0), "path", true))
                    }
                }
            } else {
                controller.model.articleUserTemplate = JSONObject().apply {
                    put("bg_img", JSONObject().apply {
                        put("url", SafeJsonGetters.a(jsonArray.getJSONObject(0), "path", true))
                    })
                }
                controller.model.articleTemplateConfig = JSONObject()
                controller.model.styleModel.offcialTemplateAll = ""
                controller.model.styleModel.setOptions(controller.model.articleUserTemplate!!)
                val jsonObject = JSONObject()
                jsonObject.putAll(controller.model.articleUserTemplate!!)
                // Config entries are merged after the user template, so they win on shared keys.
                jsonObject.putAll(controller.model.articleTemplateConfig!!)
                controller.model.userTemplate = jsonObject
            }
            controller.model.reset()
            controller.viewPager.currentItem = 0
            controller.model.a("ThemeModel:event:customTemplate")
        }
    }

    override fun onError(e: Throwable) {}
    override fun onComplete() {}
}

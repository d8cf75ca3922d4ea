/*
 * Toggles the favorite state of a works item described by a JSON view object. doFavorite reads the
 * current state, mask id and works type, sends one of two API requests, and on success reports the
 * new state, posts a WorksFavStateUpdate on the default EventBus, records an analytics event and
 * shows a toast.
 */
package com.eltator.ivwen.editor.utils

import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ArticleWorksApi
import org.greenrobot.eventbus.EventBus

class UserEditorBehaviorUtil {
    companion object {
        fun doFavorite(jsonViewData: JSONObject, result: (isFavorite: Boolean) -> Unit) {
            val params = JSONObject()
            // Only a value of exactly 1 counts as favorited; any other number is treated as not
            // favorited.
            val isFavorite = SafeJsonGetters.c(jsonViewData, "is_favorited", true) == 1
            val maskId = SafeJsonGetters.a(jsonViewData, "mask_id", true)
            val worksType = SafeJsonGetters.c(jsonViewData, "works_type", true)

            params["mask_id"] = maskId
            params["works_type"] = worksType
            try {
                var detailUri = SafeJsonGetters.a(jsonViewData, "detail_uri", true)
                if (detailUri.isEmpty()) {
                    detailUri = SafeJsonGetters.a(jsonViewData, "uri", true)
                }
                // Each query name wrapped in double underscores is copied into params, so
                // ?id=5&__from__=feed adds __from__=feed and skips id.
                Uri.parse(detailUri).queryParameterNames.forEach {
                    if (it.startsWith("__") && it.endsWith("__")) {
                        params[it] = Uri.parse(detailUri).getQueryParameter(it)
                    }
                }
            } catch (e: Exception) {
                // an unparsable uri only drops the "__" parameters
            }
            // An already favorited item sends params through B, otherwise through A; both get the
            // same mask_id, works_type and copied parameters.
            val observable = if (isFavorite) {
                MPApplication.current().appComponent().api().a(ArticleWorksApi::class.java).B(params)
            } else {
                MPApplication.current().appComponent().api().a(ArticleWorksApi::class.java).A(params)
            }
            observable.compose(ApiResultTransformer<JSONObject>(true)).subscribe(
                    {
                        // The callback receives the state after the toggle, so true means the item
                        // is now favorited.
                        result?.invoke(!isFavorite)

                        // The event carries 0 when the favorite was removed and 1 when it was
                        // added.
                        EventBus.getDefault().post(WorksFavStateUpdate(maskId, worksType, if (isFavorite) 0 else 1))

                        val author = jsonViewData.getJSONObject("author")
                        // A missing author object leaves the tracked publisher id empty.
                        var publisherId: String? = if (author != null) SafeJsonGetters.a(author, "author_id", true) else null
                        if (publisherId == null) {
                            publisherId = ""
                        }
                        UmengTracker.track("UM_Event_ContentFavorite", mapOf("UM_Key_IsFavorite" to (if (isFavorite) "" else ""), "UM_Key_ContentID" to SafeJsonGetters.a(jsonViewData, "mask_id", true), "UM_Key_ContentType" to WorksType.valueOf(worksType).nameInHans(), "UM_Key_PublisherID" to publisherId))

                        ErrorToast.showToastMessage(if (isFavorite) "" else "")
                    },
                    {
                        // On failure the callback gets the unchanged original state, and no event,
                        // tracking or toast happens.
                        result?.invoke(isFavorite)
                    }
            )
        }

    }
}

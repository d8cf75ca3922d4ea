/*
 * Toggles a work's favorite state on the server based on is_favorited in its JSON record, then
 * reports the outcome. Request params hold mask_id, works_type and any double-underscore-wrapped
 * query parameters from the work's uri. These go to add or cancel on an ArticleApiService taken
 * from the application's API component. On success the callback gets the new state, a
 * WorksFavStateUpdate is posted on the default EventBus, an analytics event is sent and a toast is
 * shown. On failure the callback gets the unchanged state.
 */
package com.umeng.apm.monitor

import android.net.Uri
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import org.greenrobot.eventbus.EventBus

class UserBehaviorUtil {
    companion object UserBehaviorCompanion {
        fun doFavorite(jsonViewData: JSONObject, result: (Boolean) -> Unit) {
            val params = JSONObject()
            // Only a value of 1 counts as currently favorited; any other value is treated as not
            // favorited.
            val isFavorite = (jsonViewData.optInt("is_favorited", true) == 1)
            val maskId = jsonViewData.optString("mask_id", true)
            val worksType = jsonViewData.optInt("works_type", true);
            params["mask_id"] = maskId
            params["works_type"] = worksType
            try {
                val detailUriString = jsonViewData.optString("detail_uri", true)
                // detail_uri is preferred; the plain uri is parsed only when detail_uri is empty.
                val detailUri =
                    Uri.parse(
                        if (detailUriString.isEmpty()) jsonViewData.optString("uri", true)
                        else detailUriString
                    )
                // Forward the uri's __name__ tracing parameters with the request
                detailUri.queryParameterNames.forEach {
                    // For example, a key __src__ is forwarded, while _src or __src is not.
                    if (it.startsWith("__") && it.endsWith("__")) {
                        params[it] = detailUri.getQueryParameter(it)
                    }
                }
            } catch (e: Exception) {
            }

            // Parse or query failures are swallowed above. The request still goes out with mask_id
            // and works_type, plus any keys added before the failure.
            val service: ArticleApiService =
                MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java)
            (if (!isFavorite) {
                service.addFavorite(params)
            } else {
                service.cancelFavorite(params)
            })
                .compose(ApiResultTransformer(true))
                .subscribe({
                    // The callback gets the flipped state: true after a successful add, false
                    // after a successful cancel.
                    result(isFavorite.not())
                    // The posted state is 1 when the work is now favorited and 0 when it no longer
                    // is.
                    EventBus.getDefault()
                        .post(
                            WorksFavStateUpdate(
                                maskId,
                                worksType,
                                if (isFavorite) 0 else 1
                            )
                        )
                    // The publisher id becomes an empty string when the author object is missing.
                    val publisherId =
                        jsonViewData.getJSONObject("author")
                            ?.optString("author_id", true)
                            ?: ""
                    UmengTracker.track(
                        "UM_Event_ContentFavorite",
                        mapOf(
                            "UM_Key_IsFavorite" to if (isFavorite) "" else "",
                            "UM_Key_ContentID" to jsonViewData.optString("mask_id", true),
                            "UM_Key_ContentType" to WorksType.valueOf(worksType)
                                .nameInHans(),
                            "UM_Key_PublisherID" to publisherId
                        )
                    )
                    ErrorToast.showToastMessage(if (isFavorite) "" else "")
                }, {
                    // On error the callback gets the original state, because no change was
                    // applied.
                    result(isFavorite)
                })

        }
    }
}

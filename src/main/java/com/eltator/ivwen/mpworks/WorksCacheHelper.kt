package com.eltator.ivwen.mpworks

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MeipianArticleService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.ArticleApiService
import com.umeng.apm.monitor.CodedEvent
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Sends again an article's cover or settings change that the server did not get (kept in
 * cover_cache / setting_cache when the request failed offline, codes 9003 and 9004). The cache is
 * cleared once the server takes it, or when it answers with any other error.
 */
object WorksCacheHelper {

    @JvmStatic
    fun cacheCover(article: MeipianArticle, refresh: Boolean) {
        val api = MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java)
        send(api.updateCover(JSONObject.parseObject(article.cover_cache)), refresh) { done ->
            if (done) article.cover_cache = ""
            MeipianArticleService().updateCoverCache(article)
        }
    }

    @JvmStatic
    fun cacheSetting(article: MeipianArticle) {
        val api = MPApplication.getInstance().appComponent().api().a(ArticleApiService::class.java)
        send(api.updateSetting(JSONObject.parseObject(article.setting_cache)), true) { done ->
            if (done) article.setting_cache = ""
            MeipianArticleService().updateSettingCache(article)
        }
    }

    private fun send(request: io.reactivex.Observable<JSONObject>, refresh: Boolean, store: (Boolean) -> Unit) {
        request.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).compose(ApiResultTransformer(false))
            .subscribe({
                store(true)
                if (refresh) {
                    ContainerService.refresh()
                    EventBus.getDefault().post(CodedEvent<Int>(1001))
                }
            }, { e ->
                // Still offline: the cache stays for the next try.
                if (e is MPApiThrowable && e.errorCode != 9003 && e.errorCode != 9004) store(true)
            })
    }
}

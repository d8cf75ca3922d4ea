/*
 * Routes named property-change events from the home screen and feeds to tracking work. Banner and
 * ad events call the home service, channel events are logged through GrowthEventTracker, and feed
 * article events update view and click counts in MPCache. Service calls run on the executor from
 * executors.d() and deliver on the Android main thread, while counting runs on the executor from
 * executors.b(). The uv branch writes clicks and the pv branch writes views under one shared cache
 * key, and only the pv branch sends the rate report. This object is also the Observer for every
 * stream it starts.
 */
package com.eltator.ivwen.home.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.PropertyChangeNotifier
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ActionTrackingListener(
        private val executors: ModelExecutors,
        private val homeService: axz,
        private val cache: MPCache,
        private val accountService: MPAccountService
) : PropertyChangeNotifier.a_2, Observer<JSONObject> {

    /**
     * Called once for each stream started below, and the Disposable is not stored.
     */
    override fun onSubscribe(d: Disposable) {

    }

    /**
     * Receives each value from the service calls and counting streams, but the body does not read
     * them.
     */
    override fun onNext(t: JSONObject) {

    }

    /**
     * Errors from any stream arrive here and end only that stream, including exceptions thrown
     * inside the doOnNext counters.
     */
    override fun onError(e: Throwable) {

    }

    override fun onComplete() {

    }

    override fun onPropertyChanged(sender: Any?, propertyName: String?) {
        // A null name returns at once, and names that match no case fall through the when with no
        // effect.
        if (propertyName == null) return
        when (propertyName) {
            "home:best:banner:show" -> {
                // A null or non-JSONObject sender skips both the service call and the exposure
                // event.
                val bannerBean = sender as? JSONObject ?: return
                // subscribeOn runs the call on the executor from executors.d(), and observeOn
                // delivers its results to this object on the main thread. Every service call here
                // uses the same pair.
                homeService.c(bannerBean)
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
                // The banner's ad_id is logged with a fixed resource name, and a missing ad_id
                // puts null in the map.
                UmengTracker.track("UM_Event_ResourcesExposure", mapOf("UM_key_ResourcesID" to bannerBean.getString("ad_id"), "UM_key_ResourcesName" to "顶通"))
            }
            "home:best:banner:click" -> {
                val bannerBean = sender as? JSONObject ?: return
                homeService.c(bannerBean)
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
                UmengTracker.track("UM_Event_ResourcesClick", mapOf("UM_key_ResourcesID" to bannerBean.getString("ad_id"), "UM_key_ResourcesName" to "顶通"))
            }
            "home:best:banner:close" -> {
                // 关闭
                val bannerBean = sender as? JSONObject ?: return
                // Closing only calls the service and, unlike show and click, sends no Umeng event.
                homeService.c(bannerBean)
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
            }
            "feeds:channel_refresh_new"->{
                val eventTracker = GrowthEventTracker.a()
                // The hard cast throws for a null or non-JSONObject sender, where the banner cases
                // would return instead.
                eventTracker.a("refresh","rec",(sender as JSONObject).toJSONString())

            }
            "feeds:uv" -> {
                val articleBean = sender as? JSONObject ?: return
                // getIntValue gives 0 when type is absent, so only items with an explicit type 1
                // are counted.
                if (articleBean.getIntValue("type") == 1) {
                    Observable.just(articleBean)
                            .subscribeOn(Schedulers.from(executors.b()))
                            .doOnNext {
                                // This runs on the counting executor, and a missing article object
                                // throws here and ends the stream through onError.
                                val articleId = articleBean.getJSONObject("article").getString("id")
                                val collectionId = if (articleBean.containsKey("source")) {
                                    articleBean.getJSONObject("source").getString("id")
                                } else ""
                                // Articles without a source id are not counted.
                                if (TextUtils.isEmpty(collectionId)) return@doOnNext
                                val rateJsonObject = cache.get("sta:article_click_show_rate", JSONObject::class.java)
                                // The stored tree maps collection id to clicks to article id to
                                // count, and each level is created when first needed.
                                if (!rateJsonObject.containsKey(collectionId)) {
                                    rateJsonObject.put(collectionId, JSONObject())
                                }
                                val jsonObject = rateJsonObject.getJSONObject(collectionId)
                                if (!jsonObject.containsKey("clicks")) {
                                    jsonObject.put("clicks", JSONObject())
                                }
                                val clicksJson = jsonObject.getJSONObject("clicks")
                                if (!clicksJson.containsKey(articleId)) {
                                    clicksJson.put(articleId, 0)
                                }
                                // For example, the first click on article 7 stores 0 and then 1,
                                // and a second click makes it 2. The whole tree is written back
                                // after each change.
                                clicksJson.put(articleId, clicksJson.getIntValue(articleId) + 1)
                                cache.put("sta:article_click_show_rate", rateJsonObject)
                            }
                            .safeSubscribe(this)
                }
            }
            "feeds:pv" -> {
                val articleBean = sender as? JSONObject ?: return
                if (articleBean.getIntValue("type") == 1) {
                    Observable.just(articleBean)
                            .subscribeOn(Schedulers.from(executors.b()))
                            .doOnNext {
                                val articleId = articleBean.getJSONObject("article").getString("id")
                                val collectionId = if (articleBean.containsKey("source")) {
                                    articleBean.getJSONObject("source").getString("id")
                                } else ""
                                if (TextUtils.isEmpty(collectionId)) return@doOnNext
                                // Reads the same key as the uv branch, so one collection's views
                                // and clicks share one object.
                                val rateJsonObject = cache.get("sta:article_click_show_rate", JSONObject::class.java)
                                if (!rateJsonObject.containsKey(collectionId)) {
                                    rateJsonObject.put(collectionId, JSONObject())
                                }
                                val jsonObject = rateJsonObject.getJSONObject(collectionId)
                                if (!jsonObject.containsKey("views")) {
                                    jsonObject.put("views", JSONObject())
                                }
                                val viewsJson = jsonObject.getJSONObject("views")
                                if (!viewsJson.containsKey(articleId)) {
                                    viewsJson.put(articleId, 0)
                                }
                                viewsJson.put(articleId, viewsJson.getIntValue(articleId) + 1)
                                cache.put("sta:article_click_show_rate", rateJsonObject)
                                // 曝光满 100 次后上报点击率并清空统计
                                if (viewsJson.size >= 100 && jsonObject.containsKey("clicks")) {
                                    // For example, 100 viewed ids and 20 clicked ids give a rate
                                    // of 0.2. Clicked ids are counted even when they are not among
                                    // the viewed ones.
                                    val rate = jsonObject.getJSONObject("clicks").size.toDouble() / viewsJson.size
                                    // Removes the whole cache entry, which resets the counts of
                                    // every collection, not just this one.
                                    cache.remove("sta:article_click_show_rate")
                                    val resultJson = JSONObject()
                                    // toInt throws for a non-numeric source id, which ends the
                                    // stream through onError before the report is sent.
                                    resultJson.put("collection_id", collectionId.toInt())
                                    resultJson.put("rate", rate)


                                    // Started from inside doOnNext on the counting executor, this
                                    // request moves to executors.d() through its own subscribeOn.
                                    homeService.d(resultJson)
                                            .subscribeOn(Schedulers.from(executors.d()))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .safeSubscribe(this)
                                }
                            }
                            .safeSubscribe(this)
                } else if (articleBean.getIntValue("type") == 1000) {
                    val eventTracker = GrowthEventTracker.a()
                    eventTracker.a(
                            "feed",
                            "inter_show"
                    )
                }
            }
            "feeds:item:event:unlike" -> {
            }
            "hot:channel:menu:click" -> {
                val eventTracker = GrowthEventTracker.a()
                eventTracker.a(
                        "feed_channel",
                        "feed_channel_icon",
                        (sender as JSONObject).toJSONString()
                )
            }
            "feeds:channel:show:track" -> {
                val eventTracker = GrowthEventTracker.a()
                eventTracker.a(
                        "feed_channel",
                        "feed_channel_class",
                        (sender as JSONObject).toJSONString()
                )
            }
            "feeds:channel:manager:track" -> {
                val eventTracker = GrowthEventTracker.a()
                eventTracker.a(
                        "feed_channel",
                        "feed_channel_manage"
                )
            }
            "feeds:item:adv:show" -> {
                // A new Any() is passed here and in the next two cases, so the event's sender is
                // not used.
                homeService.b(Any())
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
            }
            "feeds:item:adv:click" -> {
                homeService.c(Any())
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
            }
            "feeds:item:adv:unlike" -> {
                homeService.d(Any())
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
            }
            "feeds:item:activity:clicksta" -> {
                // Passes the sender straight through, and the hard cast throws for a null or
                // non-JSONObject sender.
                homeService.f(sender as JSONObject)
                        .subscribeOn(Schedulers.from(executors.d()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .safeSubscribe(this)
            }
        }
    }
}

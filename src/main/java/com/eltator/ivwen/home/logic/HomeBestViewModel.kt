/*
 * Holds the data for a home screen tab: a banner object, a channel array and a FeedModel, all
 * filled by load(). The banner and the channels are requested only while their field is still
 * null. The feed is loaded on every call. Requests run on the executor from executors.d(), and
 * their results are applied on the Android main thread. Banner ids the user closes are kept in the
 * cache and sent with each later banner request. Show, click and close events are tracked with
 * ad_type 0, 1 and 2.
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.axz
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HomeBestViewModel:AbstractViewModel() {

    /**
     * The fields below are injected and must be set before load() or any loadX call, or lateinit
     * access throws.
     */
    @Inject
    lateinit var executors:ModelExecutors
    @Inject
    lateinit var homeService:axz
    @Inject
    lateinit var cache: MPCache
    @Inject
    lateinit var accountService:MPAccountService

    var banner:JSONObject? = null
    var channels:JSONArray? = null
    var feed:FeedModel
    var disColumn:Int

    init {
        feed = FeedModel()
        disColumn = -1
    }

    private fun ensureBanner(){
        // If a response had no JSONObject under "data", banner stays null, so the next load()
        // requests it again.
        if(banner == null){
            loadBanner()
        }
    }

    fun loadBanner(){
        val params = JSONObject()
        // Sends the ids stored by onAdClose, or null when nothing has been cached under this key
        // yet.
        params["close_ad_list"] = cache.get("home:best:banner:close_ad_list", JSONArray::class.java)
        homeService.b(params)
            .subscribeOn(Schedulers.from(executors.d()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : SafeObserver<JSONObject>(this){
                override fun onResult(t: JSONObject) {
                    // A response without a JSONObject under "data" is ignored and leaves banner
                    // unchanged.
                    if(!t.containsKey("data")) return
                    if(t["data"] !is JSONObject) return

                    banner = t.getJSONObject("data")
                    a("home:best:banner" )
                }
            })
    }

    fun loadChannels(){
        if(channels == null){
            val cached = cache.get("discovery_navigator.json", JSONObject::class.java)
            // A cached file that has a "name" is shown at once, and the request below is still
            // sent with that cached entry, version included.
            if(cached.containsKey("name")){
                channels = cached.getJSONArray("content")
                a("home:best:channels")
            }

            val params = JSONObject()
            val files = JSONArray()
            // With no cached file, the request names the file and gives version "0".
            if(!cached.containsKey("name")){
                cached["name"] = "discovery_navigator.json"
                cached["version"] = "0"
            }
            files.add(cached)
            params["files"] = files
            // doOnNext runs on the background scheduler before observeOn, so the cache is written
            // before the main thread sets channels.
            homeService.a(params).doOnNext(Consumer { o->
                // Stores the returned navigator file so the next launch can show channels from cache
                fun saveNavigator(obj: JSONObject){
                    if(!obj.containsKey("files")) return

                    val files = obj.getJSONArray("files")
                    if(files.size <= 0) return

                    // single throws unless exactly one file entry has this name.
                    val navigator = files.single { file->
                        (file as JSONObject).getString("name") == "discovery_navigator.json"
                    }
                    cache.put("discovery_navigator.json", navigator)
                }
                saveNavigator(o)
            }).subscribeOn(Schedulers.from(executors.d()))
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(object : SafeObserver<JSONObject>(this){
                    override fun onResult(t: JSONObject) {
                        if(!t.containsKey("files")) return

                        val files = t.getJSONArray("files")
                        if(files.size <= 0) return

                        val navigator = files.single {
                            (it as JSONObject).getString("name") == "discovery_navigator.json"
                        }
                        channels = (navigator as JSONObject).getJSONArray("content")
                        a("home:best:channels")
                    }
                })
        }
    }

    private fun loadFeeds(){
        // A feed that is already loaded calls load(); otherwise refresh() does the first fill.
        if(feed.isLoaded()){
            feed.load()
        }else{
            feed.refresh()
        }
    }

    /**
     * The banner and channel steps are skipped once their data is held, but the feed step always
     * runs.
     */
    override fun load() {
        ensureBanner()
        loadChannels()
        loadFeeds()
    }

    fun onAdShow() {
        val value = banner ?: return
        val redirect_data = value.getJSONObject("redirect_data")
        val uri = redirect_data.getString("uri")
        val id = value.getIntValue("id")
        val params= JSONObject()
        params["ad_id"] = id
        // ad_type is 0 for show, 1 for click and 2 for close, and all three events send the same
        // id and uri.
        params["ad_type"] = 0
        params["ad_uri"] = uri
        trackEvent("home:best:banner:show", params)
    }

    fun onAdClick() {
        val value = banner ?: return
        val redirect_data = value.getJSONObject("redirect_data")
        val uri = redirect_data.getString("uri")
        // The uri is opened before the click is tracked.
        openUrl(uri)
        val id = value.getIntValue("id")
        val params= JSONObject()
        params["ad_id"] = id
        params["ad_type"] = 1
        params["ad_uri"] = uri
        trackEvent("home:best:banner:click", params)
    }

    fun onAdClose() {
        val value = banner ?: return
        val redirect_data = value.getJSONObject("redirect_data")
        val uri = redirect_data.getString("uri")
        val id = value.getIntValue("id")
        // With no cache entry, the list starts empty. Ids are appended without a duplicate check,
        // so closing the same banner twice stores its id twice. loadBanner sends this list on its
        // next request.
        val ids = cache.get("home:best:banner:close_ad_list", JSONArray::class.java) ?: JSONArray()
        ids.add(id)
        cache.put("home:best:banner:close_ad_list", ids)

        val params= JSONObject()
        params["ad_id"] = id
        params["ad_type"] = 2
        params["ad_uri"] = uri
        trackEvent("home:best:banner:close", params)
    }
}

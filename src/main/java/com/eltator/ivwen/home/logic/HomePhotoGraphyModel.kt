/*
 * Gathers the data for the photography home tab. load() fetches the banner from the home service
 * once, restores the channel list from MMKV storage and loads the feed while it is empty. Each
 * step publishes its result through notifyPropertyChanged with a "home:photography:" key, and
 * observers then read banner, channels or feed. The banner request runs on the I/O executor, and
 * its result is handled on the main thread.
 */
package com.eltator.ivwen.home.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.MmkvUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HomePhotoGraphyModel: AbstractViewModel(){
    @Inject
    lateinit var homeService: HomeService
    @Inject
    lateinit var accountService: MPAccountService
    @Inject
    lateinit var cache: MPCache
    @Inject
    lateinit var executors: AppExecutors

    var banner: JSONArray? = null
        set(value) {field = value}

    var channels: JSONArray? = null
        private set

    val feed = FeedModel()

    private fun loadBanner(){
        // A banner already held is published again without a network call, so only the first
        // load() or a failed earlier fetch reaches the service.
        if(null != banner) notifyPropertyChanged("home:photography:banner")
        else {
            homeService.getPhotographyBanner(JSONObject())
                .subscribeOn(Schedulers.from(executors.ioExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .safeSubscribe(object: SafeObserver<JSONObject>(this){
                    override fun onResult(t: JSONObject) {
                        if(!t.containsKey("data")) return
                        val data = t.get("data")
                        // A response with no JSON array under "data" is ignored, and banner stays
                        // null, so the next load() requests it again.
                        if(data !is JSONArray) return
                        banner = t.getJSONArray("data")
                        notifyPropertyChanged("home:photography:banner")
                    }
                })
        }
    }

    private fun loadChannels(){
        if(null == channels){
            // Channels come only from the stored "photography_menus" string; a missing or empty
            // string leaves channels null.
            val str = MmkvUtils.getString("photography_menus")
            if(!TextUtils.isEmpty(str)){
                str?.let {
                    val arr = JSON.parseArray(it)
                    arr?.let { a -> channels = arr }
                }
            }
        }

        // This fires even when channels is still null, so listeners must cope with a null list.
        notifyPropertyChanged("home:photography:channels")
    }

    private fun loadFeeds(){
        if(feed.items.isEmpty()) feed.load()
    }

    override fun load() {
        loadBanner(); loadChannels(); loadFeeds()
    }

    fun channelMenuClick(type: Int){
        val params = JSONObject()
        params["type"] = type
        // The tapped menu type is bundled with the feed's current channel id under the
        // "hot:channel:menu:click" key.
        params["channel"] = feed.channelId()
        a("hot:channel:menu:click", params)
    }
}

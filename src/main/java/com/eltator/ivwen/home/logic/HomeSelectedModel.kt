/*
 * Loads the selected home tab the same way as the photography tab. load() publishes a banner
 * already held, or fetches one from the home service on the I/O executor. It then loads the
 * SelectedModel feed only while that feed is empty. Banner results are handled on the main thread
 * and published as "home:selected:banner".
 */
package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.app.MPCache
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.HomeService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class HomeSelectedModel : AbstractViewModel() {
    @Inject
    lateinit var homeService: HomeService
    @Inject
    lateinit var accountService: MPAccountService
    @Inject
    lateinit var cache: MPCache
    @Inject
    lateinit var executors: AppExecutors

    var banner: JSONArray? = null
        set(value) {
            field = value
        }

    val feed = SelectedModel()

    private fun loadBanner() {
        if (null != banner) notifyPropertyChanged("home:selected:banner")
        else {
            homeService.getSelectedBanner(JSONObject())
                    .subscribeOn(Schedulers.from(executors.ioExecutor))
                    .observeOn(AndroidSchedulers.mainThread())
                    .safeSubscribe(object: SafeObserver<JSONObject>(this) {
                        override fun onResult(t: JSONObject) {
                            // A response lacking a data array is dropped and banner stays null, so
                            // a later load() requests it again.
                            if (!t.containsKey("data")) return
                            val data = t.get("data")
                            if (data !is JSONArray) return
                            banner = t.getJSONArray("data")
                            notifyPropertyChanged("home:selected:banner")
                        }
                    })
        }
    }

    private fun loadFeeds() {
        // Skipping a non-empty feed stops repeated load() calls from reloading items that are
        // already shown.
        if (feed.isEmpty) feed.load()
    }

    override fun load() {
        loadBanner()
        loadFeeds()
    }
}

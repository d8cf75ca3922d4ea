/*
 * Pages through the Youku videos listed for the name supplied by the parent YoukuSelectModel, 50
 * at a time. onRefresh restarts at page 1 and replaces data, while onLoadMore appends the next
 * page. Both run the request on the application executor and handle results on the main thread,
 * where data and page change. page is shared: each non-empty response advances it, so onRefresh
 * must succeed before onLoadMore asks for page 2 onward. Each outcome is reported under its own
 * event key.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.UserPrefs
import com.umeng.apm.monitor.YoukuService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class YoukuSelectUploadModel : EditorAbstractViewModel {

    val parent: YoukuSelectModel
    var data: MutableList<JSONObject> = mutableListOf()
    /**
     * Number of the next page to request; it only moves forward after a response that contained
     * videos.
     */
    var page = 1

    constructor(parent: YoukuSelectModel){
        this.parent = parent
    }

    override fun load() {
        super.load()
        a("youku:select:upload:load:success")
    }

    fun onRefresh(){
        // Resetting before building params makes a refresh always ask for the first page, whatever
        // was loaded before.
        page = 1
        var params = JSONObject()
        params.put("name", parent.getName())
        params.put("page", page)
        params.put("size", 50)

        MPApplication.getInstance().appComponent().api().a<YoukuService>(YoukuService::class.java).request(params)
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .safeSubscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(jsonObject: JSONObject) {
                    var data = jsonObject.getJSONObject("data", true)
                    var videos = data.getJSONArray("videos", true)
                    var size = videos.size
                    var largers: List<JSONObject>? = null
                    if (size > 0){
                        // The videos array is serialized and parsed again to get a list typed as
                        // JSONObject.
                        largers = JSONObject.parseArray(videos.toJSONString(), JSONObject::class.java)

                        // Old entries are dropped only once the new page has items, so an empty or
                        // failed refresh keeps the previous list.
                        this@YoukuSelectUploadModel.data.clear()
                        this@YoukuSelectUploadModel.data.addAll(largers)
                        this@YoukuSelectUploadModel.a("youku:select:upload:list:refresh")
                        // A page shorter than the requested 50, for example 30 items, means there
                        // are no further pages, so the nomore event follows the refresh event.
                        if (size < 50){
                            this@YoukuSelectUploadModel.a("youku:select:upload:list:nomore")
                        }
                        // The name is stored in preferences only after it returned at least one
                        // video.
                        UserPrefs.getInstance().saveString(UserPrefs.PrefKeys.VIDEO_USERNAME, parent.getName())
                        // After a refresh, page becomes 2, which the next onLoadMore sends.
                        page += 1
                    }else{
                        this@YoukuSelectUploadModel.a("youku:select:upload:list:empty")
                    }
                }

                override fun onError(e: Throwable) {
                    this@YoukuSelectUploadModel.a("youku:select:upload:list:error")
                }

                override fun onComplete() {

                }
            })
    }

    fun onLoadMore(){
        var params = JSONObject()
        params.put("name", parent.getName())
        params.put("page", page)
        params.put("size", 50)

        MPApplication.getInstance().appComponent().api().a<YoukuService>(YoukuService::class.java).request(params)
            .subscribeOn(Schedulers.from(MPApplication.getInstance().executor))
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer())
            .safeSubscribe(object : Observer<JSONObject> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(jsonObject: JSONObject) {
                    var data = jsonObject.getJSONObject("data", true)
                    var videos = data.getJSONArray("videos", true)
                    var size = videos.size
                    if (size > 0){
                        var larger = JSONObject.parseArray(videos.toJSONString(), JSONObject::class.java)

                        this@YoukuSelectUploadModel.data.addAll(larger)
                        this@YoukuSelectUploadModel.a("youku:select:upload:list:refresh")
                        if (size < 50){
                            this@YoukuSelectUploadModel.a("youku:select:upload:list:nomore")
                        }
                        page += 1
                    }else{
                        // An empty page and a request error both end loading with the same finish
                        // key, leaving data and page unchanged.
                        this@YoukuSelectUploadModel.a("youku:select:upload:list:finish")
                    }
                }

                override fun onError(e: Throwable) {
                    this@YoukuSelectUploadModel.a("youku:select:upload:list:finish")
                }

                override fun onComplete() {
                }
            })
    }
}

package com.eltator.ivwen.editor.logic

import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.ui.YoukuInsertView
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.YoukuService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.getJSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The Youku insert page (YoukuVideoInsertActivity): a Youku link is looked up on the server, and the video found
 * ([videoId], [title], [thumbPath]) goes back to the editor. [trackParams] is the article's tag for the stats.
 */
class YoukuInsertModel : EditorAbstractViewModel() {

    var trackParams = ""
    var videoId = ""
    var title = ""
    var thumbPath = ""

    fun setGrowthData(growthData: String) {
        trackParams = growthData
    }

    fun attach(container: ViewGroup, view: YoukuInsertView, autoRendered: Boolean): View? = render(container, view, autoRendered)

    fun start() = load()

    /** Looks the link up: a link not on Youku is refused at once. */
    fun fetchVideoByUrl(url: String) {
        if (!url.contains("youku.com")) {
            a("youku:url:disable")
            return
        }
        MPApplication.current.appComponent.api().a(YoukuService::class.java)
                .video(JSONObject().fluentPut("url", url.trim()))
                .subscribeOn(Schedulers.from(MPApplication.current.netExecutor))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer())
                .safeSubscribe(object : Observer<JSONObject> {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onNext(jsonObject: JSONObject) {
                        val video = jsonObject.getJSONObject("data", true)
                        videoId = video.getString("id")
                        title = video.getString("title")
                        thumbPath = video.getString("thumbnail")
                        a("youku:fetch:url:success")
                    }

                    override fun onError(e: Throwable) {
                        a("youku:fetch:url:failed")
                    }

                    override fun onComplete() {
                    }
                })
    }

    fun destroy() = unload()
}

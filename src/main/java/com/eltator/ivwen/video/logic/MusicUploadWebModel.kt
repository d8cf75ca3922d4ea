package com.eltator.ivwen.video.logic

import android.view.ViewGroup
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPAccountService
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.video.ui.AbstractView
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.MPApiThrowable
import com.umeng.apm.monitor.AppExecutors
import com.umeng.apm.monitor.MusicLibraryApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The model of the "upload music by link" page (MusicUploadWebActivity, MusicUploadWebView).
 * VideoComponent.inject(MusicUploadWebModel) fills the injected fields before the view is bound.
 * A link found on the clipboard is checked by the server ([checkLink]); the link typed or filled
 * in is uploaded ([uploadLink]): the server answers the music it found behind it.
 */
class MusicUploadWebModel : AbstractViewModel() {

    /** The music endpoints (the link is sent through them). */
    lateinit var musicService: MusicLibraryApi

    lateinit var accountService: MPAccountService

    lateinit var executors: AppExecutors

    /** Where the page was opened from (the "source" extra, 0 when absent); reported on leaving. */
    private var source: Int = 0

    private val linkRegex = Regex("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+")

    fun bind(container: ViewGroup, view: AbstractView<MusicUploadWebModel>, autoRendered: Boolean) {
        bindView(container, view, autoRendered)
    }

    fun getSource(): Int = source

    fun setSource(source: Int) {
        this.source = source
    }

    /** A web link somewhere in a text. */
    fun getLinkRegex(): Regex = linkRegex

    /** The page of the content licence that the user agrees to. */
    fun getAgreementUrl(): String = "https://${AppEnvironment.getWebHost()}/resources/components/music-agreement.html"

    /** The page shows again: the view looks at the clipboard for a link. */
    fun resume() {
        notifyPropertyChanged("music:upload:web:clipboard", this)
    }

    fun release() {
        onUnload()
    }

    /** Asks the server whether [text] holds a link to music it can take; the link it found fills the field. */
    fun checkLink(text: String) {
        val body = JSONObject()
        body["link"] = text
        disposables.add(musicService.f(body)
                .subscribeOn(Schedulers.from(executors.d()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({ result ->
                    notifyPropertyChanged("music:upload:web:checkLinkOK", result.getJSONObject("data").getString("url"))
                }, { e ->
                    // The server's refusal (a code of its own) is an unsupported link; no answer (9003/9004) is a failed check.
                    val refused = e is MPApiThrowable && e.errorCode !in 9003..9004
                    notifyPropertyChanged(if (refused) "music:upload:web:checkLinkFail" else "music:upload:web:check:fail", this)
                }))
    }

    /** Sends [url] to the server, which keeps the music behind it as the user's; the music found goes back to the view. */
    fun uploadLink(url: String) {
        val body = JSONObject()
        body["link"] = url
        notifyPropertyChanged("music:upload:web:showHud", "解析中...")
        disposables.add(musicService.g(body)
                .subscribeOn(Schedulers.from(executors.d()))
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({ result ->
                    notifyPropertyChanged("music:upload:web:hideHud", this)
                    notifyPropertyChanged("music:upload:web:uploadOK", result.getJSONObject("data"))
                }, {
                    notifyPropertyChanged("music:upload:web:hideHud", this)
                    notifyPropertyChanged("music:upload:web:upload:fail", this)
                }))
    }
}

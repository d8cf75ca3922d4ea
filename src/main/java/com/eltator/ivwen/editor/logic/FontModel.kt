/*
 * Keeps a font list under the "fonts" key of data. load() fills it from the "font_list" of
 * ArticleService.getFontConfig(), and applyFont() writes a fetched response body to a file. After
 * a successful write, applyFont() sets selectedFont and refreshes adapterModel on the main thread.
 * Observers are told of changes through string keys passed to notifyPropertyChanged. isDownloading
 * is true from the applyFont() call until onNext or onError runs.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.OpenForTesting
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.ModelExecutors
import io.reactivex.schedulers.Schedulers
import com.umeng.apm.monitor.FileDownloadService
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.notifyPropertyChanged
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.File

@OpenForTesting
class FontModel(val appExecutors: ModelExecutors, val downloadService: FileDownloadService) : RxViewModel() {

    companion object {

    }

    // Holds the selected font; setting it directly does not notify observers.
    internal var _selectedFont: JSONObject? = null

    var selectedFont: JSONObject?
        get() = _selectedFont
        set(value) {
            _selectedFont = value
            // Only writes through this setter send the selectedFont key; writes to _selectedFont
            // do not.
            notifyPropertyChanged("FontModel:property:selectedFont")
        }

    val data = JSONObject()

    /**
     * Reads the array that reset() puts under "fonts" and load() then fills.
     */
    val displayFonts: JSONArray
        get() = this.data.getJSONArray("fonts", true)

    val adapterModel = FontTemplateAdapterModel(this)

    var isDownloading = false
    
    fun applyFont(font: JSONObject, file: File) {
        isDownloading = true
        val url = font.getString("font_url")
        // The stream is subscribed on the networkIO executor, so the callbacks below run off the
        // main thread.
        downloadService.a(url)
                .subscribeOn(Schedulers.from(appExecutors.networkIO()))
                .safeSubscribe(object : Observer<ResponseBody> {

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: ResponseBody) {

                        // The flag is cleared before the body is written, so it is false even if
                        // the write throws.
                        isDownloading = false

                        try {
                            // The body is fully copied, flushed and closed before the selection is
                            // posted. If writing throws, selectedFont and the adapter stay
                            // unchanged.
                            val sink = file.sink().buffer()
                            sink.writeAll(t.source())
                            sink.flush()
                            sink.close()

                            appExecutors.mainThread().execute {
                                selectedFont = font
                                adapterModel.refresh()
                            }

                        } catch (e: Exception) {

                        }

                    }

                    override fun onComplete() {

                    }

                    override fun onError(e: Throwable) {

                        isDownloading = false

                        // The error toast and the list refresh event are both posted to the main
                        // thread.
                        appExecutors.mainThread().execute {
                            ErrorToast.showToastMessage("下载字体文件出错！")
                            this@FontModel.notifyPropertyChanged("MPDataList:event:refresh")
                        }

                    }
                })
    }

    var articleFontId = 0

    var articleSourceType: String = ""

    var articleMainPage: String = ""

    fun displayArticleFont() {
        notifyPropertyChanged("FontModel:event:displayArticleFont")
    }

    /**
     * Clears every key and puts back an empty "fonts" array, so entries from an earlier load do
     * not carry over.
     */
    private fun reset() {
        data.clear()
        data["fonts"] = JSONArray()
    }

    override fun load() {

        super.load()

        // Parsed only when non-empty; a null parse result leaves articleMainPage as it was.
        if (!TextUtils.isEmpty(articleSourceType)) {

            val jo = JSON.parseObject(articleSourceType)
            if (jo != null) {
                articleMainPage = jo.getString("mainpage", true)
            }

        }

        reset()

        // A null config or a thrown exception both become an empty object, which adds no fonts.
        val articleData = try {
            ArticleService.getFontConfig() ?: JSONObject()
        } catch (ex: Exception) {
            JSONObject()
        }

        try {
            data.getJSONArray("fonts").addAll(articleData.getJSONArray("font_list", true))
        } catch (ex: Exception) {

        }

        // Fires after the list is rebuilt, including when it ended up empty.
        notifyPropertyChanged("FontModel:event:load")
    }

    var hasChangeFont = false

    var tempChangeFont: JSONObject? = null

    var curSelectedFontId = -1

}

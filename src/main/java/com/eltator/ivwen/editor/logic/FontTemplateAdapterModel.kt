/*
 * Builds the flat item list for a font picker and handles choosing and downloading fonts, sharing
 * selection and download state with the parent FontModel. load passes parent.displayFonts to
 * setItems, which lays out the list as a "recently used" header and spacer, the recent fonts
 * padded to an even count, an "all fonts" header and spacer, every font, then one closing item.
 * getItemViewType turns the sentinel ids -100 and -101 in that list into row types. downloadFont
 * writes the response body to the given file and then, via appExecutors.i(), calls changeFont with
 * fromDownload set, which applies the font only if it is still the parent's current selection.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.mpfoundation.net.ErrorToast
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import java.io.File

/**
 * 字体选择中 数据的适配器
 */
class FontTemplateAdapterModel(val parent: FontModel ) : MPListAdapterModel<JSONArray, JSONObject>() {
    /**
     * The same array is kept for the object's lifetime; setItems clears and refills it on each
     * build.
     */
    override val items: JSONArray = JSONArray()

    override fun getItemData(position: Int): JSONObject {
        return items.getJSONObject(position)
    }
    var defaultFontJSONObject: JSONObject? = null//最低保底字体
    var usedItems = JSONArray();//最近使用的字体列表
    //设置fontData
    private fun setItems(jsonFonts: JSONArray) {
        for(i in 0 until jsonFonts.size){
            val font = jsonFonts.getJSONObject(i)
            // Runs before items is cleared, so it checks against the previous build's list: a font
            // already shown there is skipped even when its id equals articleFontId.
            if(!items.contains(font) && font.getIntValue("id") == this.parent.articleFontId){
                this.parent._selectedFont = font
                this.parent.curSelectedFontId = this.parent.articleFontId
            }
        }
        // Scanned from the end and stopped at the first hit, so if several fonts match, the one
        // nearest the end becomes the fallback.
        for(j in jsonFonts.size - 1 downTo 0){
            val font = jsonFonts.getJSONObject(j)
            if(SafeJsonGetters.a(font, "title", true) == "默认字体" || SafeJsonGetters.c(font, "id", true) == 0){
                this.defaultFontJSONObject = font
                break;
            }
        }

        val used_font = GlobalKvStore.a.b("storage_used_font", "");
        this.usedItems.clear();
        if(!TextUtils.isEmpty(used_font)){
            val usedJsonArray = JSON.parseArray(used_font)
            // Each stored entry has every key overwritten from the font with the same id in the
            // new list; singleOrNull gives null for zero or several matches, and the stored entry
            // is then kept unchanged.
            usedJsonArray?.forEachIndexed { _ , usedFont ->
                val newFont = jsonFonts.singleOrNull {
                     if (usedFont is JSONObject && it is JSONObject){
                         usedFont.getIntValue("id") == it.getIntValue("id")
                     }else{
                         false
                     }
                }
                if (newFont != null && usedFont is JSONObject && newFont is JSONObject ){
                    for (key in newFont.keys) {
                        usedFont[key] = newFont[key]
                    }
                }
            }
            // Stored entries are added whether or not they were matched, so fonts missing from
            // jsonFonts still appear as recent.
            this.usedItems.addAll(usedJsonArray);
        }else if(this.defaultFontJSONObject != null){//没有最近使用记录时存入默认字体
            val jsonArr = JSONArray()
            jsonArr.add(this.defaultFontJSONObject)
            GlobalKvStore.a.a("storage_used_font", JSON.toJSONString(jsonArr))
        }
        items.clear()
        items.add(JSONObject().apply {
            put("id", -100)
            put("title", "最近使用的字体")
        })
        items.add(JSONObject().apply {
            put("id", -100)
            put("title", "")
        })
        // An empty recent list shows the default font as its only entry, when one was found.
        if(this.defaultFontJSONObject != null && usedItems.isEmpty()){
            if(!usedItems.contains(this.defaultFontJSONObject)){
                usedItems.add(0, this.defaultFontJSONObject)
            }
        }
        items.addAll(usedItems)
        // Pads the count to even so the "all fonts" header pair starts on an even index; for
        // example, 2 header items plus 3 recent fonts give 5, so one blank is added to make 6.
        if(items.size % 2 != 0) {
            items.add(JSONObject().apply {
                put("id", -100)
                put("title", "")
            })
        }
        items.add(JSONObject().apply {
            put("id", -100)
            put("title", "所有字体")
        })
        items.add(JSONObject().apply {
            put("id", -100)
            put("title", "")
        })
        items.addAll(jsonFonts)
        items.add(JSONObject().apply {
            put("id", -101)
        })
        // True only if the article's font id is in the recent list; the scan stops at the first
        // entry that is not a JSONObject.
        var isUsable = false
        for (usedItem in usedItems){
            val usedFont = usedItem as? JSONObject ?: break
            if(this.parent.articleFontId == usedFont.getIntValue("id")){
                isUsable = true
                break
            }
        }

        // A found font refreshes through notifyPropertyChanged with true; any other case goes
        // through NotifyingViewModel.a instead.
        if (isUsable) {
            notifyPropertyChanged("MPDataList:event:refresh", true)
        } else {

            NotifyingViewModel.a(this, "MPDataList:event:refresh", null, 2, null)
        }
    }

    fun refresh(){
        NotifyingViewModel.a(this, "MPDataList:event:refresh", null, 2, null)
    }

    //切换字体
    fun changeFont(font: JSONObject, fromDownload: Boolean = false) {
        // A direct pick always applies. A finished download applies only if its id still equals
        // curSelectedFontId, so a download that ends after the user picked another font does not
        // override that choice.
        if (!fromDownload) {
            this.parent.selectedFont = font
            this.parent.hasChangeFont = true
            this.parent.tempChangeFont = font
        }
        else {
            if (SafeJsonGetters.c(font, "id", true) == this.parent.curSelectedFontId) {
                this.parent.selectedFont = font
                this.parent.hasChangeFont = true
                this.parent.tempChangeFont = font
            }
        }
        // The "user_change" refresh is sent even when a download result was ignored.
        notifyPropertyChanged("MPDataList:event:refresh", "user_change")
    }

    fun downloadFont(font: JSONObject, file: File) {
        // Cleared again on error and at the start of writeFont, before the file is written.
        this.parent.isDownloading = true
        this.parent.downloadService.a(font.getString("font_url"))
            .subscribeOn(Schedulers.from(this.parent.appExecutors.d()))
            .safeSubscribe(object:Observer<ResponseBody> {
                override fun onNext(responseBody: ResponseBody) {
                    writeFont(responseBody)
                }

                override fun onError(e: Throwable) {
                    this@FontTemplateAdapterModel.parent.isDownloading = false
                    this@FontTemplateAdapterModel.parent.appExecutors.i().execute {
                        ErrorToast.showToastMessage("下载字体文件出错！")
                        NotifyingViewModel.a(this@FontTemplateAdapterModel, "MPDataList:event:refresh", null, 2, null)
                    }
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

                // The buffered sink is closed by use. A write failure deletes the file and shows
                // the error toast; success schedules changeFont and the two tracking events on
                // appExecutors.i().
                fun writeFont(body: ResponseBody) {
                    this@FontTemplateAdapterModel.parent.isDownloading = false
                    try {
                        file.sink().buffer().use { sourceFileSink ->
                            sourceFileSink.writeAll(body.source())
                            sourceFileSink.flush()
                        }

                        this@FontTemplateAdapterModel.parent.appExecutors.i().execute {
                            changeFont(font, true)
                            val label = JSONObject()
                            label.put("font_title", SafeJsonGetters.a(font, "title", true))
                            GrowthEventTracker.a().a(
                                "edit",
                                "font_style_download",
                                label.toJSONString()
                            )

                            UmengTracker.track(
                                "UM_Event_CreateProcessClick", mapOf(
                                    "UM_Key_ButtonName" to SafeJsonGetters.a(font, "title", true),
                                    "UM_Key_ButtonType" to "字体下载",
                                    "UM_Key_ContentType" to "文章",
                                    "UM_Key_MouldID" to 0,
                                    "UM_Key_MusicID" to 0,
                                    "UM_Key_CreateEntry" to this@FontTemplateAdapterModel.parent.articleSourceType)
                            )
                        }
                    } catch (e: java.lang.Exception) {
                        file.delete()
                        this@FontTemplateAdapterModel.parent.appExecutors.i().execute {
                            ErrorToast.showToastMessage("下载字体文件出错！")
                            NotifyingViewModel.a(this@FontTemplateAdapterModel, "MPDataList:event:refresh", null, 2, null)
                        }
                    }
                }
            })
    }

    // id 为 -100 的是分组标题或占位，-101 的是列表末尾项
    override fun getItemViewType(position: Int): Int {
        // Every other id, real fonts included, maps to type 0; a header and its blank spacer both
        // map to 1.
        when (getItemData(position).getIntValue("id")) {
            -100 -> return 1
            -101 -> return 2
            else -> return 0
        }
    }

    fun load() {
        setItems(parent.displayFonts)
    }
}

/*
 * Holds the state of a puzzle editor that arranges the source images with either splicing
 * templates or long-image templates, and keeps the files those templates point to in a local
 * cache. onRendered loads the template config into data. The two adapter models then fill their
 * lists from data and choose a layout according to mode. The cache check collects the referenced
 * paths and fetches missing ones through httpService, then refreshes the splicing list once every
 * file has finished or failed.
 */
package com.eltator.ivwen.editor.logic

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.FileDownloadService
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import java.io.File
import java.util.BitSet

class EditorPuzzleModel(val parent: EditorArticleModel, val appExecutors: ModelExecutors, val httpService: FileDownloadService) : EditorAbstractViewModel() {

    /**
     * Shared JSON state: sourceImages is read from it and onRendered adds templates to it. Both
     * adapter models read templates from here, so it must be filled before they render.
     */
    val data = JSONObject()

    // Values above 3 fall back to 0
    var boarder: Int = GlobalKvStore.a.b("EditorPuzzleModel:property:boarder", 1)
        set(value) {
            field = if (value > 3) {
                0
            } else {
                value
            }
            a("EditorPuzzleModel:property:boarder")
        }

    /**
     * -1 means nothing is selected, which isSelected checks; each changeLayout sets it back to -1
     * before switching the layout.
     */
    var selectedIndex: Int = -1
        set(value) {
            field = value
            a("EditorPuzzleModel:property:selectedIndex")
        }
    val isSelected: Boolean get() { return selectedIndex != -1 }

    /**
     * Lists the splicing templates for the current source image count; items is its own array,
     * cleared and refilled on each render.
     */
    class SpliclingAdapterModel(val parent: EditorPuzzleModel) : MPListAdapterModel<JSONArray, JSONObject>() {
        override val items: JSONArray = JSONArray()

        override fun getItemData(position: Int): JSONObject {
            return this.items.getJSONObject(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        companion object

        fun refresh() {
            a("MPDataList:event:refresh")
        }

        fun changeLayout(jsonLayout: JSONObject) {
            parent.selectedIndex = -1
            parent.layout = jsonLayout
        }

        /**
         * Needs both templates and templates.splicling in data; otherwise items and layout stay as
         * they were.
         */
        override fun onRendered() {
            if (parent.data.containsKey("templates") && parent.data.getJSONObject("templates").containsKey("splicling")) {
                val theTemplates = parent.data.getJSONObject("templates")
                // The key follows the image count, so three source images look up image_count_3.
                val theScheme = "image_count_${parent.sourceImages.size}"
                if (theTemplates != null && theTemplates.getJSONObject("splicling").containsKey(theScheme)) {
                    items.clear()
                    items.addAll(theTemplates.getJSONObject("splicling").getJSONArray(theScheme))
                    // In mode 0 the first template becomes the layout, which refreshes this list
                    // through the layout setter. Otherwise the list is only refreshed; a matching
                    // key with an empty array still leaves items empty.
                    if (items.size > 0 && parent.mode == 0) {
                        changeLayout(items.getJSONObject(0))
                    } else {
                        a("MPDataList:event:refresh")
                    }

                    // The cache check runs on every render that finds a matching scheme, after
                    // items and layout are set.
                    parent.checkCacheFiles()
                }
            }
        }
    }

    val puzzleAdapterModel = SpliclingAdapterModel(this)

    class LongAdapterModel(val parent: EditorPuzzleModel) : MPListAdapterModel<JSONArray, JSONObject>() {
        override val items: JSONArray = JSONArray()

        override fun getItemData(position: Int): JSONObject {
            return this.items.getJSONObject(position)
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        companion object

        fun refresh() {
            a("MPDataList:event:refresh")
        }

        fun changeLayout(jsonLayout: JSONObject) {
            parent.selectedIndex = -1
            parent.layout = jsonLayout
        }

        // Unlike the splicing list, this needs only templates.long_image and never starts the
        // cache check.
        override fun onRendered() {
            if (parent.data.containsKey("templates")) {
                val theTemplates = parent.data.getJSONObject("templates")
                if (theTemplates != null && theTemplates.containsKey("long_image")) {
                    items.clear()
                    items.addAll(theTemplates.getJSONArray("long_image"))
                    // In mode 1 the current layout is replaced by the equal item found in the
                    // fresh list. A layout not in the list, or any other mode, only refreshes the
                    // list.
                    if (items.size > 0 && parent.mode == 1 && items.indexOf(parent.layout) >= 0) {
                        changeLayout(items.getJSONObject(items.indexOf(parent.layout)))
                    } else {
                        a("MPDataList:event:refresh")
                    }
                }
            }
        }
    }

    val longAdapterModel = LongAdapterModel(this)

    var mode: Int = 0
        set(value) {
            field = value
            a("EditorPuzzleModel:property:mode")
        }
    /**
     * Setting it refreshes both lists but leaves selectedIndex alone; changeLayout is the path
     * that also clears the selection.
     */
    var layout: JSONObject? = null
        set(value) {
            field = value
            a("EditorPuzzleModel:property:layout")
            puzzleAdapterModel.refresh()
            longAdapterModel.refresh()
        }


    /**
     * Stores boarder under the same key its initializer reads, then passes the setResult event
     * before outputImage.
     */
    fun setResult() {
        GlobalKvStore.a.a("EditorPuzzleModel:property:boarder", boarder)
        a("EditorPuzzleModel:event:setResult")
        a("EditorPuzzleModel:event:outputImage")
    }

    /**
     * Read on each access, so it always follows whatever array data holds under sourceImages at
     * that moment.
     */
    val sourceImages: JSONArray get() {
        return this.data.getJSONArray("sourceImages")
    }

    /**
     * Templates are stored only when the parsed config has both splicling and long_image. A parse
     * failure or a missing key leaves data without templates, so neither list fills. mode is reset
     * to 0 whatever the outcome.
     */
    override fun onRendered() {
        try {
            val theTemplates = JSONObject.parseObject(ConfigStore.a().T())
            if (theTemplates != null && theTemplates.containsKey("splicling") && theTemplates.containsKey("long_image")) {
                data["templates"] = theTemplates
            }
        } catch (e: java.lang.Exception) {

        }
        mode = 0
    }

    override fun onUnload() {
    }

    /**
     * subscribeOn moves the subscription, and so the request, onto a scheduler made from
     * appExecutors.d().
     */
    fun downloadImage(url: String): Observable<ResponseBody> {
        return this.httpService.a(url).subscribeOn(Schedulers.from(appExecutors.d()))
    }

    /**
     * Must be assigned before getCacheFile or either checkCacheFiles runs, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataCachePath:String

    /**
     * The file name is the MD5 of the full path, the same naming checkCacheFiles uses, so a given
     * URL always maps to the same file.
     */
    fun getCacheFile(path: String): File {
        return File("${this.dataCachePath}${File.separator}${CryptoUtils.md5(path)}")
    }

    // Marks an index as finished and calls completion once every path is marked
    private class DoneCounter(private val done: BitSet, private val paths: List<String>, private val completion: () -> Unit): (Int) -> Unit {
        /**
         * Calls come from the caller's thread for cached files and from download threads for
         * fetched ones, so the set and the count check share one lock. With four paths, completion
         * runs when the fourth distinct index is set.
         */
        @Synchronized
        override fun invoke(index: Int) {
            done.set(index)
            if (done.cardinality() == paths.size) {
                completion.invoke()
            }
        }
    }

    // Writes the downloaded body into the cache file and reports the index as finished
    private class CacheFileObserver(private val file: File, private val counter: (Int) -> Unit, private val index: Int): Observer<ResponseBody> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Completion still counts even if onNext failed and deleted the file, so done also fires
         * after broken downloads.
         */
        override fun onComplete() {
            counter.invoke(index)
        }

        override fun onNext(t: ResponseBody) {
            var source:BufferedSource? = null
            var sink:BufferedSink? = null
            try {
                source = t.source()
                sink = file.sink().buffer()
                sink.writeAll(source)
                sink.flush()

            } catch (e:Exception) {
                // Removes a partly written file so the next check sees it as missing and downloads
                // it again.
                file.delete()
            } finally {
                if (sink != null) {
                    sink.close()
                }

                if (source != null) {
                    source.close()
                }
            }
        }

        /**
         * Failed downloads are counted as well; without this done would never run while any
         * request fails.
         */
        override fun onError(e: Throwable) {
            counter.invoke(index)
        }
    }

    /**
     * prepare runs before any file is looked at. For example, with four paths where indices 0 and
     * 2 are cached, those two are marked at once and done waits for 1 and 3 to complete or fail.
     * If all are cached, done runs on the calling thread before this returns.
     */
    fun checkCacheFiles(paths: ArrayList<String>, prepare: (() -> Unit)?, done: () -> Unit) {
        val theDoneNum = BitSet(paths.size)
        theDoneNum.clear()
        val theDoneCounter = DoneCounter(theDoneNum, paths, done)

        prepare?.invoke()
        for (i in 0 until paths.size) {
            val theFile = File("${this.dataCachePath}${File.separator}${CryptoUtils.md5(paths[i])}")
            if (!theFile.exists()) {
                httpService.a(paths[i]).subscribeOn(Schedulers.from(appExecutors.d())).safeSubscribe(
                    CacheFileObserver(theFile, theDoneCounter, i))
            } else {
                // An existing file counts as finished by its presence alone, without reading it.
                theDoneCounter.invoke(i)
            }
        }
    }

    /**
     * Gathers the paths referenced by the splicing templates for the current image count and by
     * every long-image template, then checks them against the cache.
     */
    fun checkCacheFiles() {
        appExecutors.b()
        val theCacheDir = File(dataCachePath)
        if (!theCacheDir.exists()) {
            theCacheDir.mkdirs()
        }
        val files = ArrayList<String>()
        // An exception stops collection at the entry that caused it; paths gathered before it are
        // still checked.
        try {
            if (this.data.containsKey("templates")) {
                if (this.data.getJSONObject("templates").containsKey("splicling")) {
                    // Only the scheme matching the current count is cached, for example
                    // image_count_2 for two images. For each entry, both icons are added when
                    // present.
                    val theArray = this.data.getJSONObject("templates").getJSONObject("splicling").getJSONArray("image_count_${sourceImages.size}")

                    if (theArray != null) {
                        for (i in 0 until theArray.size) {
                            val theMap = theArray.getJSONObject(i)
                            if (theMap.containsKey("normal_icon")) {
                                files.add(theMap.getString("normal_icon"))
                            }

                            if (theMap.containsKey("selected_icon")) {
                                files.add(theMap.getString("selected_icon"))
                            }
                        }
                    }
                }

                if (this.data.getJSONObject("templates").containsKey("long_image")) {
                    val theArray = this.data.getJSONObject("templates").getJSONArray("long_image")

                    if (theArray != null) {
                        for (i in 0 until theArray.size) {
                            val theTemplate = theArray.getJSONObject(i)
                            if (theTemplate.containsKey("ratio")) {
                                val theRatios = theTemplate.getJSONArray("ratio")
                                for (j in 0 until theRatios.size) {
                                    val theRatio = theRatios.getJSONObject(j)
                                    // image_path9 takes priority over image, so at most one path
                                    // is added per ratio.
                                    if (theRatio.containsKey("image_path9")) {
                                        files.add(theRatio.getString("image_path9"))
                                    } else if (theRatio.containsKey("image")) {
                                        files.add(theRatio.getString("image"))
                                    }

                                }
                            }
                        }
                    }
                }
            }
        } catch (e:Exception) {
        }

        // The done callback refreshes only the splicing list, and it may run on whichever thread
        // reports the last file.
        checkCacheFiles(files, {
            a("EditorPuzzleModel:event:prepare")
        }) {
            puzzleAdapterModel.refresh()
            a("EditorPuzzleModel:event:done")
        }
    }
}

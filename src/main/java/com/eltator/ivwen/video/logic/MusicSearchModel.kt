/*
 * Backs a music search screen: load stores a request json and fetches hot keywords, loadNewData
 * runs a first-page search and loadMoreData appends later pages into the shared arrayList.
 * mCurrentPage, searchTarget and the isLibMusic/isRcmdMusic pair carry state from one search call
 * to the next, so loadMoreData only makes sense after loadNewData. Each outcome reaches observers
 * as a notifyPropertyChanged event string. musicListenReportFunc reads items back out of arrayList
 * by position, and refreshRecentSearch persists recently searched keywords.
 */
package com.eltator.ivwen.video.logic

import android.annotation.SuppressLint
import androidx.collection.LruCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.video.bean.MusicHotKeyBean
import com.eltator.ivwen.video.bean.MusicItemBean
import com.eltator.ivwen.video.bean.MusicSearchListResp
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.MusicSearchService
import com.umeng.apm.monitor.MusicService
import com.umeng.apm.monitor.getJSONArray
import kotlin.math.ceil

class MusicSearchModel : AbstractViewModel {

    /**
     * Only its fromPage is read here, to pick the request scene.
     */
    var parent: MusicSelectModel
    var searchResumeTime: Long = 0L

    /**
     * Next page to request: loadNewData sets it to 1 and every non-empty page adds one, so after a
     * successful first search it is 2.
     */
    var mCurrentPage = 0
    /**
     * Set true when a load-more page brings nothing usable and reset to false by a non-empty new
     * search.
     */
    var mBottom = false
    /**
     * After a non-empty search exactly one of this and isRcmdMusic is true; an empty search leaves
     * both as they were.
     */
    var isLibMusic = false

    var isRcmdMusic = false

    var json = ""
    val keys = arrayListOf<MusicHotKeyBean>()
    /**
     * Mixed item list: result items, a SearchHeaderBean at index 0 in recommended mode, and
     * aiTingLabel as the last element after any non-empty result.
     */
    val arrayList = arrayListOf<Any>()

    var searchTarget = ""

    /**
     * One shared instance. SearchFooterLabel does not override equals, so remove(aiTingLabel)
     * matches by identity and finds exactly this object.
     */
    val aiTingLabel: SearchFooterLabel by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SearchFooterLabel()
    }

    /**
     * Keeps at most 10 keywords; adding an 11th distinct key evicts the least recently used one.
     */
    val recentSearchKeyList = LruCache<String, MusicHotKeyBean>(10)

    /**
     * "photo" switches the search type to 1; the value also picks works_type in listen reports and
     * is passed to tracking.
     */
    var musicSelectFromPage: String? = null

    var isFromArticlePreview: Boolean = false
    var isImagesVideo: Boolean = false

    constructor(parent: MusicSelectModel, searchResumeTime: Long) {
        this.parent = parent
        this.searchResumeTime = searchResumeTime
    }

    override fun load() {
        val params = JSONObject(1).apply {
            put("source", 0)
        }
        json = params.toJSONString()
        getHotKeys()
        notifyPropertyChanged("music:search:load")
    }

    /**
     * Only String entries of hot_key become keywords; other entries are skipped. The success event
     * fires only if at least one keyword survives.
     */
    fun getHotKeys() {
        MPApplication.getInstance().appComponent().api()
            .a(MusicSearchService::class.java)
            .hotKeys(JSONObject())
            .compose(ApiResultTransformer())
            .subscribe({ body ->
                val keys = body.getJSONArray("hot_key", true)
                val maidianKeys = JSONArray()
                // Cleared inside the success callback, so a failed request keeps the previous
                // keywords.
                this.keys.clear()
                for (key in keys) {
                    if (key is String) {
                        this.keys.add(MusicHotKeyBean(key, false))
                        maidianKeys.add(JSONObject().apply {
                            put("music_name", key)
                        })
                    }
                }
                GrowThService.getInstance().trackViewClickExt2("music", "music_hot", maidianKeys.toJSONString(), musicSelectFromPage)
                if (this.keys.size > 0) notifyPropertyChanged("music:search:load:hotkey:success")
                else notifyPropertyChanged("music:search:load:hotkey:failed")
            }, { notifyPropertyChanged("music:search:load:hotkey:failed") }, {}, {})
    }

    @SuppressLint("CheckResult")
    fun loadNewData(searchTarget: String, searchWordsType: SearchWordsType) {
        notifyPropertyChanged("music:search:load:loading:show")
        this.searchTarget = searchTarget
        // A new search always restarts paging, whatever page the previous search had reached.
        mCurrentPage = 1
        val body = JSONObject()
        body.put("name", searchTarget)
        body.put("page", mCurrentPage)
        // The first page is sent with rcmd_music 0, while loadMoreData sends 1.
        body.put("rcmd_music", 0)
        body.put("type", if ("photo" == musicSelectFromPage) 1 else 0)
        // Any unrecognised page, null included, falls back to "article".
        val scene = when (parent.fromPage) {
            "shortvideo" -> "short_video"
            "photo" -> "music_photo"
            "article" -> "article"
            else -> "article"
        }
        body.put("scene", scene)
        val startSearchTime = System.currentTimeMillis()
        MPApplication.getInstance().appComponent().api()
            .a(MusicSearchService::class.java)
            .searchMusic(body)
            .compose(ApiResultTransformer())
            .subscribe({ body ->
                val listRsp = body.toJavaObject(MusicSearchListResp::class.java)
                // Library results win; recommended results are used only when the library list is
                // empty.
                if (listRsp.dataX.libMusic.isNotEmpty()) {
                    arrayList.clear()
                    arrayList.addAll(listRsp.dataX.libMusic)
                    arrayList.add(aiTingLabel)
                    mBottom = false
                    isLibMusic = true
                    isRcmdMusic = false
                    // Counts the page just received, so the next load-more asks for page 2.
                    mCurrentPage += 1
                    notifyPropertyChanged("music:search:update:list")
                } else if (listRsp.dataX.rcmdMusic.isNotEmpty()) {
                    arrayList.clear()
                    arrayList.addAll(listRsp.dataX.rcmdMusic)
                    // The header goes in at index 0, shifting every recommended item one position
                    // later than its index in rcmdMusic.
                    arrayList.add(0, SearchHeaderBean())
                    arrayList.add(aiTingLabel)
                    mBottom = false
                    isLibMusic = false
                    isRcmdMusic = true
                    mCurrentPage += 1
                    notifyPropertyChanged("music:search:update:list")
                    GrowThService.getInstance().trackViewClickExt2("music", "search_null", "", musicSelectFromPage)
                } else {
                    // The list is emptied, but the mode flags keep their values from the previous
                    // search.
                    arrayList.clear()
                    notifyPropertyChanged("music:search:update:list:empty")
                    GrowThService.getInstance().trackViewClickExt2("music", "search_null", "", musicSelectFromPage)
                }
                // These two events are sent in every branch, including the empty one.
                notifyPropertyChanged("music:search:hide:migu")
                notifyPropertyChanged("music:search:load:loading:hide")
                val properties = hashMapOf<String, Any?>().apply {
                    put("UM_Key_SearchKeyword", searchTarget)
                    put("UM_Key_SearchKeywordType", searchWordsType.nameInHans())
                    put("UM_Key_SearchPortal", "搜索音乐")
                    // In either result branch the footer label makes the list non-empty, so "有"
                    // here means results came back.
                    put("UM_key_SearchRecommend", (if (arrayList.isEmpty()) "无" else "有"))
                    // Elapsed milliseconds between building the request and receiving the
                    // response.
                    put("UM_Key_ReturnTime", (System.currentTimeMillis() - startSearchTime))
                    put("UM_Key_SourcePage","MusicSearchResult")
                }
                UmengTracker.track("UM_Event_SearchSuc", properties as Map<String, Any>)
            }, { notifyPropertyChanged("music:search:update:failed") }, {}, {})
    }

    /**
     * Reuses searchTarget and mCurrentPage from the last search, and sends no loading events. It
     * does not check mBottom before requesting.
     */
    fun loadMoreData() {
        val body = JSONObject()
        body.put("name", searchTarget)
        body.put("page", mCurrentPage)
        body.put("rcmd_music", 1)
        body.put("type", if ("photo" == musicSelectFromPage) 1 else 0)

        val scene = when (parent.fromPage) {
            "shortvideo" -> "short_video"
            "photo" -> "music_photo"
            "article" -> "article"
            else -> "article"
        }
        body.put("scene", scene)
        MPApplication.getInstance().appComponent().api()
            .a(MusicSearchService::class.java)
            .searchMusic(body)
            .compose(ApiResultTransformer())
            .subscribe({ body ->
                val listRsp = body.toJavaObject(MusicSearchListResp::class.java)
                val musics = listRsp.dataX.libMusic
                // A page is appended only if it matches the mode chosen by loadNewData, so library
                // and recommended items are never mixed.
                if (musics.isNotEmpty() && isLibMusic && !isRcmdMusic) {
                    // The footer is removed and re-added so it stays last, e.g. [a, b, footer]
                    // plus [c] becomes [a, b, c, footer].
                    arrayList.remove(aiTingLabel)
                    arrayList.addAll(listRsp.dataX.libMusic)
                    arrayList.add(aiTingLabel)
                    mCurrentPage += 1
                    notifyPropertyChanged("music:search:update:list")
                } else if (listRsp.dataX.rcmdMusic.isNotEmpty() && !isLibMusic && isRcmdMusic) {
                    arrayList.remove(aiTingLabel)
                    arrayList.addAll(listRsp.dataX.rcmdMusic)
                    arrayList.add(aiTingLabel)
                    mCurrentPage += 1
                    notifyPropertyChanged("music:search:update:list")
                } else {
                    // An empty page or a page of the other kind both mark the end of the list.
                    mBottom = true
                    notifyPropertyChanged("music:search:update:list:load:empty")
                }
            }, { notifyPropertyChanged("music:search:loadmore:failed") }, {}, {})
    }

    fun recomondMusic(name: String, singer: String) {
        notifyPropertyChanged("music:recommond:music:loading")
        val body = JSONObject()
        body.put("name", name)
        body.put("singer", singer)
        // The response body is ignored; only success or failure is reported.
        MPApplication.getInstance().appComponent().api()
            .a(MusicSearchService::class.java)
            .recommendMusic(body)
            .compose(ApiResultTransformer())
            .subscribe({ _ ->
                notifyPropertyChanged("music:recommond:music:success")
            }, {
                notifyPropertyChanged("music:recommond:music:failed")
            }, {}, {})
    }

    fun musicListenReportFunc(playing: Int, musicPlayTime: Long) {
        // The playing index points into arrayList. Out-of-range indices and non-music rows, such
        // as the header or footer, produce no report.
        if (playing < 0 || playing >= arrayList.size) return
        val music = arrayList[playing] as? MusicItemBean
        if (null == music) return
        val jsonObj = JSONObject()
        jsonObj.put("music_url", music.url ?: "")
        // Favourited local items report music_id and all others report id.
        jsonObj.put("music_id", if (music.isBelongLocalFav) music.music_id else music.id)

        // Integer division truncates, e.g. 95500 ms gives 95 s.
        val playSeconds = musicPlayTime / 1000
        // Capped at the track length, e.g. 95 s against a 60 s track reports 60.
        jsonObj.put("duration_of_play", if (playSeconds > music.duration) music.duration.toLong() else playSeconds)
        jsonObj.put("device_id", GrowThService.getInstance().deviceInfo.mpUuid())
        jsonObj.put("user_id", AccountSpUtils.getInstance().userIdOrDefault)
        jsonObj.put("timestamp", System.currentTimeMillis())//事件发生的时间戳，单位毫秒
        // Uses the uncapped seconds, e.g. ceil(95 / 60.0) = 2. A zero duration or zero seconds
        // yields 0 and avoids dividing by zero.
        val playCount =
            if (playSeconds != 0L && music.duration != 0) ceil(playSeconds.toDouble() / music.duration).toInt() else 0
        jsonObj.put("play_count", playCount)
        jsonObj.put("device_type", 3)
        jsonObj.put("entrance", 1)
        jsonObj.put("is_share", 0)
        jsonObj.put("works_id", "")
        // Unknown or null pages report 1, the same as "article".
        jsonObj.put("works_type", when (musicSelectFromPage) {
            "article" -> 1
            "photo" -> 10
            "shortvideo" -> 6
            else -> 1
        }
        )

        // Fire-and-forget: the result and any error are discarded.
        MPApplication.getInstance().appComponent().api()
            .a(MusicService::class.java)
            .reportMusicListen(jsonObj)
            .subscribe({}, {})
    }

    /**
     * Putting a key that already exists replaces its entry and marks it as most recently used.
     */
    fun refreshRecentSearch(key: String) {
        recentSearchKeyList.put(key, MusicHotKeyBean(key, false))
        val keys = arrayListOf<MusicHotKeyBean>()
        // snapshot is ordered from least to most recently used, so the newest keyword ends up last
        // in the saved JSON.
        recentSearchKeyList.snapshot().forEach { (_, value) -> keys.add(value) }
        MmkvUtils.putString("MusicRecentSearchKeys", JSON.toJSONString(keys))
        notifyPropertyChanged("music:search:recent:refresh", "")
    }

    /**
     * Field-less marker placed at index 0 of arrayList when recommended results are shown.
     */
    class SearchHeaderBean

    class SearchFooterLabel {
        var label: String = ""
    }
}

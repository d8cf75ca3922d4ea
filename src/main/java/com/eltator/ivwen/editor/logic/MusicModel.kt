/*
 * Holds the editor's music state: the category list fetched in load(), one MusicAdapterModel per
 * category name, and the selected music, whose fields the selectedMusic setter copies onto the
 * article. Each category adapter fetches its own music list on demand and caches it under the
 * category's "musics" key. The first fetched category's adapter also shows the no-music entry,
 * currentMusic and the recently changed musics in displayMusics. Music is chosen through
 * changeMusic, changeLibMusic or changeArticleMusic, each clearing lastTemplateMusic first. For
 * "kugou" music, fetchKugoMusicUrl asks the player SDK for a playback address and caches it per
 * music id.
 */
package com.eltator.ivwen.editor.logic

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.zaltatro.sdk.KGMiniPlayerSDK
import com.zaltatro.sdk.player.entity.KGMusicWrapper
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.bct
import javax.inject.Inject

/**
 * Injected once per editor scope. fetchCurrentMusicUrl reads source_platform and sdk_data from
 * editorArticleModel.article, not from the article field below.
 */
@EditorScope
class MusicModel @Inject constructor(
    val appExecutors: ModelExecutors,
    val musicService: MusicLibraryApi,
    val editorArticleModel: EditorArticleModel
) : RxViewModel() {

    /**
     * load() fills this with a single "categories" entry, which the categories getter reads.
     */
    val data = JSONObject()
    /**
     * Target of the selectedMusic setter and changeArticleMusic; while it is null, the safe calls
     * skip every article write there.
     */
    var article: MeipianArticle? = null
    /**
     * 音乐分类列表
     */
    val categories: JSONArray
        get() = SafeJsonGetters.a(data, "categories", true, JSONArray())

    /**
     * Keyed by category name, so two categories with the same name share one adapter; load()
     * empties it before each request.
     */
    val adapterModels = ArrayMap<String, MusicAdapterModel>()

    /**
     * 当前选中的音乐分类
     */
    var selectedMusicClass: JSONObject? = null
        set(value) {
            field = value
        }

    /**
     * Assigning a music copies its fields onto the article; assigning null writes the no-music
     * values instead.
     */
    var selectedMusic: JSONObject? = null
        set(value) {
            field = value
            if (field != null) {
                article?.music_id = SafeJsonGetters.a(field!!, "id", true)
                article?.music_name = field!!.getString("name")
                // music_desc gets the name as well; no other key is read for the description.
                article?.music_desc = field!!.getString("name")
                article?.music_url = field!!.getString("url")
                article?.music_cover = field!!.getString("cover_url")
                article?.is_vip_music = SafeJsonGetters.c(field!!, "is_vip", true)
                article?.music_source = SafeJsonGetters.a(field!!, "music_source", true, "1")
                // ext1 is text, so the data_music_source number is converted with toString(); the
                // else branch writes "0".
                article?.ext1 = SafeJsonGetters.b(field!!, "data_music_source", true, 0).toString()
                article?.source_platform =
                    SafeJsonGetters.a(field!!, "source_platform", true, "")
                article?.sdk_data = SafeJsonGetters.a(field!!, "sdk_data", true, "")
            } else {
                // No-music values: id "0", music_source "0", ext1 "0", vip 0 and empty texts.
                article?.music_id = "0"
                article?.music_name = ""
                article?.music_desc = ""
                article?.music_url = ""
                article?.music_cover = ""
                article?.is_vip_music = 0
                article?.music_source = "0"
                article?.ext1 = 0.toString()
                article?.source_platform = ""
                article?.sdk_data = ""
            }

        }

    /**
     * Returns the first fetched category. load() puts favoriteMusicClass in front only when
     * bct.a().z() is false, so fetched categories start at index 1 in that case and at index 0
     * otherwise. getJSONObject throws when that index is missing, which is why callers first
     * compare categories.size with the same 1-or-0 offset.
     */
    val defaultMusic: JSONObject
        get() {
            val accountPrefs = bct.a()
            if (accountPrefs.z()) {
                return categories.getJSONObject(0)
            }
            return categories.getJSONObject(1)
        }


    /**
     * 当前换的音乐
     */
    var currentMusic: JSONObject? = null
        set(value) {
            field = value
        }
    /**
     * 上一个选择的模板上的音乐
     */
    var lastTemplateMusic: JSONObject? = null
        set(value) {
            field = value
        }
    /**
     * 正在下载的音乐
     */
    var lastDownloadingMusic: JSONObject? = null

    /**
     * 默认的无音乐的分类
     */
    val defaultMusicClass: JSONObject = JSONObject().apply {
        put("id", 0)
        put("name", "无音乐")
        put("url", "")
        put("cover_url", "none")
        put("is_vip", 0)
        put("music_source", 0)
        put("data_music_source", 0)
        put("source_platform", "")
        put("sdk_data", "")
    }

    /**
     * 收藏的音乐分类
     */
    val favoriteMusicClass: JSONObject = JSONObject().apply {
        put("id", -1)
        put("name", "收藏")
    }

    /**
     * 快速切换音乐
     */
    val displayMusics = JSONArray()

    /** The music waiting to be applied; the "more music" tile clears it before the music picker opens. */
    var pendingMusic: JSONObject? = null

    /** The article's own music ("music" its address, "music_name"), or null when the article has none. */
    val articleMusic: JSONObject?
        get() = article?.takeIf { !TextUtils.isEmpty(it.music_url) }?.let {
            JSONObject().fluentPut("music", it.music_url).fluentPut("music_name", it.music_name)
        }

    /**
     * Calls refresh on each cached category adapter; no music list is fetched again here.
     */
    fun refreshAdapterModels() {
        val iterator = adapterModels.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            entry.value.refresh()
        }
    }

    /**
     * 根据musicClass 获取或者构建adapterModel
     */
    fun getOrCreateAdapterModel(templateClass: JSONObject): MusicAdapterModel {
        val name = templateClass.getString("name")
        // Because the key is the name, a later class object with an already used name gets the
        // adapter built for the earlier object, which stays bound to that earlier musicClass.
        if (!adapterModels.containsKey(name)) {
            adapterModels[name] = MusicAdapterModel(this, templateClass)
        }
        return adapterModels[name]!!
    }

    /**
     * 加载音乐分类
     */
    override fun load() {
        // The adapters are dropped before the request, so cached adapters are gone even when the
        // request fails.
        categories.clear()
        adapterModels.clear()
        val params = JSONObject()
        params.put("limit", 20)
        params.put("type", 0)
        params.put("include_default_music_list", 1) // 包含默认音乐列表
        params.put("include_default_music_limit", 3) // 默认音乐数量
        params.put("scene", "article")
        musicService.h(params).safeSubscribe(object : RxViewModel.ActionHandler(this) {
            override fun onError(e: Throwable) {
                super.onError(e)
            }

            override fun onSuccess(t: JSONObject) {
                super.onSuccess(t)
                // data is replaced as a whole. favoriteMusicClass goes first only when bct.a().z()
                // is false, shifting the fetched categories to index 1; the 1-or-0 offsets
                // elsewhere depend on this.
                data.clear()
                val array = JSONArray()
                val accountPrefs = bct.a()
                if (!accountPrefs.z()) {
                    array.add(favoriteMusicClass)
                }
                array.addAll(t.getJSONArray("data"))
                data["categories"] = array
                // Signals "MusicModel:event:load" through a() once the new categories are in
                // place.
                this@MusicModel.a("MusicModel:event:load")
            }

            override fun onFailure(code: Int) {
                super.onFailure(code)
            }
        })
    }

    /**
     *  选中无音乐
     */
    fun selectNoneMusic() {
        // Goes through the selectedMusic setter with the no-music entry; currentMusic and the
        // adapters are left as they are.
        selectedMusic = defaultMusicClass
    }

    /**
     * Returns to the start state: no current music, the first fetched category selected when one
     * exists, the no-music entry chosen and every adapter redrawn.
     */
    fun resetMusic() {
        currentMusic = null
        // The size must exceed the offset so that defaultMusic has an index to read. When
        // bct.a().z() is false, at least 2 entries are needed, because favourites take index 0;
        // otherwise 1 is enough.
        if (categories.size > if (!bct.a().z()) 1 else 0) {
            selectedMusicClass = defaultMusic
        }
        selectedMusic = defaultMusicClass
        refreshAdapterModels()
    }

    /**
     * List model for one category. Its items start empty and setItems fills them after load();
     * parent holds the shared selection.
     */
    class MusicAdapterModel(
        val parent: MusicModel,
        val musicClass: JSONObject
    ) : MPListAdapterModel<JSONArray, JSONObject>() {

        override val items: JSONArray = JSONArray()

        override fun getItemData(position: Int): JSONObject {
            return items.getJSONObject(position)
        }

        /**
         * 切换音乐
         */
        fun changeMusic(jsonMusic: JSONObject, shouldNotify: Boolean) {
            parent.lastTemplateMusic = null
            parent.currentMusic = null
            // Refreshes the adapter of the category that was selected before this change.
            parent.selectedMusicClass?.let { parent.adapterModels[it.getString("name")]?.refresh() }

            var m = jsonMusic
            // Runs only when a fetched category exists. Id 0 gets data_music_source 0. Music found
            // in the default category's cached list is replaced by that entry, which takes the new
            // data_music_source. Any other music moves to the front of displayMusics: picking id 7
            // with [3, 7, 9] gives [7, 3, 9], and the list is cut back to 10 by dropping its last
            // entry.
            if (parent.categories.size > if (!bct.a().z()) 1 else 0) {
                val defaultMusic = parent.defaultMusic
                m = if (jsonMusic.getIntValue("id") != 0) {
                    val musics = SafeJsonGetters.a(defaultMusic, "musics", true, JSONArray())
                    // singleOrNull gives null both for no match and for several matches, so
                    // duplicate ids fall through to the quick-switch branch.
                    val found = musics
                        .singleOrNull { (it as JSONObject).getIntValue("id") == jsonMusic.getIntValue("id") } as? JSONObject
                    if (found != null) {
                        found.put("data_music_source", jsonMusic["data_music_source"])
                        found
                    } else {
                        val existing = parent.displayMusics
                            .singleOrNull { (it as JSONObject).getIntValue("id") == jsonMusic.getIntValue("id") } as? JSONObject
                        existing?.let { parent.displayMusics.remove(it) }
                        parent.displayMusics.add(0, jsonMusic)
                        if (parent.displayMusics.size > 10) {
                            parent.displayMusics.removeAt(parent.displayMusics.size - 1)
                        }
                        jsonMusic
                    }
                } else {
                    jsonMusic.put("data_music_source", 0)
                    jsonMusic
                }
                val selectedIndex = parent.categories.indexOf(musicClass)
                // The default category reloads only when the music came from another category, so
                // its items pick up the new displayMusics. indexOf compares by equality; a class
                // missing from the list gives -1 and also triggers the reload.
                if (selectedIndex != if (!bct.a().z()) 1 else 0) {
                    parent.adapterModels[defaultMusic.getString("name")]?.load()
                }
            }

            // A nested sdk_data object is stored as its JSON text before the selection is applied.
            if (m.containsKey("sdk_data") && m["sdk_data"] is JSONObject) {
                m["sdk_data"] = (m["sdk_data"] as JSONObject).toJSONString()
            }
            // url always comes from the music passed in, even when m is the cached default entry.
            m.put("url", jsonMusic["url"])

            parent.selectedMusicClass = musicClass

            // Assigned after url and sdk_data are settled, so the copy onto the article sees the
            // final m.
            parent.selectedMusic = m

            // When shouldNotify is false, no adapter refresh and no display event happen here; the
            // caller has to send them.
            if (shouldNotify) {
                parent.refreshAdapterModels()
                parent.notifyChanged("MusicModel:event:displayArticleMusic")
            }
        }

        /**
         * 刷新数据
         */
        fun refresh() {
            a("MPDataList:event:refresh")
        }

        /**
         * 数据加载完毕
         */
        private fun setItems(array: JSONArray) {
            // The array is also changed in place. In the fetch paths it is the very array cached
            // under "musics", so entries removed here are gone from the cache too.
            items.clear()

            // Only the first fetched category (index 1 when favourites lead, else 0) gets the
            // no-music, current and quick-switch entries.
            val isPreDefaultMusic =
                parent.categories.indexOf(musicClass) == if (!bct.a().z()) 1 else 0
            if (isPreDefaultMusic) {
                // Order: no-music entry, currentMusic, displayMusics, then the rest of the fetched
                // array. With current id 4, displayMusics [7] and fetched [4, 7, 8], the items
                // become [none, 4, 7, 8].
                items.add(parent.defaultMusicClass)

                // 如果快速切换的音乐和默认音乐有重叠，则需要优先显示快速切换的音乐
                parent.currentMusic?.let { currentMusic ->
                    items.add(currentMusic)
                    // currentMusic is removed from parent.displayMusics itself, not only from this
                    // list.
                    parent.displayMusics.removeAll(parent.displayMusics.filter {
                        currentMusic.getIntValue("id") == (it as JSONObject).getIntValue("id")
                    })
                    array.removeAll(array.filter {
                        currentMusic.getIntValue("id") == (it as JSONObject).getIntValue("id")
                    })
                }
                items.addAll(parent.displayMusics)
                array.removeAll(array.filter { music ->
                    parent.displayMusics.any {
                        (it as JSONObject).getIntValue("id") == (music as JSONObject).getIntValue("id")
                    }
                })

                // On a first load with nothing chosen, the entry after the no-music one becomes
                // the selection; size > 1 ensures index 1 exists.
                if (parent.selectedMusicClass == null && parent.currentMusic == null && items.size > 1) {
                    parent.selectedMusicClass = musicClass
                    parent.selectedMusic = items.getJSONObject(1)
                }
            }
            items.addAll(array)
            a("MPDataList:event:refresh")
        }

        override fun getItemViewType(position: Int): Int {
            val m = items.getJSONObject(position)
            // containsKey checks only that the key is present, not its value.
            return if (m.containsKey("name")) {
                0
            } else {
                1
            }
        }

        /**
         * Set only after a successful fetch or a cached load; a failed request leaves it
         * unchanged.
         */
        var loaded = false

        /** Loads the category again: the chooser calls it after dropping the cached musics, a failed load's retry too. */
        override fun onRendered() = load()

        /**
         * A "musics" key on the class object marks the category as cached. The class objects live
         * in categories, so the cache lasts until the parent's load() replaces them.
         */
        fun load() {
            // 是否已加载过数据
            val containsKey = musicClass.containsKey("musics")
            if (!containsKey) {
                val intValue = musicClass.getIntValue("id")
                // Favourites (id -1) use musicService.b and read the list from "data"; other
                // categories use musicService.a and read it from data.lib_music.
                if (intValue == -1) {
                    // 收藏
                    val musicService = parent.musicService
                    val params = JSONObject().apply {
                        put("category_id", musicClass.getIntValue("id"))
                        put("page", 1)
                        put("page_size", 30)
                        put("scene", "article")
                    }
                    musicService.b(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            // On error, the load error event goes to parent.a(); onFailure only
                            // defers to the base handler.
                            parent.a("MusicAdapterModel:event:load:error")
                        }

                        override fun onSuccess(t: JSONObject) {
                            super.onSuccess(t)
                            this@MusicAdapterModel.loaded = true
                            // The list is stored on the class object before setItems, so later
                            // loads take the cached branch.
                            musicClass["musics"] = t.getJSONArray("data")
                            val jsonArray = musicClass.getJSONArray("musics")
                            setItems(jsonArray)
                        }

                        override fun onFailure(code: Int) {
                            super.onFailure(code)
                        }
                    })
                } else {
                    val musicService = parent.musicService
                    val params = JSONObject().apply {
                        put("category_id", intValue)
                        put("type", 0)
                        put("page", 1)
                        put("page_size", 30)
                        put("scene", "article")
                    }
                    musicService.a(params).safeSubscribe(object : RxViewModel.ActionHandler(parent) {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            parent.a("MusicAdapterModel:event:load:error")
                        }

                        override fun onSuccess(t: JSONObject) {
                            super.onSuccess(t)
                            this@MusicAdapterModel.loaded = true
                            musicClass["musics"] = t.getJSONObject("data").getJSONArray("lib_music")
                            val jsonArray = musicClass.getJSONArray("musics")
                            setItems(jsonArray)
                        }

                        override fun onFailure(code: Int) {
                            super.onFailure(code)
                        }
                    })
                }

            } else {
                // Cached path: no request is made; loaded is set at once and the items are rebuilt
                // from the stored list.
                loaded = true
                setItems(SafeJsonGetters.a(musicClass, "musics", true, JSONArray()))
            }
        }


    }

    /**
     * 获取当前选中音乐的播放地址
     */
    fun fetchCurrentMusicUrl() {
        val url = selectedMusic?.let { SafeJsonGetters.a(it, "url", true) }.orEmpty()
        // With nothing selected, id falls back to an empty string, and fetchKugoMusicUrl then
        // returns at once.
        val id = selectedMusic?.let { SafeJsonGetters.a(it, "id", true) }.orEmpty()

        val source_platform = editorArticleModel.article.source_platform
        val sdkdata = editorArticleModel.article.sdk_data

        fetchKugoMusicUrl(url, id, source_platform, sdkdata)
    }

    /**
     * 根据sdk_data 获取音乐的播放地址
     */
    fun fetchKugoMusicUrl(url: String, selectMusicId: String, source_platform: String, sdkdata: String) {
        // Nothing is fetched unless there is an id, the platform is exactly "kugou" and sdk_data
        // is not empty.
        if (TextUtils.isEmpty(selectMusicId)) {
            return
        }

        // 酷狗平台
        if (source_platform != "kugou") {
            return
        }

        // sdk数据为空
        if (TextUtils.isEmpty(sdkdata)) {
            return
        }

        // Parse or SDK exceptions are swallowed, so unreadable sdk_data leaves no cached address.
        try {
            val sdkdata = JSON.parseObject(sdkdata)
            // A non-empty cached address for the id is reused rather than fetched again.
            if (sdkdata != null
                // 如果集合里没有该id或者该id对应的url为空
                && (!kugoMusicUrlList.containsKey(selectMusicId) || TextUtils.isEmpty(
                    kugoMusicUrlList[selectMusicId]
                ))
            ) {
                var hash: String? = ""
                var album_audio_id: String? = ""
                if (sdkdata.containsKey("hash")) {
                    hash = SafeJsonGetters.a(sdkdata, "hash", true)
                }
                if (sdkdata.containsKey("album_audio_id")) {
                    album_audio_id = SafeJsonGetters.a(sdkdata, "album_audio_id", true)
                }
                // The SDK is called only when both hash and album_audio_id are present and
                // non-empty.
                if (!TextUtils.isEmpty(hash) && !TextUtils.isEmpty(album_audio_id)) {
                    KGMiniPlayerSDK.getInstance().fetchData(
                        hash,
                        album_audio_id,
                        object : IMusicInfoProtocolListener {
                            override fun onFetchDataSuccess(bean: KGMusicWrapper.DataBean?) {
                                if (bean != null) {
                                    // Cached under the music id. A null bean or an error leaves no
                                    // entry, so the next call tries again.
                                    kugoMusicUrlList[selectMusicId] = bean.url
                                }
                            }

                            override fun onFetchDataError(e: Throwable?) {
                            }

                        })
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Maps music id to playback address; only the SDK success callback writes to it.
     */
    val kugoMusicUrlList = HashMap<String, String>()

    /*
    * 从音乐库选择音乐
    * */
    fun changeLibMusic(jsonMusic: JSONObject) {
        // Works like changeMusic for a library pick, with three differences when a fetched
        // category exists: the default category always becomes the selected class, its adapter
        // always reloads, and listeners are notified every time.
        currentMusic = null
        lastTemplateMusic = null
        selectedMusicClass?.let { adapterModels[it.getString("name")]?.refresh() }

        var m = jsonMusic

        if (categories.size > if (!bct.a().z()) 1 else 0) {
            val defaultMusic = defaultMusic
            if (jsonMusic.getIntValue("id") != 0) {
                val musics = SafeJsonGetters.a(defaultMusic, "musics", true, JSONArray())
                val found = musics
                    .singleOrNull { (it as JSONObject).getIntValue("id") == jsonMusic.getIntValue("id") } as? JSONObject
                if (found == null) {
                    val existing = displayMusics
                        .singleOrNull { (it as JSONObject).getIntValue("id") == jsonMusic.getIntValue("id") } as? JSONObject
                    existing?.let { displayMusics.remove(it) }
                    displayMusics.add(0, jsonMusic)
                    if (displayMusics.size > 10) {
                        displayMusics.removeAt(displayMusics.size - 1)
                    }
                    m = jsonMusic
                } else {
                    m = found
                }
            } else {
                m = jsonMusic
            }
            adapterModels[defaultMusic.getString("name")]?.load()
            selectedMusicClass = defaultMusic
        }
        // These keys are copied onto m in every case. A cached default entry picked here therefore
        // takes the library music's source, url and sdk_data, with an empty string when sdk_data
        // is absent.
        m["data_music_source"] = jsonMusic["data_music_source"]
        m.put("url", jsonMusic["url"])
        m.put("sdk_data", if (jsonMusic.containsKey("sdk_data")) jsonMusic.get("sdk_data") else "")
        selectedMusic = m

        refreshAdapterModels()

        notifyChanged("MusicModel:event:displayArticleMusic")
    }


    /**
     * Applies the article's own music. Clearing selectedMusic first makes the setter write the
     * no-music values; then currentMusic's fields overwrite them with music_source "1" and ext1
     * "5". The default category reloads so that setItems can place currentMusic right after the
     * no-music entry.
     */
    fun changeArticleMusic(jsonMusic: JSONObject, notify: Boolean = true) {
        lastTemplateMusic = null
        selectedMusic = null
        selectedMusicClass?.let {  adapterModels[it.getString("name")]?.refresh() }

        currentMusic = jsonMusic

        if (categories.size > if (!bct.a().z()) 1 else 0) {
            val defaultMusic = defaultMusic
            adapterModels[defaultMusic.getString("name")]?.load()
        }
        currentMusic?.let { music ->
            article?.apply {
                music_id = music.getString("id")
                music_name = music.getString("name")
                music_desc = music.getString("name")
                music_url = music.getString("url")
                music_cover = music.getString("cover_url")
                music_source = "1"
                is_vip_music = music.getIntValue("is_vip")
                ext1 = 5.toString()
                sdk_data = music.getString("sdk_data")
                source_platform = music.getString("source_platform")
            }
        }
        // With notify false, the article is still updated; only the display event is held back.
        if (notify) {
            notifyChanged("MusicModel:event:displayArticleMusic")
        }
    }

    companion object
}

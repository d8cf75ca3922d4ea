/*
 * Holds the state of the theme template search screen: recent keywords, hot keywords, suggestions
 * and a mixed result list that the views read after each named property-change event. Recent
 * keywords live in a five-entry LRU cache, restored from storage on each load or reload and
 * written back on each search. Hot keys, suggestions and searches are fetched through the editor
 * store service, and each reply replaces its list before a success or failed event fires.
 * Favouriting and choosing a template change the shared state of the parent ThemeModel, so those
 * calls must follow a load of the parent's data.
 */
package com.eltator.ivwen.editor.template

import androidx.collection.LruCache
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.bean.HotKeyBean
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.umeng.apm.monitor.EditorStoreService
import com.umeng.apm.monitor.ViewModel
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.umeng.apm.monitor.MmkvUtils
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import com.umeng.apm.monitor.getStringOrDefault

/**
 * Reads and changes the parent ThemeModel directly: its template data, music model, article and
 * selected theme. The brother model is kept but not read here.
 */
class EditorThemeSearchModel(
        var parent: ThemeModel,
        var brother: ThemeStoreModel
) : ViewModel() {

    companion object {
        /**
         * Storage key under which the recent keywords are kept as a JSON array of HotKeyBean.
         */
        val EDITOR_THEME_RECENT_SEARCH_HOT_KEY = "editor_theme_recent_search_hot_key"

    }

    /**
     * Created on first use, so the first hot-key request builds the service.
     */
    val editorStoreService: EditorStoreService by kotlin.lazy {
        EditorStoreServiceInitializer.create()
    }

    /**
     * 搜索结果数量
     */
    var resultCount = 0
    /**
     * 最近搜索关键字
     */
    val recentSearchKeyList = LruCache<String, HotKeyBean>(5)
    /**
     * 热搜词
     */
    val hotSearchKeyList = ArrayList<HotKeyBean>()
    /**
     * 搜索建议词
     */
    val suggestSearchKeyList = ArrayList<SuggestKeyBean>()
    /**
     * 搜索结果列表
     */
    val resultList = ArrayList<Any>()

    /** Tells the views that [propertyName] changed; the sender is [sender], or this model. */
    fun a(propertyName: String, sender: Any? = null) {
        // With no sender given, the model itself is passed, so listeners can tell events raised
        // here from ones that carry an item.
        notifyPropertyChanged(propertyName, sender ?: this)
    }

    /**
     * Keyword and type of the latest search, set before its request is sent, so they hold even if
     * the request fails.
     */
    var currentWords = ""
    var currentWordsType : SearchWordsType = SearchWordsType.Default

    /** The search view's first showing (render) loads the model; each later showing (onResume) reloads it. */
    override fun onRendered() = load()

    override fun onResume() = reload()

    /**
     * Same steps as reload. Only the event name differs, so the views can tell a first showing
     * from a return.
     */
    fun load() {
        initRecentSearch()
        getHotKeys()
        notifyPropertyChanged("editor:theme:search:load")
    }

    fun reload() {
        initRecentSearch()
        getHotKeys()
        notifyPropertyChanged("editor:theme:search:reload")
    }

    /**
     * 隐藏搜索界面
     */
    fun hide() {
        notifyPropertyChanged("editor:theme:search:hide")
    }

    /**
     * The cache is not cleared first. Each stored keyword is put again under its name, which
     * replaces the same entry, so repeated reloads do not duplicate keywords.
     */
    private fun initRecentSearch() {
        val recentSearch = MmkvUtils.getString(EDITOR_THEME_RECENT_SEARCH_HOT_KEY)
        try {
            if (!recentSearch.isNullOrEmpty()) {
                // Keywords are put in stored order, which is least recent first, so the last one
                // read becomes the most recent and the order saved by refreshRecentSearch comes
                // back unchanged.
                val keys = JSON.parseArray(recentSearch, HotKeyBean::class.java)
                keys?.let {
                    it.map { key ->
                        recentSearchKeyList.put(key.name, key)
                    }
                }
            }
        } catch (err: Exception) {
            err.printStackTrace()
            // A stored value that fails to parse is removed, so the next load starts from an empty
            // history instead of failing again.
            MmkvUtils.clearValue(EDITOR_THEME_RECENT_SEARCH_HOT_KEY)
        }


    }

    /**
     * Putting the key moves it to most recent. A sixth distinct key evicts the least recent one:
     * with a, b, c, d, e stored, putting f leaves b to f.
     */
    fun refreshRecentSearch(key: String) {
        recentSearchKeyList.put(key, HotKeyBean(key, false))
        val list = ArrayList<HotKeyBean>()
        // The snapshot keeps access order, least recent first, so the saved JSON array reloads in
        // that same order.
        recentSearchKeyList.snapshot().map {
            list.add(it.value)
        }
        MmkvUtils.putString(EDITOR_THEME_RECENT_SEARCH_HOT_KEY, JSON.toJSONString(list))
        // An empty string is passed as sender, so this event does not carry the model.
        notifyPropertyChanged("editor:theme:search:recent:refresh", "")
    }

    /**
     * 获取热搜词
     */
    fun getHotKeys() {
        this.editorStoreService
                .getThemeHotKeys(JSONObject())
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({
                    // The first lambda handles the reply and the second handles a request error.
                    // Items that are not JSON objects are skipped.
                    val data = it.getJSONArray("data", true)
                    hotSearchKeyList.clear()
                    data.forEach { key ->
                        if (key is JSONObject) {
                            hotSearchKeyList.add(HotKeyBean(key.getString("title", true), false))
                        }
                    }
                    // A reply that yields no titles raises the failed event, the same as an error,
                    // so the view handles both cases in one place.
                    if (hotSearchKeyList.size > 0) {
                        notifyPropertyChanged("editor:theme:search:hotkey:success")
                    } else {
                        notifyPropertyChanged("editor:theme:search:hotkey:failed")
                    }
                }, {
                    notifyPropertyChanged("editor:theme:search:hotkey:failed")
                }, {}, {})
    }

    /**
     * 获取搜索建议词
     */
    fun loadSuggest(words: String) {
        this.editorStoreService
                .getThemeSuggestKeys(JSONObject().apply {
                    put("keyword", words)
                })
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({
                    // The list is cleared only when a reply arrives. On error the previous
                    // suggestions stay in place while the failed event fires.
                    val data = it.getJSONArray("data", true)
                    suggestSearchKeyList.clear()
                    data.forEach { key ->
                        if (key is JSONObject) {
                            suggestSearchKeyList.add(SuggestKeyBean(
                                    keyword = key.getString("keyword", true),
                                    keywordHighlight = key.getString("keyword_highlight", true),
                                    selected = false
                            ))
                        }
                    }
                    if (suggestSearchKeyList.size > 0) {
                        notifyPropertyChanged("editor:theme:search:suggest:success")
                    } else {
                        notifyPropertyChanged("editor:theme:search:suggest:failed")
                    }
                }, {
                    notifyPropertyChanged("editor:theme:search:suggest:failed")
                }, {}, {})
    }

    /**
     * 搜索
     */
    fun loadNewData(words: String, searchWordsType: SearchWordsType) {
        // The keyword is stored in the recent history before the request is sent, so it is kept
        // even when the search fails.
        recentSearchKeyList.put(words, HotKeyBean(words, false))
        refreshRecentSearch(words)
        currentWords = words
        currentWordsType = searchWordsType
        notifyPropertyChanged("editor:theme:search:result:start")
        // Start time used for UM_Key_ReturnTime. Inside the forEachIndexed below, s names the
        // array item, and only after that loop does s mean this start time again.
        val s = System.currentTimeMillis()
        this.editorStoreService
                .searchThemeTemplates(JSONObject().apply {
                    put("title", words)
                })
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({

                    val data = it.getJSONObject("data", true)
                    val searchArray = data.getJSONArray("search", true)
                    val hotArray = data.getJSONArray("hot", true)
                    // Each result is tagged with its source and a zero-based position for exposure
                    // tracking. The third result gets um_location 2.
                    searchArray.forEachIndexed { index, s ->
                        if (s is JSONObject) {
                            s.put("data_theme_source", ArticleThemeSource.SearchResult.value())
                            //曝光位置从 0 开始
                            s.put("um_location",index)
                        }
                    }
                    hotArray.forEach { item ->
                        if (item is JSONObject) {
                            item.put("data_theme_source", ArticleThemeSource.SearchRecommend.value())
                        }
                    }

                    // The result list is built in this order: a header and the results, or a none
                    // marker, then a recommend header and the hot items when there are any. Three
                    // results and two hot items give [header, r0, r1, r2, recommend header, h0,
                    // h1]. resultCount stays 3, which counts results only.
                    resultList.clear()
                    resultCount = searchArray.size
                    var resultStr = "无"
                    if (searchArray.size > 0) {
                        resultList.add(ThemeSearchResultHeader())
                        resultList.addAll(searchArray)
                        resultStr = "有"
                    } else {
                        resultList.add(ThemeSearchResultNone())
                    }
                    if (hotArray.size > 0) {
                        resultList.add(ThemeSearchRcmdHeader())
                        resultList.addAll(hotArray)
                    }
                    notifyPropertyChanged("editor:theme:search:success")

                    // The search success event records the keyword, its type, the elapsed
                    // milliseconds, and whether any results were found (有 or 无).
                    UmengTracker.track("UM_Event_SearchSuc", mapOf(
                            "UM_Key_SearchKeyword" to words,
                            "UM_Key_SearchKeywordType" to searchWordsType.nameInHans(),
                            "UM_Key_SearchPortal" to "搜索模板",
                            "UM_key_SearchRecommend" to resultStr,
                            "UM_Key_ReturnTime" to System.currentTimeMillis().minus(s)

                    ))


                }, {
                    notifyPropertyChanged("editor:theme:search:failed")
                }, {}, {})
    }

    /**
     * 收藏模板
     */
    fun doAddFav(jsonTemplate: JSONObject) {
        // The local state changes first, then the server call is made. The listener receives the
        // parent, this model and the template, so it can act on the reply.
        jsonTemplate.put("is_fav", true)
        // The "-2" array holds the favourite templates. The template is put at its front only when
        // no single entry with the same id is found there.
        var theme_templates = parent.data.getJSONObject("templates").getJSONArray("-2")
        val tag = theme_templates.singleOrNull { (it as JSONObject).getIntValue("id") == jsonTemplate.getIntValue("id") }
        if (tag == null) {
            theme_templates.add(0, jsonTemplate)
        }
        changeTemplateFav(jsonTemplate)
        notifyPropertyChanged("editor:theme:search:item:update", jsonTemplate)
        parent.notifyChanged("ThemeModel:event:doAddFav")
        this.editorStoreService
                .addTemplateFav(JSONObject().apply { put("template_id", jsonTemplate.getIntValue("id")) })
                .safeSubscribe(CollectionClickListener(parent, this, jsonTemplate))
    }

    /**
     * 取消收藏模板
     */
    fun doRemoveFav(jsonTemplate: JSONObject) {
        // Mirrors doAddFav. The matching entry is removed from the "-2" favourites array before
        // the server request is sent.
        jsonTemplate.put("is_fav", false)
        var theme_templates = parent.data.getJSONObject("templates").getJSONArray("-2")
        val tag = theme_templates.singleOrNull { (it as JSONObject).getIntValue("id") == jsonTemplate.getIntValue("id") }
        if (tag != null) {
            theme_templates.remove(tag)
        }
        changeTemplateFav(jsonTemplate)
        notifyPropertyChanged("editor:theme:search:item:update", jsonTemplate)
        parent.notifyChanged("ThemeModel:event:doRemoveFav")
        this.editorStoreService
                .removeTemplateFav(JSONObject().apply { put("template_id", jsonTemplate.getIntValue("id")) })
                .safeSubscribe(PayloadClickListener(parent, this, jsonTemplate))
    }

    /**
     * 更新列表中收藏状态
     */
    private fun changeTemplateFav(jsonTemplate: JSONObject) {
        // Only JSON object entries are compared, so header and marker items in the list are
        // skipped. Every result with the same id gets the new flag.
        resultList.forEach { any ->
            if (any is JSONObject) {
                if ((any as JSONObject).getIntValue("id") == (jsonTemplate as JSONObject).getIntValue("id")) {
                    any.put("is_fav", jsonTemplate.getBooleanValue("is_fav"))
                }
            }
        }
    }

    /**
     * Applies a chosen search result to the article: its source, its music, the selected theme,
     * the template ids, and a refresh of every adapter model.
     */
    fun changeStoreTemplate(template: JSONObject) {
        parent.editorArticleModel.article.data_theme_source = template.getIntValue("data_theme_source")
        //不是所有的模板都有音乐
        if (template.containsKey("music")
                && template.getJSONObject("music").containsKey("id")
                && template.getJSONObject("music").containsKey("music_url")
        ) {
            // The template's music is used only when no music is selected, or when the selected
            // one has id 0. Otherwise any current music is reset instead of kept.
            if ((parent.musicModel.selectedMusic == null)
                    || (parent.musicModel.selectedMusic!!.getIntValue("id") == 0)) {
                parent.selectedTemplate = template
                val selectedTemplate = parent.selectedTemplate
                parent.applyTemplate(selectedTemplate!!)
                parent.editorArticleModel.article.music_id = template.getJSONObject("music").getStringOrDefault("id", true, "0")
                parent.editorArticleModel.article.music_name = template.getJSONObject("music").getString("name")
                parent.editorArticleModel.article.music_url = template.getJSONObject("music").getString("music_url")
                parent.editorArticleModel.article.music_cover = template.getJSONObject("music").getString("cover_img_url")
                parent.editorArticleModel.article.music_source = "1"
                parent.editorArticleModel.article.is_vip_music = template.getJSONObject("music").getIntValue("is_vip")
                parent.editorArticleModel.article.source_platform = template.getJSONObject("music").getString("source_platform", true)
                val sdkData = template.getJSONObject("music").getJSONObject("sdk_data")
                // Empty or absent sdk_data is stored as an empty string, not as an empty object.
                parent.editorArticleModel.article.sdk_data = if ((sdkData != null) && (sdkData.keys.size > 0)) sdkData.toJSONString() else ""
                parent.musicModel.changeArticleMusic(JSONObject().apply {
                    put("id", template.getJSONObject("music").getString("id"))
                    put("name", template.getJSONObject("music").getString("name"))
                    put("url", template.getJSONObject("music").getString("music_url"))
                    put("cover_url", template.getJSONObject("music").getString("cover_img_url"))
                    put("is_vip", template.getJSONObject("music").getIntValue("is_vip"))
                    put("source_platform", template.getJSONObject("music").getString("source_platform", true))
                    put("sdk_data", if ((sdkData != null) && (sdkData.keys.size > 0)) sdkData.toJSONString() else "")
                }, false)
            } else {
                if (parent.musicModel.currentMusic != null) {
                    parent.musicModel.resetMusic()
                }
            }
        } else {
            if (parent.musicModel.currentMusic != null) {
                parent.musicModel.resetMusic()
            }
        }
        parent.notifyChanged("ThemeModel:ThemeTemplateAdapterModel:event:changeStoreTemplate")
        // A template found among the displayed favourites selects the theme with id -2, the same
        // id as the favourites array key. Any other template selects the theme matching its
        // theme_id, or null when there is no single match.
        parent.selectedTheme = (
                if (parent.displayFavTemplates.contains(template)) {
                    parent.displayThemes.singleOrNull { (it as JSONObject).getIntValue("id") == -2 }
                } else {
                    parent.displayThemes.singleOrNull { (it as JSONObject).getIntValue("id") == template.getIntValue("theme_id") }
                } as JSONObject?
        )
        parent.applyTemplate(template)

        // Exactly one of the two ids is non-zero: a custom template sets the user template id, and
        // any other template sets the template id.
        if (template.getBooleanValue("is_custom")) {
            parent.articleTemplateId = 0
            parent.articleUserTemplateId = template.getIntValue("id")
        } else {
            parent.articleTemplateId = template.getIntValue("id")
            parent.articleUserTemplateId = 0
        }

        parent.adapterModels.entries.forEach {
            it.value.refresh()
        }

    }

}

/*
 * Holds the editor's theme and template picker state, with the JSONObject `data` as shared state
 * that the display getters read. requestThemes rebuilds `data` from the article draft, chains
 * three template-service calls, then picks `selectedTheme` and publishes the recommended and
 * displayed theme lists. Assigning `selectedTemplate` runs applyTemplate, which passes the
 * template to styleModel and keeps a custom template's background in `data`. Each read of
 * articleTemplateConfig rebuilds template_config from styleModel.displayTemplateStyles and updates
 * used_vip_template_config. A key-value store opened in init backs per-key flags and a counter.
 */
package com.eltator.ivwen.editor.template

import android.text.TextUtils
import androidx.collection.ArrayMap
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.editor.logic.EditorArticleModel
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.storage.IStore
import com.eltator.ivwen.storage.StoreManager
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.ModelExecutors
import com.umeng.apm.monitor.EditorTemplateApi
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import javax.inject.Inject

@EditorScope
class ThemeModel @Inject constructor(val appExecutors: ModelExecutors
                                     , val themeService: EditorTemplateApi
                                     , val editorArticleModel: EditorArticleModel
                                     , val musicModel: MusicModel
                                     , val styleModel: TemplateStyleModel) : RxViewModel() {

    /**
     * Backing field for selectedTemplate. changeTheme and changeDefaultTemplate write it directly,
     * which skips applyTemplate.
     */
    var _selectedTemplate: JSONObject? = null
    /**
     * Written only by the articleTemplateConfig getter, so it reflects the style choices as of the
     * last read of that property, not the current ones.
     */
    var used_vip_template_config = false
    /**
     * "templates" maps a theme id to its template array; this class writes only the "-2" entry.
     * reset clears everything else and rebuilds it.
     */
    val data = JSONObject()
    /**
     * Theme id to the JSON string of that theme's template array, searched by
     * setForTemplateConfig; requestThemes fills "-2".
     */
    var recordData = JSONObject()
    /**
     * Cache so each key keeps one adapter model; changeTheme and changeDefaultTemplate refresh
     * every entry.
     */
    val adapterModels = ArrayMap<String, ThemeTemplateAdapterModel>()
    var selectedTheme: JSONObject? = null
    /**
     * Both article ids at zero means the draft has no server template; reset and requestThemes
     * branch on this pair.
     */
    var articleTemplateId: Int = 0
    var articleUserTemplateId: Int = 0
    var articleSourceType = ""

    var defaultTemplate = JSONObject()
    /**
     * Stays null if opening the store throws; every use goes through ?., so reads then see no keys
     * and a zero count.
     */
    var store: IStore<*>? = null

    companion object {}

    init {
        // Must exist before displayFavTemplates or requestThemes calls getJSONObject("templates")
        // on it.
        data["templates"] = JSONObject()
        defaultTemplate["id"] = 0
        val domain = ConfigStore.a().S()
        defaultTemplate["preview_url"] = "https://$domain/1001?from=appview&text_pos=1&theme=0&model=offline"
        try {
            store = StoreManager.getMMKVInstance("theme")
        } catch (e: Exception) {
        }
    }

    var selectedTemplate: JSONObject?
        get() = _selectedTemplate
        set(value) {
            // applyTemplate runs before the backing field changes, so code inside it still sees
            // the previous template; a null value skips it.
            value?.apply {
                this@ThemeModel.applyTemplate(this)
            }
            _selectedTemplate = value
            a("ThemeModel:property:selectedTemplate")
        }

    /**
     * Reset rebuilds this entry from the draft's user_template string.
     */
    var articleUserTemplate: JSONObject?
        get() = this.data.getJSONObject("article_user_template")
        set(value) {
            this.data["article_user_template"] = value
        }

    var articleTemplateConfig: JSONObject?
        get() {
            // The getter has two branches. With a stored config, that stored object is changed in
            // place: its template_config is replaced. Without one, a new object is built and
            // returned without being kept in `data`, so changes made to it are lost.
            val config: JSONObject?
            if (data.getJSONObject("article_template_config") != null) {
                config = data.getJSONObject("article_template_config")
                if (config != null) {
                    used_vip_template_config = false
                    val templateConfig = JSONObject()
                    val isVipUser = bct.a().P()
                    var usedVip = false
                    // Example: options [A, B], origin_config_item 0, current_item 1. B differs
                    // from A, so B's data is merged. If B's ui_data has is_vip and isVipUser is
                    // false, usedVip becomes true. With current_item 0, A is merged only when
                    // isVipUser is true. Later styles overwrite same-named keys.
                    for (i in 0 until styleModel.displayTemplateStyles.size) {
                        val item = styleModel.displayTemplateStyles.getJSONObject(i)
                        val key = item.getString("key")
                        // Both current_item and origin_config_item must be valid positions in the
                        // options array.
                        val current = item.getJSONArray("options").getJSONObject(item.getIntValue("current_item"))
                        val origin = item.getJSONArray("options").getJSONObject(item.getIntValue("origin_config_item"))
                        AppLog.d("High", "articleTemplateConfig and 1 默认位置是：" + item.getIntValue("origin_config_item") +
                                " 当前判断位置是： " + item.getIntValue("current_item"))
                        // Unchanged options only count for VIP users; changed ones always count
                        if (origin == current && key != "text_direction") {
                            if (isVipUser) {
                                templateConfig.putAll(current.getJSONObject("data"))
                            }
                        } else {
                            templateConfig.putAll(current.getJSONObject("data"))
                            val uiData = current.getJSONObject("ui_data")
                            if (uiData != null && uiData.getBooleanValue("is_vip") && !isVipUser) {
                                usedVip = true
                            }
                        }
                    }
                    used_vip_template_config = usedVip
                    // Written into the object stored in `data`, so the rebuilt template_config
                    // stays there after the getter returns.
                    config["template_config"] = templateConfig
                }
            } else {
                // This branch runs after reset when the draft has no template_config, or after the
                // setter stored null.
                config = JSONObject()
                used_vip_template_config = false
                val templateConfig = JSONObject()
                val isVipUser = bct.a().P()
                var usedVip = false
                for (i in 0 until styleModel.displayTemplateStyles.size) {
                    val item = styleModel.displayTemplateStyles.getJSONObject(i)
                    val current = item.getJSONArray("options").getJSONObject(item.getIntValue("current_item"))
                    val key = item.getString("key")
                    val origin = item.getJSONArray("options").getJSONObject(item.getIntValue("origin_config_item"))
                    AppLog.d("High", "articleTemplateConfig and 2  默认位置是：" + item.getIntValue("origin_config_item") +
                            " 当前判断位置是： " + item.getIntValue("current_item"))
                    // Unchanged options only count for a custom template; changed ones always count
                    if (origin == current && key != "text_direction") {
                        if (_selectedTemplate?.getBooleanValue("is_custom") == true) {
                            templateConfig.putAll(current.getJSONObject("data"))
                        }
                    } else {
                        templateConfig.putAll(current.getJSONObject("data"))
                        val uiData = current.getJSONObject("ui_data")
                        if (uiData != null && uiData.getBooleanValue("is_vip") && !isVipUser) {
                            usedVip = true
                        }
                    }
                }
                used_vip_template_config = usedVip
                config["template_config"] = templateConfig
            }
            return config
        }
        set(value) {
            // applyTemplate assigns an empty object here, which makes the getter take its first
            // branch and fill that object.
            this.data["article_template_config"] = value
        }

    var userTemplate: JSONObject?
        get() = this.data.getJSONObject("user_template")
        set(value) {
            this.data["user_template"] = value
        }


    // Applies the template recorded for this theme with the same id, otherwise the given one
    private fun setForTemplateConfig(themeId:String, jsonTemPlateId:Int, defaultTemplateString:String){
        val str = recordData.getString(themeId)
        val templateJson = if(TextUtils.isEmpty(str)) null else JSON.parseArray(str)
        if(templateJson.isNullOrEmpty()){
            styleModel.offcialTemplateAll = defaultTemplateString
        }else{
            var template = ""
            for(i in 0 until templateJson.size){
                val obj = templateJson.getJSONObject(i)
                // Null entries are skipped; only the first entry whose id matches is used.
                val existid = obj?.getIntValue("id")
                if(obj != null && existid == jsonTemPlateId){
                    template = templateJson.getJSONObject(i)?.toJSONString()?:""
                    break
                }
            }
            if(!TextUtils.isEmpty(template)){
                styleModel.offcialTemplateAll = template
            }else{
                styleModel.offcialTemplateAll = defaultTemplateString
            }
        }
    }


    /**
     * styleModel first gets the recorded-or-given template string through setForTemplateConfig and
     * then receives the template itself through setOptions.
     */
    fun applyTemplate(template: JSONObject){
        val themeId = selectedTheme?.a("id", true) ?: ""
        val tId = template.getIntValue("id")
        val tmpStr= template.toJSONString()
        setForTemplateConfig(themeId, tId, tmpStr)
        styleModel.setOptions(template)
        val firstDefaultTemplateConfig = styleModel.data["template_config"]
        // Only whether the key is present matters; the template's own template_config value is not
        // copied here.
        if(template.containsKey("template_config")){
            this.articleTemplateConfig = JSONObject()
        }
        // A custom template keeps only its bg_img in article_user_template. Otherwise the entry is
        // removed, so articleUserTemplate reads null.
        if(template.getBooleanValue("is_custom")){
            val userTemplate = JSONObject()
            userTemplate["bg_img"] = template.getJSONObject("bg_img")
            articleUserTemplate = userTemplate
        }else{
            data.remove("article_user_template")
        }
    }

    /**
     * Only the key's presence is checked, not the stored boolean.
     */
    fun isInDisk(key: String): Boolean {
        return if(store?.contains(key) == true){
            return true
        }else false
    }

    fun saveInDisk(key: String) {
        // With no store, nothing is saved and isInDisk keeps returning false.
        store?.apply { this.putBoolean(key, true)}
    }

    /**
     * Each call adds one; getRedIcon returns true until this has run three times, e.g. a count of
     * 2 gives true and 3 gives false.
     */
    fun setRedIcon(){
        var count = store?.getInt("redIcon", 0)?:0
        store?.putInt("redIcon", ++count)
    }

    fun getRedIcon(): Boolean{
        val count = store?.getInt("redIcon", 0)?:0
        return count < 3
    }


    /**
     * Only the theme at position 1 of displayThemes, and only with mode true, gets a "store:" key.
     * For example, id "12" there gives "store:12", a second model separate from the plain "12"
     * one.
     */
    fun generateAdapterModel(theme: JSONObject, mode:Boolean = false): ThemeTemplateAdapterModel {
        var key = theme.getString("id")
        if(displayThemes.indexOf(theme) == 1 && mode) {
            key = "store:$key"
        }
        // The key was inserted just above when missing, so the lookup below finds a model.
        if (!adapterModels.containsKey(key)) {
            adapterModels[key] = ThemeTemplateAdapterModel(this, theme, key)
        }
        return adapterModels[key]!!
    }


    /**
     * Clears the article template ids, so a later requestThemes treats the draft as having no
     * template. The backing field is reset without applyTemplate.
     */
    fun changeTheme(theme: JSONObject?){
        selectedTheme = theme
        _selectedTemplate = null
        articleTemplateId = 0
        articleUserTemplateId = 0
        data.remove("article_user_template")
        if(selectedTheme == null){
            selectedTemplate = null
        }
        adapterModels.forEach {
            it.value.refresh()
        }
    }

    /**
     * Unlike changeTheme, this leaves article_user_template in `data`.
     */
    fun changeDefaultTemplate(){
        selectedTheme = null
        _selectedTemplate = null
        articleTemplateId = 0
        articleUserTemplateId = 0
        if(selectedTheme == null){
            selectedTemplate = null
        }
        adapterModels.forEach {
            it.value.refresh()
        }
    }

    fun displayArticleTemplate(){
        a("ThemeModel:event:displayArticleTemplate")
    }

    /**
     * Empty draft strings are skipped. userTemplate is made only when both article ids are zero
     * and a draft user template exists; config keys then overwrite same-named user-template keys.
     */
    internal fun reset(){
        data.clear()
        data["templates"] = JSONObject()
        if(!TextUtils.isEmpty(editorArticleModel.getData().user_template)){
            data["article_user_template"] = JSON.parseObject(editorArticleModel.getData().user_template)
        }
        if(!TextUtils.isEmpty(editorArticleModel.getData().template_config)){
            data["article_template_config"] = JSONObject.parseObject(editorArticleModel.getData().template_config)
        }
        // This combination is what isUsedDraftUserTemplate later detects.
        if(articleTemplateId == 0 && articleUserTemplateId == 0 && data.containsKey("article_user_template")){
            userTemplate = JSONObject()
            this.userTemplate!!.putAll(data.getJSONObject("article_user_template"))
            if(data.containsKey("article_template_config")){
                this.userTemplate!!.putAll(data.getJSONObject("article_template_config"))
            }
        }else{
            data.remove("user_template")
        }
    }

    /**
     * The first call gives the theme list and notice times, and the second gives the "-2" template
     * list. The third step yields one response whose data.id names the theme to select, either
     * built locally or fetched with g. action runs only on success.
     */
    fun requestThemes(action: Function0<Unit>?){
        reset()
        val params = JSONObject()
        themeService.a(params).flatMap {
            val result = it.getJSONObject("data")
            val themes = result.a("list", true, JSONArray())
            data["template_notice_beginning_at"] = result.getLongValue("template_notice_beginning_at")
            data["template_notice_ending_at"] = result.getLongValue("template_notice_ending_at")
            data["theme_store_notice_beginning_at"] = result.getLongValue("theme_store_notice_beginning_at")
            data["theme_store_notice_ending_at"] = result.getLongValue("theme_store_notice_ending_at")
            data["template_bedge_url"] = result.a("template_bedge_url", true)
            data["themes"] = themes
            // The result of c becomes the input of the next flatMap.
            themeService.c(JSONObject())
        }.flatMap {
            val templates = it.a("data", true, JSONArray())
            val myThemes = data.getJSONArray("themes")
            // The "mine" entry's id, also used as the "templates" key and the recordData key for
            // its templates.
            val MINE_TEMPLATE_ID = -2
            if(myThemes != null){
                val mine = JSONObject()
                mine["name"] = "我的"
                mine["is_rcmd"] = 1
                mine["id"] = MINE_TEMPLATE_ID
                if(bct.a().z()){
                    mine["guest"] = true
                }
                // Inserted first with is_rcmd 1, so it becomes position 0 of the filtered lists in
                // doOnNext. Adapter models are made without mode, so none get the "store:" prefix.
                myThemes.add(0,mine)
                for(i in 0 until myThemes.size){
                    val theme = myThemes.getJSONObject(i)
                    generateAdapterModel(theme)
                }
            }
            data.getJSONObject("templates")["-2"] = if(templates.size > 0) templates else JSONArray()
            // Kept as a string so setForTemplateConfig can later find one of these templates by id
            // under theme "-2".
            recordData["-2"] = (data.getJSONObject("templates").get("-2") as JSONArray).toJSONString()
            // Branch order matters: a draft user template also has both ids at zero, so it must be
            // tested before the -1 case, or the recommended theme would be picked instead of
            // "mine".
            if(isUsedDraftUserTemplate){
                val userTemplate = JSONObject()
                userTemplate.put("code", 1000)
                val userTemplateData = JSONObject()
                userTemplateData.put("id", MINE_TEMPLATE_ID)
                userTemplate.put("data", userTemplateData)
                Observable.just(userTemplate)
            }else if(articleTemplateId == 0 && articleUserTemplateId == 0){
                val mine = JSONObject()
                mine.put("code", 1000)
                val mm = JSONObject()
                mm.put("id", -1)
                mine.put("data", mm)
                Observable.just(mine)
            }else if(articleTemplateId == 0 && articleUserTemplateId > 0){
                val mine = JSONObject()
                mine.put("code", 1000)
                val mm = JSONObject()
                mm.put("id", MINE_TEMPLATE_ID)
                mine.put("data", mm)
                Observable.just(mine)
            }else if(templates.any { (it as JSONObject).getIntValue("id") == when (it.getBooleanValue("is_custom")) {
                        true -> articleUserTemplateId
                        else -> articleTemplateId
                    }}){
                val mine = JSONObject()
                mine.put("code", 1000)
                val mm = JSONObject()
                mm.put("id", MINE_TEMPLATE_ID)
                mine.put("data", mm)
                Observable.just(mine)
            }else{
                val templateParam = JSONObject()
                templateParam["template_id"] = articleTemplateId
                templateParam["include_template_list"] = 0
                // Only when the article's template is not in the "-2" list is it fetched, asking
                // for no template list.
                themeService.g(templateParam)
            }

        }.doOnNext {
            val themes = data.a("themes", true, JSONArray())
            val tmpThemes = JSONArray()
            val myThemes = JSONArray()
            for(i in 0 until themes.size){
                if(themes.getJSONObject(i).getBooleanValue("is_rcmd")){
                    tmpThemes.add(themes.getJSONObject(i))
                    myThemes.add(themes.getJSONObject(i))
                }
            }
            // A response without data gives -1; a code-6001 response with data still uses its id.
            val newThemeId =  when {
                    it.containsKey("data") || it.getIntValue("code") == 6001 -> {
                        it.getJSONObject("data")?.getIntValue("id") ?: -1
                    }
                    else -> {
                        -1
                    }
                }
            // Index 0 is the "mine" entry and index 1 is the first recommended server theme. A -1
            // falls back to the "mine" entry when no recommended theme is in the list.
            when(newThemeId){
                -2 -> {
                    selectedTheme = myThemes.getJSONObject(0)
                }
                -1 -> {
                    selectedTheme = if (myThemes.size > 1) myThemes.getJSONObject(1) else myThemes.getJSONObject(0)
                }
                else -> {
                    // No match, or more than one, falls back to the "mine" entry. A matched theme
                    // that is not recommended is flagged and appended to the displayed list only,
                    // since tmpThemes is already built.
                    val theme = themes.singleOrNull {(it as JSONObject).getIntValue("id") == newThemeId} as JSONObject?
                    if(theme != null) {
                        if (!theme.getBooleanValue("is_rcmd")) {
                            theme["is_rcmd"] = true
                            myThemes.add(theme)
                        }
                        selectedTheme = theme
                    }else{
                        selectedTheme = myThemes.getJSONObject(0)
                    }
                }
            }
            // Both lists are published only after the selection, from the same filtered themes.
            data["rcmdThemes"] = tmpThemes
            data["displayThemes"] = myThemes
        }.observeOn(AndroidSchedulers.mainThread()).safeSubscribe(object: RxViewModel.ActionHandler(this){
            override fun onNext(t: JSONObject) {
                super.onNext(t)
                action?.invoke()
                this@ThemeModel.a("ThemeModel:event:load")
            }
            override fun onFailure(code: Int) {
                super.onFailure(code)
                // The load event fires on success, failure and error alike; only codes 6001 and
                // 6003 also send apply:error.
                this@ThemeModel.a("ThemeModel:event:load")
                if(code == 6001 || code == 6003){
                    this@ThemeModel.a("ThemeModel:event:apply:error")
                }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                this@ThemeModel.a("ThemeModel:event:load")
            }
        })
    }

    override fun load() {
        super.load()
        // Every load clears `data` through reset and requests everything again.
        this.requestThemes(null)
    }

    /** The preview's template panel, once made, loads the themes. */
    override fun onRendered() {
        super.onRendered()
        load()
    }

    val rcmdThemes: JSONArray
        get() = this.data.a("rcmdThemes", true, JSONArray())

    val displayFavTemplates: JSONArray
        get() = this.data.getJSONObject("templates").a("-2", true, JSONArray())

    val displayThemes: JSONArray
        get() = this.data.a("displayThemes", true, JSONArray())

    val displayTemplateBedge: String
        get() = this.data.a("template_bedge_url", true)

    val isUsedDraftUserTemplate: Boolean
        get() = articleTemplateId == 0 && articleUserTemplateId == 0 && userTemplate != null

}

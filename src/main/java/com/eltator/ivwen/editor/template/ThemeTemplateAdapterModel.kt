package com.eltator.ivwen.editor.template

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The templates of one theme tab of the template chooser and the store ([theme], cached in the
 * preview's ThemeModel under [key]; the user's own ones under "-2"). The list shows the templates,
 * the user's own tab starting with an "add" item (view type [TYPE_ADD]); choosing, favouring and
 * deleting a template go through the ThemeModel ([parentModel]), which the list follows.
 */
class ThemeTemplateAdapterModel(val parentModel: ThemeModel, val theme: JSONObject, val key: String) :
    MPListAdapterModel<JSONArray, JSONObject>() {

    override val items: JSONArray = JSONArray()

    /** The preview's model (the same one as [parentModel]). */
    val model: ThemeModel
        get() = parentModel

    fun getPreviewModel(): ThemeModel = parentModel

    /** The user's own templates' tab ("我的", id -2), with its "add" item first. */
    val isMine: Boolean
        get() = key == MINE_KEY

    override fun getItemData(position: Int): JSONObject = items.getJSONObject(position)

    override fun getItemViewType(position: Int): Int =
        if (isMine && items.getJSONObject(position)?.getBooleanValue("is_add") == true) TYPE_ADD else TYPE_TEMPLATE

    fun getTemplates(): JSONArray = items

    /** The theme (the tab) this list shows. */
    fun getCurrentTag(): JSONObject = theme

    fun getCurrentTemplate(): JSONObject? = parentModel.selectedTemplate

    /** Makes [template] the article's template. */
    fun selectTemplate(template: JSONObject) {
        parentModel.selectedTemplate = template
        a("MPList:event:datachanged")
    }

    /** Shows the templates of this tab: the cached ones, else the server's. */
    fun load() {
        val cached = parentModel.data.getJSONObject("templates")?.getJSONArray(key)
        if (cached != null) {
            setItems(cached)
            return
        }
        loadTemplates()
    }

    /** Asks the server for this tab's templates ("editor/templates" with the theme id). */
    fun loadTemplates() {
        val params = JSONObject()
        params["theme_id"] = theme.getIntValue("id")
        parentModel.themeService.c(params)
            .subscribeOn(Schedulers.from(parentModel.appExecutors.b()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : RxViewModel.ActionHandler(parentModel) {
                override fun onSuccess(t: JSONObject) {
                    val templates = t.getJSONArray("data") ?: t.getJSONObject("data")?.getJSONArray("list") ?: JSONArray()
                    var all = parentModel.data.getJSONObject("templates")
                    if (all == null) {
                        all = JSONObject()
                        parentModel.data["templates"] = all
                    }
                    all[key] = templates
                    setItems(templates)
                }

                override fun onFailure(code: Int) {
                    a("MPDataList:event:refresh")
                }
            })
    }

    /** Redraws the list (the selection or a favourite changed). */
    fun refresh() {
        a("MPList:event:datachanged")
    }

    /** Marks [template] as a favourite: it is added to the user's own tab, and the server keeps it. */
    fun addFavorite(template: JSONObject) {
        markFavorite(template, true)
        send(EditorStoreServiceInitializer.create().addTemplateFav(JSONObject().fluentPut("template_id", template.getIntValue("id"))), template, true)
    }

    /** Takes [template] out of the favourites, here and on the server. */
    fun removeFavorite(template: JSONObject) {
        markFavorite(template, false)
        send(EditorStoreServiceInitializer.create().removeTemplateFav(JSONObject().fluentPut("template_id", template.getIntValue("id"))), template, false)
    }

    private fun markFavorite(template: JSONObject, fav: Boolean) {
        template["is_fav"] = fav
        if (fav) favourites().let { if (!it.contains(template)) it.add(template) }
        else favourites().removeIf { it is JSONObject && it.getString("id") == template.getString("id") }
        parentModel.adapterModels[MINE_KEY]?.load()
        refresh()
    }

    /** When the server refuses the favourite change, the mark is taken back. */
    private fun send(request: io.reactivex.Observable<JSONObject>, template: JSONObject, fav: Boolean) {
        request.subscribeOn(Schedulers.from(parentModel.appExecutors.b()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : RxViewModel.ActionHandler(parentModel) {
                override fun onSuccess(t: JSONObject) {}

                override fun onFailure(code: Int) = markFavorite(template, !fav)
            })
    }

    /** Removes the user's own (custom) [template]; a template chosen for the article is chosen no more. */
    fun deleteCustomTemplate(template: JSONObject) {
        if (!template.getBooleanValue("is_custom")) return
        favourites().removeIf { it is JSONObject && it.getString("id") == template.getString("id") }
        items.remove(template)
        if (parentModel.selectedTemplate == template) parentModel.changeDefaultTemplate()
        refresh()
    }

    private fun favourites(): JSONArray {
        var all = parentModel.data.getJSONObject("templates")
        if (all == null) {
            all = JSONObject()
            parentModel.data["templates"] = all
        }
        var mine = all.getJSONArray(MINE_KEY)
        if (mine == null) {
            mine = JSONArray()
            all[MINE_KEY] = mine
        }
        return mine
    }

    private fun setItems(templates: JSONArray) {
        items.clear()
        if (isMine) {
            val add = JSONObject()
            add["is_add"] = true
            items.add(add)
        }
        items.addAll(templates)
        a("MPList:event:datachanged")
    }

    companion object {
        const val MINE_KEY = "-2"
        const val TYPE_TEMPLATE = 0
        const val TYPE_ADD = 1
    }
}

/** The template list's model under the name its item views call it by. */
typealias TemplateCallback = ThemeTemplateAdapterModel

package com.eltator.ivwen.editor.template

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.RxViewModel
import com.umeng.apm.monitor.bct
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executor

/**
 * The template store (EditorStoreActivity): its theme tabs, one entry per theme the store lists
 * ({id, name, ...}), the user's own ("我的", id -2) first; for a guest that entry is marked
 * "guest" and the store reloads once the user has signed in. Choosing a template goes through the
 * preview's ThemeModel ([parentModel]).
 */
class ThemeStoreModel(val parentModel: ThemeModel) : RxViewModel() {

    /** The pool the store reloads on. */
    val appExecutors: Executor
        get() = parentModel.appExecutors.d()

    /** The store's theme tabs. */
    val data = JSONArray()

    override fun onRendered() {
        super.onRendered()
        load()
    }

    override fun load() {
        val params = JSONObject()
        params["scene"] = "store"
        parentModel.themeService.a(params)
            .subscribeOn(Schedulers.from(parentModel.appExecutors.b()))
            .observeOn(AndroidSchedulers.mainThread())
            .safeSubscribe(object : RxViewModel.ActionHandler(this) {
                override fun onSuccess(t: JSONObject) {
                    val themes = t.getJSONObject("data")?.getJSONArray("list") ?: JSONArray()
                    val mine = JSONObject()
                    mine["name"] = "我的"
                    mine["id"] = MINE_THEME_ID
                    if (bct.a().z()) mine["guest"] = true
                    data.clear()
                    data.add(mine)
                    data.addAll(themes)
                    a(EVENT_LOAD)
                }

                override fun onFailure(code: Int) {
                    a(EVENT_LOAD_FAILED, code)
                }
            })
    }

    companion object {
        const val MINE_THEME_ID = -2
        const val EVENT_LOAD = "ThemeStoreModel:event:load"
        const val EVENT_LOAD_FAILED = "ThemeStoreModel:event:load:failed"
    }

    /** The template search asks to be closed (the store shows its themes again). */
    fun closeSearch() {
        a("ThemeStoreModel:event:closeSearch")
    }
}

package com.eltator.ivwen.editor.template

import com.alibaba.fastjson.JSONObject
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Answer of the search's "doRemoveFav" request (the template was marked not favourite first): when the
 * server refuses or cannot be reached, the mark is taken back in the search list and in the
 * preview's favourites.
 */
class PayloadClickListener(
    private val parent: ThemeModel,
    private val searchModel: EditorThemeSearchModel,
    private val template: JSONObject
) : Observer<JSONObject> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: JSONObject) {
        if (t.getIntValue("code") != 1000) {
            rollback()
        }
    }

    override fun onError(e: Throwable) {
        rollback()
    }

    override fun onComplete() {
    }

    private fun rollback() {
        template.put("is_fav", !false)
        val favourites = parent.data.getJSONObject("templates")?.getJSONArray("-2")
        if (favourites != null) {
            val existing = favourites.firstOrNull { (it as? JSONObject)?.getIntValue("id") == template.getIntValue("id") }
            if (false && existing != null) favourites.remove(existing)
            if (!false && existing == null) favourites.add(0, template)
        }
        searchModel.a("editor:theme:search:item:update", template)
    }
}

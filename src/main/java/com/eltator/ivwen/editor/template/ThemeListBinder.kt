package com.eltator.ivwen.editor.template

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPListGrid
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.ViewController

/**
 * A theme's tab in the template store (editor_theme_store_page): the grid of the theme's templates,
 * and the notice (rtv_notice) that ItemViewBinder shows in its place when the theme has none.
 */
class ThemeListBinder(val controller: ThemeStoreController, val jsonTheme: JSONObject) : (MPView) -> Unit {
    /** The grid of the theme's templates (made when the page is built). */
    lateinit var list: MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>

    override fun invoke(page: MPView) {
        val adapterModel = controller.model.parentModel.generateAdapterModel(jsonTheme, true)
        list = MPListGrid(page.getActivity(), adapterModel, listOf<MPListGrid<JSONArray, JSONObject, ThemeTemplateAdapterModel>.() -> ViewController>(ThemeListAdapterFactory(controller)))
        val container = page.findViewById<FrameLayout>(R.id.v_container)!!
        container.addView(list.build(page.getActivity().layoutInflater, container))
        adapterModel.addOnPropertyChangedListener(page)
        ItemViewBinder(this).invoke(page)
        // The templates on screen are reported when the store turns to this theme's tab.
        page.doUpdate { _, propertyName ->
            if (propertyName == "MPViewPager:event:page:track") {
                list.recyclerView.post(ExposureReporter(this@ThemeListBinder, list.recyclerView.layoutManager as GridLayoutManager))
            }
        }
        adapterModel.load()
    }
}

/** Shows the page's content (v_container), or its notice (rtv_notice) in its place. */
fun MPView.setContentVisible(visible: Boolean) {
    findViewById<View>(R.id.v_container)?.visibility = if (visible) View.VISIBLE else View.GONE
    findViewById<View>(R.id.rtv_notice)?.visibility = if (visible) View.GONE else View.VISIBLE
}

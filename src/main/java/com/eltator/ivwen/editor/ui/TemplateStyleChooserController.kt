package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.template.TemplateStyleModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.umeng.apm.monitor.StatefulViewController

/**
 * The preview's layout panel ("排版"): one row per style item of the template (see [PreviewStyleBinder], which lays
 * the rows out and applies a tried option). The model's changes go to the panel's view.
 */
class TemplateStyleChooserController(activity: FragmentActivity, override val model: TemplateStyleModel) :
    StatefulViewController<TemplateStyleModel>(activity) {

    private lateinit var main: MPView

    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        main = MPView(getActivity(), R.layout.editor_article_preview_style_ui_layout, PreviewStyleBinder(this))
        e(main.build(layoutInflater, container))
        // Style items loaded before the panel was made are laid out now.
        if (model.displayTemplateStyles.size > 0) {
            main.doUpdate(model, TemplateStyleModel.EVENT_LOAD)
        }
        return B()!!
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (::main.isInitialized) {
            main.doUpdate(sender, propertyName)
        }
    }

    /** A picture option of a grid row: its icon, marked selected when it is the row's current option. */
    fun bindOption(uiData: JSONObject, item: JSONObject, index: Int, image: ImageView) {
        image.isSelected = item.getIntValue("current_item") == index
        Glide.with(image).load(uiData.getString("icon")).into(image)
    }
}

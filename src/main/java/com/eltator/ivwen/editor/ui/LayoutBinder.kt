package com.eltator.ivwen.editor.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.mvvm2.ViewController
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Binds the grid options (OptionsItemViewFactory): the border button steps the border, its icon shows the size; the
 * templates for the number of pictures (puzzleAdapterModel) follow in a row, the current one marked, a tapped one
 * becomes the layout. The row takes the templates once it is shown (the page's model has read them when it was made).
 */
class LayoutBinder(private val factory: OptionsItemViewFactory) : (MPLayout) -> Unit {

    val model: EditorPuzzleModel get() = factory.parent.parent.parent.puzzleModel

    override fun invoke(layout: MPLayout) {
        val icon = BoarderPropertyListener(this)
        layout.doUpdate { sender, propertyName -> icon(this, sender, propertyName) }
        layout.applyToView(R.id.editor_puzzle_ui_item_options_puzzle_boarder_img, ViewClickBinder(this))
        icon(layout, model, "EditorPuzzleModel:property:boarder")
        layout.display {
            MPList(context, model.puzzleAdapterModel, arrayListOf<MPList<JSONArray, JSONObject, EditorPuzzleModel.SpliclingAdapterModel>.() -> ViewController>({ templateItem(this) }), RecyclerView.HORIZONTAL)
        }.rootView?.post { model.puzzleAdapterModel.onRendered() }
    }

    private fun templateItem(list: MPList<JSONArray, JSONObject, EditorPuzzleModel.SpliclingAdapterModel>) =
        MPView(list.context, R.layout.editor_puzzle_ui_item_options_layoutitem) {
            doUpdate { sender, _ ->
                val template = sender as JSONObject
                bindView<MPDraweeView>(R.id.editor_puzzle_ui_item_options_layoutitem_img) { setImageURI(template.getString("normal_icon")) }
                bindView<View>(R.id.editor_puzzle_ui_item_options_layoutitem_selected) {
                    visibility = if (model.layout == template) View.VISIBLE else View.INVISIBLE
                }
                onClick { list.adapterModel.changeLayout(template) }
            }
        }
}

package com.eltator.ivwen.video.album

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPListAdapterModel
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.ViewController
import java.util.Collections

/**
 * The photos of the album as the caption editor lists them ([imageList], in the order the user
 * gives them), and the album they are written back to ([editor]) by [flushChanges].
 */
class ChooserPresenter(val editor: Editor) {

    val imageList: MutableList<JSONObject> = editor.model.getImageArray().mapTo(ArrayList()) { it as JSONObject }

    /** The album's model and the list that shows its photos here. */
    class Editor(val model: ImagesVideoModel) {
        lateinit var view: CaptionList.Host
    }

    /** The album's photos become the listed ones, in the listed order; the photo panel shows them so. */
    fun flushChanges() {
        val images = editor.model.getImageArray()
        images.clear()
        images.addAll(imageList)
        editor.model.a("ImagesVideoModel:event:refreshImages")
    }
}

/** The caption editor's panel: its layout, with the photos' list in it. */
class CaptionPage(val outer: ImagesVideoTextEditChooserController) {

    fun build(layoutInflater: LayoutInflater, container: ViewGroup): View =
        MPView(outer.activity, R.layout.images_video_text_edit_ui_layout, CaptionPageBinder(this, layoutInflater)).build(layoutInflater, container)
}

/** Binds the panel: "完成" closes the editor, the list holder gets the photos' list. */
class CaptionPageBinder(val outer: CaptionPage, private val layoutInflater: LayoutInflater) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        view.bind<View>(R.id.images_video_text_edit_done) {
            setOnClickListener { outer.outer.hide() }
        }
        view.bind<FrameLayout>(R.id.images_video_text_edit_list) {
            addView(CaptionList(this@CaptionPageBinder).build(layoutInflater, this))
        }
    }
}

/** The photos' list of the caption editor: one [CaptionRow] a photo; a long press drags a photo to another place. */
class CaptionList(val outer: CaptionPageBinder) {

    fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val controller = outer.outer.outer
        val presenter = ChooserPresenter(ChooserPresenter.Editor(controller.model.parent()))
        val host = Host(controller, presenter, this)
        presenter.editor.view = host
        val root = host.build(layoutInflater, container)
        val touchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val from = viewHolder.adapterPosition
                val to = target.adapterPosition
                Collections.swap(presenter.imageList, from, to)
                recyclerView.adapter?.notifyItemMoved(from, to)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

            override fun isLongPressDragEnabled(): Boolean = false

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                presenter.flushChanges()
                controller.markChanged(true)
            }
        })
        touchHelper.attachToRecyclerView(host.recyclerView)
        controller.itemTouchHelper = touchHelper
        controller.list = host
        return root
    }

    /** The photos as the list shows them: the presenter's list. */
    class Rows(private val presenter: ChooserPresenter) : MPListAdapterModel<List<JSONObject>, JSONObject>() {
        override val items: List<JSONObject> get() = presenter.imageList

        override fun getItemData(position: Int): JSONObject = presenter.imageList[position]

        override fun getItemViewType(position: Int): Int = 0
    }

    /** The list itself; its presenter keeps the photos it lists. */
    class Host(controller: ImagesVideoTextEditChooserController, private val presenter: ChooserPresenter, list: CaptionList) :
            MPList<List<JSONObject>, JSONObject, Rows>(controller.activity, Rows(presenter),
                    listOf<MPList<List<JSONObject>, JSONObject, Rows>.() -> ViewController>({ CaptionRow(list, this as Host).create() })) {

        fun getPresenter(): ChooserPresenter = presenter

        /** Shows the rows as the photos are now. */
        fun refresh() {
            adapter.notifyDataSetChanged()
        }
    }
}

/** One photo's row of the caption editor, in the list [host]. */
class CaptionRow(val outer: CaptionList, val host: CaptionList.Host) {

    fun create(): MPView = MPView(host.context, R.layout.images_video_text_edit_item).apply {
        onPropertyChanged(ItemBinder(this@CaptionRow))
    }
}

/**
 * Binds one photo's row: its picture (a tap shows it large, a long press drags it), its delete
 * button (while more than one photo is left), its caption (kept when the caption loses focus) and
 * a long press on the row, which drags it.
 */
class ItemBinder(val outer: CaptionRow) : (MPView, Any, String) -> Unit {

    override fun invoke(view: MPView, sender: Any, propertyName: String) {
        val jsonViewData = sender as? JSONObject ?: return
        view.bind<MPDraweeView>(R.id.images_video_text_edit_item_img) { ImageItemBinder(this@ItemBinder, view, jsonViewData)(this) }
        view.bind<android.widget.RelativeLayout>(R.id.images_video_text_edit_item_delete) {
            visibility = if (outer.host.getPresenter().imageList.size > 1) View.VISIBLE else View.GONE
            DeleteButtonBinder(this@ItemBinder, view, jsonViewData)(this)
        }
        view.bind<EditText>(R.id.images_video_text_edit_item_text) {
            onFocusChangeListener = null
            setText(jsonViewData.getJSONArray("dTexts")?.firstOrNull() as? String ?: "")
            setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    jsonViewData["dTexts"] = JSONArray().apply { add(text.toString()) }
                    outer.outer.outer.outer.outer.markChanged(true)
                }
            }
        }
        view.bindLongClick(DragLongClickHandler(this, jsonViewData))
    }
}

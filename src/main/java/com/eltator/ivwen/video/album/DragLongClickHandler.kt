/*
 * Handles a long press on an item. It clears text focus, finds the item's position in the
 * presenter's imageList and asks the controller's ItemTouchHelper to start dragging that row's
 * view holder. The last list position is never dragged and returns false, which leaves the long
 * press unconsumed.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.alibaba.fastjson.JSONObject

internal class DragLongClickHandler(
        private val outer: ItemBinder,
        private val jsonViewData: JSONObject) : (View) -> Boolean {
    override fun invoke(view: View): Boolean {
        return onLongClick(view)
    }

    fun onLongClick(view: View): Boolean {
        outer.outer.outer.outer.outer.outer.getFocusedEditText()?.clearFocus()
        //拖动长按的图片
        val imageIndex = (outer.outer.host.getPresenter() as ChooserPresenter).imageList.indexOf(jsonViewData)
        if (imageIndex == (outer.outer.host.getPresenter() as ChooserPresenter).imageList.size - 1) {
            return false
        }
        // When the row is not currently laid out, no drag starts, but the press is still reported
        // as handled.
        val holder = outer.outer.host.recyclerView.findViewHolderForAdapterPosition(imageIndex)
        holder?.let {
            ImagesVideoTextEditChooserController.getItemTouchHelper(outer.outer.outer.outer.outer.outer)?.startDrag(it)
        }
        return true
    }

}

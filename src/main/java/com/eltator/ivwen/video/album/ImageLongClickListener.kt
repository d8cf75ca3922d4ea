/*
 * Starts a drag of the long-pressed thumbnail through the controller's ItemTouchHelper, using the
 * item's position in imageList. The final position returns false, so the press is not consumed.
 * Any other position returns true, even when no view holder is found.
 */
package com.eltator.ivwen.video.album

import android.view.View

internal class ImageLongClickListener(private val outer: ImageItemBinder) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        //拖动长按的图片
        val imageIndex = (outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.indexOf(outer.jsonViewData)
        if (imageIndex == (outer.outer.outer.host.getPresenter() as ChooserPresenter).imageList.size - 1) {
            return false
        }
        val holder = outer.outer.outer.host.recyclerView.findViewHolderForAdapterPosition(imageIndex)
        holder?.let {
            ImagesVideoTextEditChooserController.getItemTouchHelper(outer.outer.outer.outer.outer.outer.outer)?.startDrag(it)
        }
        return true

    }

}

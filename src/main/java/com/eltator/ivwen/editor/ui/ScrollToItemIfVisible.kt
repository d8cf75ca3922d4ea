/*
 * Scrolls the music list one row past the tapped entry when that entry sits at or beyond the last
 * fully visible row, so the next item comes into view.
 */
package com.eltator.ivwen.editor.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ScrollToItemIfVisible(

    private val parent: ItemClickHandler

) : (RecyclerView) -> Unit {

    override fun invoke(p1: RecyclerView) {

        scrollToItemIfVisible(p1)
    }

    fun scrollToItemIfVisible(receiver: RecyclerView) {

        // Example: with 10 items and row 4 the last fully visible, tapping row 4 scrolls smoothly
        // to row 5, while tapping row 2 does nothing. The cast requires a LinearLayoutManager.
        var index =
            parent.list.adapterModel.items.indexOf(parent.jsonViewData)
        val manager = receiver.layoutManager as LinearLayoutManager
        if (index >= manager.findLastCompletelyVisibleItemPosition()
            && parent.list.adapterModel.items.size - 1 > manager.findLastCompletelyVisibleItemPosition()
        ) {

            index++
            receiver.smoothScrollToPosition(index)
        }
    }
}

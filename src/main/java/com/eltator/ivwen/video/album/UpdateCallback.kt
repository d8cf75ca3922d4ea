/*
 * Scrolls the template list one item further when the chosen template sits at or past the last
 * fully visible position, finding the list by its swipe_target id.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.video.R

class UpdateCallback(val outer:ItemClickHandler) :()->Unit {
    override fun invoke() {
        scrollToCurrent()
    }

    private fun scrollToCurrent() {
        // R.id.swipe_target is the id AlbumListFactory gives its RecyclerView.
        outer.outer.outer.list.bind(R.id.swipe_target) { recyclerView: RecyclerView ->
            var currentIndex=outer.outer.outer.list.model.templates().indexOf(outer.jsonViewData)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // Scroll one item further when the chosen template sits at the end of the visible range
            if (currentIndex >= layoutManager.findLastCompletelyVisibleItemPosition() && outer.outer.outer.list.model.templates().size - 1 > layoutManager.findLastCompletelyVisibleItemPosition()) {
                // E.g. 10 templates, last fully visible 6, chosen 7: scrolls to 8.
                currentIndex++
                recyclerView.smoothScrollToPosition(currentIndex)
            }
        }
    }
}

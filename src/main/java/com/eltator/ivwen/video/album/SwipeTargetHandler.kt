/*
 * Scrolls the template list one item further when the chosen template sits at or past the last
 * fully visible position.
 */
package com.eltator.ivwen.video.album

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SwipeTargetHandler(val outer:ItemClickHandler) :(RecyclerView)->Unit {
    override fun invoke(recyclerView: RecyclerView) {
        scrollIntoView(recyclerView)
    }

    private fun scrollIntoView(recyclerView: RecyclerView) {
        var currentIndex=outer.outer.outer.list.model.templates().indexOf(outer.jsonViewData)
        // The cast throws if the list uses another layout manager.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Scroll one item further when the chosen template sits at the end of the visible range
        if (currentIndex >= layoutManager.findLastCompletelyVisibleItemPosition() && outer.outer.outer.list.model.templates().size - 1 > layoutManager.findLastCompletelyVisibleItemPosition()) {
            // E.g. 10 templates, last fully visible 4, chosen 4: scrolls to 5; once the last
            // template is fully visible, nothing scrolls.
            currentIndex++
            recyclerView.smoothScrollToPosition(currentIndex)
        }
    }

}

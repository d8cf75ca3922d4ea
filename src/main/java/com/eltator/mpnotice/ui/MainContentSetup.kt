/*
 * Sets up an MPLayout as the main notice content when invoked. It first stretches the view from
 * B() to full height, then displays an MPDataList bound to controller.model.adapterModel with
 * header, item and guest creators. The list fills the leftover space of its LinearLayout parent,
 * and its property changes go to ModelEventHandler.
 */
package com.eltator.mpnotice.ui

import android.graphics.Color
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout

class MainContentSetup(val controller: NoticeMainController) : (MPLayout) -> Unit {

    @Suppress("ImplicitSamInstance")
    private fun setupContent(container: MPLayout) {
        container.display {
            MPDataList(D(), controller.model.adapterModel, arrayListOf(HeaderItemFactory(this), ItemViewCreator(this@MainContentSetup, this), GuestViewCreator(this)), {
                (rootView.layoutParams as LinearLayout.LayoutParams).let {
                    // A height of 0 with a weight of 1 makes the list take whatever height is left
                    // in the parent LinearLayout. The cast throws if the root view's params are of
                    // another type.
                    it.height = 0
                    it.weight = 1f
                    rootView.layoutParams = it
                }
                rootView.setBackgroundColor(Color.parseColor("#fff1f2f6"))
                recyclerView.setBackgroundColor(0)
                onPropertyChanged(ModelEventHandler)
            }
                    , true)
        }
    }

    override fun invoke(p1: MPLayout) {
        // When B() returns null, this step is skipped and only the list setup runs.
        p1.B()?.let {
            it.layoutParams = it.layoutParams.apply {
                height = FrameLayout.LayoutParams.MATCH_PARENT
            }
        }
        setupContent(p1)
    }
}

package com.eltator.ivwen.home.ui

import android.content.Context
import android.widget.FrameLayout
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPEmptyView

/**
 * Sets up the refresh view of the first course tab and shows an empty view
 * when a pull refresh finds no items.
 */
internal class HomeLivingRefreshBinder(
    private val outer: HomeLivingMain41Closure,
) : (MPView) -> Unit {

    override fun invoke(view: MPView) {
        setupRefreshView(view)
    }

    fun setupRefreshView(view: MPView) {
        // The view starts in the refreshing state before any pull refresh event arrives.
        view.setVisible(true)
        view.setPropertyChangeListener { sv, sender, propertyName ->
            when (propertyName) {
                "BestCourseAdapterModel:event:doPullRefresh" -> {
                    // A non-empty tab 0 hides the overlay. An empty tab 0 shows it and fills
                    // the overlay with the empty view.
                    if (outer.controller.model().tab0().items().size != 0) {

                        sv.setVisible(false)
                    } else {
                        sv.setVisible(true)

                        sv.withView(
                            R.id.home_feed_card_overlay,
                            { emptyView: MPEmptyView ->
                                emptyView.init(
                                    R.drawable.default_operation_empty,
                                    "",
                                    "现在没有专家课程哦"
                                )
                                emptyView.setEmptyState(2)
                                // The cast assumes the empty view sits inside a FrameLayout. Any
                                // other parent throws ClassCastException.
                                val layoutParams = emptyView.layoutParams as FrameLayout.LayoutParams
                                // dp2px scales by screen density, so at density 3.0 the 135dp
                                // bottom margin becomes 405px.
                                layoutParams.bottomMargin = DensityUtils.dp2px(
                                    135f,
                                    outer.controller.activity() as Context?
                                )
                                // The params are assigned back so the view lays out again with the
                                // new margin.
                                emptyView.layoutParams = layoutParams
                            })

                    }
                }
            }
        }
    }
}

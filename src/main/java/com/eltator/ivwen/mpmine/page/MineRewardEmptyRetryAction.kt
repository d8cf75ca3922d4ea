/*
 * Shows the retry view's empty notice when the reward list has no items and hides the view once at
 * least one item is loaded; it reads the list through the controller's model.
 */
package com.eltator.ivwen.mpmine.page

import android.view.View
import com.eltator.ivwen.mpmine.R
import com.eltator.mpui.retryview.RetryView

class MineRewardEmptyRetryAction(private val controller: MineRewardController) : Function1<RetryView, Unit> {

    override fun invoke(retryView: RetryView) {
        if (controller.model.adapterModel.items.size == 0) {
            retryView.visibility = View.VISIBLE
            retryView.showEmpty(
                R.drawable.default_notice_empty,
                "暂无打赏"
            );
        } else {
            retryView.visibility = View.GONE
        }
    }
}

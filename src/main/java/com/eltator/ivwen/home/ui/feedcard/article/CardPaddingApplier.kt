package com.eltator.ivwen.home.ui.feedcard.article

import androidx.constraintlayout.widget.ConstraintLayout
import com.umeng.apm.monitor.ViewMetrics

internal object CardPaddingApplier : (ConstraintLayout) -> Unit {

    override fun invoke(view: ConstraintLayout) = view.applyPadding()

    private fun ConstraintLayout.applyPadding() {
        // Only the top padding is replaced, with ViewMetrics.a(10). The other sides keep their current
        // values.
        setPadding(paddingLeft, ViewMetrics.a(10), paddingRight, paddingBottom)
    }

}

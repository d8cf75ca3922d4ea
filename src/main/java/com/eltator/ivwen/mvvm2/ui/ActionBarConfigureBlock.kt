package com.eltator.ivwen.mvvm2.ui

import android.view.View
import androidx.fragment.app.FragmentActivity

// Builds a standard action bar: back area at the start, title in the center, action button at the end.
internal class ActionBarConfigureBlock(val activity: FragmentActivity,
                              val leftText: String?, val leftAction: View.OnClickListener?,
                              val centerText: String?,
                              val rightText: String?, val rightAction: View.OnClickListener?) : Function1<ActionBarController, Unit> {
    /**
     * Each area builder keeps this block, so its applier can read the texts and listeners stored
     * here.
     */
    override operator fun invoke(con: ActionBarController) {
        con.viewAtStart(CreateLeftAreaBlock(this))
        con.viewAtCenterAbsolutely(CreateCenterTitleBlock(this))
        con.viewAtEnd(CreateRightAreaBlock(this))
    }
}

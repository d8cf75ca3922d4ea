package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.mvvm2.ui.MPView

/** The top bar's back button: leaves the page as the system back does. */
internal class BackClickHandler(private val mpView: MPView) : (View) -> Unit {
    override fun invoke(view: View) {
        mpView.getActivity().onBackPressed()
    }
}

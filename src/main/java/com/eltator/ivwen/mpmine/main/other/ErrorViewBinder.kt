/*
 * Fills an error layout inside a ViewGroup. The back button calls the activity's onBackPressed,
 * the layout is adjusted for density, and the given message and image are shown.
 */
package com.eltator.ivwen.mpmine.main.other

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView

internal class ErrorViewBinder(
    private val mpView: MPView,
    private val errorInfo: String,
    private val errorImg: Int
) : (ViewGroup) -> Unit {

    override operator fun invoke(p1: ViewGroup) {
        p1.bindErrorView()
    }


    fun ViewGroup.bindErrorView() {

        findViewById<View>(R.id.button_back_iv_text).setOnClickListener {
            mpView.getActivity().onBackPressed()
        }
        DensityUtils.adjustView(mpView.getActivity() as Context, this)
        val tvErrorInfo = findViewById<TextView>(R.id.tvErrorInfo)
        tvErrorInfo.text = errorInfo
        val ivError = findViewById<ImageView>(R.id.ivError)
        ivError.setImageResource(errorImg)
    }
}

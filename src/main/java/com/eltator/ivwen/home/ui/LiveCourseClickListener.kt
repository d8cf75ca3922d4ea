/*
 * Opens the live-course screen at the fixed ARouter path on every tap, whatever was clicked.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter

internal class LiveCourseClickListener(private val activity: FragmentActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // No extras are attached, so the target screen gets only the path.
        ARouter.getInstance()
            .build("/live/course/living")
            .navigation(activity)
    }
}

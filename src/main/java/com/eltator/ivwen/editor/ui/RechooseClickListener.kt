package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.umeng.apm.monitor.GrowthEventTracker

/**
 * "重选图片": the screen closes with reset=true, so the editor opens the picture choice again
 * (the same result the delete button gives when no second picture is left).
 */
class RechooseClickListener(private val builder: PuzzleToolsBuilder) : View.OnClickListener {

    override fun onClick(v: View?) {
        GrowthEventTracker.a().a("jigsaw", "rechoose_click")
        val activity = builder.controller.getActivity()
        activity.setResult(Activity.RESULT_OK, Intent().putExtra("reset", true))
        activity.finish()
    }
}

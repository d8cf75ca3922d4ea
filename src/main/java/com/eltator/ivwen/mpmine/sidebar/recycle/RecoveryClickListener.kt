package com.eltator.ivwen.mpmine.sidebar.recycle

import android.view.View
import com.umeng.apm.monitor.GrowthEventTracker

/** The bin's recover button: the checked works go back to the works list. */
class RecoveryClickListener(private val recycleView: MineRecycleView) : View.OnClickListener {
    override fun onClick(v: View?) {
        GrowthEventTracker.a().a("recycle", "recover_click")
        if (recycleView.model.checkedList().isNotEmpty()) recycleView.model.recover()
    }
}

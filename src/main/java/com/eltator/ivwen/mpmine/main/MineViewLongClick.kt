package com.eltator.ivwen.mpmine.main

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter

/** Debug builds only: a long press on the settings icon opens the app settings page. */
internal object MineViewLongClick : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        ARouter.getInstance().build("/app/setting").navigation(v?.context)
        return true
    }
}

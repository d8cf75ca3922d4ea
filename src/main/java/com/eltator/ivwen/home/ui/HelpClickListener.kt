package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.apm.monitor.ConfigSpUtils

/** The help button of the topic members screen: opens the app's help page. */
object HelpClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        ARouter.getInstance().build("/browser/general")
            .withString("url", "https://${ConfigSpUtils.getInstance().S()}/client/helper")
            .navigation(v.context)
    }
}

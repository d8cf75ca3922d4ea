package com.eltator.mpnotice.ui

import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.service.LoginService
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

/** The row a guest sees under the header instead of notices: a tap asks to sign in. */
internal class GuestViewCreator(private val layout: MPLayout) : () -> ViewController {
    override fun invoke(): ViewController = MPView(layout.context, R.layout.notice_home_ui_item_guest) {
        onClick { ServiceManager.get(LoginService::class.java)?.checkLoginState(activity) }
    }
}

package com.eltator.mpnotice.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpnotice.R
import com.umeng.apm.monitor.ViewController

/**
 * The screen of the first notices tab (/notice_module/home): the list of [model]'s adapterModel, laid out by
 * MainContentSetup (the header, the notice rows, the guest row).
 */
class NoticeMainController(activity: FragmentActivity, val model: NoticeMainModel) : ViewController(activity) {
    private val content = MPLayout(activity, R.layout.notice_home_ui_main, 0, MainContentSetup(this))

    override fun build(inflater: LayoutInflater, container: ViewGroup): View {
        viewGroup = content.build(inflater, container)
        return viewGroup
    }

    override fun onHostCreate(host: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(host, savedInstanceState)
        content.onHostCreate(host, savedInstanceState)
    }

    override fun onHostDestroy(host: Activity) {
        content.onHostDestroy(host)
        super.onHostDestroy(host)
    }
}

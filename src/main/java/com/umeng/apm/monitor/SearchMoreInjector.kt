package com.umeng.apm.monitor

import android.view.View
import com.eltator.ivwen.home.R
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** Binds the "more" row ([SearchMoreItem]) at the end of a search section: its text and padding, and its tap. */
class SearchMoreInjector : SlimInjector<SearchMoreItem> {
    override fun onInject(data: SearchMoreItem, injector: IViewInjector<*>) {
        injector.text(R.id.tvTitle, data.text)
        val root = injector.findViewById<View>(R.id.rootView)
        root.setPadding(root.paddingLeft, data.paddingTop, root.paddingRight, data.paddingBottom)
        root.setOnClickListener { data.onClick() }
    }
}

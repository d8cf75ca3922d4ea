package com.umeng.apm.monitor

import android.view.View
import com.eltator.ivwen.home.R
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** Binds a section header ([SearchSectionItem]) of the search lists: its title, and its clear button when it has one. */
class SearchSectionInjector : SlimInjector<SearchSectionItem> {
    override fun onInject(data: SearchSectionItem, injector: IViewInjector<*>) {
        injector.text(R.id.tvTitle, data.title)
        injector.visibility(R.id.tvCount, if (data.onClear == null) View.GONE else View.VISIBLE)
        injector.clicked(R.id.tvCount) { data.onClear?.invoke() }
    }
}

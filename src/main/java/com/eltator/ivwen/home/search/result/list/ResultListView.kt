package com.eltator.ivwen.home.search.result.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.ArticleResult
import com.umeng.apm.monitor.ArticleResultInjector
import com.umeng.apm.monitor.CollectionResult
import com.umeng.apm.monitor.CollectionResultInjector
import com.umeng.apm.monitor.SearchAdInjector
import com.umeng.apm.monitor.UserResult
import com.umeng.apm.monitor.UserResultInjector
import com.umeng.apm.monitor.SearchDividerInjector
import com.umeng.apm.monitor.SearchMoreInjector
import com.umeng.apm.monitor.NoMoreTextItem
import com.umeng.apm.monitor.SearchSectionInjector
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.SlimInjector

/**
 * One list of the search results: the rows of its model ([ResultListModel.dataList]) with the result injectors, its
 * empty and error states, and paging as the user scrolls to the end.
 */
class ResultListView(activity: FragmentActivity) : BridgedFragmentViewController<ResultListModel>(activity) {
    override lateinit var model: ResultListModel
    private lateinit var list: MPRecyclerView

    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        list = MPRecyclerView(w())
        val type = model.resultType
        list.register(R.layout.view_item_search_v2_article, ArticleResultInjector(type, model.scope, list.adapter, w()))
            .register<UserResult>(R.layout.view_item_search_v2_user, UserResultInjector(type, model.scope, list.adapter))
            .register<CollectionResult>(R.layout.view_item_search_v2_collection, CollectionResultInjector(type, model.scope, list.adapter))
            .register(R.layout.view_item_search_v2_section, SearchSectionInjector())
            .register(R.layout.view_item_search_v2_bottom_action, SearchMoreInjector())
            .register(R.layout.view_item_blank, SearchDividerInjector())
            .register(R.layout.view_item_search_v2_section, SlimInjector<NoMoreTextItem> { row, injector -> injector.text(R.id.tvTitle, row.title) })
            .register(R.layout.view_item_search_v2_home_ad, SearchAdInjector(w(), "searchResult"))
        list.setEnableRefresh(false)
        list.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() = model.search(model.keyword, model.keywordType)

            override fun onLoadMore() = model.loadMore()
        })
        return list
    }

    override fun a(sender: Any, propertyName: String) {
        when {
            propertyName == "search:loaded" -> {
                list.setItems(model.dataList)
                list.setState(if (sender == true) MPRecyclerView.STATE_NO_MORE else MPRecyclerView.STATE_NORMAL)
            }
            propertyName.startsWith("search:empty") -> {
                list.setItems(emptyList<Any>())
                list.setState(MPRecyclerView.STATE_EMPTY)
            }
            propertyName == "search:failed" -> list.setState(MPRecyclerView.STATE_ERROR, View.OnClickListener {
                model.search(model.keyword, model.keywordType)
            })
        }
    }
}

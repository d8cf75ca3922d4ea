/*
 * Binds one CollectionResult to a topic row: its HTML title, its HTML description and a click
 * handler. The click opens the item's uri through RouterWrapper, then reports an EventTracker
 * event and a UmengTracker SearchResultClick event. These two events carry the same search scope,
 * content id and location data used for article rows.
 */
package com.umeng.apm.monitor

import net.idik.lib.slimadapter.viewinjector.IViewInjector
import android.text.Html
import android.view.View
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchScope
import com.eltator.ivwen.home.search.result.list.ResultViewType
import com.eltator.ivwen.router.RouterWrapper
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector

/**
 * A injector to weave [CollectionResult] into view(Collection item).
 */

class CollectionResultInjector(val viewType: ResultViewType,
                               val searchScope: SearchScope,
                               val adapter: SlimAdapter) : SlimInjector<CollectionResult> {
    override fun onInject(data: CollectionResult, injector: IViewInjector<IViewInjector<*>>) {
        // Worked out again on each bind: ResultViewType.All rows report relation_topic_click, and
        // every other list reports topic_click.
        val clickEventName = when (viewType) {
            ResultViewType.All -> "relation_topic_click"
            else -> "topic_click"
        }
        // A missing title or desc becomes an empty string before HTML parsing, so the text views
        // are cleared instead of showing stale text.
        injector
                .text(R.id.tvName, Html.fromHtml(data.data.getString("title") ?: ""))
                .text(R.id.tvCount, Html.fromHtml(data.data.getString("desc") ?: ""))
                .clicked(R.id.rootView, View.OnClickListener {
                    val uri = data.data.getString("uri")
                    RouterWrapper.buildPostcard(uri)?.navigation()
                    // The topic id comes from getIntValue, so a missing id is reported as 0.
                    EventTracker.getInstance().trackViewClickExt1("find_searchresult", clickEventName, jsonOf("talk_id" to data.data.getIntValue("id"), "keyword" to data.keyword).toJSONString())
                    // The location counts only ExposableAdData items in the adapter. It is -1 when
                    // this item is not among them.
                    val exposableAdData = adapter.data.filterIsInstance<ExposableAdData>()
                    val params = arrayOf(
                            "UM_Key_SearchPortal" to searchScope.getTraceNameInHans(),
                            "UM_Key_ResultType" to "话题",
                            "UM_Key_ContentID" to data.contentId,
                            "UM_Key_Location" to exposableAdData.indexOf(data))
                    UmengTracker.track("UM_Event_SearchResultClick", jsonOf(*params))
                })
    }
}

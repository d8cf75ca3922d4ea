/*
 * Builds and refreshes the search home screen: a list with a hot-topic ranking, an optional ad and
 * recent search keywords shown as tags. Content arrives through the property callback a(sender,
 * propertyName). "hot:loaded" rebuilds the shared dataSets list from a JSON sender, while
 * "history:changed" patches only the history rows at its tail. Both paths rely on the history
 * header and tag row being the last entries, which is how "hot:loaded" orders them. The inflate
 * method must run before either event, since it assigns mpRecyclerView and registers a layout and
 * injector for each row class that dataSets holds.
 */
package com.eltator.ivwen.home.search.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchV2Model
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.SearchAdItem
import com.umeng.apm.monitor.SearchDividerItem
import com.umeng.apm.monitor.SearchDividerInjector
import com.umeng.apm.monitor.SearchMoreItem
import com.umeng.apm.monitor.SearchMoreInjector
import com.umeng.apm.monitor.SearchHotTopicItem
import com.umeng.apm.monitor.SearchAdInjector
import com.umeng.apm.monitor.SearchSectionItem
import com.umeng.apm.monitor.SearchSectionInjector
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.viewinjector.IViewInjector as bsi
import net.idik.lib.slimadapter.SlimInjector

class SearchHomeView(activity: FragmentActivity) : BridgedFragmentViewController<SearchHomeModel>(activity) {
    /**
     * Lateinit and only assigned in a(inflater, container), so an event arriving before inflation
     * throws.
     */
    private lateinit var mpRecyclerView: MPRecyclerView
    /**
     * Created once and reused as the header of the hot-topic block on every reload.
     */
    private val hotSection = SearchSectionItem("话题热门榜", true)
    /**
     * Backing list handed to setItems and mutated in place by both events, so its order is the row
     * order on screen.
     */
    private val dataSets = mutableListOf<Any>()

    override lateinit var model: SearchHomeModel

    /**
     * Both events read this model through historyKeywords and clearHistory, so it must be set
     * before either arrives.
     */
    override fun a(model: SearchHomeModel) {
        this.model = model
    }

    override fun d(): SearchHomeModel = model

    override fun b(): Boolean = true

    /**
     * Exceptions passed here are ignored.
     */
    override fun a(exp: Exception) {}

    override fun a(sender: Any, propertyName: String) {
        when (propertyName) {
            "hot:loaded" -> {
                mpRecyclerView.setState(4)
                // A sender that is not a JSONObject, or one without "data", ends handling here
                // after the state change above, leaving the list untouched.
                val jsonObject = ((sender as? JSONObject) ?: return)
                val data = (jsonObject.getJSONObject("data") ?: return)
                val collectionSquareUri = data.getString("collection_center_uri")
                // Clicking the more-topics row routes to the collection_center_uri read above;
                // buildPostcard may return null, and then nothing navigates.
                val moreItem = SearchMoreItem("查看更多话题", 0, 0, {
                    val swipeBackHelper = RouterWrapper.buildPostcard(collectionSquareUri)
                    swipeBackHelper?.navigation()
                    GrowthEventTracker.a().a("find", "search_moretopic_click", null)
                })
                // Entries of collections that are not JSON objects are dropped, and each remaining
                // one is paired with its position, so the first topic gets 0. A missing array
                // gives an empty list.
                val items = data.getJSONArray("collections")?.filterIsInstance<JSONObject>()
                        ?.mapIndexed { index, posInfo -> SearchHotTopicItem(index, posInfo) } ?: emptyList()
                val historySection = SearchSectionItem("最近搜索", false, { model.clearHistory() })
                // Full rebuild in a fixed order: hot block, ad block, then history. Each of the
                // first two ends with a divider; history has none, so it stays last.
                dataSets.clear()
                // The header, more row and divider of the hot block appear only when at least one
                // topic was parsed.
                if (items.isNotEmpty()) {
                    dataSets.add(hotSection)
                    dataSets.addAll(items)
                    dataSets.add(moreItem)
                    dataSets.add(SearchDividerItem())
                }
                val currentSearchAd = AdManager.getCurrentSearchAd()
                if (currentSearchAd != null) {
                    dataSets.add(SearchAdItem(currentSearchAd))
                    dataSets.add(SearchDividerItem())
                }
                // With history the list background is white, otherwise it is the grey #F1F2F6,
                // matching the history event's branches.
                if (model.historyKeywords().isNotEmpty()) {
                    dataSets.add(historySection)
                    dataSets.add(ArticleRightImageItemBinderHolder(model.historyKeywords()))
                    mpRecyclerView.setBackgroundColor(Color.WHITE)
                } else {
                    mpRecyclerView.setBackgroundColor(Color.parseColor("#F1F2F6"))
                }
                mpRecyclerView.setItems(dataSets)
                // Topic ids in display order; the event below is sent even when this list is
                // empty.
                val dataStats = (items.map { posInfo -> posInfo.b().getIntValue("id") })

                GrowthEventTracker.a().a("find", "search_hottopic_show", SafeJsonGetters.a(
                        "talk_id" to dataStats
                ).toJSONString())
            }

            "history:changed" -> {
                // Each check looks at the current last element, so the header goes only once the
                // tag row is gone or if it was already last.
                if (model.historyKeywords().isEmpty()) {
                    if (dataSets.lastOrNull() is ArticleRightImageItemBinderHolder) {
                        dataSets.removeAt(dataSets.size - 1)
                    }
                    if (dataSets.lastOrNull() is SearchSectionItem) {
                        dataSets.removeAt(dataSets.size - 1)
                    }
                    mpRecyclerView.setItems(dataSets)
                    mpRecyclerView.setBackgroundColor(Color.parseColor("#F1F2F6"))
                } else {
                    // An existing trailing tag row is dropped so a fresh one can replace it; if
                    // none is there, a header is appended first. Either way the new holder with
                    // the current keywords ends up last.
                    if (dataSets.lastOrNull() is ArticleRightImageItemBinderHolder) {
                        dataSets.removeAt(dataSets.size - 1)
                    } else {
                        val historySection = SearchSectionItem("最近搜索", false, { model.clearHistory() })
                        dataSets.add(historySection)
                    }
                    dataSets.add(ArticleRightImageItemBinderHolder(model.historyKeywords()))
                    mpRecyclerView.setItems(dataSets)
                    mpRecyclerView.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }

    override fun a(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so the container only supplies layout params.
        val root = inflater.inflate(R.layout.fragment_search_home, container, false)
        mpRecyclerView = root.findViewById(R.id.recyclerView)
        setupRecyclerView()
        return root
    }

    private fun setupRecyclerView() {
        // register calls are chained, each mapping a row class to its layout and binder.
        mpRecyclerView.register(R.layout.view_item_search_v2_section, SearchSectionInjector())
                .register(R.layout.view_item_search_v2_hot_collection, object : SlimInjector<SearchHotTopicItem> {
                    override fun onInject(item: SearchHotTopicItem, injector: bsi<*>) {
                        // The shown rank is item.a() + 1, so an item with 0 displays "1".
                        injector.text(R.id.tvIndex, (item.a() + 1).toString())
                                .text(R.id.tvTitle, item.b().getString("title"))
                                .text(R.id.tvCount, item.b().getString("desc"))
                        val rootView = injector.findViewById<ViewGroup>(R.id.rootView)
                        // Right padding alternates by item.a(): 5dp when even and 24dp when odd,
                        // e.g. 0 gets 5dp and 1 gets 24dp.
                        rootView.setPadding(
                                DensityUtils.dp2px(15f, w()),
                                0,
                                if(item.a() % 2 == 0) { DensityUtils.dp2px(5f, w()) } else { DensityUtils.dp2px(24f, w()) },
                                DensityUtils.dp2px(8f, w())
                        )
                        rootView.setOnClickListener{
                            val swipeBackHelper = RouterWrapper.buildPostcard(item.b().getString("uri"))
                            swipeBackHelper?.navigation()
                            GrowthEventTracker.a().a("find", "search_hottopic_click", SafeJsonGetters.a(
                                    "talk_id" to item.b().getIntValue("id")
                            ).toJSONString())
                        }
                        // Lower-ranked entries get a fainter index
                        val rate = if (item.a() < 4) {
                            // Examples: 0 gives 0.9 and 3 gives 0.6; from 4 the formula switches,
                            // so 4 gives 0.6 and 5 gives 0.5.
                            0.9f - item.a() / 10f
                        } else {
                            1.0f - item.a() / 10f
                        }
                        val tvIndex = injector.findViewById<TextView>(R.id.tvIndex)
                        tvIndex.alpha = rate
                    }
                })
                .register(R.layout.view_item_search_v2_bottom_action, SearchMoreInjector())
                .register(R.layout.view_item_blank, SearchDividerInjector())
                .register(R.layout.view_item_search_v2_home_history_tag, object : SlimInjector<ArticleRightImageItemBinderHolder> {
                    override fun onInject(item: ArticleRightImageItemBinderHolder, injector: bsi<*>) {
                        // A new adapter over item.items is built on every bind, so rebinding
                        // reflects the holder's current keywords.
                        val adapter = object : TagAdapter<String>(item.items) {
                            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                                val view = LayoutInflater.from(w()).inflate(R.layout.view_item_search_v2_histroy_tag_cell, parent as ViewGroup, false)
                                val tvTag = view.findViewById<TextView>(R.id.tvTag)
                                tvTag.text = t
                                return view
                            }
                        }
                        val tagFlowLayout = injector.findViewById<TagFlowLayout>(R.id.tagFlowLayout)
                        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                            override fun onTagClick(view: View?, pos: Int, parent: FlowLayout): Boolean {
                                // getOrNull skips a position outside the keyword list; true is
                                // returned whether or not a search started.
                                val text = item.items.getOrNull(pos)
                                if (text != null) {
                                    SearchV2Model.doSearch(text, SearchSourceEnum.History)
                                    GrowthEventTracker.a().a("find", "find_recently_click", SafeJsonGetters.a(
                                            "keyword" to text
                                    ).toJSONString())
                                }

                                return true
                            }
                        })
                        tagFlowLayout.adapter = adapter
                        // Runs on each bind of the tag row with the keyword count, so it fires
                        // again whenever the row is rebound.
                        GrowthEventTracker.a().a("find", "find_recently", SafeJsonGetters.a(
                                "number" to item.items.size
                        ).toJSONString())
                    }
                })
                .register(R.layout.view_item_search_v2_home_ad, SearchAdInjector(w(), "search"))
        val layoutManager = mpRecyclerView.vList.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Hot topics take one span and every other row takes two, so topics sit two per row
            // when the grid has two spans.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (mpRecyclerView.adapter.getItem(position) is SearchHotTopicItem) {
                        1
                    } else {
                        2
                    }
                }
            }
        }
        // Pull-to-refresh and load-more are both off; content only changes through the two events.
        mpRecyclerView.setEnableRefresh(false)
        mpRecyclerView.setEnableLoadMore(false)
        mpRecyclerView.vList.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Dragging the list hides the keyboard; returning false leaves the event to the
                // list so scrolling continues.
                if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                    // When the host is not an AbstractBaseActivity, the touch passes through
                    // without hiding anything.
                    val activity = w() as? AbstractBaseActivity ?: return false
                    activity.hideKeyboard()
                }
                return false
            }
        })
    }
}

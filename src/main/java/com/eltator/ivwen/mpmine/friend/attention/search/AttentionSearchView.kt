/*
 * Builds the search screen from the inflated layout, sends user input to the presenter and updates
 * the list and empty view when the presenter reports a property change. Typing clears the list and
 * shows a tip row that repeats the query. Pressing done or tapping the tip calls model.search,
 * sets empty state 1 and turns load-more off. A successful refresh fills the adapter from
 * model.getResults and turns load-more on. ExposureTrace passes each exposed item position to the
 * presenter.
 */
package com.eltator.ivwen.mpmine.friend.attention.search

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.utils.TextUtils
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.PropertyNameResolver
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.refreshlayout.MPRefreshLayout

class AttentionSearchView(activity: FragmentActivity): AbstractView<AttentionSearchPresenter>(activity) {

    lateinit var listView: RecyclerView
    lateinit var refreshView: MPRefreshLayout
    lateinit var emptyView: MPEmptyView
    lateinit var adapter: SearchAttentionAdapter
    lateinit var containerSearchTips: ConstraintLayout
    lateinit var btnSearch: TextView
    lateinit var searchBar: MPSearchView

    /**
     * Each init step looks up its views in the container. initSearchTips must run after
     * initSearchBar because it uses searchBar straight away, while the search listener reads
     * containerSearchTips only later, when the text changes.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        emptyView = container.findViewById(R.id.v_empty)
        initRecyclerView(container)
        initSearchBar(container)
        initRefresh(container)
        initSearchTips(container)
        return container
    }

    private fun initRecyclerView(container: ViewGroup) {
        listView = container.findViewById(R.id.swipe_target)
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        listView.layoutManager = layoutManager
        adapter = SearchAttentionAdapter(activity, model)
        listView.adapter = adapter
        ExposureTrace.bind(listView, onExposureTraceListener)
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        // Names the resolver cannot map come back as null and are ignored, as are resolved names
        // not listed below.
        val resolvedName = PropertyNameResolver.resolve(propertyName)
        if (resolvedName != null) {
            when(resolvedName) {
                "mine_attention_search_refresh_empty" -> {
                    emptyView.setEmptyState(2)
                }
                "mine_attention_search_refresh_succeed" -> {
                    emptyView.setEmptyState(0)
                    // Replaces the list rather than appending to it, and rebinds exposure tracing
                    // so the new rows are reported.
                    adapter.items.clear()
                    adapter.items.addAll(model.getResults())
                    adapter.setHasMore(model.hasMore())
                    adapter.notifyDataSetChanged()
                    refreshView.setLoadMoreEnabled(true)
                    ExposureTrace.bind(listView, onExposureTraceListener)
                }
                "mine_attention_search_refresh_failed" -> {
                    emptyView.setEmptyState(3) {
                        // The retry action sets the empty view to state 1 before asking the
                        // presenter to retry.
                        emptyView.setEmptyState(1)
                        model.retry()
                    }
                }
                "mine_attention_search_load_more_succeed" -> {
                    // Load-more also rebuilds the whole list from getResults rather than adding
                    // only the new batch, then closes the load-more indicator.
                    adapter.items.clear()
                    adapter.items.addAll(model.getResults())
                    adapter.setHasMore(model.hasMore())
                    adapter.notifyDataSetChanged()
                    refreshView.finishLoadMore()
                }
                "mine_attention_search_load_more_field" -> {
                    refreshView.finishLoadMore()
                }
            }
        }
    }

    private fun initRefresh(container: ViewGroup) {
        refreshView = container.findViewById(R.id.v_swipe)
        // Both gestures start disabled; load-more is switched on only after a successful refresh.
        refreshView.setRefreshEnabled(false)
        refreshView.setLoadMoreEnabled(false)
        refreshView.setOnRefreshListener { model.refresh() }
    }

    private fun initSearchBar(container: ViewGroup) {
        searchBar = container.findViewById(R.id.search_bar)
        searchBar.setHint("搜索已关注的美友")
        searchBar.textWatchListener = object : MPSearchView.TextWatchListener {
            override fun onTextChanged(target: String) {
                // Any edit discards the shown results, so an old list is not left under a new
                // query.
                emptyView.setEmptyState(0)
                adapter.items.clear()
                adapter.notifyDataSetChanged()
                if (!TextUtils.isEmpty(target)) {
                    containerSearchTips.visibility = View.VISIBLE
                    val searchResult = SpannableString("搜一搜 “$target”")
                    // The span starts after the prefix and stops before the closing quote: for the
                    // target "ab" the text has 8 characters and the prefix 5, so the span runs
                    // from 5 to 7, exclusive, and colours only the query.
                    searchResult.setSpan(ForegroundColorSpan(Color.parseColor("#1D89FA")), "搜一搜 “".length, searchResult.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    btnSearch.text = searchResult
                } else {
                    containerSearchTips.visibility = View.GONE
                }
            }

            override fun onClickCancel() {
                activity.onBackPressed()
            }

            override fun onClickDone(target: String) {
                containerSearchTips.visibility = View.GONE
                // The tip row is hidden even for an empty query, but only a non-empty query starts
                // a search.
                if (TextUtils.isEmpty(target)) return
                refreshView.setLoadMoreEnabled(false)
                emptyView.setEmptyState(1)
                model.search(target)
            }

        }
    }

    private fun initSearchTips(container: ViewGroup) {
        containerSearchTips = container.findViewById(R.id.container_search_tips)
        btnSearch = container.findViewById(R.id.button_search)
        containerSearchTips.setOnClickListener {
            // Searches with the current text of the bar; the tip row is shown only after a
            // non-empty edit.
            searchBar.clearEditFocus()
            refreshView.setLoadMoreEnabled(false)
            emptyView.setEmptyState(1)
            containerSearchTips.visibility = View.GONE
            model.search(searchBar.getText())
        }
        // Toggles the soft keyboard 200 ms after setup, posted through the search bar.
        searchBar.postDelayed({
            KeyboardUtils.toggleKeyboard(activity)
        }, 200)
    }

    private val onExposureTraceListener = object : OnExposureListener {
        // Visible-range callbacks are ignored; only single-item exposures reach the presenter.
        override fun onVisibleRange(first: Int, last: Int) {

        }

        override fun onExposure(position: Int) {
            model.onItemExposed(position)
        }

    }
}

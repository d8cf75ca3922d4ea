/*
 * Inflates the suggestion panel, which has a header row offering to search the typed text and a
 * RecyclerView of suggestion rows, and reacts to updates keyed by the strings SearchSuggestModel
 * uses. Header clicks and plain rows start a search through SearchV2Model.doSearch with different
 * SearchSourceEnum values, while type 2 rows open their uri and log a click event.
 * onComponentRender must run before any update, because it sets the lateinit views and adapter
 * that onComponentUpdate uses.
 */
package com.eltator.ivwen.home.search.suggest

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.search.SearchV2Model
import com.eltator.ivwen.home.search.result.SearchSourceEnum
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.SlimAdapter

class SearchSuggestView(activity: FragmentActivity) : BridgedFragmentViewController<SearchSuggestModel>(activity) {
    override lateinit var model: SearchSuggestModel
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SlimAdapter
    private lateinit var containerSearchTips: androidx.constraintlayout.widget.ConstraintLayout
    private lateinit var btnSearch: TextView
    /**
     * Holds the last trimmed header keyword and stays null until the first header update. It is
     * stored even when empty, but the header text only changes for non-empty keywords.
     */
    private var searchKeyword: String? = null

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when(propertyName) {
            "suggest:search:header" -> {
                (sender as? String)?.trim { it <= ' ' }?.also {
                    searchKeyword = it
                    if (!TextUtils.isEmpty(it)) {
                        val str = "搜一搜 “${it}”"
                        val spannedString = SpannableString(str)
                        // The prefix "搜一搜 “" is five characters, so the span runs from 5 to just
                        // before the closing quote. For keyword "猫", str has length 7 and only
                        // [5,6) is colored.
                        spannedString?.setSpan(
                            ForegroundColorSpan(Color.parseColor("#1D89FA")),
                            5,
                            str.length - 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        btnSearch?.text = spannedString
                    }
                }
            }
            "suggest:load:success" -> {
                // Because of erasure, only the List type is checked here, not the element type.
                val list = sender as? List<JSONObject>
                if (list != null) {
                    // The whole adapter data is replaced, so an empty list clears all rows.
                    adapter.updateData(list)
                }
            }
            "suggest:load:failed" -> {

            }
        }
    }

    /**
     * recyclerView is assigned before setupRecyclerView, because attachTo and the touch listener
     * there read it.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.fragment_search_suggest, container, false)
            .apply {
                recyclerView = findViewById(R.id.recyclerView)
                initSearchTips(this)
                setupRecyclerView()
            }
    }

    private fun initSearchTips(view: View) {
        containerSearchTips = view.findViewById(R.id.container_search_tips) as androidx.constraintlayout.widget.ConstraintLayout
        btnSearch = view.findViewById(R.id.button_search) as TextView
        // The keyword is read at click time, so the latest header update wins. Clicks do nothing
        // before the first update.
        containerSearchTips.setOnClickListener {
            searchKeyword?.also { keyword ->
                SearchV2Model.doSearch(keyword, SearchSourceEnum.SearchHeader)
            }
        }
    }

    override fun shouldComponentUpdate(): Boolean = true

    private fun setupRecyclerView() {
        adapter = SlimAdapter.create()
            .register<JSONObject>(R.layout.view_item_search_v2_suggest) { data, injector ->
                val type = SafeJsonGetters.b(data, "type", true, 1)
                // Type 2 gets the collection icon, and any other value gets the search icon.
                val icon = when(type) {
                    2 -> R.drawable.ic_search_v2_suggest_collection
                    1 -> R.drawable.ic_search_v2_suggest_search
                    else -> R.drawable.ic_search_v2_suggest_search
                }
                // keyword_highlight is parsed as HTML so that its markup renders styled, and a
                // missing value shows as empty text. The description row is hidden unless desc is
                // non-blank.
                injector.text(R.id.tvContent, Html.fromHtml(data.getString("keyword_highlight") ?: ""))
                    .visibility(R.id.tvDesc, if (data.getString("desc")?.isNotBlank() == true) View.VISIBLE else View.GONE)
                    .text(R.id.tvDesc, data.getString("desc"))
                    .image(R.id.ivIcon, icon)
                    .clicked(R.id.rootView, View.OnClickListener {
                        // type is captured when the row is bound. A type 2 row navigates and logs
                        // its click event only when uri is non-blank, and a null postcard is
                        // skipped.
                        if (type == 2) {
                            val uri = data.getString("uri")
                            if (uri?.isNotBlank() == true) {
                                val postcard = RouterWrapper.buildPostcard(uri)
                                postcard?.navigation(w())
                                GrowthEventTracker.a().a(
                                    "find",
                                    "relationsearch_topic_click", SafeJsonGetters.a("talk_id" to data.getIntValue("id")).toJSONString()
                                )
                            }
                        } else {
                            // Other rows search the plain "keyword" field, not the highlighted
                            // one, and do nothing when it is absent.
                            val key = data.getString("keyword")
                            if (key != null) {
                                SearchV2Model.doSearch(key, SearchSourceEnum.Suggest)
                            }
                        }
                    })
            }
            .attachTo(recyclerView)

        // The keyboard is hidden on drag moves. Returning false lets the RecyclerView still handle
        // the touch and scroll.
        recyclerView.setOnTouchListener { _, event->
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                (w() as? AbstractBaseActivity)?.hideKeyboard()
            }
            return@setOnTouchListener false
        }
    }

    override fun onComponentUpdateException(exp: Exception) {
    }
}

/*
 * Builds the location search page and keeps it in step with the model it reaches through d(). The
 * view-building method inflates the layout and binds the lateinit views. It wires the search field
 * into a debounced text stream that is handed to d().textChanged, and adds a load-more list. After
 * that, the property-name handler and the click handler read d().isAllSearch to switch hints,
 * labels, the keyboard, the empty view and list refreshes. The view-building method must run
 * before either handler, because both read views it assigns.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.LocationSearchModel
import com.eltator.ivwen.tools.LocationHelper
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.TextChangeStreams
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ActivityPageFrame
import com.umeng.apm.monitor.PerItemDividerDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Predicate
import com.yanyusong.y_divideritemdecoration.Y_Divider
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder
import java.util.concurrent.TimeUnit

/**
 * Every view field is lateinit and assigned only in the inflating method, so any handler called
 * before it throws UninitializedPropertyAccessException.
 */
class LocationSearchPage(frame: ActivityPageFrame): ActivityPageFrame.b_2<LocationSearchModel>(frame), View.OnClickListener {

    private lateinit var cancelView: View
    private lateinit var searchEdit: EditText
    private lateinit var searchDelView: View
    private lateinit var emptyTextView: View
    private lateinit var cityLabel: TextView
    private lateinit var citySelect: TextView
    /**
     * Obtained once at construction through a nullable cast; when it is null, the keyboard helpers
     * do nothing because of the ?. calls.
     */
    private val inputMethodManager = w().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    private lateinit var searchList: RecyclerView
    private lateinit var searchListLayout: SwipeToLoadLayout

    /**
     * Overwritten during inflation with a city-specific hint and later restored by the scope
     * toggle, so it must keep the last computed value.
     */
    private var currentHint = "在当前城市搜索"
    private var allHint = "在全国搜索"
    private val notCurrentCityLabel = "不想在当前城市内搜索"
    private val shrinkRangeLabel = "缩小范围"
    private val nationwideSearchLabel = "全国搜索"
    private val currentCitySearchLabel = "在当前城市搜索"

    override fun a(inflater: LayoutInflater, container: ViewGroup): View {

        val contentView = inflater.inflate(R.layout.editor_include_location_search, container, false)
        this.cancelView = contentView.findViewById(R.id.tv_cancel)
        this.searchEdit = contentView.findViewById(R.id.et_search)
        this.searchDelView = contentView.findViewById(R.id.iv_search_del)
        this.emptyTextView = contentView.findViewById(R.id.empty_text)
        this.cityLabel = contentView.findViewById(R.id.city_label)
        this.citySelect = contentView.findViewById(R.id.city_select)
        this.searchList = contentView.findViewById(R.id.swipe_target)
        searchEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the IME search action is consumed and returns true. The query itself
                // reaches d() through the debounced text stream, not through this listener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchEdit)
                    // The event name reflects the scope in effect when the search key is pressed.
                    GrowthEventTracker.a().a("location", if (d().isAllSearch) "qg_search" else "city_search")
                    return true
                }
                return false
            }
        })

        searchListLayout = contentView.findViewById(R.id.search_list_layout)
        // Pull-to-refresh is turned off, so this layout only drives load-more paging through the
        // listener below.
        searchListLayout.setRefreshEnabled(false)
        //上拉加载
        searchListLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                d().loadMorePOI()
                GrowthEventTracker.a().a("location", "ss_refresh")
            }
        })

        // The hint depends on the permission check. If it passes and the city is "上海", the hint
        // becomes "在上海搜索". If it passes with an empty city, the default hint stays. If it fails,
        // the Beijing hint is used.
        if (AppPermissionChecker.getInstance().checkPermission(w())) {
            val city = LocationHelper.getInstance().city
            if (!TextUtils.isEmpty(city)) {
                currentHint = "在" + city + "搜索"
            }
        } else {
            currentHint = "在北京搜索"
        }

        searchEdit.hint = currentHint
        //debounce 在时间段内发出新的值则对时间计时归零重新开始计数
        val debounce = TextChangeStreams.a(searchEdit)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(object : Predicate<CharSequence> {
                    // Runs on the main thread after 500 ms of quiet, so typing "a" then "ab"
                    // inside that window yields only "ab". Blank text clears the list and is
                    // dropped, so d().textChanged sees only non-blank queries.
                    override fun test(t: CharSequence): Boolean {
                        emptyTextView.visibility = View.GONE
                        // Uses isEmpty rather than isBlank, so "  " still shows the delete icon
                        // while being filtered out as blank.
                        searchDelView.visibility = if (t.isEmpty()) View.INVISIBLE else View.VISIBLE
                        if (t.isBlank()) {
                            d().clearPOIList()
                        }
                        return !t.isBlank()
                    }
                })

        d().textChanged(debounce)

        cancelView.setOnClickListener(this)
        searchDelView.setOnClickListener(this)
        cityLabel.setOnClickListener(this)
        citySelect.setOnClickListener(this)

        searchList.layoutManager = LinearLayoutManager(w(), LinearLayoutManager.VERTICAL, false)
        // The position and view are ignored, so every row gets the same 0.5-wide #F1F2F6 bottom
        // line, inset 15 at the start.
        searchList.addItemDecoration(object : PerItemDividerDecoration(w()) {
            override fun a(position: Int, view: View): Y_Divider {
                return Y_DividerBuilder().setBottomSideLine(true, Color.parseColor("#F1F2F6"), 0.5f, 15f, 0f).create()
            }

        })
        searchList.adapter = PoiSearchAdapter(w(), d())
        return contentView
    }

    /**
     * Dispatches on property-name strings; any name not listed falls into the empty else branch
     * and is ignored.
     */
    override fun a(sender: Any, propertyName: String) {

        when (propertyName) {
            "location:search:popupSoft" -> {
                // Posting defers focus and showSoftInput until the field's queued work has run, so
                // the request is not made before the view can take input.
                searchEdit.post(object : Runnable {
                    override fun run() {
                        showKeyboard(searchEdit)
                    }

                })
            }
            "location:search:dismissSoft" -> {
                hideKeyboard(searchEdit)
            }
        "location:search:unload" -> {
            // If no adapter is set, the string concatenation sends "null" rather than a count.
            GrowthEventTracker.a().a("location", "ss_browse_location", "" + searchList.adapter?.itemCount)
        }
            "location:search:poi:toggleSearch" -> {
                // Each view reads the same flag. When isAllSearch is true, the hint reads "在全国搜索",
                // the label reads "缩小范围" and the selector offers "在当前城市搜索".
                searchEdit.hint = if (d().isAllSearch) allHint else currentHint
                cityLabel.text = if (d().isAllSearch) shrinkRangeLabel else notCurrentCityLabel
                citySelect.text = if (d().isAllSearch) currentCitySearchLabel else nationwideSearchLabel
                emptyTextView.visibility = View.GONE
            }
            "location:search:poi:refresh" -> {
                searchList.adapter?.notifyDataSetChanged()
            }
            "location:search:poi:refreshMore" -> {
                searchList.adapter?.notifyDataSetChanged()
            }
            "location:search:poi:cancelMore" -> {
                // Stops the load-more indicator without refreshing the list.
                searchListLayout.setLoadingMore(false)
            }
            "location:search:poi:select" -> {
                // Same call the cancel button makes.
                c().a(false)
            }
            "location:search:poi:empty" -> {
                emptyTextView.visibility = View.VISIBLE
            }
            "location:search:poi:hideEmpty" -> {
                emptyTextView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.tv_cancel -> {
                GrowthEventTracker.a().a("location", "ss_qx_click")
                c().a(false)
            }
            R.id.iv_search_del -> {
                // Clearing the text feeds the debounced stream, so about 500 ms later the filter
                // hides the delete icon and clears the list.
                searchEdit.setText("")
            }
            R.id.city_select, R.id.city_label -> {
                // The event name is chosen from the state before the toggle: with isAllSearch
                // true, it records "qh_city_search", since the press switches back to city scope.
                GrowthEventTracker.a().a("location", if (d().isAllSearch) "qh_city_search" else "qh_qg_search")
                d().toggleSearch()
            }
        }
    }

    /**
     * 显示软键盘
     * @param editText 输入框
     */
    private fun showKeyboard(editText: View) {

        // Focus is requested first because the input method shows for the focused view.
        editText.requestFocus();
        //调用系统输入法
        inputMethodManager?.showSoftInput(editText, 0)
    }

    /**
     * 隐藏软键盘
     * @param editText 输入框
     */
    private fun hideKeyboard(editText: EditText) {

        val binder = editText.windowToken
        inputMethodManager?.hideSoftInputFromWindow(binder, InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
}

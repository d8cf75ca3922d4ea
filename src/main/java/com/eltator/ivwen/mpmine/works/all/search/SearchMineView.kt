/*
 * Drives the "search my works" screen, which has a search box, a tag cloud of past queries and a
 * two-column grid of matching works. Typing, tapping a history tag or submitting each call
 * `model.loadNewData` and `model.updateHistory`. The model answers through `onComponentUpdate`
 * with named property events, and those switch the list between its states. `model.arrayList`
 * holds the current results and `model.historyList` holds the past queries; both are shared with
 * the model. `onComponentRender` must run before anything else, because it assigns the `lateinit`
 * views that every handler reads, and it also binds exposure tracking so result impressions and
 * clicks are reported with their positions.
 */
package com.eltator.ivwen.mpmine.works.all.search

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.appold.ArticleBean
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mpmine.bean.MineSearchBean
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.mpwidgets.bindExposure
import com.eltator.mpui.mpwidgets.rebindExposure
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.umeng.apm.monitor.ArticleDeletedMessage
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.EvenGapGridDecoration
import com.umeng.apm.monitor.GlobalKvStore
import net.idik.lib.slimadapter.SlimInjector
import java.util.Locale

/**
 * Binds to a `SearchMineModel` and implements the list's swipe listener, so pull-to-refresh and
 * load-more on the results list come back here and are forwarded to the model.
 */
class SearchMineView(activity: FragmentActivity) : AbstractView<SearchMineModel>(activity), MPRecyclerView.OnSwipeListener {

    /**
     * These `lateinit` views are assigned in `FindView`/`initActions`; reading them before
     * `onComponentRender` throws `UninitializedPropertyAccessException`.
     */
    lateinit var vSearch: MPSearchView
    lateinit var mSearchBtn: TextView
    lateinit var containerSearchTips: ConstraintLayout
    private lateinit var tagFlowLayout: TagFlowLayout
    /**
     * Replaced by a new adapter on every `refreshTabFlow` call, never updated in place.
     */
    private var mTagAdapter: TagAdapter<MineSearchBean>? = null
    var mHistoryLayout: View? = null
    var mHistoryClear: View? = null
    var searchList: MPRecyclerView? = null

    /**
     * The pause time is stamped when a new result set is shown, and the resume time when the
     * search text is cleared; their difference is reported as the time spent on results. Both
     * start at construction time, so a clear before any result set measures from view creation.
     */
    var onResultPauseTime = System.currentTimeMillis()
    var onResultResumeTime = System.currentTimeMillis()

    /**
     * Dispatches model events by property name; names not listed here are ignored. Each branch
     * only changes list state and visibility, and data is pushed with `setData` from
     * `model.arrayList`.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "SearchMine:list:error" -> {
                searchList?.showState(4)//加载数据完毕,不管有没有数据,都得先  hidden
                searchList?.visibility = View.VISIBLE
                searchList?.finishLoading()
                // `sender` must be a `JSONObject` for this event, otherwise the cast throws
                // `ClassCastException`; its int "code" is handed to `ErrorToast`.
                ErrorToast.showErrorCode(activity, (sender as JSONObject).getIntValue("code"))
            }
            "SearchMine:list:show:dialog" -> {
                searchList?.showState(1)
            }
            "SearchMine:list:nodata" -> {
                searchList?.showState(4)//加载数据完毕,不管有没有数据,都得先  hidden
                searchList?.showState(2)
            }
            "SearchMine:list:nomore" -> {
                searchList?.showState(4)//加载数据完毕,不管有没有数据,都得先  hidden
                searchList?.visibility = View.VISIBLE
                searchList?.finishLoading()
                // Load-more stays disabled until a later "SearchMine:hide:refresh" turns it back
                // on.
                searchList?.setEnableLoadMore(false)
                ErrorToast.showToastMessage("")
            }
            "SearchMine:hide:refresh" -> {
                searchList?.showState(4)//加载数据完毕,不管有没有数据,都得先  hidden
                searchList?.visibility = View.VISIBLE
                searchList?.setEnableLoadMore(true)
                // A fresh result set starts the result-viewing timer and tells the hosting
                // `SearchMineActivity`, if it is one, to trace a pause.
                onResultPauseTime = System.currentTimeMillis()
                (activity as? SearchMineActivity)?.traceOnPause()
                searchList?.setData(model.arrayList)
                // Rebinding makes exposure reporting start over for the new data, so positions of
                // the new results are reported again.
                searchList?.rebindExposure(object : OnExposureListener {
                    override fun onExposure(position: Int) {
                        exposureSearchResult(position)
                    }

                    override fun onVisibleRange(first: Int, last: Int) {
                    }
                })
            }
            "SearchMine:list:refresh" -> {
                // Updates the data without touching the load-more flag or calling `showState`,
                // unlike the branches above.
                searchList?.visibility = View.VISIBLE
                searchList?.finishLoading()
                searchList?.setData(model.arrayList)
            }
            "SearchMine:historyList:refresh" -> {
                refreshTabFlow()
            }
            "SearchMine:list:hide:searchbtn" -> {
                containerSearchTips.visibility = View.GONE
            }
        }
    }

    /**
     * 结果页展现标识
     */
    private fun exposureSearchResult(pos: Int) {
        // Guards against exposure or click positions that no longer exist, for example after the
        // text watcher clears the array, or -1 when `indexOf` fails in the item click handler.
        if (pos < 0 || pos >= model.arrayList.size) {
            return
        }
        val jsonObject = model.arrayList.getJSONObject(pos)
        jsonObject?.run {
            val params = hashMapOf<String, Any>()
            params["UM_Key_SearchPortal"] = ""
            // The works_type value is mapped through `WorksType.valueOf`, and its `nameInHans()`
            // label is what gets reported.
            params["UM_Key_ResultType"] = WorksType.valueOf(
                    SafeJsonGetters.c(this, "works_type", true)).nameInHans()

            params["UM_Key_ContentID"] = SafeJsonGetters.a(this, "mask_id", true)
            params["UM_Key_Location"] = pos
            UmengTracker.track("UM_Event_SearchContentExposure", params)
        }
    }

    //结果页点击跳转标识
    private fun exposureSearchResultClick(pos: Int) {
        if (pos < 0 || pos >= model.arrayList.size) {
            return
        }
        val jsonObject = model.arrayList.getJSONObject(pos)
        jsonObject?.run {
            val params = hashMapOf<String, Any>()
            params["UM_Key_SearchPortal"] = ""
            params["UM_Key_ResultType"] = WorksType.valueOf(
                    SafeJsonGetters.c(this, "works_type", true)).nameInHans()

            params["UM_Key_ContentID"] = SafeJsonGetters.a(this, "mask_id", true)
            params["UM_Key_Location"] = pos
            UmengTracker.track("UM_Event_SearchResultClick", params)
        }
    }

    /**
     * The container itself is used as the root view. `FindView` must run before `SetView`, because
     * `SetView` uses `vSearch` and `containerSearchTips`, which `FindView` and `initActions`
     * assign; exposure binding comes last, once the list is configured.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = container
        //findView
        FindView(view)

        SetView()

        searchList?.bindExposure(object : OnExposureListener {
            override fun onExposure(position: Int) {
                exposureSearchResult(position)
            }

            override fun onVisibleRange(first: Int, last: Int) {
            }
        })

        return container
    }

    private fun FindView(view: ViewGroup) {
        vSearch = view.findViewById(R.id.v_search)
        searchList = view.findViewById(R.id.search_list)
        mHistoryLayout = view.findViewById(R.id.histroy_search_layout)
        tagFlowLayout = view.findViewById(R.id.tagFlowLayout)
        mHistoryClear = view.findViewById(R.id.histroy_search_clear_img)
        // Called after `vSearch` is assigned above, since `initActions` posts on it and uses it in
        // the click handler.
        initActions(view)
    }

    private fun initActions(view: ViewGroup) {
        mSearchBtn = view.findViewById(R.id.button_search)
        containerSearchTips = view.findViewById(R.id.container_search_tips)
        // Tapping the tips bar searches the current text with the `SearchHeader` type. Focus and
        // keyboard are dropped first, so the results are not covered.
        containerSearchTips.setOnClickListener {
            vSearch.clearEditFocus()
            closeKeybord(containerSearchTips)
            model.loadNewData(vSearch.getText(), SearchWordsType.SearchHeader)
            model.updateHistory(vSearch.getText())
        }
        // `toggleKeyboard` flips the current keyboard state 200 ms after setup, which lets the
        // view attach before the keyboard is toggled.
        vSearch.postDelayed({
            KeyboardUtils.toggleKeyboard(activity)
        }, 200)
    }

    private fun SetView() {
        // Two-column grid with 8 dp gaps both horizontally and vertically, matching the 2 passed
        // to the decoration.
        searchList?.vList?.layoutManager = GridLayoutManager(activity, 2)
        searchList?.vList?.addItemDecoration(EvenGapGridDecoration(2,
                ScreenUtils.dp(8f, activity),
                ScreenUtils.dp(8f, activity),
                true))
        vSearch.setHint("查找我的作品")
        searchList?.setOnSwipeListener(this)
        containerSearchTips.visibility = View.GONE
        initSearchTips()
        // Stored history is parsed first as a list of `MineSearchBean`. If that throws, it is
        // parsed again as a plain string list, with each entry becoming an unselected bean. If
        // both fail, the key is passed to `GlobalKvStore.e`.
        val searchHistoryStr = GlobalKvStore.a("SearchHistoryListAdapter")
        try {
            if (!searchHistoryStr.isNullOrEmpty()) {
                val historyList = JSON.parseArray(searchHistoryStr, MineSearchBean::class.java)
                historyList?.run {
                    forEach {
                        // Keyed by name, so duplicate names keep only the last bean read.
                        model.historyList.put(it.name, it)
                    }
                    refreshTabFlow()
                }
            }
        } catch (e: Exception) {
            try {
                val historyList = JSON.parseArray(searchHistoryStr, String::class.java)
                historyList?.run {
                    forEach {
                        model.historyList.put(it, MineSearchBean(it, false))
                    }
                    refreshTabFlow()
                }
            } catch (e: Exception) {
                GlobalKvStore.e("SearchHistoryListAdapter")
            }
        }

        // Each result row is a `JSONObject` bound into `mine_item_work_list`. Album and Video rows
        // show the video icon; Video reads "cover_url" while all other types read "cover_img_url".
        searchList?.register<JSONObject>(R.layout.mine_item_work_list,
                SlimInjector<JSONObject> { data, injector ->
                    val imgPic = injector.findViewById(R.id.iv_cover) as MPDraweeView
                    val vVideoIcon = injector.findViewById<View>(R.id.v_video_icon)
                    val vTitle = injector.findViewById(R.id.text_title) as TextView
                    val mineElementLabelView = injector.findViewById(R.id.mine_element_paid_label_tv) as MPTextView
                    imgPic.isAutoPlayAnimations = false
                    // The cover is resized to half of the screen width minus 24 dp, by 108 dp. For
                    // example, on a 1080 px screen at density 3 that is (1080 − 72) / 2 = 504 px
                    // wide and 324 px tall.
                    imgPic.setupResizeOption((ScreenUtils.screenWidth(MPApplication.instance()).toInt() - ScreenUtils.dp(24f, MPApplication.instance())) / 2, ScreenUtils.dp(108f, MPApplication.instance()))

                    when (data.getIntValue("works_type")) {
                        WorksType.Album.value() -> {
                            val url = data.getString("cover_img_url")
                            vVideoIcon.visibility = View.VISIBLE
                            imgPic.setImageURI(url)
                        }
                        WorksType.Video.value() -> {
                            val url = data.getString("cover_url")
                            vVideoIcon.visibility = View.VISIBLE
                            imgPic.setImageURI(url)
                        }
                        else -> {
                            val url = data.getString("cover_img_url")
                            vVideoIcon.visibility = View.GONE
                            imgPic.setImageURI(url)
                        }
                    }

                    vTitle.text = combineTitle(data)
                    // The paid label is shown only when privacy equals `Privacy.PAID.value()`;
                    // every other value hides it.
                    if (SafeJsonGetters.c(data, "privacy", true) == Privacy.PAID.value()) {
                        mineElementLabelView.setText("")
                        mineElementLabelView.visibility = View.VISIBLE
                    } else {
                        mineElementLabelView.setText("")
                        mineElementLabelView.visibility = View.GONE
                    }
                    injector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(SafeJsonGetters.c(data, "visit_count", true)).toString() + "")
                    injector.gone(R.id.v_more)
                    // The click opens the row's "uri" through the router, then reports the click
                    // at the row's current index in `model.arrayList`.
                    injector.clicked(R.id.root_layout, View.OnClickListener {
                        if (data != null) {
                            val uri = data.getString("uri")
                            RouterWrapper.buildPostcard(uri)?.navigation()
                            exposureSearchResultClick(model.arrayList.indexOf(data))
                        }
                    })

                })
        // Hides the history block when nothing was restored; the text watcher shows it again when
        // the box is empty and history exists.
        if (model.historyList.size() == 0) {
            mHistoryLayout?.visibility = View.GONE
        }
        // Clearing empties `historyList`, so the snapshot taken next is empty and the store is
        // overwritten with an empty JSON array.
        mHistoryClear?.setOnClickListener {
            model.historyList.evictAll()
            val historyList = arrayListOf<MineSearchBean>()
            model.historyList.snapshot().forEach {
                historyList.add(it.value)
            }
            refreshTabFlow()
            mHistoryLayout?.visibility = View.GONE
            GlobalKvStore.a("SearchHistoryListAdapter", JSON.toJSONString(historyList))
        }

    }

    /**
     * Rebuilds the tag cloud from a snapshot of `historyList` with its order reversed. `tagFlows`
     * is captured by the adapter, so `onSelected` changes the beans it holds.
     */
    private fun refreshTabFlow() {
        val tagFlows = arrayListOf<MineSearchBean>()
        model.historyList.snapshot().forEach {
            tagFlows.add(it.value)
        }
        tagFlows.reverse()
        mTagAdapter = object : TagAdapter<MineSearchBean>(tagFlows) {
            override fun getView(parent: FlowLayout, position: Int, key: MineSearchBean): View {
                val tv = MPTextView(activity)
                val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val margin5 = ScreenUtils.dp(5f, MPApplication.instance())
                lp.setMargins(margin5, margin5, margin5, margin5)
                tv.setLayoutParams(lp)
                tv.gravity = Gravity.CENTER
                val padding12 = ScreenUtils.dp(12f, MPApplication.instance())
                val padding5 = ScreenUtils.dp(5f, MPApplication.instance())
                tv.setPadding(padding12, padding5, padding12, padding5)
                tv.setLineSpacing(0f, 1f)

                // A selected tag gets the blue fill and text, any other tag the grey ones; both
                // use a 20 dp corner radius.
                if (key.isSelect) {

                    tv.setNormalSolidColor(activity.resources.getColor(R.color.color_192F92FF))
                            .setAllCornerRadius(ScreenUtils.dp(20f, MPApplication.instance()))
                            .refresh()
                    tv.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF2F92FF))
                } else {
                    tv.setNormalSolidColor(activity.resources.getColor(R.color.color_F4F5F6))
                            .setAllCornerRadius(ScreenUtils.dp(20f, MPApplication.instance()))
                            .refresh()
                    tv.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF5C5E61))
                }

                tv.setText(key.name)
                tv.setTextSize(14f)
                return tv
            }

            // Keeps a single selection by clearing every flag and then setting the tapped one. It
            // then clears the old results and runs the tag's text as a `HotWords` search, records
            // it in history, and hides history and keyboard.
            override fun onSelected(position: Int, view: View) {
                super.onSelected(position, view)
                tagFlows.forEach {
                    it.isSelect = false
                }
                tagFlows[position].isSelect = true
                notifyDataChanged()
                model.arrayList.clear()
                searchList?.clearData()
                vSearch.setText(tagFlows[position].name)
                vSearch.vSearchEdit.setSelection(vSearch.vSearchEdit.text.length)
                // Set after `setText`, so this value wins over any visibility the text watcher
                // applied during that call.
                containerSearchTips.visibility = View.INVISIBLE
                vSearch.clearEditFocus()
                model.loadNewData(tagFlows[position].name, SearchWordsType.HotWords)
                model.updateHistory(tagFlows[position].name)
                mHistoryLayout?.visibility = View.GONE
                KeyboardUtils.hideKeyboard(activity)
            }
        }

        // Limits the tag cloud to one selected tag at a time.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.setAdapter(mTagAdapter)
        tagFlowLayout.setOnTagClickListener(TagFlowLayout.OnTagClickListener { _, _, _ -> false })
    }


    private fun initSearchTips() {
        // Every text change empties the results and hides the list. Non-empty text shows the tips
        // bar built from the text. Empty text shows history if any exists, hides the tips bar and
        // reports the time spent on results.
        vSearch.textWatchListener = object : MPSearchView.TextWatchListener {
            override fun onTextChanged(target: String) {
                model.arrayList?.clear()
                searchList?.setData(model.arrayList)
                searchList?.visibility = View.INVISIBLE
                if (!TextUtils.isEmpty(target)) {
                    mHistoryLayout?.visibility = View.GONE
                    containerSearchTips.visibility = View.VISIBLE
                    //设置搜索内容和颜色
                    val span = SpannableString("" + target + "")
                    val span2 = ForegroundColorSpan(Color.parseColor(""))
                    span.setSpan(span2, 5, span.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    mSearchBtn.text = span
                } else {
                    if (model.historyList.size() > 0) {
                        mHistoryLayout?.visibility = View.VISIBLE
                    }
                    containerSearchTips.visibility = View.GONE
                    onResultResumeTime = System.currentTimeMillis()
                    // The duration is sent only when both stamps are positive and resume is after
                    // pause. The milliseconds are divided by 1000.0, so 3500 ms becomes 3.5
                    // seconds.
                    if (onResultPauseTime > 0 && onResultResumeTime > 0 && onResultResumeTime - onResultPauseTime > 0) {
                        UmengTracker.track("UM_Event_PageView", mapOf(
                                Pair("UM_Key_Duration",
                                        String.format(Locale.SIMPLIFIED_CHINESE, "", (onResultResumeTime - onResultPauseTime).toFloat() / 1000.0)),
                                Pair("UM_Key_SourcePage", "MyWorkSearchResult")
                        ))
                    }
                    (activity as? SearchMineActivity)?.recordClassName()
                }

            }

            // Cancel hides the keyboard and then leaves the screen through the activity's back
            // handling.
            override fun onClickCancel() {
                KeyboardUtils.hideKeyboard(activity)
                activity.onBackPressed()
            }

            // Blank input does not search, but the keyboard is hidden in every case.
            override fun onClickDone(target: String) {
                if (!TextUtils.isEmpty(target)) {
                    model.loadNewData(target, SearchWordsType.Default)
                    containerSearchTips.visibility = View.GONE
                    model.updateHistory(target)
                }
                KeyboardUtils.hideKeyboard(activity)
            }
        }

    }



    /**
     * Builds the title with at most one leading badge, chosen in this order: master type 1 or 3,
     * or rcmd_meipian 1; then master type 4; then mark 2; then mark 1. The first match wins, and
     * the title text is appended after it.
     */
    private fun combineTitle(`object`: JSONObject): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        val masterType = SafeJsonGetters.c(`object`, "", true)
        val recommendInfo = SafeJsonGetters.c(`object`, "rcmd_meipian", true)
        if (masterType == 1 || masterType == 3 || recommendInfo == 1) {
            // The span covers "img" (0 to 3) and replaces it with the bitmap, while the trailing
            // space separates the badge from the title.
            val spanString = SpannableString("img ")
            spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spanString)
        } else if (masterType == 4) {
            val spanString = SpannableString("img ")
            spanString.setSpan(BitmapImageSpan(activity, R.drawable.rcmd_tuijian), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spanString)
        } else if (`object`.getIntValue("mark") == 2) {
            val spanString = SpannableString("img ")
            spanString.setSpan(BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spanString)
        } else if (`object`.getIntValue("mark") == 1) {
            val spanString = SpannableString("img ")
            spanString.setSpan(BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            builder.append(spanString)
        }
        // The title is rendered from HTML; an empty string is used if `fromHtml` yields null.
        builder.append(SpannableString(Html.fromHtml(SafeJsonGetters.a(`object`, "title", true)) ?: ""))
        return builder
    }

    /**
     * Hides the soft keyboard only while the input method is active; a null view passes a null
     * window token.
     */
    fun closeKeybord(view: View?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    override fun onRefresh() {
        // Repeats the last search with the `Default` type; with no previous search it just stops
        // the refresh indicator.
        model.searchTarget?.let { model.loadNewData(it, SearchWordsType.Default) } ?: searchList?.finishLoading()
    }

    override fun onLoadMore() {
        model.loadMoreData()
    }

    /**
     * Empties the search box only when it has text, then hides the keyboard using the tips
     * container's window.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        if (vSearch.getText().length > 0) {
            vSearch.setText("")
        }
        closeKeybord(containerSearchTips)
    }

    /**
     * Builds a temporary `ArticleBean` carrying the deleted work's id from the message, removes an
     * equal element from the results, then re-sets the list data.
     */
    fun refreshList(message: ArticleDeletedMessage) {
        val oTemp = ArticleBean()
        oTemp.setMask_id(message.a())
        model.arrayList?.remove(oTemp)
        searchList?.setData(model.arrayList)
    }
}

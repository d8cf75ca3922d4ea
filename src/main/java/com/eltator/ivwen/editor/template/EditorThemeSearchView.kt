/*
 * Runs the editor's template search screen: a search box above hot and recent keyword chips, a
 * suggestion list shown while typing, and a three-column result grid. User input goes to
 * EditorThemeSearchModel through loadSuggest, loadNewData and the favorite calls. The model
 * answers through onComponentUpdate with property-name strings, which redraw the lists and switch
 * the visible view. The suggestion and result lists exclude each other: showing one hides the
 * other, and currentStatus records which is up. Views are bound in onComponentRender, so every
 * init and refresh method needs it to have run first; tapping a result applies the template to the
 * parent model and finishes the activity.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import org.aspectj.lang.JoinPoint
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONObject
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.bean.SelectableItem
import com.eltator.ivwen.editor.ui.AbstractView
import com.eltator.ivwen.foundation.enums.ArticleThemeSource
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.mpwidgets.bindExposure
import com.eltator.mpui.mpwidgets.rebindExposure
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore

import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

class EditorThemeSearchView(activity: FragmentActivity) : AbstractView<EditorThemeSearchModel>(activity) {
    private lateinit var vllSearchRcmdContainer: View
    private lateinit var vSearch: MPSearchView
    private lateinit var vSuggestList: MPRecyclerView
    private lateinit var vResultList: MPRecyclerView

    /**
     * Shared by the recent and hot sections: refreshRecentTabFlow and refreshHotTabFlow both set
     * it, so whichever runs last decides whether it shows.
     */
    private lateinit var vDivide: View

    private lateinit var vRecentClear: ImageView
    private lateinit var vRvRecentSearch: RecyclerView
    private lateinit var vRlRecentSearchKeys: View
    private lateinit var mRecentSlimAdapter: SlimAdapter

    private lateinit var vRvHotSearch: RecyclerView
    private lateinit var vRlHotSearchKeys: View
    private lateinit var mHotSlimAdapter: SlimAdapter

    /**
     * Holds one of the companion values: SUGGEST or RESULT while that list is shown, and HOT after
     * either list is hidden.
     */
    private var currentStatus = HOT

    /**
     * Sends an exposure event for each result row reported visible, and picks the event by the
     * row's data_theme_source; rows with any other source, and non-JSON header rows, send nothing.
     */
    private var onExposureTraceListener = object : OnExposureListener {
        override fun onExposure(position: Int) {
            // The position indexes model.resultList, the same list handed to vResultList on
            // "editor:theme:search:success", so both must stay in step.
            val data = model.resultList[position]
            if (data is JSONObject) {
                if (data.getIntValue("data_theme_source") == ArticleThemeSource.SearchResult.value()) {
                    //搜索结果中，模板区域，列表曝光埋点
                    UmengTracker.track("UM_Event_SearchContentExposure", mapOf("UM_Key_SearchPortal" to "搜索模板", "UM_Key_ResultType" to "模板", "UM_Key_ContentID" to data.getIntValue("id").toString(), "UM_Key_Location" to data.getIntValue("um_location")))
                } else if (data.getIntValue("data_theme_source") == ArticleThemeSource.SearchRecommend.value()) {
                    //人工推荐的模版曝光埋点
                    UmengTracker.track("UM_Event_CreateProcessExposure", mapOf("UM_Key_ButtonName" to SafeJsonGetters.a(data, "name", true), "UM_Key_ButtonType" to "模板为你推荐", "UM_Key_ContentType" to "文章", "UM_Key_MouldID" to data.getIntValue("id").toString(), "UM_Key_CreateEntry" to model.parent.editorArticleModel.createEntry))
                }
            }
        }

        // Visible-range callbacks are ignored; only per-position exposure is reported.
        override fun onVisibleRange(first: Int, last: Int) {

        }
    }

    /**
     * Binds every view field first, because each init method below reads those lateinit fields.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.editor_theme_search_fragment, container, false)

        vllSearchRcmdContainer = contentView.findViewById(R.id.vll_search_rcmd_container)
        vSearch = contentView.findViewById(R.id.v_search)
        vSuggestList = contentView.findViewById(R.id.v_list)
        vRecentClear = contentView.findViewById(R.id.viv_clear)
        vRlRecentSearchKeys = contentView.findViewById(R.id.rl_recent_key)
        vDivide = contentView.findViewById(R.id.v_divide_center)
        vRvRecentSearch = contentView.findViewById(R.id.vrv_recent_search_list)
        vRvHotSearch = contentView.findViewById(R.id.vrv_hot_search_list)
        vRlHotSearchKeys = contentView.findViewById(R.id.rl_hot_key)
        vResultList = contentView.findViewById(R.id.v_result_list)

        initRecentWords()
        initHotWords()
        initSearchView()
        initSuggestList()
        initResultList()

        //点击空白收起键盘
        onTouchCloseKeyboard()

        return contentView
    }

    private fun onTouchCloseKeyboard() {
        // Reacts only to ACTION_MOVE, so a drag hides the keyboard while a plain tap does not; it
        // returns false so the list still receives the event and scrolls or clicks as usual.
        val touchFunction = { v: View, event: MotionEvent ->
            when (event.actionMasked) {
                MotionEvent.ACTION_MOVE -> {
                    (activity as? AbstractBaseActivity)?.hideKeyboard()
                }
            }
            false
        }
        // The same listener goes on all four lists, including the inner vList of the two
        // MPRecyclerViews.
        vRvRecentSearch.setOnTouchListener(touchFunction)
        vRvHotSearch.setOnTouchListener(touchFunction)
        vSuggestList.vList.setOnTouchListener(touchFunction)
        vResultList.vList.setOnTouchListener(touchFunction)
    }

    private fun initResultList() {
        // Three spans per row: a template card takes one span and a header or empty notice takes
        // the full row.
        val layoutManager = GridLayoutManager(activity, 3)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        vResultList.vList.layoutManager = layoutManager

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val size = model.resultList.size
                // Guards against a position outside the list, which then counts as an ordinary
                // one-span cell.
                val data = if (position in 0 until size) {
                    model.resultList[position]
                } else {
                    null
                }
                // For example, [ThemeSearchResultHeader, card, card, card, card] lays out as the
                // header alone on row one, three cards on row two and one card on row three.
                return when (data) {
                    is ThemeSearchRcmdHeader, is ThemeSearchResultHeader, is ThemeSearchResultNone -> {
                        3
                    }
                    else -> {
                        1
                    }
                }
            }
        }

        // One layout per row type; each type here must match a case in getSpanSize, or a header
        // would be laid out in a single cell.
        vResultList
                .register(R.layout.editor_item_theme_search_result, ResultItemInjector())
                .register(R.layout.editor_item_theme_search_result_header, object : SlimInjector<ThemeSearchResultHeader> {
                    override fun onInject(data: ThemeSearchResultHeader, injector: IViewInjector<IViewInjector<*>>) {
                        // Reads the count from the model at bind time, so it shows whatever
                        // resultCount holds when the header is drawn.
                        injector.text(R.id.v_result_count, model.resultCount.toString())
                    }
                })
                .register(R.layout.editor_item_theme_search_rcmd_header, RcmdHeaderInjector)
                .register(R.layout.editor_item_theme_search_none, object : SlimInjector<ThemeSearchResultNone> {
                    override fun onInject(data: ThemeSearchResultNone, injector: IViewInjector<IViewInjector<*>>) {
                        // Uses model.currentWords, the term of the latest search, inside the "not
                        // found" title.
                        injector.text(R.id.v_none_title, "未找到“${model.currentWords}”相关模版")
                    }
                })

        // Attached once here; after each new result list it is re-attached with rebindExposure.
        vResultList.bindExposure(onExposureTraceListener)
    }

    /**
     * Hides the keyboard on every call, even when the results are already visible.
     */
    private fun showResultView() {
        KeyboardUtils.hideKeyboard(activity)
        // Only a change of visibility hides the suggestions and updates currentStatus, so repeated
        // search starts cost nothing.
        if (vResultList.visibility != View.VISIBLE) {
            hideSuggestView()

            vResultList.visibility = View.VISIBLE
            currentStatus = RESULT
        }
    }

    /**
     * Leaves currentStatus alone when the list is already gone, so a hidden suggestion list's
     * state is not overwritten.
     */
    private fun hideResultView() {
        if (vResultList.visibility != View.GONE) {
            vResultList.visibility = View.GONE
            currentStatus = HOT
        }
    }

    /**
     * Each suggestion row shows displayText as HTML, so font tags render as color; a null
     * displayText shows as empty.
     */
    private fun initSuggestList() {
        vSuggestList.register(R.layout.editor_item_theme_search_suggest, object : SlimInjector<SuggestKeyBean> {
            override fun onInject(data: SuggestKeyBean, injector: IViewInjector<IViewInjector<*>>) {
                injector.text(R.id.tvContent, Html.fromHtml(data.displayText ?: ""))
                        .clicked(R.id.rootView, View.OnClickListener {
                            // Title rows, such as the typed-text entry added in onTextChanged,
                            // start a search of type SearchHeader, and other rows a search of type
                            // Suggest.
                            if (data.isTitle) {
                                //title
                                model.loadNewData(data.word, SearchWordsType.SearchHeader)
                            } else {
                                model.loadNewData(data.word, SearchWordsType.Suggest)
                            }
                        })
            }
        })
    }

    /**
     * Showing suggestions first hides the result grid, so at most one of the two is visible.
     */
    private fun showSuggestView() {
        if (vSuggestList.visibility != View.VISIBLE) {
            hideResultView()

            vSuggestList.visibility = View.VISIBLE
            currentStatus = SUGGEST
        }
    }

    private fun hideSuggestView() {
        if (vSuggestList.visibility != View.GONE) {
            vSuggestList.visibility = View.GONE
            currentStatus = HOT
        }
    }

    private fun initSearchView() {
        vSearch.setHint("输入关键词，如清新、文艺")
        vSearch.textWatchListener = object : MPSearchView.TextWatchListener {
            override fun onTextChanged(target: String) {
                // Each change to non-empty text rebuilds the suggestion list from scratch, then
                // asks the model for more entries.
                if (!TextUtils.isEmpty(target)) {
                    //展示相关的建议词
                    showSuggestView()
                    //加载自己的
                    model.suggestSearchKeyList.clear()
                    // The first row always echoes the typed text inside a colored font tag, so the
                    // user can search the raw input before suggestions arrive.
                    model.suggestSearchKeyList.add(SuggestKeyBean(target, "搜一搜“<font color='#2887f0'>$target</font>”", true))
                    // Draws that single row now; the model's suggestions are drawn later in
                    // onComponentUpdate on suggest success or failure.
                    vSuggestList.updateData(model.suggestSearchKeyList)
                    //加载推荐的
                    model.loadSuggest(target)
                } else {
                    // Clearing the box hides both lists, which shows the hot and recent keywords
                    // again.
                    hideSuggestView()
                    hideResultView()
                }
            }

            override fun onClickCancel() {
                // Cancel hides the keyboard, then asks the sibling model to close the search.
                KeyboardUtils.hideKeyboard(activity)
                hideSearchView()
            }

            override fun onClickDone(target: String) {
                // Empty input on Done starts no search, but the keyboard is hidden in both cases.
                if (!TextUtils.isEmpty(target)) {
                    model.loadNewData(target, SearchWordsType.Default)
                }
                KeyboardUtils.hideKeyboard(activity)
            }
        }
    }

    private fun hideSearchView() {
        // Closing is handed to model.brother; this view changes none of its own state here.
        model.brother.closeSearch()
    }

    private fun initRecentWords() {
        // The Flexbox manager lays chips left to right and wraps to new lines, so each chip takes
        // only the width of its text.
        vRvRecentSearch.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP)
        mRecentSlimAdapter = SlimAdapter.create()
                .register<SelectableItem>(R.layout.editor_item_theme_search_recent, object : SlimInjector<SelectableItem> {
                    override fun onInject(data: SelectableItem, injector: IViewInjector<IViewInjector<*>>) {
                        val itemView = injector.findViewById<MPTextView>(R.id.vmptv_item)
                        itemView.setLineSpacing(0f, 1f)
                        // Selected chips get a tinted fill and tinted text, and others a grey fill
                        // and dark text; both have a corner radius of 20dp converted to pixels.
                        if (data.isSelect) {
                            itemView
                                    .setNormalSolidColor(activity.resources.getColor(R.color.color_192F92FF))
                                    .setAllCornerRadius(DensityUtils.dip2px(20f, MPApplication.getInstance()))
                                    .refresh()
                            itemView.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF2F92FF))
                        } else {
                            itemView
                                    .setNormalSolidColor(activity.resources.getColor(R.color.color_FFF1F2F6))
                                    .setAllCornerRadius(DensityUtils.dip2px(20f, MPApplication.getInstance()))
                                    .refresh()
                            itemView.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF5C5E61))
                        }
                        itemView.text = data.name
                        // Tapping a chip fills the search box, puts the cursor at the end, drops
                        // focus and searches with type History.
                        itemView.setOnClickListener {
                            vSearch.setText(data.name)
                            vSearch.vSearchEdit.setSelection(vSearch.vSearchEdit.text.length)
                            vSearch.clearEditFocus() // 清除焦点
                            // Running after setText, this call searches with the chip's name
                            // whatever onTextChanged did for that text.
                            model.loadNewData(data.name, SearchWordsType.History)
                            //收起键盘
                            KeyboardUtils.hideKeyboard(activity)
                        }
                    }
                })
                .attachTo(vRvRecentSearch)

        // Empties the in-memory history first, so the refresh finds nothing and hides the recent
        // section and divider.
        vRecentClear.setOnClickListener {
            model.recentSearchKeyList.evictAll()
            refreshRecentTabFlow()
            // Runs with the same key the model class defines for its recent searches.
            GlobalKvStore.a.e(EditorThemeSearchModel.EDITOR_THEME_RECENT_SEARCH_HOT_KEY)
        }
    }

    /**
     * Rebuilds the chips from a snapshot of model.recentSearchKeyList and shows the section only
     * when it has entries.
     */
    private fun refreshRecentTabFlow() {
        val recentWordList: MutableList<Any> = mutableListOf()
        val keySet = model.recentSearchKeyList.snapshot()
        // Collects the snapshot's values in order; the reverse below puts the last one first, so
        // values [a, b, c] show as c, b, a.
        keySet.entries.map { recentWordList.add(it.value) }

        //按照顺序展示出来
        recentWordList.reverse()
        mRecentSlimAdapter.updateData(recentWordList)

        // An empty history hides the recent header and the shared divider; any entry shows both.
        if (recentWordList.isEmpty()) {
            vRlRecentSearchKeys.visibility = View.GONE
            vDivide.visibility = View.GONE
        } else {
            vRlRecentSearchKeys.visibility = View.VISIBLE
            vDivide.visibility = View.VISIBLE
        }
    }

    /**
     * Hot chips use the recent chip layout and styling; only the search type on click differs.
     */
    private fun initHotWords() {
        vRvHotSearch.layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP)
        mHotSlimAdapter = SlimAdapter.create()
                .register<SelectableItem>(R.layout.editor_item_theme_search_recent, object : SlimInjector<SelectableItem> {
                    override fun onInject(data: SelectableItem, injector: IViewInjector<IViewInjector<*>>) {
                        val itemView = injector.findViewById<MPTextView>(R.id.vmptv_item)
                        itemView.setLineSpacing(0f, 1f)
                        if (data.isSelect) {
                            itemView
                                    .setNormalSolidColor(activity.resources.getColor(R.color.color_192F92FF))
                                    .setAllCornerRadius(DensityUtils.dip2px(20f, MPApplication.getInstance()))
                                    .refresh()
                            itemView.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF2F92FF))
                        } else {
                            itemView
                                    .setNormalSolidColor(activity.resources.getColor(R.color.color_FFF1F2F6))
                                    .setAllCornerRadius(DensityUtils.dip2px(20f, MPApplication.getInstance()))
                                    .refresh()
                            itemView.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF5C5E61))
                        }
                        itemView.text = data.name
                        itemView.setOnClickListener {
                            vSearch.setText(data.name)
                            vSearch.vSearchEdit.setSelection(vSearch.vSearchEdit.text.length)
                            vSearch.clearEditFocus() // 清除焦点
                            // Tagged HotWords, so the model can tell a hot-chip search from a
                            // history search.
                            model.loadNewData(data.name, SearchWordsType.HotWords)

                            //收起键盘
                            KeyboardUtils.hideKeyboard(activity)
                        }
                    }
                })
                .attachTo(vRvHotSearch)
    }

    /**
     * Redraws from model.hotSearchKeyList; success and failure of the hot-key load both call it,
     * so a failed load shows whatever the list holds.
     */
    private fun refreshHotTabFlow() {
        mHotSlimAdapter.updateData(model.hotSearchKeyList)

        // An empty list hides the hot header and the divider it shares with the recent section.
        if (model.hotSearchKeyList.isEmpty()) {
            vRlHotSearchKeys.visibility = View.GONE
            vDivide.visibility = View.GONE
        } else {
            vRlHotSearchKeys.visibility = View.VISIBLE
            vDivide.visibility = View.VISIBLE
        }
    }

    /**
     * Binds one template card in the result grid: cover, time-window badge, title, VIP or custom
     * mark, selected mark, favorite toggle and the click that applies the template.
     */
    private inner class ResultItemInjector : SlimInjector<JSONObject> {
        override fun onInject(data: JSONObject, injector: IViewInjector<IViewInjector<*>>) {
            //内容区域
            val grildViewCoverImg = injector.findViewById<MPDraweeView>(R.id.editor_store_ui_grid_item_cover)
            // Passes a null URI before the item's own, so a reused cell is reset before the new
            // cover loads; the cast picks the String overload.
            grildViewCoverImg.setImageURI(null as String?)
            grildViewCoverImg.setImageURI(SafeJsonGetters.a(data, "cover_img", true))
            val coverImgParam = grildViewCoverImg.layoutParams
            // The card is a third of the screen width after subtracting ViewMetrics.a(60), with
            // the integer division of toInt().
            coverImgParam.width = (DensityUtils.getScreenWidth(activity) - ViewMetrics.a(60)).toInt() / 3
            // Height follows from the width; for a width of 300 px it is 300 / 0.6325301 ≈ 474.28,
            // cut to 474.
            coverImgParam.height = (coverImgParam.width / 0.6325301f).toInt()
            grildViewCoverImg.layoutParams = coverImgParam

            val grildViewTopRightIcon = injector.findViewById<MPDraweeView>(R.id.editor_store_ui_grid_item_right_top)

            // The times are scaled from seconds to milliseconds and compared inclusively. The
            // badge shows only inside that window and while the key for this id and window is not
            // in the parent's disk store. With both fields missing the range is 0..0 and the badge
            // stays hidden.
            val isNow = System.currentTimeMillis() in (data.getLongValue("notice_beginning_at") * 1000)..(data.getLongValue("notice_ending_at") * 1000) && !model.parent.isInDisk("template" + data.getString("id") + "-" + SafeJsonGetters.a(data, "notice_beginning_at", true) + SafeJsonGetters.a(data, "notice_ending_at", true))
            grildViewTopRightIcon.visibility = if (isNow) View.VISIBLE else View.GONE
            // This key string must match the one saveInDisk writes on click, otherwise the check
            // above never matches.
            grildViewTopRightIcon.setImageURI(model.parent.displayTemplateBedge)

            val titleView = injector.findViewById<TextView>(R.id.editor_store_ui_grid_item_item_title)
            titleView.text = data.getString("name")

            val vipOrCustomIcon = injector.findViewById<View>(R.id.layout_theme_member_img)
            val isVipTemplate = data.getBooleanValue("is_vip")
            val isCustomTemplate = data.getBooleanValue("is_custom")
            // One shared mark shows for a custom template, a VIP template, or one that is both.
            vipOrCustomIcon.visibility = if (isCustomTemplate || isVipTemplate) View.VISIBLE else View.GONE

            val selectMark = injector.findViewById<View>(R.id.layout_theme_item_selected)
            val currentTemplate = model.parent.selectedTemplate
            // Marks the card whose id equals the parent's selected template; with nothing selected
            // no card is marked.
            selectMark.visibility = if (currentTemplate != null && currentTemplate.getIntValue("id") == data.getIntValue("id")) View.VISIBLE else View.GONE

            //收藏的点击事件
            val favMark = injector.findViewById<ImageView>(R.id.layout_theme_item_fav)
            // An id of 0, which getIntValue also returns for a missing id, hides the favorite
            // button.
            favMark.visibility = if (data.getIntValue("id") != 0) View.VISIBLE else View.GONE
            MPInflaterFactory
                    .addTranslucentStateForImageView(
                            favMark,
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                // On Lollipop and later the drawable is resolved with the activity
                                // theme; older versions use the one-argument call, and is_fav
                                // picks the filled or empty icon.
                                activity.resources.getDrawable(if (data.getBooleanValue("is_fav")) R.drawable.editor_icon_collection_selection else R.drawable.editor_icon_collection_unselection, activity.theme)
                            } else {
                                activity.resources.getDrawable(if (data.getBooleanValue("is_fav")) R.drawable.editor_icon_collection_selection else R.drawable.editor_icon_collection_unselection)
                            },
                            activity)

            // Goes through fav, which wraps the toggle in the login interceptor, rather than
            // calling favBody directly.
            favMark.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    fav(activity, data)
                }
            })

            //根容器的点击事件
            injector.clicked(R.id.v_rootview, View.OnClickListener {
                // Deferred as a lambda so the template checks below can return first; it applies
                // the template, records the badge key and finishes the activity.
                val action = {
                    model.changeStoreTemplate(data)
                    model.parent.saveInDisk("template" + data.getString("id") + "-" + SafeJsonGetters.a(data, "notice_beginning_at", true) + SafeJsonGetters.a(data, "notice_ending_at", true))
                    // 结束aty
                    activity.finish()
                }

                // The click is tracked before the template checks, so a click the custom-template
                // check stops is still counted.
                if (data.getIntValue("data_theme_source") == ArticleThemeSource.SearchResult.value()) {
                    //搜索结果中，模板区域，列表点击埋点
                    UmengTracker.track("UM_Event_SearchResultClick", mapOf("UM_Key_SearchPortal" to "搜索模板", "UM_Key_ResultType" to "模板", "UM_Key_ContentID" to data.getIntValue("id").toString(), "UM_Key_Location" to data.getIntValue("um_location")))
                } else if (data.getIntValue("data_theme_source") == ArticleThemeSource.SearchRecommend.value()) {
                    //人工推荐的模版的点击埋点
                    UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to SafeJsonGetters.a(data, "name", true), "UM_Key_ButtonType" to "模板为你推荐", "UM_Key_ContentType" to "文章", "UM_Key_MouldID" to data.getIntValue("id").toString(), "UM_Key_CreateEntry" to model.parent.editorArticleModel.createEntry))
                }

                when {
                    data.getBooleanValue("is_custom") -> {
                        // For a custom template whose bct.a().P() check is false, model.parent.a
                        // is called with the activity and the handler returns, so action never
                        // runs.
                        if (!bct.a().P()) {
                            model.parent.a("ArticlePreviewActivity:event:error:usertemplate", activity)
                            return@OnClickListener
                        }
                    }
                    data.getBooleanValue("is_vip") -> {
                        if (!bct.a().P()) {
                            model.parent.a("ArticlePreviewActivity:event:error:viptemplate")
                        }

                    }
                }

                // Reached for ordinary templates, and for any case the when block did not return
                // from.
                action()
            })
        }
    }

    /**
     * The recommendation header binds no data; its layout is used as it is.
     */
    private object RcmdHeaderInjector : SlimInjector<ThemeSearchRcmdHeader> {
        override fun onInject(data: ThemeSearchRcmdHeader, injector: IViewInjector<IViewInjector<*>>) {

        }
    }

    /**
     * Dispatches the model's property-name strings; names with no case here are ignored after the
     * base class handles them.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "editor:theme:search:load" -> {
                //弹出键盘
                vSearch.vSearchEdit.requestFocus()
                // Showing the keyboard is posted to the field's message queue, so it runs after
                // the focus request in this pass has been handled.
                vSearch.vSearchEdit.post {
                    KeyboardUtils.showKeyboard(activity, vSearch.vSearchEdit)
                }

                refreshRecentTabFlow()
            }
            "editor:theme:search:reload" -> {
                // A reload clears the box and hides both lists, bringing back the keyword view
                // with refreshed history.
                vSearch.setText("")
                vSearch.vSearchEdit.requestFocus()
                KeyboardUtils.showKeyboard(activity, vSearch.vSearchEdit)

                refreshRecentTabFlow()
                hideSuggestView()

                hideResultView()
            }
            "editor:theme:search:recent:refresh" -> {
                refreshRecentTabFlow()
            }
            "editor:theme:search:hotkey:success" -> {
                refreshHotTabFlow()
            }
            "editor:theme:search:hotkey:failed" -> {
                refreshHotTabFlow()
            }
            "editor:theme:search:suggest:success" -> {
                // Success and failure both redraw suggestions from the model's list, which still
                // starts with the typed-text row.
                vSuggestList.updateData(model.suggestSearchKeyList)
            }
            "editor:theme:search:suggest:failed" -> {
                vSuggestList.updateData(model.suggestSearchKeyList)
            }
            "editor:theme:search:result:start" -> {
                showResultView()

                vResultList.vEmpty.setBackgroundColor(Color.parseColor("#FFFFFF"))
                vResultList.showStatus(1)
            }
            "editor:theme:search:failed" -> {
                //搜索失败
                vResultList.showStatus(3, View.OnClickListener {
                    // The retry repeats the last search with the same words and type.
                    model.loadNewData(model.currentWords, model.currentWordsType)
                })
            }
            "editor:theme:search:success" -> {
                //搜索结束
                vResultList.showStatus(4)
                // New results replace the grid, then exposure tracking is re-attached so positions
                // refer to the new list.
                vResultList.updateData(model.resultList)

                vResultList.rebindExposure(onExposureTraceListener)
            }
            "editor:theme:search:item:update" -> {
                // Redraws existing rows without replacing the list, for changes such as a favorite
                // or selection state.
                vResultList.notifyDataChanged()
            }
            "editor:theme:search:hide" -> {
                KeyboardUtils.hideKeyboard(activity)
            }
        }
    }

    // 收藏或取消收藏模版
    @LoginInterceptor(loginType = 36)
    private fun fav(activity: Activity, jsonViewData: JSONObject) = LoginAspect.advise(this, "fav", { TemplateAspectClosure(it) }, activity, jsonViewData)

    /**
     * Toggles the favorite: an item marked is_fav is removed and any other is added; is_fav
     * missing counts as false.
     */
    private fun favBody(activity: Activity, jsonViewData: JSONObject) {
        if (jsonViewData.getBooleanValue("is_fav")) {
            model.doRemoveFav(jsonViewData)
        } else {
            model.doAddFav(jsonViewData)
        }
    }

    companion object {
        /** The advised body of [fav] (the login check runs it; see TemplateAspectClosure). */
        @JvmStatic
        fun applyFav(view: EditorThemeSearchView, activity: Activity, jsonViewData: JSONObject, joinPoint: JoinPoint) = view.favBody(activity, jsonViewData)

        /**
         * The values currentStatus takes; only this class sets them.
         */
        val HOT = "HOT"
        val SUGGEST = "suggest"
        val RESULT = "result"
    }
}

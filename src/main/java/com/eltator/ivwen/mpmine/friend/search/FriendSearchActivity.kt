/*
 * Runs a friend search screen: text typed into the search view drives a tip row, and either the
 * keyboard's done action or a tap on that tip starts a first-page request whose users replace the
 * list shown by the adapter. Scrolling to the end asks for the next page with the same box text
 * and appends any users returned, while page counts how far paging has gone. The list field is
 * shared by the adapter and the exposure tracking, so tracked positions index the rows on screen.
 * Each completed search sends a success event with keyword, type, result presence and elapsed
 * time.
 */
package com.eltator.ivwen.mpmine.friend.search

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpfoundation.net.ApiResponseTransformer
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.retryview.RetryView
import com.eltator.mpui.swipetoloadlayout.OnLoadMoreListener
import com.eltator.mpui.swipetoloadlayout.SwipeToLoadLayout
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.FriendSearchResult
import com.umeng.apm.monitor.FriendSearchUser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import net.idik.lib.slimadapter.SlimAdapter

class FriendSearchActivity : AbstractBaseActivity() {
    lateinit var recyclerView: RecyclerView
    lateinit var slimAdapter: SlimAdapter
    lateinit var containerSearchTips: ConstraintLayout
    lateinit var btnSearch: TextView
    lateinit var retryView: RetryView
    lateinit var myCodeView: TextView
    lateinit var vSearch: MPSearchView
    lateinit var vLoading: LottieAnimationView
    private lateinit var swipeLayout: SwipeToLoadLayout
    /**
     * Index of the next page to request when loading more; loadData resets it to 0 and moves it to
     * 1 only if the first page had users.
     */
    var page: Int = 0
    /**
     * Built on first use, so nothing is created until the first search or load-more request.
     */
    private val mpApi by lazy {
        return@lazy MpApiInitializer.initApi()
    }

    override fun getContentViewID(): Int {
        return R.layout.mine_activity_friend_search
    }

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recyclerView = findViewById(R.id.swipe_target)
        vSearch = findViewById(R.id.v_search)
        vLoading = findViewById(R.id.v_loading)
        swipeLayout = findViewById(R.id.swipe_main)
        // Must come after vSearch is assigned, because initSearchTips posts a runnable on vSearch
        // and would otherwise touch an uninitialized lateinit property.
        initSearchTips()
        retryView = findViewById(R.id.rtv_search)
        retryView.visibility = View.INVISIBLE

        myCodeView = findViewById(R.id.my_code)

        // Pull-to-refresh is off; only the load-more gesture pages through results.
        swipeLayout.setRefreshEnabled(false)
        swipeLayout.setLoadMoreEnabled(true)
        swipeLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // With an empty box no request is sent, so the load-more gesture gets no response
                // from this listener.
                if (!TextUtils.isEmpty(vSearch.getText())) {
                    loadMoreData(vSearch.getText())
                }
            }
        })

        initRecyclerView()
        // Needs recyclerView already found, since the adapter attaches to it.
        initAdapter()

        vSearch.setHint("搜索手机号/示例号/示例昵称")
        vSearch.textWatchListener = object : MPSearchView.TextWatchListener {
            override fun onTextChanged(target: String) {
                // Any edit drops the current results and hides both the list and the notice, so
                // results are seen only after done or a tip tap.
                list.clear()
                slimAdapter.updateData(list)
                recyclerView.visibility = View.INVISIBLE
                retryView.visibility = View.INVISIBLE

                if (!TextUtils.isEmpty(target)) {
                    containerSearchTips.visibility = View.VISIBLE
                    // For target "abc" the text is 9 chars; the span runs from 5, the length of
                    // the prefix, to 8, so "abc" is coloured and the closing quote is not.
                    val value = SpannableString("搜一搜 “$target”")
                    value.setSpan(
                        ForegroundColorSpan(Color.parseColor("#1D89FA")),
                        "搜一搜 “".length,
                        value.length - 1,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    btnSearch.text = value
                } else {
                    containerSearchTips.visibility = View.GONE
                }
            }

            override fun onClickCancel() {
                finish()
            }

            override fun onClickDone(target: String) {
                // Done searches with type Default, while a tip tap uses SearchHeader; the type is
                // sent as UM_Key_SearchKeywordType.
                loadData(target, SearchWordsType.Default)
                containerSearchTips.visibility = View.INVISIBLE

                KeyboardUtils.hideKeyboard(this@FriendSearchActivity)
            }

        }
    }

    private fun showLoading() {
        vLoading.visibility = View.VISIBLE
        vLoading.playAnimation()
    }

    private fun hideLoading() {
        vLoading.visibility = View.GONE
        vLoading.cancelAnimation()
    }

    /**
     * Backing data for the adapter; setupData replaces it, appendData extends it and text edits
     * clear it.
     */
    val list = arrayListOf<Any>()

    private fun initSearchTips() {
        containerSearchTips = findViewById(R.id.container_search_tips)
        btnSearch = findViewById(R.id.button_search)
        containerSearchTips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Focus is cleared and the keyboard hidden before the request so the tip tap
                // leaves the result list unobstructed.
                vSearch.clearEditFocus()
                KeyboardUtils.hideKeyboard(this@FriendSearchActivity)
                if (!TextUtils.isEmpty(vSearch.getText())) {
                    loadData(vSearch.getText(), SearchWordsType.SearchHeader)
                }
            }
        })

        // The keyboard toggle is deferred by 200 ms instead of running inside onCreate.
        vSearch.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.toggleKeyboard(this@FriendSearchActivity)
            }
        }, 200)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        // Visible rows are passed to exposureSearchResult by position; loadData binds again after
        // each search.
        ExposureTrace.bind(recyclerView, object : OnExposureListener {
            override fun onExposure(pos: Int) {
                exposureSearchResult(pos)
            }

            override fun onVisibleRange(first: Int, last: Int) {

            }
        })
    }

    private fun exposureSearchResult(pos: Int) {
        // Positions outside the list are ignored. Only FriendSearchUser rows are tracked, and any other item
        // returns without an event.
        if (pos < 0 || pos >= list.size) {
            return
        }
        val item = list.get(pos)
        var contentType = ""
        var contentID = ""
        when (item) {
            is FriendSearchUser -> {
                contentType = "用户"
                contentID = item.user_id
            }
            else -> {
                return
            }
        }

        // Same four keys as the click event, so exposures and clicks for a row can be matched by
        // content ID and location.
        val extras = HashMap<String, Any>()
        extras.put("UM_Key_SearchPortal", "找好友")
        extras.put("UM_Key_ResultType", contentType)
        extras.put("UM_Key_ContentID", contentID)
        extras.put("UM_Key_Location", pos)

        UmengTracker.track("UM_Event_SearchContentExposure", extras)
    }

    /**
     * Same bounds and type checks as exposureSearchResult, but sends the result-click event.
     */
    private fun exposureSearchResultClick(pos: Int) {
        if (pos < 0 || pos >= list.size) {
            return
        }
        val item = list.get(pos)
        var contentType = ""
        var contentID = ""
        when (item) {
            is FriendSearchUser -> {
                contentType = "用户"
                contentID = item.user_id
            }
            else -> {
                return
            }
        }

        val extras = HashMap<String, Any>()
        extras.put("UM_Key_SearchPortal", "找好友")
        extras.put("UM_Key_ResultType", contentType)
        extras.put("UM_Key_ContentID", contentID)
        extras.put("UM_Key_Location", pos)

        UmengTracker.track("UM_Event_SearchResultClick", extras)
    }

    private fun initAdapter() {
        // A single layout and injector are registered, used for the FriendSearchUser rows this
        // screen puts in list.
        slimAdapter = SlimAdapter.create().register(
            R.layout.mine_item_follow_list, FollowListInjector(this)
        )
            .attachTo(recyclerView)
    }


    private fun loadData(target: String?, searchWordsType: SearchWordsType) {
        if (target.isNullOrBlank()){
            GrowthEventTracker.a().a("find","find_fsearch",target)
        }
        val startTime = System.currentTimeMillis()
        // A new search always starts from page 0, discarding paging state from earlier keywords.
        page = 0
        val body = HashMap<String, Any?>()
        body.put("page", page)
        body.put("keyword", target)

        showLoading()
        // The request runs on the io scheduler, goes through ApiResponseTransformer, and both
        // callbacks run on the main thread where views are touched.
        mpApi.j(body)
            .subscribeOn(Schedulers.io())
            .compose(ApiResponseTransformer())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    // The result is cast to FriendSearchResult, and any other type throws ClassCastException
                    // here.
                    val it = t as FriendSearchResult
                    hideLoading()
                    containerSearchTips.visibility = View.INVISIBLE
                    recyclerView.visibility = View.VISIBLE
                    setupData(it.users)
                    // page becomes 1 only when users came back; an empty first page leaves it at
                    // 0, so load more would ask for page 0 again.
                    if (it.users.isNotEmpty()) {
                        page = 1
                    }
                    // The listener is bound again after the data is replaced, with the same
                    // handler as initRecyclerView.
                    ExposureTrace.bind(recyclerView,
                        object : OnExposureListener {
                            override fun onExposure(pos: Int) {
                                exposureSearchResult(pos)
                            }

                            override fun onVisibleRange(first: Int, last: Int) {
                            }
                        })
                    // Posting delays the report to a later main-thread pass, after the adapter
                    // update has been queued, so it sees the new rows.
                    recyclerView.post { ExposureTrace.report(recyclerView) }

                    val extras = HashMap<String, Any?>()
                    extras.put("UM_Key_SearchKeyword", target)
                    extras.put("UM_Key_SearchKeywordType", searchWordsType.nameInHans())
                    extras.put("UM_Key_SearchPortal", "找好友")
                    extras.put("UM_key_SearchRecommend", if (it.users.isEmpty()) "无" else "有")
                    // Elapsed time counts from before showLoading, so it includes the request and
                    // transformer time.
                    extras.put("UM_Key_ReturnTime", System.currentTimeMillis() - startTime)

                    // A null keyword is removed from the map here, since the map is cast to a
                    // non-null value type for tracking.
                    UmengTracker.track("UM_Event_SearchSuc", extras.filterValues { it != null } as Map<String, Any>)
                }
            }, object : Consumer<Any> {
                // On failure the loading animation stops and the previous list and notice stay as
                // they were.
                override fun accept(t: Any) {
                    val it = t as Throwable
                    hideLoading()
                    it.printStackTrace()
                }
            })
    }

    /**
     * Unlike loadData, shows no loading animation; the swipe layout's own load-more indicator is
     * used.
     */
    private fun loadMoreData(keyword: String?) {
        val body = HashMap<String, Any?>()
        body.put("page", page)
        body.put("keyword", keyword)
        mpApi.j(body)
            .subscribeOn(Schedulers.io())
            .compose(ApiResponseTransformer(true))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Any> {
                override fun accept(t: Any) {
                    val it = t as FriendSearchResult
                    // With page 1 and 10 users returned, the rows are appended and page becomes 2;
                    // an empty page leaves page unchanged.
                    if (it.users.size > 0) {
                        page += 1
                        appendData(it.users)
                    } else {
                        // Stops the load-more indicator; appendData does this on the non-empty
                        // path.
                        swipeLayout.setLoadingMore(false)
                    }
                }
            }, LoadMoreErrorConsumer)
    }

    private fun setupData(users: List<FriendSearchUser>) {
        // An empty result shows the empty-search notice over the list instead of a blank screen.
        if (users.isEmpty()) {
            retryView.setNotice(R.drawable.default_search_empty, "没有找到相关的用户")
            retryView.visibility = View.VISIBLE
        } else {
            retryView.visibility = View.INVISIBLE
        }
        // Cleared and refilled in place so the adapter and exposure tracking keep using the same
        // list object.
        list.clear()
        list.addAll(users)
        slimAdapter.updateData(list)
    }

    private fun appendData(users: List<FriendSearchUser>) {
        // Only a non-empty batch hides the notice; callers here pass only non-empty lists.
        if (!users.isEmpty()) {
            retryView.visibility = View.INVISIBLE
        }
        swipeLayout.setLoadingMore(false)
        list.addAll(users)
        slimAdapter.updateData(list)
    }
}

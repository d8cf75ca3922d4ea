/*
 * Drives a friend-search screen made of a search box, a "search for" confirmation button, a paged
 * result list and an empty/error view. onComponentRender inflates the layout, binds the views into
 * the lateinit fields and wires listeners. Those listeners store the typed query in targetSearch
 * and call model.loadData, with true for a fresh search and false for the next page. The model
 * reports back through onComponentUpdate with a property name, and the controller then toggles
 * view visibility and refreshes an adapter whose items are the model's own friends list.
 * onComponentRender must run before onComponentUpdate or onHostCreate, because both read fields it
 * assigns.
 */
package com.eltator.mpnotice.friend.notice

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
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
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.mpnotice.R
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.NoticeListEndItem
import com.umeng.apm.monitor.NoticeListEndBinder
import com.umeng.apm.monitor.FriendSearchUserItem
import com.umeng.apm.monitor.bdq
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener as bhy

class NoticeFriendSearchController : BridgedFragmentViewController<NoticeFriendSearchModel> {
    override var model: NoticeFriendSearchModel
    private lateinit var mpSearchView: MPSearchView
    private lateinit var friendRecyclerView: RecyclerView
    private lateinit var mpRefreshLayout: MPRefreshLayout
    private lateinit var mpEmptyView: MPEmptyView

    private lateinit var searchConfirm: ConstraintLayout
    private lateinit var buttonSearch: TextView

    private lateinit var multiTypeAdapter: MultiTypeAdapter

    /**
     * Holds the latest text from onTextChanged and starts empty. Every load call reads it rather
     * than the content passed to onClickDone.
     */
    private var targetSearch = ""

    constructor(activity: FragmentActivity, model: NoticeFriendSearchModel) : super(activity) {
        this.model = model
    }

    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    override fun onComponentUpdateException(exp: Exception) {
    }

    /**
     * UI 组件状态发生更新
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        // Property names are matched exactly, and any other name is ignored.
        when (propertyName) {
            "load:friend:list:success" -> {
                // Each branch first stops the load-more indicator and the loading state, so the
                // list is not left spinning whatever the outcome.
                mpRefreshLayout.finishLoadMore()
                mpEmptyView.hideLoading()
                // An empty list after a success means nothing matched. The empty view shows the
                // search-empty icon and paging is disabled, since there is nothing to page.
                if (model.friends.isEmpty()) {
                    mpEmptyView.visibility = View.VISIBLE
                    searchConfirm.visibility = View.GONE
                    mpRefreshLayout.setLoadMoreEnabled(false)
                    mpEmptyView.mSubTitle = "没有找到相关的用户"
                    mpEmptyView.mIcon = R.drawable.default_search_empty
                    mpEmptyView.setEmptyState(0x2)
                } else {
                    mpEmptyView.visibility = View.GONE
                    searchConfirm.visibility = View.GONE
                    mpRefreshLayout.visibility = View.VISIBLE
                    mpRefreshLayout.setLoadMoreEnabled(true)
                }
                // The adapter holds the same list object as model.friends, so notifying is enough
                // to show new rows.
                multiTypeAdapter.notifyDataSetChanged()
            }
            "load:friend:list:success:no:more" -> {
                mpRefreshLayout.finishLoadMore()
                mpEmptyView.hideLoading()
                // On the last page, paging is turned off but the rows already shown stay visible.
                mpRefreshLayout.setLoadMoreEnabled(false)
                multiTypeAdapter.notifyDataSetChanged()
            }
            "load:friend:list:error" -> {
                mpRefreshLayout.finishLoadMore()
                mpEmptyView.hideLoading()
                // The retry view replaces the screen only when no rows are present. If earlier
                // pages are shown, the list stays as it is.
                if (model.friends.isEmpty()) {
                    mpEmptyView.visibility = View.VISIBLE
                    searchConfirm.visibility = View.GONE
                    mpEmptyView.init(R.drawable.default_network_error, "", "网络错误，请稍后重试", "点击重试", -1, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Retry repeats a fresh search for the stored query.
                            model.loadData(true, targetSearch)
                            KeyboardUtils.hideKeyboard(w())
                        }
                    })
                }
            }
        }

    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val layout = MPLayout(w(), R.layout.notice_friend_search_activity_content) {
            mpSearchView = findViewById<View>(R.id.vmps_search) as MPSearchView
            mpRefreshLayout = findViewById<View>(R.id.swipe_layout) as MPRefreshLayout
            friendRecyclerView = findViewById<View>(R.id.vmp_recyclerview) as RecyclerView
            mpEmptyView = findViewById<View>(R.id.vmpv_empty) as MPEmptyView
            searchConfirm = findViewById<View>(R.id.container_search_tips) as ConstraintLayout
            buttonSearch = findViewById<View>(R.id.button_search) as TextView

            // Pull-to-refresh is never enabled here. Load-more starts off and is switched on only
            // after a non-empty success.
            mpRefreshLayout.setLoadMoreEnabled(false)
            mpRefreshLayout.setRefreshEnabled(false)
            // Reaching the end of the list hides the keyboard and requests the next page (false)
            // for the same query.
            mpRefreshLayout.setOnLoadMoreListener(bhy {
                KeyboardUtils.hideKeyboard(getActivity())
                model.loadData(false, targetSearch)
            })
            buttonSearch.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mpRefreshLayout.finishLoadMore()
                    KeyboardUtils.hideKeyboard(getActivity())
                    searchConfirm.visibility = View.GONE
                    mpEmptyView.setVisibility(View.VISIBLE)
                    mpEmptyView.showLoading()
                    model.loadData(true, targetSearch)
                }
            })
            friendRecyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
            multiTypeAdapter = MultiTypeAdapter()
            // Two row types are registered: user rows and the list-end row. An item of any other
            // class would have no binder.
            multiTypeAdapter.register(FriendSearchUserItem::class.java, bdq(getActivity()))
            multiTypeAdapter.register(NoticeListEndItem::class.java, NoticeListEndBinder())
            friendRecyclerView.setAdapter(multiTypeAdapter)

            // Sharing the model's list is what lets onComponentUpdate simply call
            // notifyDataSetChanged.
            multiTypeAdapter.items = model.friends
            multiTypeAdapter.notifyDataSetChanged()

            mpSearchView.setHint("搜索美友")
            mpSearchView.textWatchListener = object : MPSearchView.TextWatchListener {
                // Takes the same steps as the search button; the content argument is not used, so
                // the query comes from targetSearch.
                override fun onClickDone(content: String) {
                    mpRefreshLayout.finishLoadMore()
                    KeyboardUtils.hideKeyboard(getActivity())
                    searchConfirm.visibility = View.GONE
                    mpEmptyView.setVisibility(View.VISIBLE)
                    mpEmptyView.showLoading()
                    model.loadData(true, targetSearch)
                }

                override fun onTextChanged(s: String) {
                    // Any edit hides the results and the empty view and disables paging, so
                    // results for the old query are not shown. Only a non-empty query brings back
                    // the confirm button.
                    mpEmptyView.setVisibility(View.GONE)
                    mpRefreshLayout.setVisibility(View.GONE)
                    mpRefreshLayout.setLoadMoreEnabled(false)
                    targetSearch = s
                    if (s.isNotEmpty()) {
                        searchConfirm.visibility = View.VISIBLE
                        // The colour covers only the query inside the curly quotes. For s = "abc",
                        // startIndex = 5 (three characters, a space, the opening quote) and
                        // endIndex = 8. The text has length 9, so indices 5 to 7 are coloured and
                        // the closing quote is not.
                        val startIndex = "搜一搜 “".length
                        val endIndex = (startIndex + s.length)
                        val style = SpannableString("搜一搜 \u201C$s\u201D")
                        style.setSpan(ForegroundColorSpan(Color.parseColor("#1D89FA")), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        buttonSearch.setText(style)
                    }
                }

                override fun onClickCancel() {
                    // Cancel finishes the whole host activity, not just this view.
                    getActivity().finish()
                }

            }
        }
        c(layout.build(inflater, container))
        return x()!!
    }

    override fun onHostCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onHostCreate(activity, savedInstanceState)

        // 延迟后切换软键盘
        mpSearchView.postDelayed({
            // Runs on the search view's message queue 200 ms later and toggles the keyboard rather
            // than forcing it open.
            KeyboardUtils.toggleKeyboard(activity)
        }, 200L)
    }
}

/*
 * Drives a screen for searching users and inviting them to a topic. The search bar and the tips
 * row send queries to TopicInviteSearchModel. The model reports back by property name through
 * onComponentUpdate, which repaints the MPRecyclerView from model.listData. The view and the model
 * share that list: the view clears it together with the adapter before each new query, and the
 * model fills it. Exposure and click events for user rows are tracked by their position in the
 * list, and the row's action button calls model.inviteUser and updates the row in its callback.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.utils.TextUtils
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.TopicInviteSearchModel
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.LoginService
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.mpwidgets.MPButtonTypes
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.mpwidgets.bindExposure
import com.eltator.mpui.mpwidgets.rebindExposure
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.CodedBusEvent
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnSwipeListener only for load-more; refresh is disabled in initRecyclerView, so
 * onRefresh does nothing.
 */
class TopicInviteSearchView(activity: FragmentActivity) : AbstractView<TopicInviteSearchModel>(activity), MPRecyclerView.OnSwipeListener {
    lateinit var listView: MPRecyclerView
    lateinit var containerSearchTips: ConstraintLayout
    lateinit var btnSearch: TextView
    lateinit var searchBar: MPSearchView

    /**
     * Reports each exposed position through exposureSearchResult; positions are indices into
     * model.listData, so they match only while the adapter data mirrors that list.
     */
    private val itemExposureListener = object : OnExposureListener {
        override fun onExposure(i: Int) {
            exposureSearchResult(i)
        }

        override fun onVisibleRange(i: Int, i1: Int) {
        }
    }

    /**
     * The three init steps must run in this order: listeners set up later use listView, and
     * initSearchTips posts through searchBar, which initSearchBar assigns. Reading a lateinit
     * field before its step would throw.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        initRecyclerView(container)
        initSearchBar(container)
        initSearchTips(container)
        return container
    }

    private fun initRecyclerView(parentView: ViewGroup) {
        listView = parentView.findViewById(R.id.searchRecyclerView)
        listView.setEnableLoadMore(false)
        listView.setEnableRefresh(false)
        listView.setOnSwipeListener(this)
        // User rows and the String end-of-list row get separate binders, chosen by item type.
        listView.register(R.layout.item_topic_invite_user_list, UserItemBinder())
                .register(R.layout.item_topic_invite_search_nomore, NoMoreItemBinder.instance)
        listView.bindExposure(itemExposureListener)
        // Any scroll state change hides the soft keyboard, so it does not cover results while the
        // user browses.
        listView.vList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtils.hideKeyboard(activity)
            }
        })

    }

    private fun exposureSearchResult(pos: Int) {
        // The bounds check drops stale positions, such as an index left over after the list was
        // cleared. Only SearchUserItem rows are tracked, so the String end row is skipped.
        if (pos >= 0 && pos < model.listData.size) {
            val data = model.listData[pos]
            if (data is SearchUserItem) {
                val valueMap = HashMap<String, Any>()
                valueMap["UM_Key_SearchPortal"] = "话题邀请列表"
                valueMap["UM_Key_ResultType"] = "用户"
                valueMap["UM_Key_ContentID"] = data.user_id
                valueMap["UM_Key_Location"] = pos
                UmengTracker.track("UM_Event_SearchContentExposure", valueMap)
            }
        }
    }

    /**
     * Sends the same payload as exposureSearchResult under a click event. Callers pass
     * indexOf(data), which yields -1 once the row has left model.listData, and the check then
     * skips tracking.
     */
    private fun exposureSearchResultClick(pos: Int) {
        if (pos >= 0 && pos < model.listData.size) {
            val data = model.listData[pos]
            if (data is SearchUserItem) {
                val valueMap = HashMap<String, Any>()
                valueMap["UM_Key_SearchPortal"] = "话题邀请列表"
                valueMap["UM_Key_ResultType"] = "用户"
                valueMap["UM_Key_ContentID"] = data.user_id
                valueMap["UM_Key_Location"] = pos
                UmengTracker.track("UM_Event_SearchResultClick", valueMap)
            }
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "topic:invite:search:causeof:login" -> {
                // The current query is run again when the bar holds text, so the results reflect
                // the new login state. With no text, the list is only emptied.
                if (!TextUtils.isEmpty(searchBar.getText())) {
                    listView.setState(6)
                    model.listData.clear()
                    listView.clearData()
                    listView.setEnableLoadMore(false)
                    listView.setState(1)
                    model.search(searchBar.getText())
                } else {
                    model.listData.clear()
                    listView.clearData()
                    listView.setEnableLoadMore(false)
                }
            }
            "topic:invite:search:success" -> {
                // Load-more is turned on only here; each new query, and a nomore message for page
                // 1, turn it off again.
                listView.setEnableLoadMore(true)
                listView.setState(4)
                listView.setData(model.listData)
                // The exposure listener is attached again after the data is replaced, so exposure
                // is reported against the new rows.
                listView.rebindExposure(itemExposureListener)
            }
            "topic:invite:search:nomore" -> {
                listView.setState(4)
                // sender carries the page number; a non-Int sender counts as 0, so no end row is
                // added. Only page 1 appends the String row and disables load-more. For example,
                // sender 1 adds the row, while sender 3 changes only the state.
                val page = sender as? Int
                if ((page ?: 0) == 1) {
                    model.listData.add("没有更多用户了")
                    listView.setData(model.listData)
                    listView.setEnableLoadMore(false)
                }
            }
            "topic:invite:search:more:failed" ->{
                listView.loadMoreFailed()
            }
            "topic:invite:search:empty"->{
                // The model list is cleared and pushed before the state change, which keeps the
                // adapter and model.listData in step.
                model.listData.clear()
                listView.setData(model.listData)
                listView.setState(2)
            }
        }
    }

    private fun initSearchBar(parentView: ViewGroup) {
        searchBar = parentView.findViewById(R.id.search_bar)
        searchBar.setHint("搜索你想邀请的人")
        searchBar.textWatchListener = object : MPSearchView.TextWatchListener {
            override fun onTextChanged(s: String) {
                // Every keystroke discards earlier results, since they belong to an older query. A
                // new search starts only from the tips row or the done action.
                listView.setState(6)
                model.listData.clear()
                listView.clearData()
                if (!TextUtils.isEmpty(s)) {
                    containerSearchTips.visibility = View.VISIBLE
                    // Highlight the typed query between the quotes
                    val searchContent = SpannableString("搜一搜 “" + s + "”")
                    // The prefix before the query is five characters, so the span runs from index
                    // 5 to length - 1 and leaves out the closing quote. For s = "ab" the string
                    // has length 8, and the span covers indices 5 and 6.
                    searchContent.setSpan(ForegroundColorSpan(Color.parseColor("#1D89FA")), 5, searchContent.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    btnSearch.text = searchContent
                } else {
                    containerSearchTips.visibility = View.GONE
                }
            }

            override fun onClickCancel() {
                activity.onBackPressed()
            }

            override fun onClickDone(s: String) {
                // The tips row is hidden even for empty input, which then returns without
                // searching.
                containerSearchTips.visibility = View.GONE
                if (TextUtils.isEmpty(s)) {
                    return
                }
                model.listData.clear()
                listView.clearData()
                listView.setEnableLoadMore(false)
                listView.setState(1)
                model.search(s)
            }
        }

    }

    private fun initSearchTips(parentView: ViewGroup) {
        containerSearchTips = parentView.findViewById(R.id.container_search_tips)
        btnSearch = parentView.findViewById(R.id.button_search)
        // Tapping the tips row searches the bar's current text; onTextChanged has already cleared
        // the old results for it.
        containerSearchTips.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                searchBar.clearEditFocus()
                listView.setEnableLoadMore(false)
                listView.setState(1)
                containerSearchTips.visibility = View.GONE
                model.search(searchBar.getText())
            }
        })
        // The keyboard is toggled 200 ms later on the search bar's message queue, after
        // onComponentRender has returned.
        searchBar.postDelayed(object : Runnable {
            override fun run() {
                KeyboardUtils.toggleKeyboard(activity)
            }

        }, 200)
    }

    /**
     * Paging is left to model.loadMore; the view only reacts to the messages it later receives in
     * onComponentUpdate.
     */
    override fun onLoadMore() {
        model.loadMore()
    }

    override fun onRefresh() {
    }

    /**
     * Binds the String end-of-list row. Its layout needs no data, so onInject leaves it as
     * inflated, and the single shared instance is registered in initRecyclerView.
     */
    class NoMoreItemBinder : SlimInjector<String> {
        companion object {
            val instance = NoMoreItemBinder()
        }

        override fun onInject(data: String, injector: IViewInjector<IViewInjector<*>>) {

        }
    }

    /**
     * Declared as an inner class so the click handlers can reach model, activity and the tracking
     * helpers of the enclosing view.
     */
    inner class UserItemBinder : SlimInjector<SearchUserItem> {
        override fun onInject(data: SearchUserItem, injector: IViewInjector<IViewInjector<*>>) {
            val headImageView = injector.findViewById<View>(R.id.hiv_head_image) as AvatarView
            // Null image URLs are passed on as empty strings.
            val headImgUrl = data.head_img_url ?: ""
            val bedgeImgUrl = data.bedge_img_url ?: ""
            headImageView.loadAvatar(headImgUrl, bedgeImgUrl, AvatarView.Diameter.WIDTH_45)
            val pendantView = injector.findViewById<View>(R.id.pendant_view) as MPDraweeView
            pendantView.setImageUrl(data.head_attach_img ?: "")
            injector.text(R.id.text_nickname, data.nickname)
            injector.text(R.id.text_signature, data.signature)
            injector.visibility(R.id.text_signature, if (data.signature.isNullOrEmpty()) View.GONE else View.VISIBLE)
            // invite_state 0 shows an enabled action button. Any other value shows the disabled
            // style with a fixed text color.
            if (data.invite_state == 0) {
                injector.text(R.id.v_right_text, "邀请")
                MPInflaterFactory.addMPButtonTypeForView(injector.findViewById(R.id.v_right_text),
                        MPButtonTypes.MAJOR, activity)
                injector.enable(R.id.v_right_text, true)
            } else {
                injector.text(R.id.v_right_text, "已邀请")
                MPInflaterFactory.addMPButtonTypeForView(injector.findViewById(R.id.v_right_text),
                        MPButtonTypes.DISABLE, activity)
                injector.enable(R.id.v_right_text, false)
                injector.textColor(R.id.v_right_text, Color.parseColor("#FF5C5E61"))
            }
            injector.clicked(R.id.v_root_view, object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The position is looked up at click time, since the row may have moved in
                    // model.listData since binding.
                    exposureSearchResultClick(model.listData.indexOf(data))
                    if (!TextUtils.isEmpty(data.uri)) {
                        RouterWrapper.buildPostcard(data.uri)?.navigation()
                    }
                }
            })
            // Tags the button with the row it is bound to, so the asynchronous invite callback can
            // tell whether the recycled view still shows this row.
            injector.findViewById<View>(R.id.v_right_text).setTag(R.id.v_right_text, data)
            injector.clicked(R.id.v_right_text, object : View.OnClickListener {
                override fun onClick(v: View) {
                    UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "topicsearch_invited"))
                    exposureSearchResultClick(model.listData.indexOf(data))
                    // Users for whom isDefaultUser is true are sent to the login flow instead of
                    // sending an invite.
                    AccountSpUtils.getInstance().run {
                        if (isDefaultUser()) {
                            ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(46)
                        } else {
                            model.inviteUser(data.user_id.toInt()) {
                                // The item itself is marked, so any later rebind to this row shows
                                // the invited state, even if the button on screen now belongs to
                                // another row.
                                data.invite_state = 1
                                // Identity check on the tag: if the view was recycled for another
                                // row while the request ran, its button is left alone.
                                if (injector.findViewById<View>(R.id.v_right_text).getTag(R.id.v_right_text) === data) {
                                    injector.text(R.id.v_right_text, "已邀请")
                                    MPInflaterFactory.addMPButtonTypeForView(injector.findViewById(R.id.v_right_text),
                                            MPButtonTypes.DISABLE, activity)
                                    injector.enable(R.id.v_right_text, false)
                                }
                                // The event is posted on every successful invite, whether or not
                                // the visible button was updated.
                                EventBus.getDefault().post(CodedBusEvent(1300, data.user_id.toInt()))
                            }
                        }
                    }
                }
            })
        }
    }
}

package com.eltator.ivwen.mpmine.friend.attention

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.TextUtils
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.eltator.ivwen.mpcommon.bean.mine.AttentionItemBean
import com.eltator.ivwen.mpcommon.bean.other.AttentionEmptyBean
import com.eltator.ivwen.mpcommon.bean.other.MineAttentionNoMoreBean
import com.eltator.ivwen.mpcommon.bean.other.RecommendResult
import com.eltator.ivwen.mpmine.AbstractView
import com.eltator.ivwen.mpmine.PropertyNameResolver
import com.eltator.ivwen.mpmine.R
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.mpwidgets.ExposureTrace
import com.eltator.mpui.mpwidgets.MPEmptyView
import com.eltator.mpui.mpwidgets.OnExposureListener
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import com.umeng.apm.monitor.RecommendedFriend

/**
 * The followed list of AttentionActivity: the search row, then whom the user follows (a follow button each), the
 * "find friends" row at the end; pull to refresh, the next page at the bottom. Under a short list come the
 * recommended users (美友推荐, a follow button each), after the contacts row (opens /friend/contact) while the
 * contacts are not granted; a long list starts with a row of recommended users.
 */
class MineAttentionView(activity: FragmentActivity) : AbstractView<AttentionListModel>(activity) {

    private lateinit var listView: RecyclerView
    private lateinit var refreshView: MPRefreshLayout
    private lateinit var emptyView: MPEmptyView
    private lateinit var adapter: SlimAdapter
    private var sourceKeyMap: Map<String, String>? = null

    fun setSourceKeyMap(map: Map<String, String>?) {
        sourceKeyMap = map
    }

    fun attachTo(container: ViewGroup?, model: AttentionListModel, autoRendered: Boolean) {
        model.sourceKeyMap = sourceKeyMap
        model.render(container!!, this, autoRendered)
    }

    fun onViewLoaded() {
        model.onViewLoaded()
    }

    fun release() {
        model.onCleared()
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        emptyView = container.findViewById(R.id.v_empty)
        listView = container.findViewById(R.id.swipe_target)
        listView.layoutManager = LinearLayoutManager(activity)
        val itemUiLogic = AttentionListItemUiLogic(activity)
        adapter = SlimAdapter.create()
            .register(AttentionItemBean::class.java, R.layout.mine_item_follow_list, SlimInjector<AttentionItemBean> { data, injector ->
                itemUiLogic.setData(injector.findViewById(R.id.v_root_view), data) { adapter.notifyDataSetChanged() }
            })
            .register(RecommendedFriend::class.java, R.layout.mine_item_follow_list, SlimInjector<RecommendedFriend> { data, injector ->
                val row = injector.findViewById<View>(R.id.v_root_view)
                FollowUiHelper.onItemClickGoUserProfile(row, data.uri, data.user_id.toString()) {}
                injector.text(R.id.text_nickname, if (TextUtils.isEmpty(data.memo_name)) data.nickname else data.memo_name)
                    .text(R.id.text_signature, data.rcmd_word)
                row.findViewById<AvatarView>(R.id.hiv_head_image).setAvatar(data.head_img_url, data.bedge_img)
                val button = row.findViewById<CircleProgressButton>(R.id.button_follow)
                FollowUiHelper.updateButtonState(button, data.relation_type)
                FollowUiHelper.doFollowButtonLogic(activity, button, data.user_id.toString(), data.relation_type) {
                    data.relation_type = it
                    adapter.notifyDataSetChanged()
                }
            })
            .register(MPContactReqBean::class.java, R.layout.mine_item_attention_contact_req, SlimInjector<MPContactReqBean> { _, injector ->
                injector.clicked(R.id.v_root_view) { ARouter.getInstance().build("/friend/contact").navigation() }
            })
            .register(RecommendResult::class.java, R.layout.mine_item_attention_recommend, SlimInjector<RecommendResult> { data, injector ->
                val row = injector.findViewById<View>(R.id.v_list) as ViewGroup
                row.removeAllViews()
                for (user in data.data.list) {
                    val name = LayoutInflater.from(activity).inflate(R.layout.mine_item_attention_recommend_user, row, false) as TextView
                    name.text = user.nickname
                    FollowUiHelper.onItemClickGoUserProfile(name, user.uri, user.user_id.toString()) {}
                    row.addView(name)
                }
            })
            .register(AttentionSearchData::class.java, R.layout.mine_item_attention_search, AttentionSearchInjector())
            .register(AttentionEmptyBean::class.java, R.layout.mine_item_attention_empty, AttentionEmptyInjector())
            .register(MineAttentionNoMoreBean::class.java, R.layout.mine_item_attention_no_more, AttentionNoMoreInjector())
            .register(SectionView::class.java, R.layout.mine_item_attention_section, SlimInjector<SectionView> { data, injector ->
                injector.text(R.id.text_title, data.title)
            })
            .attachTo(listView)
        ExposureTrace.bind(listView, exposureListener)
        refreshView = container.findViewById(R.id.v_swipe)
        refreshView.setOnRefreshListener { model.loadAttentionList() }
        refreshView.setOnLoadMoreListener { model.loadMoreAttention() }
        return container
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (PropertyNameResolver.resolve(propertyName)) {
            "mine_attention_load_success" -> emptyView.setEmptyState(1)
            "mine_attention_onRefresh_success" -> {
                emptyView.setEmptyState(0)
                showList()
                refreshView.finishRefresh()
                refreshView.setLoadMoreEnabled(true)
                ExposureTrace.bind(listView, exposureListener)
            }
            "mine_attention_onRefresh_empty" -> {
                emptyView.setEmptyState(2)
                refreshView.finishRefresh()
            }
            "mine_attention_onRefresh_failed" -> {
                refreshView.finishRefresh()
                emptyView.setEmptyState(3) {
                    emptyView.setEmptyState(1)
                    model.loadAttentionList()
                }
            }
            "mine_attention_onLoadMore_success" -> {
                showList()
                refreshView.finishLoadMore()
            }
            "mine_attention_onLoadMore_failed" -> refreshView.finishLoadMore()
            "mine_attention_onLoadMore_nomore" -> refreshView.setLoadMoreEnabled(false)
        }
    }

    /** The search row leads the list once the user follows someone. */
    private fun showList() {
        adapter.updateData(if (model.hasFollower) listOf(AttentionSearchData()) + model.arrayList else ArrayList(model.arrayList))
    }

    private val exposureListener = object : OnExposureListener {
        override fun onVisibleRange(first: Int, last: Int) {
        }

        override fun onExposure(position: Int) {
            model.trackExposure(if (model.hasFollower) position - 1 else position)
        }
    }
}

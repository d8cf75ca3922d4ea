package com.eltator.mpnotice.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeAggregationMemberModel
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.BridgedFragmentViewController
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The members of one aggregated notice (NoticeV2AggregationMembersActivity's page): the users of
 * [NoticeAggregationMemberModel]'s list, each by name, ended by the no-more row.
 */
class NoticeV2AggregationMemberController(activity: FragmentActivity, model: NoticeAggregationMemberModel) : BridgedFragmentViewController<NoticeAggregationMemberModel>(activity) {

    override var model: NoticeAggregationMemberModel = model

    private lateinit var list: MPRecyclerView

    override fun onComponentUpdateException(exp: Exception) {
    }

    override fun shouldComponentUpdate(): Boolean = true

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "notice_v2:list:load:success", "notice_v2:list:load:nomore" -> list.setData(ArrayList(model.itemList))
            "notice_v2:list:load:nodata" -> list.setLoadStatus(MPRecyclerView.STATE_EMPTY)
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        list = MPRecyclerView(w())
        list.register(R.layout.notice_v2_aggregation_member_item, object : SlimInjector<JSONObject> {
            override fun onInject(member: JSONObject, injector: IViewInjector<*>) {
                injector.text(R.id.notice_v2_aggregation_member_name, member.getString("nickname") ?: "")
            }
        })
        list.register(R.layout.notice_item_rcmduser_nomore, NoticeV2AggregationController.NoMoreContentInjector)
        list.setEnableRefresh(false)
        list.setEnableLoadMore(false)
        c(list)
        return list
    }
}

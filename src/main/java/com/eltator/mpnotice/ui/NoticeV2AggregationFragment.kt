package com.eltator.mpnotice.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseFragment
import com.eltator.mpnotice.R
import com.eltator.mpnotice.logic.NoticeAggregationModel
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.umeng.apm.monitor.MenuDialog
import com.umeng.apm.monitor.Observable
import com.umeng.apm.monitor.NoticeCollectionCard
import com.umeng.apm.monitor.NoticeCommentCard
import com.umeng.apm.monitor.NoticeReplyCommentCard
import com.umeng.apm.monitor.NoticeTextCard
import com.umeng.apm.monitor.NoticeTextWithCommentCard
import com.umeng.apm.monitor.NoticeTextWithCoverCard
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The aggregated notices of one category (NoticeAggregationActivity's page): the cards of
 * [NoticeAggregationModel] in a list, ended by the no-more row; a tap opens a card's uri, a long
 * press offers to delete it.
 */
class NoticeV2AggregationFragment : AbstractBaseFragment(), Observable.OnPropertyChangedListener {

    private val model = NoticeAggregationModel()
    private val controller = NoticeV2AggregationController()
    private lateinit var list: MPRecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        model.noticeCategory = arguments?.getString("category") ?: ""
        model.sourcePath = arguments?.getString("sourcePath") ?: ""
        model.fixedGroupId = arguments?.getInt("notice_id") ?: 0
        controller.activity = requireActivity()
        controller.model = model
        list = MPRecyclerView(requireContext())
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeTextCard> { it.a })
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeTextWithCommentCard> { it.a })
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeTextWithCoverCard> { it.a })
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeCommentCard> { it.a })
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeReplyCommentCard> { it.a })
        list.register(R.layout.notice_v2_aggregation_item, CardInjector<NoticeCollectionCard> { it.a })
        list.register(R.layout.notice_item_rcmduser_nomore, NoticeV2AggregationController.NoMoreContentInjector)
        list.setEnableRefresh(false)
        list.setEnableLoadMore(false)
        model.addOnPropertyChangedListener(this)
        model.loadNoticeAggregationByInteract(false)
        return list
    }

    fun updateNoticeId(noticeId: Int) {
        model.fixedGroupId = noticeId
        model.loadNoticeAggregationByInteract(false)
    }

    override fun onPropertyChanged(sender: Any?, propertyName: String) {
        when (propertyName) {
            "notice_v2:list:load:success", "notice_v2:list:load:nomore", "notice_v2:list:remove:item" -> list.setData(ArrayList(model.itemList))
            "notice_v2:list:load:nodata" -> list.setLoadStatus(MPRecyclerView.STATE_EMPTY)
        }
    }

    override fun onDestroy() {
        model.removeOnPropertyChangedListener(this)
        model.onUnload()
        super.onDestroy()
    }

    /** A card: its text (the template with the names in place), a tap opens its uri, a long press deletes it. */
    private inner class CardInjector<T>(private val data: (T) -> JSONObject) : SlimInjector<T> {
        override fun onInject(card: T, injector: IViewInjector<*>) {
            val item = data(card)
            val content = item.getJSONObject("content") ?: JSONObject()
            var text = content.getString("template") ?: ""
            content.getJSONArray("replace")?.forEachIndexed { i, name -> text = text.replace("{$i}", (name as JSONObject).getString("text")) }
            injector.text(R.id.notice_v2_aggregation_item_content, text)
            injector.clicked(R.id.notice_v2_aggregation_item_root, NoticeV2AggregationController.ArticleUriClickListener(item))
            injector.longClicked(R.id.notice_v2_aggregation_item_root, View.OnLongClickListener {
                val menu = MenuDialog(requireActivity())
                menu.showMenu(arrayListOf("删除"), AdapterView.OnItemClickListener { _, _, _, _ ->
                    model.noticeDeleteAndUpdate(item.getIntValue("id"))
                    model.noticeMsgDelete(item.getIntValue("id"))
                    menu.dismissMenu()
                })
                true
            })
        }
    }
}

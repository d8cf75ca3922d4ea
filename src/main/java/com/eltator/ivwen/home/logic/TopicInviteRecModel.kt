package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSON
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ayd

/**
 * The recommend tab of the topic invite page (the topic's host only): recommended users
 * ("friend/recommend/horizontal"), each to be invited ([inviteUser]). Changes are told as
 * "topic:invite:rec:update".
 */
class TopicInviteRecModel : AbstractViewModel() {

    var topicId = 0
    val listData = mutableListOf<Any>()

    fun setCollectionId(id: Int) {
        topicId = id
    }

    override fun load() {
        MPApplication.getInstance().appComponent().api().a(ayd::class.java)
            .e(SafeJsonGetters.a("count" to 20, "scene" to 1606))
            .subscribe({
                listData.clear()
                listData.addAll(JSON.parseArray(JSON.toJSONString(it.data?.list.orEmpty()), SearchUserItem::class.java))
                a("topic:invite:rec:update")
            }, { a("topic:invite:rec:update") }, {}, { disposables.add(it) })
    }

    fun inviteUser(userId: Int, onInvited: () -> Unit) = inviteToTopic(topicId, userId, onInvited)

    /** [userId] was invited elsewhere (the search page): his row shows it. */
    fun applyEventValue(userId: Int) {
        listData.filterIsInstance<SearchUserItem>().filter { it.user_id == userId.toString() }.forEach { it.invite_state = 1 }
        a("topic:invite:rec:update")
    }
}

package com.eltator.ivwen.home.logic

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpcommon.bean.appold.SearchUserItem
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ayd

/**
 * The friends tab of the topic invite page: a header with the topic, then the users the signed-in
 * user follows ("friend/attention/list"), each to be invited ([inviteUser]); a zero row when he
 * follows no one, a sign-in row for a guest. Changes are told as "topic:invite:friend:update".
 */
class TopicInviteFriendModel : AbstractViewModel() {

    var shareData: JSONObject? = null
    var topicName = ""
    var topicId = 0
    var worksCount = ""
    var participantCount = ""
    val listData = mutableListOf<Any>()

    fun setShare(share: JSONObject) {
        shareData = share
    }

    fun setCollectionName(name: String) {
        topicName = name
    }

    fun setCollectionId(id: Int) {
        topicId = id
    }

    fun setWorkCountStr(count: String) {
        worksCount = count
    }

    fun setParticipantCountStr(count: String) {
        participantCount = count
    }

    override fun load() {
        listData.clear()
        if (AccountSpUtils.getInstance().isDefaultUser()) {
            listData.add(TopicInviteFriendNotLoginBean())
            a("topic:invite:friend:update")
            return
        }
        MPApplication.getInstance().appComponent().api().a(ayd::class.java)
            .g(SafeJsonGetters.a("target_user_id" to AccountSpUtils.getInstance().i(), "max_id" to "0", "is_follow" to 1))
            .subscribe({
                listData.add(TopicInviteFriendHeaderBean())
                val friends = JSON.parseArray(JSON.toJSONString(it.data.list), SearchUserItem::class.java)
                if (friends.isEmpty()) listData.add(TopicInviteFriendZeroBean()) else listData.addAll(friends)
                a("topic:invite:friend:update")
            }, {
                listData.add(TopicInviteFriendHeaderBean())
                listData.add(TopicInviteFriendZeroBean())
                a("topic:invite:friend:update")
            }, {}, { disposables.add(it) })
    }

    fun inviteUser(userId: Int, onInvited: () -> Unit) = inviteToTopic(topicId, userId, onInvited)

    /** [userId] was invited elsewhere (the search page): his row shows it. */
    fun applyEventValue(userId: Int) {
        listData.filterIsInstance<SearchUserItem>().filter { it.user_id == userId.toString() }.forEach { it.invite_state = 1 }
        a("topic:invite:friend:update")
    }
}

package com.eltator.ivwen.home.logic

/**
 * The page that invites others to contribute to a topic: what it was opened with (the topic's
 * share data as JSON text, its id, name and counts, and the id of its host) for its friends and
 * recommend tabs. After a login the tabs are built again ("topic_invite_login_sucess").
 */
class TopicInviteModel : AbstractViewModel() {

    private var share = ""
    private var hostId = 0
    private var id = 0
    private var name = ""
    private var worksCount = ""
    private var participantCount = ""

    val shareJson: String get() = share
    val hostUserId: Int get() = hostId
    val collectionId: Int get() = id
    val collectionName: String get() = name
    val worksCountStr: String get() = worksCount
    val participantCountStr: String get() = participantCount

    fun setShareJson(json: String) {
        share = json
    }

    fun setHostUserId(userId: Int) {
        hostId = userId
    }

    fun setCollectionId(collectionId: Int) {
        id = collectionId
    }

    fun setCollectionName(collectionName: String) {
        name = collectionName
    }

    fun setWorksCountStr(count: String) {
        worksCount = count
    }

    fun setParticipantCountStr(count: String) {
        participantCount = count
    }

    /** The user signed in on this page: the tabs are built again for him. */
    fun reloadAfterLogin() {
        a("topic_invite_login_sucess")
    }
}

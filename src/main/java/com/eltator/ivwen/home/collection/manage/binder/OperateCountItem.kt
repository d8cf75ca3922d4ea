package com.eltator.ivwen.home.collection.manage.binder

/** The head of a topic's pending list: today's contributions, the essence quota left and the essence total. */
class OperateCountItem(val submissionsNum: String, val digestNum: String, val digestTotal: String) {
    val submissionsFlag get() = submissionsNum
    val digestFlag get() = digestNum
    val digestTotalFlag get() = digestTotal
}

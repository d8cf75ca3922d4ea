package com.eltator.mpfoundation

/**
 * The follow-button label for a relation_type from the server: 1 mutual ("互相关注"), 2 following ("已关注"),
 * 3 followed by them ("回关"), anything else not following ("关注").
 */
object RelationUtils {
    const val RELATION_NONE = 0
    const val RELATION_MUTUAL = 1
    const val RELATION_FOLLOWING = 2
    const val RELATION_FOLLOWER = 3

    @JvmStatic
    fun relationText(relationType: Int): String = when (relationType) {
        RELATION_MUTUAL -> "互相关注"
        RELATION_FOLLOWING -> "已关注"
        RELATION_FOLLOWER -> "回关"
        else -> "关注"
    }
}

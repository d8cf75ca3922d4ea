/*
 * Orders FollowUser items by descending followID, so larger followID values sort first.
 */
package com.eltator.ivwen.mpmine.friend.follow

import com.eltator.ivwen.mpcommon.bean.other.FollowUser

class FollowUserItemComparator : Comparator<FollowUser> {
    override fun compare(lhs: FollowUser, rhs: FollowUser): Int {
        return rhs.followID - lhs.followID
    }

}

package com.eltator.ivwen.mpmine.friend.follow

import com.eltator.ivwen.mpcommon.bean.other.FollowUserItem

class FollowUserItemComparator : Comparator<FollowUserItem> {
    override fun compare(lhs: FollowUserItem, rhs: FollowUserItem): Int {
        // Orders by followID, highest first: 9 sorts before 4.
        return rhs.followID - lhs.followID
    }

}

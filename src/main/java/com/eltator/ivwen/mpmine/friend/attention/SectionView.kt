package com.eltator.ivwen.mpmine.friend.attention

/** A section header row of the followed list ("美友推荐", "全部关注"); headers with the same title are equal. */
data class SectionView(val title: String)

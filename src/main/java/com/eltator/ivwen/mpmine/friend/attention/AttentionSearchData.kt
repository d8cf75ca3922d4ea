package com.eltator.ivwen.mpmine.friend.attention

/** The search row at the top of the followed list; a tap opens the search of followed users. */
class AttentionSearchData

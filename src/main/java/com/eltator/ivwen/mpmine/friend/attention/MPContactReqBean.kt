package com.eltator.ivwen.mpmine.friend.attention

/** The row of the followed list that asks for the phone contacts permission. */
class MPContactReqBean

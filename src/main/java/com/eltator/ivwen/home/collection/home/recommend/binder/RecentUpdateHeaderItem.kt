package com.eltator.ivwen.home.collection.home.recommend.binder

/** A section title row of the follow list (e.g. "最近更新"). */
class RecentUpdateHeaderItem(val title: String)

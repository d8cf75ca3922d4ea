package com.eltator.ivwen.home.news.detail.binder

/** The last row of the comments: no more comments, or none yet. */
class DetailTipItem(val tip: String)

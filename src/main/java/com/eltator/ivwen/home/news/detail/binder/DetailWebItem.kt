package com.eltator.ivwen.home.news.detail.binder

/** The news detail's first row: the article's web page at [url] ([DetailWebItemViewBinder]). */
class DetailWebItem(val url: String)

package com.eltator.ivwen.home.search.home

/** The row of the search page holding the keywords searched lately, shown as tags. */
class ArticleRightImageItemBinderHolder(val items: List<String>)

package com.umeng.apm.monitor

import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.NewsRowBinder

/** Draws [auy], a video news row (its big cover). */
class auz : NewsRowBinder<auy>(R.layout.home_news_item_big_cover)

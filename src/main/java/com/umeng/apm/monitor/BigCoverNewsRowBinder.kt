package com.umeng.apm.monitor

import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.NewsRowBinder

/** Draws [BigCoverNewsRow], a news row with a big cover. */
class BigCoverNewsRowBinder : NewsRowBinder<BigCoverNewsRow>(R.layout.home_news_item_big_cover)

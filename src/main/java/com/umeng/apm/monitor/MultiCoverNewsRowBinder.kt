package com.umeng.apm.monitor

import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.NewsRowBinder

/** Draws [MultiCoverNewsRow], a news row with three covers. */
class MultiCoverNewsRowBinder : NewsRowBinder<MultiCoverNewsRow>(R.layout.home_news_item_multi_cover)

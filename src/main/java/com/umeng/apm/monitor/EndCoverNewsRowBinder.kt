package com.umeng.apm.monitor

import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.NewsRowBinder

/** Draws [EndCoverNewsRow], a news row with its cover beside the title. */
class EndCoverNewsRowBinder : NewsRowBinder<EndCoverNewsRow>(R.layout.home_news_item_end_cover)

package com.umeng.apm.monitor

import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.news.NewsRowBinder

/** Draws [PlainTextNewsRow], a text-only news row. */
class PlainTextNewsRowBinder : NewsRowBinder<PlainTextNewsRow>(R.layout.home_news_item_plain_text)

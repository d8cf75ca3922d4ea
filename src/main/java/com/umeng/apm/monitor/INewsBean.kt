package com.umeng.apm.monitor

import com.alibaba.fastjson.JSONObject

/** A news feed item; [data] holds its fields as the server sent them (title, source, cover_image_list, ...). */
interface INewsBean {
    val data: JSONObject
}

/** A news item shown with one big cover (home_news_item_big_cover). */
class NewsBigCoverBean(override val data: JSONObject) : INewsBean

/** A news item with its cover at the end of the title (home_news_item_end_cover). */
class NewsEndCoverBean(override val data: JSONObject) : INewsBean

/** A news item with three covers (home_news_item_multi_cover). */
class NewsMultiCoverBean(override val data: JSONObject) : INewsBean

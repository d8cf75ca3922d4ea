package com.eltator.ivwen.home.collection.manage.binder

import com.alibaba.fastjson.JSONObject

/** An article row of a topic's review list: the work ([data]); [isPublished] on the reviewed list. */
class ArticleItem(val data: JSONObject, val isPublished: Boolean)

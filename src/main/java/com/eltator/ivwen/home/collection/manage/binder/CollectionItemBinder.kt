package com.eltator.ivwen.home.collection.manage.binder

import com.alibaba.fastjson.JSONObject

/** A short content row of a topic's review list: the work ([data]); [isPublished] on the reviewed list. */
class CollectionItemBinder(val data: JSONObject, val isPublished: Boolean)

package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONObject

/** A tap on one template row ([jsonViewData]) of a category's list, made by [outer]. */
class ItemClickHandler(val outer: TemplateItemViewFactory, val jsonViewData: JSONObject)

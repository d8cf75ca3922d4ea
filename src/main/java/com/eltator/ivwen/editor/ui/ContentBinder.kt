package com.eltator.ivwen.editor.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

/** A reply's text in a comment's page: its page ([outer]), its row ([mpView]) and the reply ([jsonViewData]), for the text's click listeners. */
class ContentBinder(val outer: WorksCommentDetailController, val mpView: MPView, val jsonViewData: JSONObject)

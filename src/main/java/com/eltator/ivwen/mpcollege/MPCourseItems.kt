package com.eltator.ivwen.mpcollege

import com.alibaba.fastjson.JSONObject

/** The course's head, first row of the section page's course list. */
class MPCourseHead(val json: JSONObject)

/** One section of the course, as the server sent it (id, title, has_finished_learn). */
class MPCourseSection(val json: JSONObject)

/** The row after the last comment. */
class MPCourseNoMoreItem(val title: String)

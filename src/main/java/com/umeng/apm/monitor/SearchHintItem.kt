package com.umeng.apm.monitor

/** A row of a user search that shows a hint instead of a user (nothing found, try another word). */
class SearchHintItem(val text: String)

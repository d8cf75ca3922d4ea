package com.umeng.apm.monitor

/** The last row of a list, showing e.g. "没有更多内容了"; a() is its text. */
class NoticeListEndItem(val text: String) {
    fun a(): String = text
}

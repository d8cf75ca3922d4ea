package com.umeng.apm.monitor

/**
 * The "more" row at the end of a search section (e.g. "查看更多话题"): its text, the padding above
 * and below it in px, and what a tap does.
 */
class SearchMoreItem(val text: String, val paddingTop: Int, val paddingBottom: Int, val onClick: () -> Unit)

package com.umeng.apm.monitor

/**
 * A divider row between sections of the search lists.
 */
class SearchDividerItem

package com.umeng.apm.monitor

/** The ad row of a search page: the ad (or course) it shows. */
class SearchAdItem(val data: Any?) : ExposableAdData()

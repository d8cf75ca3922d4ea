package com.umeng.apm.monitor

/** The ad row of a search page: the ad (or course) it shows. */
class avf(val data: Any?) : ExposableAdData()

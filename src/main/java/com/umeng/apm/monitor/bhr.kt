package com.umeng.apm.monitor

/** Short name of SmartRefreshLayout's refresh header type. */
typealias bhr = com.scwang.smart.refresh.layout.api.RefreshHeader

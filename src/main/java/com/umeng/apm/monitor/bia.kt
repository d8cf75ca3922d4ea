package com.umeng.apm.monitor

/** Short name of SmartRefreshLayout's load-more listener. */
typealias bia = com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

package com.umeng.apm.monitor

/** Short name of SmartRefreshLayout's refresh kernel type. */
typealias bhs = com.scwang.smart.refresh.layout.api.RefreshKernel

package com.umeng.apm.monitor

/** Short name of SmartRefreshLayout's default footer creator. */
typealias bhv = com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

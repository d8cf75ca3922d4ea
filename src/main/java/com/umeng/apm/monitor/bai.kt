package com.umeng.apm.monitor

/** RxSubscribe under the short name that some services use. */
typealias bai = RxSubscribe

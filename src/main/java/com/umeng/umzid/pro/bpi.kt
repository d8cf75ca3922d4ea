package com.umeng.umzid.pro

/** The same no-argument function type as [com.umeng.apm.monitor.bpi]. */
typealias bpi<R> = com.umeng.apm.monitor.bpi<R>

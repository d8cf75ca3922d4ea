package com.umeng.apm.monitor

/** The general API service, [ayd], under its plain name. */
typealias ApiService = ayd

package com.eltator.ivwen.mvvm2

/** The screens' view controller base under the mvvm2 name: the same class as the monitor one. */
typealias ViewController = com.umeng.apm.monitor.ViewController

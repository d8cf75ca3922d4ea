package com.umeng.apm.monitor

/** Short name of [ViewController], the base of the view controllers. */
typealias bat = ViewController

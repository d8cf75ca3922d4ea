package com.eltator.ivwen.mvvm2

/** A view controller bound to one model, under the mvvm2 name: the same class as the monitor one. */
typealias StatefulViewController<T> = com.umeng.apm.monitor.StatefulViewController<T>

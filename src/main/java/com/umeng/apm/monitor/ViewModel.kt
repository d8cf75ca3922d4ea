package com.umeng.apm.monitor

/** The view model base under its plain name: the same class as [NotifyingViewModel]. */
typealias ViewModel = NotifyingViewModel

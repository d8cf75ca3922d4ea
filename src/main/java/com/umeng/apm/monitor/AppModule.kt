package com.umeng.apm.monitor

import android.app.Application

/** The app-level module that a feature component is built on: the application and its network config. */
class AppModule(val application: Application, val config: Any?)

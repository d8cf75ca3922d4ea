package com.umeng.apm.monitor

import android.app.Application

/**
 * The module of the shared API component: the application and the API access object it hands to
 * the feature components.
 */
class awm(val application: Application, val api: Any?)

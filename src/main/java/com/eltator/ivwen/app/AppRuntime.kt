package com.eltator.ivwen.app

import com.umeng.apm.monitor.RestServiceCreator

/** The app's runtime as the services reach it: [serviceFactory] makes the REST services. */
class AppRuntime(val serviceFactory: RestServiceCreator)

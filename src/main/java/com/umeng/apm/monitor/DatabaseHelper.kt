package com.umeng.apm.monitor

/** The app's OrmLite database helper (AppDatabaseHelper), under the name the works store uses. */
typealias DatabaseHelper = AppDatabaseHelper

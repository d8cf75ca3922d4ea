package com.umeng.apm.monitor

/**
 * A row of a user list that reacts to clicks (follow toggles and the like), with the data it
 * carries.
 */
open class ClickEventData(val data: Any? = null)

package com.umeng.apm.monitor

/** Posted to scroll the user's works list back to the top. */
class WorksListBackTopMessage

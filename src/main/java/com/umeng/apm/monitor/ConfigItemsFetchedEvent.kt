package com.umeng.apm.monitor

/** Posted once the server's configuration items were fetched and stored. */
class ConfigItemsFetchedEvent

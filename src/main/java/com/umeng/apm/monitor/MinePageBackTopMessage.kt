package com.umeng.apm.monitor

/**
 * EventBus event asking the mine page to scroll back to the top (expanding its app bar).
 */
class MinePageBackTopMessage

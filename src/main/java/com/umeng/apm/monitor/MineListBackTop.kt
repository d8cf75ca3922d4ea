package com.umeng.apm.monitor

/**
 * EventBus event asking the works list of the mine page to scroll back to the top.
 */
class MineListBackTop

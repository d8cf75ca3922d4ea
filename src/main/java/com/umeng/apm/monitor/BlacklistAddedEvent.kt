package com.umeng.apm.monitor

/**
 * EventBus event posted after a user was added to the black list.
 */
class BlacklistAddedEvent

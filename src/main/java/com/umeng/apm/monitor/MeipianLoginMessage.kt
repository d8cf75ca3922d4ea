package com.umeng.apm.monitor

/**
 * EventBus event posted after the user signed in, so pages reload the user's data.
 */
class MeipianLoginMessage

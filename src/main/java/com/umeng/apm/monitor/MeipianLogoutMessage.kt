package com.umeng.apm.monitor

/** Posted on the EventBus once the user has signed out. */
class MeipianLogoutMessage

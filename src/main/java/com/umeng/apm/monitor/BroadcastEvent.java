package com.umeng.apm.monitor;

/** An event that EventPoster posts on the EventBus. */
public class BroadcastEvent {
}

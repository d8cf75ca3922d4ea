package com.umeng.apm.monitor;

/** EventBus message: the unread notice count changed, the main tabs refresh their badges. */
public class NoticeCountChangedMessage {
}

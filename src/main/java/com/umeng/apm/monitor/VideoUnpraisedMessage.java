package com.umeng.apm.monitor;

/** EventBus message: the praise of a video was taken back, lists of praised videos reload. */
public class VideoUnpraisedMessage {
}

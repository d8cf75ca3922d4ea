package com.umeng.apm.monitor;

/** EventBus message: the user's containers (columns) changed, lists of them reload. */
public class ContainerListChangedMessage {
}

package com.umeng.apm.monitor;

/** EventBus message: a container (column) of the user's works was edited, the works pages reload. */
public class ContainerEditMessage {
}

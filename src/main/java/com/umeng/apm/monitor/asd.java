package com.umeng.apm.monitor;

/** EventBus message posted once the user has signed in (screens reload what depends on the account). */
public class asd {
}

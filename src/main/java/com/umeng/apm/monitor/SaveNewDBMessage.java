package com.umeng.apm.monitor;

/** EventBus message: the user's database changed (signed in), so an article being edited is stored again in it. */
public class SaveNewDBMessage {
}

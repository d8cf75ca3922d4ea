package com.umeng.apm.monitor;

/** EventBus message posted once the user has signed out (screens drop what belonged to the account). */
public class UserSignedOutMessage {
}

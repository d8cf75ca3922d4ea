package com.umeng.apm.monitor;

/**
 * EventBus message posted once the user has signed in (screens reload what depends on the account). It is a
 * LoginEvent, the type the app's subscriber index gives the web screens' onLogin, so those hear it too.
 */
public class UserSignedInMessage extends LoginEvent {
}

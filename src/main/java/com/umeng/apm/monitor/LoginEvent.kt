package com.umeng.apm.monitor

/** Posted on the EventBus once the user has signed in (see EventPoster); UserSignedInMessage is the one the sign-in posts. */
open class LoginEvent

package com.umeng.apm.monitor;

/** An interceptor of the app's API client (see BaseInterceptor). */
public abstract class MPClientInterceptor extends BaseInterceptor {
}

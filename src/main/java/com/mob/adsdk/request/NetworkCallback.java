package com.mob.adsdk.request;

/** Answer of an async request, delivered on the main thread. */
public abstract class NetworkCallback<T> {
    protected abstract void onResponse(T result);

    protected abstract void onFailure(Throwable t);
}

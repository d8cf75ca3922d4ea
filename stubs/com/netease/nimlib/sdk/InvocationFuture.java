// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

/** The pending answer of a service call; the stand-in answers at once, on the calling thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

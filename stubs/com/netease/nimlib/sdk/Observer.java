// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** An event listener registered with the observe* calls of a service. */
public interface Observer<T> extends Serializable {
    void onEvent(T event);
}

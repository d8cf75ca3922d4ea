/*
 * Base for subscribers that take values through onNext and failures through onError, and keep
 * every attached Cancelable in one list so that cancelling the subscriber cancels all of them.
 */
package com.umeng.apm.monitor;

import base.reactive.util.CancelableList;

public abstract class AbstractSubscriber<T> implements Cancelable {
    public final CancelableList subscriptions = new CancelableList();

    public abstract void onError(Throwable throwable);

    public abstract void onNext(T value);

    public final void add(Cancelable s) {
        this.subscriptions.add(s);
    }

    @Override
    public final boolean isCanceled() {
        return this.subscriptions.isCanceled();
    }

    @Override
    public final void cancel() {
        this.subscriptions.cancel();
    }
}

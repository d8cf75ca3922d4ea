/*
 * Subscriber that counts the items it requests until a TimeCallback producer is attached, then
 * passes demand to that producer through onTick. A child built with a parent can share the
 * parent's cancel list, and if it has requested nothing yet it hands its producer up to the
 * parent. The requested field starts at Long.MIN_VALUE, which means nothing has been requested
 * yet.
 */
package com.umeng.apm.monitor;

import base.reactive.util.CancelableList;

public abstract class BackpressureSubscriber<T> implements ResultCallback<T>, Cancelable {
    public TimeCallback producer;
    public long requested = Long.MIN_VALUE;
    public final BackpressureSubscriber<?> parent;
    public final CancelableList subscriptions;

    public BackpressureSubscriber(BackpressureSubscriber<?> parent, boolean shareSubscriptions) {
        this.parent = parent;
        // Only a child built with shareSubscriptions set and a non-null parent reuses the parent's
        // list, so cancelling either one cancels both; every other subscriber gets its own list.
        this.subscriptions = (!shareSubscriptions || parent == null) ? new CancelableList() : parent.subscriptions;
    }

    public BackpressureSubscriber() {
        this(null, false);
    }

    public BackpressureSubscriber(BackpressureSubscriber<?> parent) {
        this(parent, true);
    }

    public void onStart() {
    }

    public void setProducer(TimeCallback p) {
        int passToParent = 0;
        long toRequest;
        synchronized (this) {
            toRequest = this.requested;
            this.producer = p;
            // A child with a parent and no request of its own lets the parent set the demand, so
            // the producer is passed up the chain.
            if (this.parent != null && toRequest == Long.MIN_VALUE) {
                passToParent = 1;
            }
        }
        if (passToParent != 0) {
            this.parent.setProducer(this.producer);
        } else if (toRequest == Long.MIN_VALUE) {
            // With no parent and no request, the producer is given unlimited demand,
            // Long.MAX_VALUE.
            this.producer.onTick(Long.MAX_VALUE);
        } else {
            this.producer.onTick(toRequest);
        }
    }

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

    public final void request(long n) {
        if (n < 0) {
            throw new IllegalArgumentException("number requested cannot be negative: " + n);
        }
        TimeCallback producerToRequestFrom;
        synchronized (this) {
            // Before a producer exists, demand is only added up; setProducer later passes the
            // stored total on. onTick is called outside the lock.
            if (this.producer == null) {
                addToRequested(n);
                return;
            }
            producerToRequestFrom = this.producer;
        }
        producerToRequestFrom.onTick(n);
    }

    // Adds to the pending request count, capping at Long.MAX_VALUE on overflow
    public final void addToRequested(long n) {
        if (this.requested == Long.MIN_VALUE) {
            this.requested = n;
            return;
        }
        long total = this.requested + n;
        if (total < 0) {
            this.requested = Long.MAX_VALUE;
        } else {
            this.requested = total;
        }
    }
}

package com.umeng.apm.monitor;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A sequence of values pushed to one subscriber; values emitted before it subscribes wait, in order, until it does.
 */
public final class Stream<T> {
    private final Queue<T> buffer = new ArrayDeque<>();
    private ResultCallback<? super T> subscriber;
    private boolean completed;

    public synchronized void emit(T value) {
        if (subscriber == null) {
            buffer.add(value);
        } else {
            subscriber.onSuccess(value);
        }
    }

    public synchronized void complete() {
        completed = true;
        if (subscriber != null) {
            subscriber.onComplete();
        }
    }

    public synchronized void subscribe(ResultCallback<? super T> subscriber) {
        this.subscriber = subscriber;
        while (!buffer.isEmpty()) {
            subscriber.onSuccess(buffer.poll());
        }
        if (completed) {
            subscriber.onComplete();
        }
    }
}

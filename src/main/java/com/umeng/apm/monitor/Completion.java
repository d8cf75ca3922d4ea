package com.umeng.apm.monitor;

/**
 * Work that starts when subscribed and calls onDone once it has finished; cancelling what subscribe returns stops it.
 */
public interface Completion {
    Cancelable subscribe(Action onDone);
}

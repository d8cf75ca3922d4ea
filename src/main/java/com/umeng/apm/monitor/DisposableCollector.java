package com.umeng.apm.monitor;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Rx subscription helpers.
 */
public final class DisposableCollector {

    private DisposableCollector() {
    }

    /** Adds the subscription to the composite, so it ends when the composite is cleared; nulls are ignored. */
    public static void a(Disposable disposable, CompositeDisposable composite) {
        if (disposable != null && composite != null) {
            composite.add(disposable);
        }
    }
}

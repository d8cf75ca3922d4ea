package com.umeng.apm.monitor;

import java.util.concurrent.atomic.AtomicBoolean;

/** Factories of Cancelable. */
public final class Cancelables {
    private Cancelables() {
    }

    /** A Cancelable with nothing to stop. */
    public static Cancelable empty() {
        return create(() -> { });
    }

    /** A Cancelable that runs onCancel on its first cancel(). */
    public static Cancelable create(final Action onCancel) {
        final AtomicBoolean canceled = new AtomicBoolean();
        return new Cancelable() {
            @Override
            public boolean isCanceled() {
                return canceled.get();
            }

            @Override
            public void cancel() {
                if (canceled.compareAndSet(false, true)) {
                    onCancel.call();
                }
            }
        };
    }
}

/*
 * Supplies one shared no-op object that serves as both an Action and a ValueAction, so callers can
 * pass "do nothing" without allocating a new object.
 */
package com.umeng.apm.monitor;

public final class EmptyActions {

    /**
     * A raw-typed single instance; the class holds no state, so one object can serve every
     * combination of type arguments.
     */
    public static final EmptyAction EMPTY = new EmptyAction<>();

    /** @return a reusable empty action. */
    @SuppressWarnings("unchecked")
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> empty() {
        // The unchecked cast is suppressed because the generic parameters only decide which call
        // signatures are visible.
        return EMPTY;
    }

    /** A reusable empty action. */
    public static final class EmptyAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> implements Action, ValueAction<T0> {

        @Override
        public void call() {
        }

        @Override
        public void call(T0 t0) {
        }
    }

}

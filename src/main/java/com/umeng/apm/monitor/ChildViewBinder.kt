package com.umeng.apm.monitor

/**
 * A binder of a child view of a card layout: invoke(layout, view).
 */
interface ChildViewBinder<L, V, R> : (L, V) -> R

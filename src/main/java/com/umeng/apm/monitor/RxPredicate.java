package com.umeng.apm.monitor;

import io.reactivex.functions.Predicate;

/**
 * An Rx filter condition (test(value) keeps the value when true).
 */
public interface RxPredicate<T> extends Predicate<T> {
}

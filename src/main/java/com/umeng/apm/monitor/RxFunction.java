package com.umeng.apm.monitor;

import io.reactivex.functions.Function;

/**
 * An Rx mapping function (apply(value) gives the mapped value).
 */
public interface RxFunction<T, R> extends Function<T, R> {
}

package com.umeng.apm.monitor;

import io.reactivex.functions.Function;

/** An untyped Rx mapping step (apply takes and gives Object), for map and flatMap alike. */
@SuppressWarnings("rawtypes")
public interface FlatMapFunction extends Function {
}

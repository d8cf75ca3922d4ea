package com.umeng.apm.monitor;

import io.reactivex.functions.Action;

/** RxJava's Action under the short name that its callers use (run() is the action). */
public interface RxAction extends Action {
}

/*
 * A Callable whose call() declares no checked exception, so callers need not catch one.
 */
package com.umeng.umzid.pro;

import java.util.concurrent.Callable;

public interface be<R> extends Callable<R> {

    @Override
    public R call();

}

/*
 * Maps an RxJava stream of errors to a stream that, for each error, either emits a timer after
 * delayMillis, which retryWhen treats as a signal to resubscribe, or emits the error again to
 * stop.
 */
package com.umeng.umzid.pro;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements io.reactivex.functions.Function {

    private final int maxRetries;
    private final int delayMillis;
    /**
     * Shared by every error this instance handles and never reset, so one instance counts failures
     * across all streams it serves.
     */
    private int retryCount;

    public RetryWithDelay(int maxRetries, int delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;
    }

    @Override
    public Object apply(Object when) throws Exception {
        return retryWhen((io.reactivex.Observable) when);
    }

    public io.reactivex.Observable<?> retryWhen(io.reactivex.Observable<? extends Throwable> when) {
        return when.flatMap(new io.reactivex.functions.Function() {
            @Override
            public Object apply(Object throwable) throws Exception {
                return retry((Throwable) throwable);
            }

            public io.reactivex.Observable<?> retry(Throwable throwable) {
                // The pre-increment means maxRetries 3 allows two delayed retries: the first two
                // errors give counts 1 and 2 and a timer, and the third gives 3 and passes the
                // error on.
                if (++retryCount < maxRetries) {
                    return io.reactivex.Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                }
                return io.reactivex.Observable.error(throwable);
            }
        });
    }
}

/*
 * Drives many periodic tasks from one RxJava interval on a single-thread executor, so all ticks
 * run one after another on that thread. addTask registers a task and returns its PublishSubject as
 * an Observable, and disposing that Observable removes the task again. start subscribes to the
 * interval and must run before stop, which disposes it. A task ticks on each emission whose index
 * is a multiple of the task period times the scheduler period.
 */
package com.eltator.ivwen.app;

import com.umeng.apm.monitor.RxAction;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TickScheduler {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private io.reactivex.Observable<Long> ticker;
    private final List<IntervalTask<?>> subscribers = new CopyOnWriteArrayList<>();

    private long period;
    private TimeUnit timeUnit;

    private Disposable disposable;

    public TickScheduler(long period, TimeUnit unit) {
        this.period = period;
        this.timeUnit = unit;
        // interval waits one period, then emits 0, 1, 2 and so on, one value per period.
        this.ticker = io.reactivex.Observable.interval(this.period, unit, Schedulers.from(executor));
    }

    private static abstract class IntervalTask<T> {
        private long period;
        private long count = 0;
        private long delay = 0;
        protected PublishSubject<T> subject = PublishSubject.create();
        private TickScheduler owner;

        protected IntervalTask(TickScheduler owner) {
            this.owner = owner;
        }

        protected abstract void onTick();

        public io.reactivex.Observable<T> asObservable() {
            return subject.doOnDispose(new RxAction() {
                @Override
                public void run() {
                    owner.subscribers.remove(IntervalTask.this);
                }
            });
        }

        long getCount() {
            return count;
        }

        void tick() {
            count++;
            // A nonzero delay skips ticks while count times period is at most delay, e.g. period 5
            // and delay 10 skip counts 1 and 2 and first emit 3.
            if (delay != 0 && (count * period <= delay)) {
                return;
            }
            onTick();
        }
    }

    public void start() {
        ticker.subscribe(new io.reactivex.Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object value) {
                dispatch((Long) value);
            }

            public void dispatch(Long clock) {
                synchronized (subscribers) {
                    for (IntervalTask<?> task : subscribers) {
                        // The first emission, 0, ticks every task; with scheduler period 1 and
                        // interval 5 a task ticks at indexes 0, 5 and 10. A zero interval makes
                        // the divisor zero.
                        if (clock % (task.period * TickScheduler.this.period) == 0) {
                            task.tick();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void stop() {
        disposable.dispose();
    }


    public io.reactivex.Observable<Long> createTicks(long interval) {
        return addTask(0, interval);
    }

    public io.reactivex.Observable<Long> addTask(long delaySec, long interval) {
        IntervalTask<Long> task = new IntervalTask<Long>(this) {
            @Override
            protected void onTick() {
                subject.onNext(getCount());
            }
        };
        task.delay = delaySec;
        task.period = interval;
        subscribers.add(task);

        // Nothing is replayed, so ticks emitted before the caller subscribes are lost.
        return task.asObservable();
    }
}

/*
 * Abstract scheduler that subclasses complete by supplying workers. Each worker schedules an
 * Action and hands back a Cancelable. now and now2 report wall-clock milliseconds, and when wraps
 * this scheduler in a SchedulerWhen built from the given combining transformer.
 */
package com.umeng.apm.monitor;

import java.util.concurrent.TimeUnit;

import reactive.internal.schedulers.SchedulerWhen;

/**
 * 1：任务调度器
 * 2：可以为其添加任务
 */
public abstract class Scheduler {

    static {
        TimeUnit.MINUTES.toNanos(Long
                .getLong("rx.scheduler.drift-tolerance", 15));
    }
    public abstract Worker2 createWorker();

    public long now() {
        return System.currentTimeMillis();
    }

    public static abstract class Worker2 implements Cancelable {

        public abstract Cancelable schedule(final Action action);

        public long now2() {
            return System.currentTimeMillis();
        }
    }
    /**
     * The unchecked cast assumes SchedulerWhen is both a Scheduler and a Cancelable, since S is
     * inferred from the caller.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public <S extends Scheduler & Cancelable> S when(Transformer<Stream<Stream<Completion>>, Completion> combine) {
        return (S) new SchedulerWhen(combine, this);
    }

}

package reactive.internal.schedulers;

import com.umeng.apm.monitor.Action;
import com.umeng.apm.monitor.Cancelable;
import com.umeng.apm.monitor.Completion;
import com.umeng.apm.monitor.Scheduler;
import com.umeng.apm.monitor.Stream;
import com.umeng.apm.monitor.Transformer;

/**
 * A scheduler over actualScheduler whose actions run when combine says: each worker hands combine a stream of its
 * actions as Completions, and an action runs on actualScheduler's worker when combine subscribes to its Completion.
 */
public class SchedulerWhen extends Scheduler implements Cancelable {
    private final Scheduler actualScheduler;
    private final Stream<Stream<Completion>> workerQueue = new Stream<>();
    private final Cancelable subscription;

    public SchedulerWhen(Transformer<Stream<Stream<Completion>>, Completion> combine, Scheduler actualScheduler) {
        this.actualScheduler = actualScheduler;
        this.subscription = combine.call(workerQueue).subscribe(() -> { });
    }

    @Override
    public Worker2 createWorker() {
        final Worker2 actualWorker = actualScheduler.createWorker();
        final Stream<Completion> actions = new Stream<>();
        workerQueue.emit(actions);
        return new Worker2() {
            @Override
            public Cancelable schedule(final Action action) {
                final ScheduledAction scheduled = new ScheduledAction(action);
                actions.emit(onDone -> {
                    scheduled.add(actualWorker.schedule(() -> {
                        try {
                            scheduled.run();
                        } finally {
                            onDone.call();
                        }
                    }));
                    return scheduled;
                });
                return scheduled;
            }

            @Override
            public boolean isCanceled() {
                return actualWorker.isCanceled();
            }

            @Override
            public void cancel() {
                actualWorker.cancel();
                actions.complete();
            }
        };
    }

    @Override
    public boolean isCanceled() {
        return subscription.isCanceled();
    }

    @Override
    public void cancel() {
        subscription.cancel();
    }
}

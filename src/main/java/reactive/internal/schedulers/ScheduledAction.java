package reactive.internal.schedulers;

import com.umeng.apm.monitor.Action;
import com.umeng.apm.monitor.Cancelable;
import com.umeng.apm.monitor.Cancelables;

import base.reactive.util.CancelableList;

/**
 * An action posted for later: run() calls it once unless it was cancelled first, and afterwards cancels what was
 * added to it; a parent list that holds it lets go of it then.
 */
public final class ScheduledAction implements Runnable, Cancelable {
    private final Action action;
    private final CancelableList cancel = new CancelableList();

    public ScheduledAction(Action action) {
        this.action = action;
    }

    @Override
    public void run() {
        if (cancel.isCanceled()) {
            return;
        }
        try {
            action.call();
        } finally {
            cancel();
        }
    }

    public void add(Cancelable c) {
        cancel.add(c);
    }

    public void addParent(final CancelableList parent) {
        cancel.add(Cancelables.create(() -> parent.remove(this)));
    }

    @Override
    public boolean isCanceled() {
        return cancel.isCanceled();
    }

    @Override
    public void cancel() {
        cancel.cancel();
    }
}

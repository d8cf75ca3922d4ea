package base.reactive.util;

import com.umeng.apm.monitor.Cancelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Cancelables cancelled together: cancel() cancels every one added, and one added afterwards is cancelled at once.
 */
public final class CancelableList implements Cancelable {
    private List<Cancelable> list = new ArrayList<>();
    private volatile boolean canceled;

    public void add(Cancelable c) {
        synchronized (this) {
            if (!canceled) {
                list.add(c);
                return;
            }
        }
        c.cancel();
    }

    /** Lets go of c without cancelling it. */
    public void remove(Cancelable c) {
        synchronized (this) {
            if (!canceled) {
                list.remove(c);
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public void cancel() {
        List<Cancelable> toCancel;
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            toCancel = list;
            list = null;
        }
        for (Cancelable c : toCancel) {
            c.cancel();
        }
    }
}

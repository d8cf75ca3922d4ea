package com.umeng.apm.monitor;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds property-change listeners and tells each of them, on the caller's thread, when a named
 * property changes. The sender passed along is the changed value or the object that changed.
 */
public class NotifyPropertyChanged {

    public interface OnPropertyChangedListener {
        void onPropertyChanged(Object sender, String propertyName);
    }

    private final CopyOnWriteArrayList<OnPropertyChangedListener> listeners = new CopyOnWriteArrayList<>();

    /** Adding the same listener twice keeps one entry. */
    public void addOnPropertyChangedListener(OnPropertyChangedListener listener) {
        if (listener != null) listeners.addIfAbsent(listener);
    }

    public void removeOnPropertyChangedListener(OnPropertyChangedListener listener) {
        listeners.remove(listener);
    }

    public void notifyPropertyChanged(Object sender, String propertyName) {
        for (OnPropertyChangedListener listener : listeners) {
            listener.onPropertyChanged(sender, propertyName);
        }
    }
}

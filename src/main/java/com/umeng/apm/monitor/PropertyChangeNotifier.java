package com.umeng.apm.monitor;

/** NotifyPropertyChanged under the short names that its callers use. */
public class PropertyChangeNotifier extends NotifyPropertyChanged {

    public interface a extends OnPropertyChangedListener {
    }

    public interface a_2 extends a {
    }

    public void a(OnPropertyChangedListener listener) {
        addOnPropertyChangedListener(listener);
    }

    public void b(OnPropertyChangedListener listener) {
        removeOnPropertyChangedListener(listener);
    }

    public void a(Object sender, String propertyName) {
        notifyPropertyChanged(sender, propertyName);
    }
}

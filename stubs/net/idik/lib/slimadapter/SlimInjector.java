/* Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served on Maven Central): the calls the app makes, working. */
package net.idik.lib.slimadapter;

import net.idik.lib.slimadapter.viewinjector.IViewInjector;

/** Binds one item of a registered type to its row. */
public interface SlimInjector<T> {
    void onInject(T data, IViewInjector injector);
}

/* Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served on Maven Central): the calls the app makes, working. */
package net.idik.lib.slimadapter.viewinjector;

import android.view.View;

/** Shortcuts on the views of one row, found by id. */
public interface IViewInjector<VI extends IViewInjector> {
    <T extends View> T findViewById(int id);

    VI text(int id, CharSequence text);

    VI text(int id, int res);

    VI textColor(int id, int color);

    VI image(int id, int res);

    VI visible(int id);

    VI invisible(int id);

    VI gone(int id);

    VI visibility(int id, int visibility);

    VI clicked(int id, View.OnClickListener listener);

    VI enable(int id, boolean enable);

    VI longClicked(int id, View.OnLongClickListener listener);

    VI tag(int id, Object object);

    /** Runs the action on the row's view with that id. */
    <V extends View> VI with(int id, Action<V> action);

    interface Action<V extends View> {
        void action(V view);
    }
}

package com.umeng.apm.monitor;

import android.app.Activity;
import android.widget.AdapterView;

import java.util.List;

/**
 * A {@link MenuDialog} with short names: a(items, listener) shows the list, a() closes it.
 */
public class ListMenuDialog extends MenuDialog {

    public ListMenuDialog(Activity activity) {
        super(activity);
    }

    public void a(List<String> menuItems, AdapterView.OnItemClickListener listener) {
        showMenu(menuItems, listener);
    }

    public void a() {
        dismissMenu();
    }
}

/*
 * Shows a list of strings in an AlertDialog resized to 80 percent of the display width and
 * forwards item taps to a caller-supplied listener. Each showMenu call inflates a new view and
 * builds a new dialog, overwriting the fields, so dismissMenu reaches only the dialog from the
 * latest call.
 */
package com.umeng.apm.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltator.mpui.R;

import java.util.List;

public class MenuDialog {
    private AlertDialog dialog;
    private ListView listView;
    private LayoutInflater inflater;
    private Activity activity;

    public MenuDialog(Activity context) {
        inflater = LayoutInflater.from(context);
        this.activity = context;
    }

    public void showMenu(List<String> menuItems, AdapterView.OnItemClickListener onItemClickListener) {
        View view = inflater.inflate(R.layout.dialog_menu, null);
        listView = view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<>(
                activity,
                R.layout.item_menu,
                menuItems));

        // The listener receives the tapped position, which indexes into menuItems in the order
        // given; the dialog is not closed here.
        listView.setOnItemClickListener(onItemClickListener);

        dialog = new AlertDialog.Builder(activity).create();
        dialog.setTitle("");
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The width is applied after show, once the dialog's window is in use; a 1080-pixel-wide
        // display gives a 864-pixel dialog.
        Window window = dialog.getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(lp);
    }

    public void dismissMenu() {
        // Does nothing when showMenu was never called or the dialog is already closed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}

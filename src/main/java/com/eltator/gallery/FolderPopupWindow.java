/*
 * Popup that lists image folders from a ListView in its content view and passes each tapped row to
 * an optional listener. Construction sets a transparent background, focus and the animation style.
 * initList then attaches the adapter, which is built from the content view's context, and
 * registers the click handler. That handler calls the adapter's a(position) before it notifies the
 * listener with the row's item and position.
 */
package com.eltator.gallery;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.umeng.apm.monitor.ImageFolderListAdapter;

/**
 * 选择图片文件夹的PopupWindow
 */
public class FolderPopupWindow extends PopupWindow {
    private ListView dirListView;
    private OnDirSelectedListener listener;

    public interface OnDirSelectedListener {
        void onDirSelected(String dir,int position);
    }

    public FolderPopupWindow(View parentView, int width, int height) {
        super(parentView, width, height);
        // A color of 0 makes the background fully transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_anim_tran);
    }

    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }

    public void initList() {
        final ImageFolderListAdapter adapter = new ImageFolderListAdapter(getContentView().getContext());
        dirListView = getContentView().findViewById(R.id.list_dir);
        dirListView.setAdapter(adapter);
        dirListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.a(position);
                if (FolderPopupWindow.this.listener != null) {
                    // getItem is cast to String here, so a non-String item would throw
                    // ClassCastException on the tap.
                    FolderPopupWindow.this.listener.onDirSelected((String) adapter.getItem(position),position);
                }
            }
        });
    }

}

/*
 * Shows a list of albums in a popup and reports each tapped row to a single optional listener. The
 * constructor makes the popup focusable, gives it a transparent background and sets its animation
 * style. initList must run once the content view is in place, because it looks up the list_dir
 * ListView there and builds the adapter from that view's context. On a tap, the adapter's
 * a(position) runs first, and then the listener is called.
 */
package com.eltator.gallery;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.umeng.apm.monitor.PrintAlbumListAdapter;

/**
 * 选择图片文件夹的PopupWindow
 */
public class AlbumPopupWindow extends PopupWindow {
    private ListView albumListView;
    private OnAlbumSelectedListener listener;

    public interface OnAlbumSelectedListener {
        void onAlbumSelected(String dir, int position);
    }

    public AlbumPopupWindow(View parentView, int width, int height) {
        super(parentView, width, height);
        // ColorDrawable(0) gives the popup a background with no visible color.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setAnimationStyle(R.style.popup_window_anim_tran);
    }

    public void setOnAlbumSelectedListener(OnAlbumSelectedListener listener) {
        this.listener = listener;
    }

    public void initList() {
        final PrintAlbumListAdapter adapter = new PrintAlbumListAdapter(getContentView().getContext());
        albumListView = getContentView().findViewById(R.id.list_dir);
        albumListView.setAdapter(adapter);
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.a(position);
                if (AlbumPopupWindow.this.listener != null) {
                    // The item is cast to String, so getItem on this adapter must return a String,
                    // or the tap throws ClassCastException.
                    AlbumPopupWindow.this.listener.onAlbumSelected((String) adapter.getItem(position), position);
                }
            }
        });
    }

}

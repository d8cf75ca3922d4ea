package com.eltator.gallery.internal.ui.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.matisse.R;
import com.umeng.apm.monitor.AlbumAdapter;

/**
 * The picker's album chooser: the title button shows the chosen album's name and opens the list
 * of albums under it; picking one shows its name and tells the OnItemSelectedListener.
 */
public class AlbumSpinner {

    private final ListPopupWindow listPopupWindow;
    private final SelectionSpec spec;
    private CursorAdapter adapter;
    private TextView selectedName;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private OnOpenListener onOpenListener;

    public interface OnOpenListener {
        void onOpen();
    }

    public AlbumSpinner(Context context, SelectionSpec spec) {
        this.spec = spec;
        listPopupWindow = new ListPopupWindow(context, null, android.R.attr.listPopupWindowStyle);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemSelected(parent.getContext(), position);
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        listPopupWindow.setOnDismissListener(listener);
    }

    /** Shows this album as the chosen one (without telling the listener). */
    public void setSelection(Context context, int position) {
        listPopupWindow.setSelection(position);
        onItemSelected(context, position);
    }

    private void onItemSelected(Context context, int position) {
        listPopupWindow.dismiss();
        if (adapter instanceof AlbumAdapter) {
            ((AlbumAdapter) adapter).setSelectedPosition(position);
        }
        Cursor cursor = adapter.getCursor();
        cursor.moveToPosition(position);
        Album album = Album.valueOf(cursor);
        String name = album.getDisplayName(context);
        if (album.isAll() && spec.onlyShowVideos) {
            name = context.getString(R.string.album_name_videos_all);
        }
        selectedName.setText(name);
    }

    public void setAdapter(CursorAdapter adapter) {
        listPopupWindow.setAdapter(adapter);
        this.adapter = adapter;
    }

    /** The button that opens the list and the view of the chosen album's name (growthJson: unused here). */
    public void setSelectedViews(ConstraintLayout button, TextView name, final JSONObject growthJson) {
        selectedName = name;
        listPopupWindow.setAnchorView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }
                listPopupWindow.show();
                if (onOpenListener != null) {
                    onOpenListener.onOpen();
                }
            }
        });
    }
}

package com.eltator.gallery.internal.ui;

import android.database.Cursor;
import android.os.Bundle;

import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.umeng.apm.monitor.AlbumMediaCollection;

import java.util.ArrayList;
import java.util.List;

/** The full-screen preview of an album's media (from the picker's grid), opening at the tapped item. */
public class AlbumPreviewActivity extends BasePreviewActivity implements AlbumMediaCollection.a_2 {

    private AlbumMediaCollection albumCollection;
    private boolean positionSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (spec == null) {
            return;
        }
        albumCollection = new AlbumMediaCollection(spec, false);
        albumCollection.a(this, this);
        Album album = getIntent().getParcelableExtra("extra_album");
        albumCollection.a(album, false);
        Item item = getIntent().getParcelableExtra("extra_item");
        if (spec.countable) {
            checkView.setCheckedNum(selectionCollection.e(item));
        } else {
            checkView.setChecked(selectionCollection.c(item));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (albumCollection != null) {
            albumCollection.a();
        }
    }

    @Override
    public void a(Cursor cursor) {
        List<Item> items = new ArrayList<>();
        while (cursor.moveToNext()) {
            Item item = Item.valueOf(cursor);
            if (!item.isCapture() && !item.isTopTips()) {
                item.edit_path = getEditPath(item);
                items.add(item);
            }
        }
        previewAdapter.a(items);
        previewAdapter.notifyDataSetChanged();
        if (!positionSet) {
            positionSet = true;
            int index = Math.max(0, items.indexOf((Item) getIntent().getParcelableExtra("extra_item")));
            viewPager.setCurrentItem(index, false);
            stateView.setText((index + 1) + "/" + items.size());
            titleView.setText((index + 1) + "/" + items.size());
            currentPage = index;
        }
    }

    @Override
    public void z_() {
    }
}

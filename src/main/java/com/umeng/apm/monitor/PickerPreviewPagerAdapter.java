package com.umeng.apm.monitor;

import android.content.Context;

import com.eltator.gallery.internal.entity.Item;

import java.util.List;

/**
 * The pager of the picture preview ({@link MediaPreviewPagerAdapter}): a(items) adds pictures, a(i) is
 * the picture at a page; a tap on a picture calls the page's d().
 */
public class PickerPreviewPagerAdapter extends MediaPreviewPagerAdapter {

    public PickerPreviewPagerAdapter(Context context, final PreviewPageTapListener listener) {
        super(listener::d, context);
    }

    public Item a(int position) {
        return getItem(position);
    }

    public void a(List<Item> items) {
        addItems(items);
    }
}

package com.umeng.apm.monitor;

import android.content.Context;
import android.os.Bundle;

import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The items picked in the media picker, in the order they were picked, with the kind of the
 * selection (images, videos or both). It survives in a Bundle: a(bundle) restores, b(bundle) saves
 * and a() gives a Bundle to hand to another screen.
 */
public class SelectedItemCollection {
    public static final int COLLECTION_UNDEFINED = 0;
    public static final int COLLECTION_IMAGE = 1;
    public static final int COLLECTION_VIDEO = 2;
    public static final int COLLECTION_MIXED = COLLECTION_IMAGE | COLLECTION_VIDEO;
    /** What e(item) gives for an item that is not picked. */
    public static final int UNCHECKED = Integer.MIN_VALUE;

    private static final String STATE_SELECTION = "state_selection";
    private static final String STATE_COLLECTION_TYPE = "state_collection_type";

    private final Context context;
    private final SelectionSpec spec;
    private Set<Item> items = new LinkedHashSet<>();
    private int collectionType = COLLECTION_UNDEFINED;

    public SelectedItemCollection(Context context, SelectionSpec spec) {
        this.context = context;
        this.spec = spec;
    }

    /** Restores the selection saved by b(bundle) or handed over by a(); null keeps it empty. */
    public void a(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<Item> saved = bundle.getParcelableArrayList(STATE_SELECTION);
        items = saved == null ? new LinkedHashSet<>() : new LinkedHashSet<>(saved);
        collectionType = bundle.getInt(STATE_COLLECTION_TYPE, COLLECTION_UNDEFINED);
    }

    public void b(Bundle outState) {
        outState.putParcelableArrayList(STATE_SELECTION, new ArrayList<>(items));
        outState.putInt(STATE_COLLECTION_TYPE, collectionType);
    }

    public Bundle a() {
        Bundle bundle = new Bundle();
        b(bundle);
        return bundle;
    }

    public boolean a(Item item) {
        boolean added = items.add(item);
        if (added) {
            collectionType |= kindOf(item);
        }
        return added;
    }

    public boolean b(Item item) {
        boolean removed = items.remove(item);
        if (removed) {
            updateCollectionType();
        }
        return removed;
    }

    /** Replaces the selection with the given items. */
    public void a(List<Item> newItems, int collectionType) {
        items = new LinkedHashSet<>(newItems);
        this.collectionType = collectionType;
        if (collectionType == COLLECTION_UNDEFINED) {
            updateCollectionType();
        }
    }

    public List<Item> b() {
        return new ArrayList<>(items);
    }

    /** The file paths of the picked items, in order. */
    public List<String> c() {
        List<String> paths = new ArrayList<>();
        for (Item item : items) {
            paths.add(UriPathResolver.a(context, item.getContentUri()));
        }
        return paths;
    }

    /** True while nothing is picked. */
    public boolean d() {
        return items.isEmpty();
    }

    public boolean c(Item item) {
        return items.contains(item);
    }

    /** True once as many items are picked as the spec allows. */
    public boolean e() {
        return spec.maxSelectable > 0 && items.size() >= spec.maxSelectable;
    }

    /** Whether one more item may be picked (the item itself may be null, e.g. for the camera). */
    public boolean a(Context context, Item item, SelectionSpec spec) {
        return item != null && items.contains(item) || spec.maxSelectable <= 0 || items.size() < spec.maxSelectable;
    }

    /** The 1-based position of a picked item, or UNCHECKED. */
    public int e(Item item) {
        int index = 1;
        for (Item picked : items) {
            if (picked.equals(item)) {
                return index;
            }
            index++;
        }
        return UNCHECKED;
    }

    public int f() {
        return collectionType;
    }

    public int g() {
        return items.size();
    }

    private void updateCollectionType() {
        collectionType = COLLECTION_UNDEFINED;
        for (Item item : items) {
            collectionType |= kindOf(item);
        }
    }

    private static int kindOf(Item item) {
        return item.isVideo() ? COLLECTION_VIDEO : COLLECTION_IMAGE;
    }
}

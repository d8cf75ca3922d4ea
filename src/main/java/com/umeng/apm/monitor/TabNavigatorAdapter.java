package com.umeng.apm.monitor;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Adapter of a tab navigator: the tab count a(), each tab's title view a(context, index) and the
 * indicator under the selected tab a(context) (null for none).
 */
public abstract class TabNavigatorAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public abstract int a();

    public abstract IPagerTitleView a(Context context, int index);

    public abstract IPagerIndicator a(Context context);

    /** Relative width of a tab when the navigator spreads them (1 by default). */
    public float getTitleWeight(Context context, int index) {
        return 1;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public final void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public final void notifyDataSetInvalidated() {
        observable.notifyInvalidated();
    }
}

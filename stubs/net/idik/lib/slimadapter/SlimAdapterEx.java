/* Stand-in for SlimAdapter (net.idik.lib.slimadapter, not served on Maven Central): the calls the app makes, working. */
package net.idik.lib.slimadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A {@link SlimAdapter} with header rows before the items and footer rows after them. */
public class SlimAdapterEx extends SlimAdapter {
    private static final int HEADER_BASE = 100000;
    private static final int FOOTER_BASE = 200000;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    protected SlimAdapterEx() {
    }

    @Override
    public <T> SlimAdapterEx register(int layoutRes, SlimInjector<T> injector) {
        super.register(layoutRes, injector);
        return this;
    }

    @Override
    public <T> SlimAdapterEx register(Class<T> itemClass, int layoutRes, SlimInjector<T> injector) {
        super.register(itemClass, layoutRes, injector);
        return this;
    }

    @Override
    public SlimAdapterEx attachTo(RecyclerView... recyclerViews) {
        super.attachTo(recyclerViews);
        return this;
    }

    @Override
    public SlimAdapterEx updateData(List<?> data) {
        super.updateData(data);
        return this;
    }

    public SlimAdapterEx addHeaderView(View view) {
        headers.add(view);
        notifyDataSetChanged();
        return this;
    }

    public SlimAdapterEx addFooterView(View view) {
        footers.add(view);
        notifyDataSetChanged();
        return this;
    }

    private int dataCount() {
        return getData().size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + dataCount() + footers.size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_BASE + position;
        }
        int p = position - headers.size();
        if (p >= dataCount()) {
            return FOOTER_BASE + (p - dataCount());
        }
        return super.getItemViewType(p);
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_BASE) {
            return new SlimViewHolder(detach(footers.get(viewType - FOOTER_BASE)));
        }
        if (viewType >= HEADER_BASE) {
            return new SlimViewHolder(detach(headers.get(viewType - HEADER_BASE)));
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        int p = position - headers.size();
        if (p < 0 || p >= dataCount()) {
            return;
        }
        super.onBindViewHolder(holder, p);
    }
}

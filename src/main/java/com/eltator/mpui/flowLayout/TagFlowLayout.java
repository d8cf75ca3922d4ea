package com.eltator.mpui.flowLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A {@link FlowLayout} of tags given by a {@link TagAdapter}. A tap on a tag goes to the
 * OnTagClickListener; with a maximum above 0 (setMaxSelectCount) tags can also be chosen, and the
 * adapter hears which ones (onSelected / unSelected). A rebuild (notifyDataChanged) starts again from
 * the adapter's pre-checked tags, so an adapter may rebuild from its own onSelected; one asked for while a
 * rebuild is running is skipped.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final LinkedHashSet<Integer> selected = new LinkedHashSet<>();
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;
    private boolean inAdapterCallback;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        selected.clear();
        if (adapter != null) {
            adapter.setOnDataChangedListener(this::changeAdapter);
        }
        changeAdapter();
    }

    /** -1: no limit; 0: tags cannot be chosen; n: at most n chosen tags (1 makes them exclusive). */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
        if (count >= 0 && selected.size() > count) {
            selected.clear();
            changeAdapter();
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /** The positions of the chosen tags. */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        if (inAdapterCallback) return;
        removeAllViews();
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        if (tags == null) return;
        selected.clear();
        selected.addAll(tags.getPreCheckedList());
        for (int i = 0; i < tags.getCount(); i++) {
            final int position = i;
            View tag = tags.getView(this, i, tags.getItem(i));
            addView(tag);
            inAdapterCallback = true;
            try {
                if (selected.contains(i)) {
                    tags.onSelected(i, tag);
                } else {
                    tags.unSelected(i, tag);
                }
            } finally {
                inAdapterCallback = false;
            }
            tag.setOnClickListener(v -> {
                toggle(position, v);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void toggle(int position, View view) {
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        if (tags == null || maxSelectCount == 0) return;
        if (selected.contains(position)) {
            selected.remove(position);
            tags.unSelected(position, view);
        } else {
            if (maxSelectCount == 1 && !selected.isEmpty()) {
                Iterator<Integer> it = selected.iterator();
                int previous = it.next();
                selected.clear();
                View previousView = getChildAt(previous);
                if (previousView != null) tags.unSelected(previous, previousView);
            } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
                return;
            }
            selected.add(position);
            tags.onSelected(position, view);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selected));
        }
    }
}

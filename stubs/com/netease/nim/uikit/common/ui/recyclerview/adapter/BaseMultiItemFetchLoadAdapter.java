// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows come from one data list, each row type with its own view holder. */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    protected final List<T> data;

    protected BaseMultiItemFetchLoadAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

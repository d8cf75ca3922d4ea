// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A list row of the UI kit: getView inflates getResId() once, inflate() finds the views, refresh(item) fills them. */
public abstract class TViewHolder {
    protected Context context;
    protected View view;

    /** The row's place among count rows; no list here sets them, so every row counts as the first. */
    protected int position;
    protected int count;

    protected abstract int getResId();

    protected abstract void inflate();

    protected abstract void refresh(Object item);

    public View getView(LayoutInflater inflater, ViewGroup parent) {
        context = inflater.getContext();
        view = inflater.inflate(getResId(), parent, false);
        inflate();
        return view;
    }

    protected boolean isFirstItem() {
        return position == 0;
    }

    protected boolean isLastItem() {
        return position == count - 1;
    }
}

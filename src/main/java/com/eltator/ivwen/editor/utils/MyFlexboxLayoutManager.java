/*
 * A FlexboxLayoutManager that converts foreign layout params into flexbox LayoutParams, using the
 * most specific copy constructor available.
 */
package com.eltator.ivwen.editor.utils;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;

public class MyFlexboxLayoutManager extends FlexboxLayoutManager {
    protected MyFlexboxLayoutManager() {
        super(null,0,0);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        LayoutParams layoutParams;
        // RecyclerView.LayoutParams is itself a MarginLayoutParams, so it must be tested first to
        // reach its more specific copy constructor.
        if(lp instanceof RecyclerView.LayoutParams){
            layoutParams= new LayoutParams((RecyclerView.LayoutParams) lp);
        }else if(lp instanceof ViewGroup.MarginLayoutParams){
            layoutParams = new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }else {
            layoutParams = new LayoutParams(lp);
        }
        return layoutParams;
    }
}

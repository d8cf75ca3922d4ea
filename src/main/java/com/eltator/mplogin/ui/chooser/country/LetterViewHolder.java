/*
 * Holds a section-header row whose item view is itself the TextView; any other view type makes the
 * constructor throw ClassCastException.
 */
package com.eltator.mplogin.ui.chooser.country;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class LetterViewHolder extends RecyclerView.ViewHolder {
    public final TextView letterView;
    public LetterViewHolder(View itemView) {
        super(itemView);
        letterView = (TextView) itemView;
    }
}

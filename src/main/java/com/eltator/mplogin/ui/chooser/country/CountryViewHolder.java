package com.eltator.mplogin.ui.chooser.country;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltator.mplogin.R;

class CountryViewHolder extends RecyclerView.ViewHolder {
	/** ImageView - Flag for this country */
	ImageView flagView;

	/** TextView - Name for this country */
	TextView nameView;

	/** TextView - Code for this country */
	TextView codeView;

	/**
	 * Constructor
	 */
	CountryViewHolder(View itemView) {
		super(itemView);

		// Views are looked up once per holder; the item layout must contain iv_flag, tv_name and
		// tv_code, or these fields stay null.
		flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
		nameView = (TextView) itemView.findViewById(R.id.tv_name);
		codeView = (TextView) itemView.findViewById(R.id.tv_code);
	}
}

/*
 * Renders the end-of-list footer row. It inflates the footer layout and sets a fixed message on
 * its tips text, with no model data or click handling involved.
 */
package com.eltator.ivwen.home.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.AbstractViewModel

class FeedNoMoreView(activity: FragmentActivity) : AbstractView<AbstractViewModel>(activity) {
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.item_read_record_footer, container, false)
        val mNoMoreTipsTv = contentView.findViewById<TextView>(R.id.no_more_tips_tv)
        // The text is set once at inflation and never changes.
        mNoMoreTipsTv.text = "已经到最后啦"
        return contentView
    }

}

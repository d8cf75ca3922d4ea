/*
 * Responds to expand or collapse taps on a comment's text. It resets the line limits and then
 * rebuilds the linked text so that link taps go to a ContentUrlClickListener. That listener reads
 * binder and expandView back from this object.
 */
package com.eltator.ivwen.editor.ui

import com.eltator.ivwen.editor.R
import com.eltator.ivwen.tools.TextLinkBuilder
import com.eltator.mpui.mpTextView.MPTextViewExpandAll

class ExpandClickListener(val binder: ContentBinder,
                          val expandView: MPTextViewExpandAll,
                          private val text: String,
                          private val linkView: MPTextViewExpandAll) : MPTextViewExpandAll.OnClickExpandListener {
    override fun onClick2(expand: Boolean) {
        // The line limits change first, and then the text is rebuilt into linkView. This happens
        // on every toggle.
        expandView.setMPTextLines(expand, 3, 3)
        TextLinkBuilder.Builder(binder.mpView.getActivity())
                .addText(text, R.color.color_s1)
                .build(binder.mpView.getActivity(), ContentUrlClickListener(this), linkView)
                .show()
    }
}

/*
 * Starts a follow request for the comment author through CommentViewHelper.doFollow, passing the
 * author's source-key map, and handles the result code the helper reports back.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.alibaba.fastjson.JSONObject

class FollowClickListener(private val activity: Activity,
                          private val textFollow: TextView,
                          private val followProgress: ProgressBar,
                          private val authorData: JSONObject,
                          private val onFollowDone: () -> Unit): View.OnClickListener {
    override fun onClick(v: View?) {
        CommentViewHelper.doFollow(activity, textFollow, followProgress, authorData, CommentViewHelper.getSourceKeyMap(authorData)) {
            // For every result, the label is made visible and the progress bar hidden;
            // onFollowDone runs only when the result code is 1.
            textFollow.visibility = View.VISIBLE
            followProgress.visibility = View.GONE
            if (it == 1) {
                onFollowDone.invoke()
            }
        }
    }
}

/*
 * Shows the image only when viewData's comment_icon is true; a false or missing value sets it to
 * GONE.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject

class CommentIconBinder(private val viewData: JSONObject) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        imageView.visibility =
            if (this.viewData.getBooleanValue("comment_icon")) View.VISIBLE else View.GONE
    }
}

/*
 * Picks the badge image next to a commenter from viewData's user_icon code. Codes 1, 2 and 3 each
 * show a drawable; any other value, including a missing key read as 0, hides the view.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R

class UserIconBinder(
    private val header: WorksCommentDetailController,
    private val viewData: JSONObject
) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        when (this.viewData.getIntValue("user_icon")) {
            1 -> {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_comment_self_des)
            }
            2 -> {
                imageView.visibility = View.VISIBLE
                // For code 2 the image also depends on the header model's works_type. A works_type
                // of 40 or 30 selects the ic_comment_teacher mipmap; every other type uses the
                // author drawable.
                if (this.header.model.getData()
                        .getIntValue("works_type") == 40 || this.header.model.getData()
                        .getIntValue("works_type") == 30
                ) {
                    imageView.setImageResource(R.mipmap.ic_comment_teacher)
                } else {
                    imageView.setImageResource(R.drawable.ic_comment_author_des)
                }
            }
            3 -> {
                imageView.visibility = View.VISIBLE
                imageView.setImageResource(R.drawable.ic_comment_commenter_des)
            }
            else -> {
                imageView.visibility = View.GONE
            }
        }
    }
}

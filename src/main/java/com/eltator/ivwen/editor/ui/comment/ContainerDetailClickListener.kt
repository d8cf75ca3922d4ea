/*
 * On tap, collects container fields and comment-author fields into a Bundle and starts the
 * "/container/detail" screen through RouterWrapper. The comment's source-key map is copied in
 * last, so its entries replace any earlier extras with the same key.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.bct

class ContainerDetailClickListener(private val commentJson: JSONObject,
                                   private val containerJson: JSONObject,
                                   private val activity: Activity): View.OnClickListener {
    override fun onClick(v: View?) {
        val bundle = Bundle()
        // A missing "author" object becomes an empty JSONObject, so the author lookups below still
        // run instead of failing on null.
        val author = commentJson.getJSONObject("author") ?: JSONObject()

        bundle.putString("container_name", SafeJsonGetters.a(containerJson, "display_name", true))
        bundle.putInt("container_id", SafeJsonGetters.c(containerJson, "container_id", true))
        // is_mine is true only when the author's id string equals the value from bct.a().i().
        bundle.putBoolean("is_mine", SafeJsonGetters.a(author, "id", true) == bct.a().i())
        bundle.putString("nick_name", SafeJsonGetters.a(author, "nickname", true))
        bundle.putString("head_img_url", SafeJsonGetters.a(author, "head_img_url", true))
        bundle.putString("author_id", SafeJsonGetters.a(author, "id", true))
        bundle.putString("show_type", "1")
        // A null map adds nothing; otherwise each entry becomes a string extra.
        CommentViewHelper.getSourceKeyMap(commentJson)?.forEach { (key, value) ->
            bundle.putString(key, value)
        }
        RouterWrapper.startActivity(activity, "/container/detail", bundle)

    }
}

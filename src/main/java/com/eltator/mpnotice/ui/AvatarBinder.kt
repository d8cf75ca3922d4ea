/*
 * Fills an AvatarView with a notice's icon and badge icon, and opens the sender's user column on
 * tap. Being a Function1, the binder can be passed wherever an (AvatarView) -> Unit function is
 * expected, and invoke just forwards to bindAvatar.
 */
package com.eltator.mpnotice.ui

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.avatar.AvatarView

class AvatarBinder(private val outer: ItemBinder, private val jsonViewData: JSONObject) : Function1<AvatarView, Unit> {
    override fun invoke(p1: AvatarView) {
        bindAvatar(p1)
    }
    fun bindAvatar(view: AvatarView) {
        // The diameter depends on the model reached through four outer links: type 12 gives
        // WIDTH_36 and any other type gives WIDTH_45.
        view.setAvatar(jsonViewData.getString("icon"), jsonViewData.getString("bedge_icon"), if (outer.outer.outer.outer.model.type == 12) AvatarView.Diameter.WIDTH_36 else AvatarView.Diameter.WIDTH_45)
        view.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // fastjson's getIntValue returns 0 for a missing id, so no route is built; an id
                // of 57 builds author_id=57.
                if (jsonViewData.getIntValue("sender_user_id") != 0) {
                    RouterWrapper.buildPostcard("meipian://user/column?author_id=${jsonViewData.getIntValue("sender_user_id")}")
                            ?.navigation()
                }
            }

        }))
    }
}

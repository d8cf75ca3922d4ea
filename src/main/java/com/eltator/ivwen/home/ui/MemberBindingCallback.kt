package com.eltator.ivwen.home.ui

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.mpui.avatar.AvatarView
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/** One member row of the topic members screen: avatar, name, signature, activity score; a tap opens the member's page. */
class MemberBindingCallback(private val view: CollectionMembersView) : SlimInjector<JSONObject> {
    override fun onInject(data: JSONObject, injector: IViewInjector<out IViewInjector<*>>) {
        injector.findViewById<AvatarView>(R.id.ivAvatar).bind(data.getString("head_img_url"), null)
        injector.text(R.id.tvName, data.getString("nickname") ?: "")
        val signature = data.getString("signature")
        injector.text(R.id.singature_tv, signature ?: "")
        injector.visibility(R.id.singature_tv, if (signature.isNullOrBlank()) View.GONE else View.VISIBLE)
        injector.text(R.id.tvScore, "${FormatUtils.formatCount(data.getIntValue("score"))}活跃")
        injector.clicked(R.id.cellRootView, View.OnClickListener {
            ARouter.getInstance().build("/user/column").withString("author_id", data.getString("id")).navigation(view.w())
        })
    }
}

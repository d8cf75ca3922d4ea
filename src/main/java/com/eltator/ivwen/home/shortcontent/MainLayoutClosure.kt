package com.eltator.ivwen.home.shortcontent

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mvvm2.ui.MPDataList
import com.eltator.ivwen.mvvm2.ui.MPLayout

/**
 * The short content page's body: the opened content and the feed after it, one feed card each
 * (on the "shortContent" page), loaded when the page is built; the cards tell [controller].
 */
class MainLayoutClosure(private val controller: ShortContentSecondController, private val activity: FragmentActivity) : (MPLayout) -> Unit {

    override fun invoke(layout: MPLayout) {
        layout.display {
            MPDataList<JSONArray, JSONObject, ShortContentSecondModel.AdapterModel>(activity, controller.model.adapterModel, arrayListOf({
                FeedCardControllerNew(activity, controller, JSONObject().apply {
                    put("member_source", "content_card")
                    put("fragment_type", "shortContent")
                })
            }))
        }
        controller.model.load()
    }
}

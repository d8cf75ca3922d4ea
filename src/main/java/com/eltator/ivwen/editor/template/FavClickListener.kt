package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView

class FavClickListener(val controller: ThemeStoreController, val thisDoUpdate: MPView, val jsonViewData: JSONObject, val callback: TemplateCallback) : View.OnClickListener {
    /**
     * Passes on the activity, template data and list callback of the item.
     */
    override fun onClick(v: View?) {
        //收藏
        ThemeStoreController.invokeFav(controller, thisDoUpdate.getActivity() as Activity, jsonViewData, callback)
    }
}

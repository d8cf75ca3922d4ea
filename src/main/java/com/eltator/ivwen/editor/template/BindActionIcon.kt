/*
 * Binds the action icon of one template grid item from its JSON data: the icon is hidden when id
 * is 0. Custom templates get a delete icon whose click opens DeleteClickListener. Other templates
 * get a favourite icon, selected or unselected by is_fav, whose click goes to FavClickListener.
 * The class is an (ImageView) -> Unit, so it can be passed wherever a view binder function is
 * expected. Each listener it attaches gets the same controller, view, data and callback.
 */
package com.eltator.ivwen.editor.template

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.ImageView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpwidgets.MPInflaterFactory

class BindActionIcon(val controller: ThemeStoreController, val thisDoUpdate: MPView, val jsonViewData: JSONObject, val callback: TemplateCallback) : (ImageView) -> Unit {
    override fun invoke(receiver: ImageView) {
        bindActionIcon(receiver)
    }

    fun bindActionIcon(receiver: ImageView) {
        // fastjson's getIntValue yields 0 when id is absent, so items without an id also lose the
        // icon.
        receiver.visibility = if (jsonViewData.getIntValue("id") == 0) View.GONE else View.VISIBLE

        if (jsonViewData.getBooleanValue("is_custom")) {
            // API 21 and up take the theme-aware getDrawable overload; older versions fall back to
            // the one-argument form.
            MPInflaterFactory.addTranslucentStateForImageView(receiver, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thisDoUpdate.getActivity().resources.getDrawable(R.drawable.editor_icon_delete_template, thisDoUpdate.getActivity().theme)
            } else {
                thisDoUpdate.getActivity().resources.getDrawable(R.drawable.editor_icon_delete_template)
            }, thisDoUpdate.getActivity() as Context)

            receiver.setOnClickListener(DeleteClickListener(controller, thisDoUpdate, jsonViewData, receiver, callback))

        } else {
            MPInflaterFactory.addTranslucentStateForImageView(receiver, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                thisDoUpdate.getActivity().resources.getDrawable(
                        if (jsonViewData.getBooleanValue("is_fav")) {
                            R.drawable.editor_icon_collection_selection
                        } else {
                            R.drawable.editor_icon_collection_unselection
                        }, thisDoUpdate.getActivity().theme)
            } else {
                thisDoUpdate.getActivity().resources.getDrawable(
                        if (jsonViewData.getBooleanValue("is_fav")) {
                            R.drawable.editor_icon_collection_selection
                        } else {
                            R.drawable.editor_icon_collection_unselection
                        })
            }, thisDoUpdate.getActivity() as Context)

            receiver.setOnClickListener(FavClickListener(controller, thisDoUpdate, jsonViewData, callback))

        }
    }
}

package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View

class FavClickListener(val outer: BindActionIcon) : View.OnClickListener {
    /**
     * Passes on the activity, template data and list callback held by the BindActionIcon in outer.
     */
    override fun onClick(v: View?) {
        //收藏
        this@FavClickListener.outer.outer.outer.outer.outer.outer.outer.outer.invokeFav(this@FavClickListener.outer.thisDoUpdate.getActivity() as Activity, this@FavClickListener.outer.jsonViewData, this@FavClickListener.outer.outer.outer.thisList.callback as TemplateCallback)
    }
}

/*
 * Click handler that passes the object eight outer steps up, the activity, the item JSON and the
 * list model cast to TemplateCallback to ThemeStoreController.invokeFav.
 */
package com.eltator.ivwen.editor.template

import android.app.Activity
import android.view.View

class FavSaveClickListener(private val outer: FavButtonBinder) : View.OnClickListener {
    override fun onClick(v: View?) {
        ThemeStoreController.invokeFav(outer.outer.outer.outer.outer.outer.outer.outer,
                outer.mpView.getActivity() as Activity, outer.jsonViewData, outer.outer.outer.list.getModel() as TemplateCallback)
    }
}

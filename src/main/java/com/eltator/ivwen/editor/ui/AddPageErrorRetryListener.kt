/*
 * On tap, looks up the category's music model under the setter's theme id and calls onRendered on
 * it; when no model is stored under that id, the tap does nothing.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.logic.MusicModel

internal class AddPageErrorRetryListener(val errorText: AddPageErrorTextSetter): View.OnClickListener {
    override fun onClick(view: View?) {
        (errorText.parent.parent.page.outer.model.adapterModels[errorText.themeId] as MusicModel.MusicAdapterModel?)?.onRendered()
    }
}

package com.eltator.ivwen.editor.logic

import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.editor.ui.YoukuSelectView

/**
 * The Youku video picker (YoukuVideoSelectActivity): the favourite and the uploaded videos of the Youku account
 * [getName], one list shown at a time.
 */
class YoukuSelectModel : EditorAbstractViewModel() {

    private var username = ""

    val favoriteModel = YoukuSelectFavoriteModel(this)

    val uploadModel = YoukuSelectUploadModel(this)

    fun getName(): String = username

    fun setUsername(username: String) {
        this.username = username
    }

    fun attach(container: ViewGroup, view: YoukuSelectView, autoRendered: Boolean): View? = render(container, view, autoRendered)

    /** The account is known: both lists are read. */
    fun start() {
        favoriteModel.onRefresh()
        uploadModel.onRefresh()
    }

    /** Shows the favourites (true) or the uploads: the list shown is read again. */
    fun selectFavorite(favorite: Boolean) {
        if (favorite) favoriteModel.onRefresh() else uploadModel.onRefresh()
    }

    fun destroy() {
        favoriteModel.unload()
        uploadModel.unload()
        unload()
    }
}

/*
 * A frame layout that inflates the album edit layout as soon as it is built and keeps a topic
 * selection model that callers can replace. Its save confirm listener asks that model, used as an
 * album edit model, to make the selected name's album or video public, depending on the works
 * type. Only when that request calls back does it save the album with the stored name, id and type
 * id. Two other listeners do nothing when clicked.
 */
package com.eltator.ivwen.editor.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.eltator.ivwen.editor.logic.AlbumEditModel
import com.eltator.ivwen.editor.logic.TopicSelectionModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.mpui.meipianDialog.MeipianDialog

class AlbumEditPanel(context: Context, model: TopicSelectionModel) : FrameLayout(context) {

    /**
     * Initializers run in declaration order, so the layout is inflated before the model property
     * is assigned.
     */
    init {
        inflate(context, R.layout.view_article_album_edit, this)
    }

    /**
     * Listeners read this property when they are clicked, so a model swapped in later is the one
     * they use.
     */
    var model: TopicSelectionModel = model

    object NoOpClickListener : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        }
    }

    object NoOpClickListener2 : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        }
    }

    inner class SaveConfirmListener(private val name: String, private val id: Int, private val typeId: Int) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            // The check reads the model at click time, and the cast fails unless the model is an
            // AlbumEditModel.
            if (model.worksType == WorksType.Album.value()) {
                (model as AlbumEditModel).modifyAlbumPrivacyToPublic(model.selectName) {
                    // The save runs only inside the callback, after the privacy change has been
                    // requested.
                    saveAlbum(name, id, typeId)
                }
            } else {
                (model as AlbumEditModel).modifyVideoPrivacyToPublic(model.selectName) {
                    saveAlbum(name, id, typeId)
                }
            }
        }
    }

}

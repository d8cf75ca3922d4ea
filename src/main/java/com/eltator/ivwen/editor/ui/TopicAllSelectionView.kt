package com.eltator.ivwen.editor.ui

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.eltator.ivwen.editor.logic.TopicAllSelectionModel
import com.eltator.ivwen.editor.logic.TopicSelectionModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.mpui.meipianDialog.MeipianDialog

class TopicAllSelectionView(context: Context, model: TopicSelectionModel) : FrameLayout(context) {

    init {
        createTopicSelectionView(context)
        inflate(context, R.layout.view_article_topic_selection, this)
    }

    lateinit var model: TopicSelectionModel


    /**
     * Shown allowing state loss so the exit confirmation can still appear after the host has saved
     * its state.
     */
    private fun showExitConfirm() {
        dialogUtils.createActionConfirmDialog("提示", "退出选择将会丢失所有已选专辑，确认退出吗？", "继续选择", NoOpClickListener, "退出", ExitConfirmListener()).showAllowingStateLoss(viewManager.fm())
    }

    inner class ExitConfirmListener : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View?, inputContent: CharSequence?) {
            // Only deleteTopic, or editorTopic with no selection, posts a delete event before
            // going back. Every other type returns with the soft keyboard.
            if (viewManager.type() == "deleteTopic" || (viewManager.type() == "editorTopic" && !model.selectedList.any())) {
                eventBus.syncPost(TopicSelectEvent_Delete())
                viewManager.back()
                return
            }
            viewManager.backWithSoftKeyboard()
        }
    }

    /**
     * Used for buttons that only close the dialog.
     */
    object NoOpClickListener : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        }
    }

    private fun showSaveConfirm(name: String, id: Int, typeId: Int) {
        if (model.worksType == WorksType.Album.value()) {// 专辑
            // A null list counts as empty here, so the save runs at once with no dialog.
            if ((model as TopicAllSelectionModel).privacyInfo?.any() == true) {
                dialogUtils.createActionConfirmDialog("提示", "选中的\"信息流\"和\"0公里\"将会被设置为私密", "取消", NoOpClickListener, "确定", SaveConfirmListener(name, id, typeId)).show(viewManager.fm(), "")
            } else {
                presenter.saveTopic(name, id, typeId)
            }
        } else {
            // Non-album works need confirmation if either video privacy list has entries.
            if ((model as TopicAllSelectionModel).videoNormalPrivacyInfo?.any() == true || (model as TopicAllSelectionModel).videoOtherPrivacyInfo?.any() == true) {
                dialogUtils.createActionConfirmDialog("提示", "选中的\"信息流\"和\"0公里\"将会被设置为私密", "取消", NoOpClickListener, "确定", SaveConfirmListener(name, id, typeId)).show(viewManager.fm(), "")
            } else {
                presenter.saveTopic(name, id, typeId)
            }
        }
    }

    inner class SaveConfirmListener(private val name: String, private val id: Int, private val typeId: Int) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            // The save runs only inside the callback, after the privacy change on searchList has
            // run.
            if (model.worksType == WorksType.Album.value()) {
                (model as TopicAllSelectionModel).modifyAlbumPrivacyToPublic(model.searchList) { saveTopic(name, id, typeId)
                }
            } else {
                (model as TopicAllSelectionModel).modifyVideoPrivacyToPublic(model.searchList) { saveTopic(name, id, typeId)
                }
            }
        }
    }

}

/*
 * Handles the picking of a topic: each pick is recorded in the model with its source, and then the
 * topic is either saved at once or saved after the user confirms that private works will be made
 * public. Saving adds the work to the topic when there is a valid id and a mask id, and otherwise
 * returns to the caller. The exit dialog either posts a delete event and finishes the activity, or
 * hides the keyboard and finishes. Throughout, the shared model is cast to TopicAllSelectionModel,
 * so every path needs that model type.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.logic.TopicAllSelectionModel
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.mpui.meipianDialog.MeipianDialog
import org.greenrobot.eventbus.EventBus

class TopicAllSelectionView(activity: FragmentActivity) : TopicSelectionView(activity) {

    /** A picked topic is saved once the works that it would make public are confirmed. */
    override fun pick(bean: TopicSelectionItemBean, from: String) {
        model.topicSelectFromType = from
        (model as TopicAllSelectionModel).selectedList.add(bean)
        // The bean's rcmded value travels on as the typeId argument.
        showSaveConfirm(bean.name, bean.id, bean.rcmded)
    }

    /** The named work joins the topic first, if there is one; the topic goes back to the caller. */
    private fun saveTopic(name: String, id: Int, typeId: Int) {
        // With id 5 and a non-empty mask id, the work is contributed to the topic; with id 0 or an
        // empty mask id, nothing is contributed and back(name, id) runs.
        if (id > 0 && model.contributeArticleMaskId.isNotEmpty()) {
            model.contributeToCollection(id, name, model.contributeArticleMaskId, model.worksType)
        } else {
            back(name, id)
        }
    }

    /** The dialogs' helpers: the confirm dialog, the host screen (its fragments, kind of change, way back), the bus. */
    private val dialogUtils = object {
        // Both buttons are added with the flag true, and the built dialog is shown through the
        // activity's fragment manager.
        fun createActionConfirmDialog(title: String, message: String, cancel: String, onCancel: MeipianDialog.ButtonListener,
                                      ok: String, onOk: MeipianDialog.ButtonListener): MeipianDialog =
            MeipianDialog.DialogBuilder(activity).setTitle(title).setMessage(message).addButton(cancel, true, onCancel)
                .addButton(ok, true, onOk).show3(activity.fragmentManager)
    }
    private val viewManager = object {
        fun fm(): android.app.FragmentManager = activity.fragmentManager
        // This selection mode string decides which exit path ExitConfirmListener takes.
        fun type() = (model as TopicAllSelectionModel).topicReplaceFromSelectOrChange
        fun back() = activity.finish()
        // The keyboard is hidden before finishing, while the activity is still alive.
        fun backWithSoftKeyboard() {
            KeyboardUtils.hideSoftInput(activity)
            activity.finish()
        }
    }
    private val eventBus = object {
        fun syncPost(event: Any) = EventBus.getDefault().post(event)
    }
    /**
     * Here presenter is only this view, so presenter.saveTopic calls the same private method
     * directly.
     */
    private val presenter get() = this


    /**
     * The cancel button leaves the selection as it is, and the exit button hands off to
     * ExitConfirmListener.
     */
    private fun showExitConfirm() {
        dialogUtils.createActionConfirmDialog("提示", "退出选择将会丢失所有已选专辑，确认退出吗？", "继续选择", NoOpClickListener, "退出", ExitConfirmListener()).show(viewManager.fm(), "")
    }

    inner class ExitConfirmListener : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View?, inputContent: CharSequence?) {
            // With mode "deleteTopic", or with "editorTopic" and an empty selected list, a delete
            // event is posted and the activity finishes without hiding the keyboard. With
            // "editorTopic" and one topic selected, only the keyboard path runs.
            if (viewManager.type() == "deleteTopic" || (viewManager.type() == "editorTopic" && !(model as TopicAllSelectionModel).selectedList.any())) {
                eventBus.syncPost(TopicSelectEvent_Delete())
                viewManager.back()
                return
            }
            viewManager.backWithSoftKeyboard()
        }
    }

    /**
     * Clicking this button changes no state.
     */
    object NoOpClickListener : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
        }
    }

    private fun showSaveConfirm(name: String, id: Int, typeId: Int) {
        if (model.worksType == WorksType.Album.value()) {// 专辑
            // A null or empty privacyInfo saves straight away with no dialog.
            if ((model as TopicAllSelectionModel).privacyInfo?.any() == true) {
                dialogUtils.createActionConfirmDialog("提示", "选中的\"信息流\"和\"0公里\"将会被设置为私密", "取消", NoOpClickListener, "确定", SaveConfirmListener(name, id, typeId)).show(viewManager.fm(), "")
            } else {
                presenter.saveTopic(name, id, typeId)
            }
        } else {
            // For videos, a non-empty entry in either privacy list is enough to require
            // confirmation.
            if ((model as TopicAllSelectionModel).videoNormalPrivacyInfo?.any() == true || (model as TopicAllSelectionModel).videoOtherPrivacyInfo?.any() == true) {
                dialogUtils.createActionConfirmDialog("提示", "选中的\"信息流\"和\"0公里\"将会被设置为私密", "取消", NoOpClickListener, "确定", SaveConfirmListener(name, id, typeId)).show(viewManager.fm(), "")
            } else {
                presenter.saveTopic(name, id, typeId)
            }
        }
    }

    inner class SaveConfirmListener(private val name: String, private val id: Int, private val typeId: Int) : MeipianDialog.ButtonListener {
        override fun onButtonClick(dialogFragment: MeipianDialog, view: View, inputContent: CharSequence?) {
            // Privacy is changed for contributeArticleMaskId, and saveTopic runs in the callback,
            // so the contribution follows the change.
            if (model.worksType == WorksType.Album.value()) {
                (model as TopicAllSelectionModel).modifyAlbumPrivacyToPublic(model.contributeArticleMaskId) { saveTopic(name, id, typeId)
                }
            } else {
                (model as TopicAllSelectionModel).modifyVideoPrivacyToPublic(model.contributeArticleMaskId) { saveTopic(name, id, typeId)
                }
            }
        }
    }

}

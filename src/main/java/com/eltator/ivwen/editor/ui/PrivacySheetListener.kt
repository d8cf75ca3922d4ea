/*
 * Applies the privacy option chosen in an action sheet to the article held by the editor settings
 * view. The option is matched by its displayed title, and any title not listed does nothing. Four
 * options pass confirmPrivacy a block that sets the article's privacy value, saves the article
 * through the article store and refreshes the view. The paid reading option instead runs a series
 * of checks and, only if every check passes, calls goToMoreTopic.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.text.TextUtils
import com.eltator.ivwen.component.impl.ServiceManager
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.CollectionService
import com.eltator.ivwen.service.LoginService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils

class PrivacySheetListener(private val editorSettingView: EditorSettingView) : CustomActionSheetView.OnSimpleActionSheetListener {
    override fun onSelect(position: Int, title: String) {
        when (title) {
            "仅自己可见" -> {
                // The change is not applied here but handed to confirmPrivacy as a block. The
                // article is saved before updateData so the refresh reads the new value, and the
                // !! throws if the model has no article.
                editorSettingView.confirmPrivacy {
                    editorSettingView.model.article!!.privacy = Privacy.SECRET.value()
                    editorSettingView.model.getArticleStore().updateArticle(editorSettingView.model.article)
                    editorSettingView.updateData()
                }
            }
            "付费阅读全文" -> {
                // A default user is sent to login and none of the remaining checks run.
                if (AccountPrefs.getInstance().isDefaultUser) {
                    //弹登录页
                    ServiceManager.get(LoginService::class.java)?.gotoLoginWithGrowth(42)
                    return
                }
                // The exposure and circle checks apply only to articles that are already
                // published.
                if (ArticleService.isPublished(editorSettingView.model.article)) {
                    if (editorSettingView.model.isExposureExchanged()) {
                        ErrorToast.showDialog(editorSettingView.activity as Activity, "已兑换曝光的文章暂不支持开启付费阅读")
                        return
                    }
                    if (editorSettingView.model.isContributedToCircle()) {
                        ErrorToast.showDialog(editorSettingView.activity as Activity, "已投稿到圈子的文章暂不支持开启付费阅读")
                        return
                    }
                }
                // A null collection is looked up as an empty string, and an id of 0 is treated as
                // no collection by the check below.
                val cid = CollectionService.getCollectionInfo(
                        editorSettingView.model.article?.collection
                                ?: "").id
                // A published article with a nonzero collection id is refused. An unpublished one
                // passes whatever its collection.
                if (ArticleService.isPublished(editorSettingView.model.article) && cid != 0) {
                    ErrorToast.showDialog(editorSettingView.activity as Activity, "已投稿文章暂不支持开启付费阅读")
                    return
                }
                val count = ArticleService.getParagraphCount(editorSettingView.model.article)

                // At least two paragraphs are needed: a count of 0 or 1 shows the toast and stops
                // here.
                if (count <= 1) {
                    ErrorToast.showToastMessage("大于1个段落才能开启付费阅读")
                    return
                }
                editorSettingView.goToMoreTopic()
            }
            "所有人可见" -> {
                editorSettingView.confirmPrivacy {
                    editorSettingView.model.article!!.privacy = Privacy.PUBLIC.value()
                    editorSettingView.model.getArticleStore().updateArticle(editorSettingView.model.article)
                    editorSettingView.updateData()
                }
            }
            "凭密码访问" -> {
                editorSettingView.confirmPrivacy {
                    editorSettingView.model.article!!.privacy = Privacy.ENCRYPT.value()
                    // An existing password is kept. Only when it is empty is a new one made from
                    // six random digits, encrypted and stored before the article is saved.
                    if (TextUtils.isEmpty(editorSettingView.model.article!!.password_v2)) {
                        editorSettingView.model.article!!.password_v2 = ArticleService
                                .encryptPassword(EncryptUtils.genRandomNumbers(6))
                    }
                    editorSettingView.model.getArticleStore().updateArticle(editorSettingView.model.article)
                    editorSettingView.updateData()
                }
            }
            "被分享人可见" -> {
                editorSettingView.confirmPrivacy {
                    editorSettingView.model.article!!.privacy = Privacy.PRIVATE.value()
                    editorSettingView.model.getArticleStore().updateArticle(editorSettingView.model.article)
                    editorSettingView.updateData()
                }
            }
            else -> { }
        }
    }

    /**
     * Dismissing the sheet leaves the privacy setting unchanged.
     */
    override fun onCancel() {}
}

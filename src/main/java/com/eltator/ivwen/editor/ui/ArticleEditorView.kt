/*
 * Drives the article editor screen: a RecyclerView of article items, an action bar, a title editor
 * and a reprint-link banner, all bound to an EditorArticleModel. onComponentRender must run before
 * any model event arrives, because it binds the lateinit views, builds the title fields, installs
 * the adapter, drag helper and scroll listener, and hands the ItemTouchHelper to the model. After
 * that, the model raises string-keyed events into onComponentUpdate, and the view answers by
 * refreshing the adapter, showing dialogs or guides, or finishing the activity with result extras
 * through setResultOK. User input flows the other way: clicks, scroll state, title focus and
 * clipboard links become calls into the model.
 */
package com.eltator.ivwen.editor.ui

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemTouchCallback
import com.eltator.ivwen.editor.logic.EditorArticleModel
import com.eltator.ivwen.editor.view.EditorTopActionPopupWindow
import com.eltator.ivwen.editor.view.ParseLinkWaitDialog
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.ClipboardUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.recycleview.ControlScrollLayoutManager
import com.eltator.mpui.userguideview.GuideView
import com.eltator.mpui.userguideview.UserGuideView
import com.umeng.apm.monitor.AppLog
import com.eltator.ivwen.editor.adapter.EditorArticleAdapter
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.WeightedLengthInputFilter
import com.umeng.apm.monitor.EditorListItemAnimator

/**
 * Implements View.OnClickListener so that the reprint button, the banner's close icon and the
 * banner body all go through onClick; each is wrapped by ClickUtils.disableReclick when it is
 * registered.
 */
class ArticleEditorView(activity: FragmentActivity) : AbstractView<EditorArticleModel>(activity), View.OnClickListener {

    /**
     * Bound from the action bar in onComponentRender; updateRightButton relabels it from the
     * article edit type once a load succeeds.
     */
    lateinit var vRight: TextView // 右侧按钮
    lateinit var vList: RecyclerView
    lateinit var vReprint: TextView
    lateinit var vReprintLinkTv: TextView
    /**
     * Banner offering to reprint a link found on the clipboard. The parse-done event shows it.
     * cancelPopup, a tap on the banner, or excuteReprintViewVisibility deciding not to show
     * reprint hides it.
     */
    lateinit var vReprintPopup: RelativeLayout
    lateinit var vCancelIv: ImageView
    lateinit var vActionBarLayout: ViewGroup // 标题栏
    /**
     * Rebuilt on every showParseLinkDialog call. It is dismissed by its own cancel listener or by
     * the hidedialog event, and both paths also call model.onParseLinkCancelled.
     */
    var parseLinkDialog: ParseLinkWaitDialog? = null
    private lateinit var adapter: EditorArticleAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper
    private lateinit var editorArticleItemTouchCallback: EditorArticleItemTouchCallback
    /**
     * Nullable because it exists only after onComponentRender. The title focus listeners lock list
     * scrolling while a title field has focus and unlock it on blur.
     */
    private var controlScrollLayoutManager: ControlScrollLayoutManager? = null
    /**
     * One instance serves both the wait dialog (load, delete, undo) and the cloud-sync progress
     * dialog, so every hide call must target the same dialog kind that was shown.
     */
    private var progressUtils: ProgressUtils = ProgressUtils()
    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view;
     * showParseLinkDialog posts onto it.
     */
    private val handler = Handler()
    /**
     * Read once in init and kept nullable; closeKeyboard does nothing when the cast yields null.
     */
    private val inputManager: InputMethodManager?
    private var userGuide: GuideView? = null
    /**
     * Shown from the action bar's help icon only when the ARTICLE_CREATION_SUPPORT config value is
     * non-empty.
     */
    var actionPopupWindow: EditorTopActionPopupWindow

    init {
        this.inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        this.actionPopupWindow = EditorTopActionPopupWindow(activity as Activity)
    }

    /**
     * Converts model.currentSectionIndex into an adapter position that is one ahead of the section
     * index. An index of 0 or below gives 0, an index at or past sections.size gives the last
     * item, and any other index gives index + 1. Example: with 5 sections, index 2 maps to
     * position 3, and index 7 maps to itemCount - 1.
     */
    private fun scrollToSectionIndex() {
        val itemPos: Int
        if (model.currentSectionIndex <= 0) {
            itemPos = 0
        } else if (model.currentSectionIndex >= model.article.sections.size) {
            itemPos = adapter.itemCount - 1
        } else {
            itemPos = model.currentSectionIndex + 1
        }
        // Position 0 never scrolls. An empty adapter gives itemCount - 1 = -1, which is skipped
        // here as well.
        if (itemPos > 0) {
            val position = itemPos
            // Posted so the scroll runs after the layout pass that callers trigger with
            // notifyDataSetChanged just before this call. Otherwise the target row may not be laid
            // out yet.
            vList.post {
                // The cast throws unless the installed layout manager is a LinearLayoutManager or
                // a subclass of it.
                val llm = vList.layoutManager as LinearLayoutManager
                llm.scrollToPositionWithOffset(position, 0)
            }
        }
    }

    /**
     * Dispatches on propertyName after the base handling. sender carries the event payload, and
     * its type depends on the event: an Int position or code, a String link or message, a Boolean,
     * or a JSONObject. A name that matches no branch has no further effect here.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "editor:article:guide:01" -> {
                // getChildAt counts attached child views, not adapter positions, so child 1 is
                // adapter item 1 only while the list sits at its top. If fewer than two children
                // are attached, no guide appears.
                val child = vList.getChildAt(1)
                if (null != child) {
                    val vPlace = child.findViewById<Placeholder>(R.id.v_place)
                    vPlace?.let {
                        val topTips = "点击这里添加内容"
                        // Each guide overwrites the userGuide reference, so the dismiss event only
                        // reaches the guide created most recently.
                        this.userGuide = GuideView(activity)
                        this.userGuide?.highlight(vPlace)
                                ?.addTopText(topTips, DensityUtils.dpToPx(40f, MPApplication.getInstance()))
                                ?.setDismissListener(object : GuideView.GuideDismissListener {
                                    override fun onDismiss(guide: UserGuideView) {
                                        // Clears the flag that is set just after show(), so the
                                        // model sees guide 1 as active only while it is on screen.
                                        model.setGuide1Active(false)
                                    }
                                })
                                ?.show()
                        // The flag is set after show() is called, and adapter item 1 is then
                        // rebound.
                        model.setGuide1Active(true)
                        ConfigStore.a().M()
                        adapter.notifyItemChanged(1)
                    }
                }
            }
            "editor:article:guide:02" -> {
                // Same attached-child rule as guide 1, applied to child 2; nothing happens unless
                // that child has a v_section_bg.
                val child = vList.getChildAt(2)
                if (null != child) {
                    val sectionBg = child.findViewById<View>(R.id.v_section_bg) as ConstraintLayout?
                    sectionBg?.let {
                        // A 100dp square Lottie view loaded from the guide_edit.json asset, with
                        // its images in the "images" asset folder. A repeatCount of 99 plays it
                        // 100 times in total, not endlessly.
                        val animationView = LottieAnimationView(activity)
                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
                        params.height = DensityUtils.dpToPx(100f, MPApplication.getInstance())
                        params.width = DensityUtils.dpToPx(100f, MPApplication.getInstance())
                        animationView.layoutParams = params
                        animationView.setAnimation("guide_edit.json")
                        animationView.imageAssetsFolder = "images"
                        animationView.repeatCount = 99
                        animationView.playAnimation()

                        val bottomTips = "按住内容并拖动可改变顺序"
                        this.userGuide = GuideView(activity)
                        this.userGuide?.highlight(sectionBg)
                                ?.addBottomText(bottomTips, DensityUtils.dpToPx(40f, MPApplication.getInstance()))
                                ?.addViewBelowHighlight(animationView, DensityUtils.dpToPx(80f, MPApplication.getInstance()), 20)
                                ?.setDismissListener(object : GuideView.GuideDismissListener {
                                    override fun onDismiss(guide: UserGuideView) {
                                        model.setGuide2Active(false)
                                    }
                                })
                                ?.show()
                        // Mirrors guide 1: the active flag is set after show() and cleared by the
                        // dismiss listener.
                        model.setGuide2Active(true)
                        ConfigStore.a().O()
                    }
                }
            }
            "editor:article:guide:03" -> {
            }
            "editor:article:audio:permission:request" -> {
                // sender must be the Int insertion position; any other type makes the cast throw.
                insertAudioSelectView(sender as Int)
            }
            "editor:article:done:preview" -> {
                // Opens the preview screen with the database id and the edit type. A cancelled
                // result or missing data does nothing. An is_draft result finishes with is_draft
                // true, is_publish finishes with is_publish true, and any other OK result calls
                // onPreviewClosed.
                val bundle = Bundle()
                bundle.putInt("article_dbid", model.articleDbId)
                bundle.putInt("article_edit_type", model.getArticleEditType())
                RouterWrapper.startActivityForResult(activity!!, "/article/preview", bundle, { resultCode, data ->
                    if (resultCode != Activity.RESULT_OK || data == null) {
                        return@startActivityForResult
                    }
                    val isPublish = data.getBooleanExtra("is_publish", false)
                    // is_draft is checked before is_publish, so a result carrying both takes the
                    // draft path.
                    if (data.getBooleanExtra("is_draft", false)) {
                        setResultOK(true, null, null, null)
                    } else if (isPublish) {
                        setResultOK(null, null, null, true)
                    } else {
                        model.onPreviewClosed()
                    }
                })
            }
            "editor:article:scroll:bottom" -> {
                vList.smoothScrollToPosition(adapter.itemCount - 1)
            }
            "editor:article:parse:reprintlink:done" -> {
                // sender is the link string, which is embedded in the banner text before the
                // banner is made visible.
                val link = sender as String
                vReprintLinkTv.text = "发现文章链接，点击快速转载 $link"
                vReprintPopup.visibility = View.VISIBLE
                GrowthEventTracker.a().a("wb_article", "article_qp_show")
            }
            "editor:article:parse:reprintlink:hidedialog" -> {
                // Performs the same two steps as the dialog's own cancel listener in
                // showParseLinkDialog, so either route leaves the model in the cancelled state.
                parseLinkDialog?.dismiss()
                model.onParseLinkCancelled()
            }
            "editor:article:load:success:server" -> {
                // Server load. When has_exposure is non-zero the user must confirm first: Cancel
                // finishes the activity, and Confirm runs the normal refresh without the
                // audio-added toast. When it is zero the refresh runs at once, and a toast
                // confirms a successfully added pending audio.
                progressUtils.hideWaitDialog(activity)
                if (model.article.has_exposure != 0) {
                    MeipianDialog.DialogBuilder(activity)
                            .setCancelable3(false)
                            .setMessage("进入编辑文章后，将不会继续在首页曝光，确定要继续编辑吗？")
                            .addButton("取消", true, MeipianDialog.ButtonListener { meipianDialog, v, s ->
                                activity.finish()
                                GrowthEventTracker.a().a("credit", "wzbj_cancel")
                            })
                            .addButton("确定编辑", true, MeipianDialog.ButtonListener { meipianDialog, v, s ->
                                if (!TextUtils.isEmpty(model.pendingAudioUrl) && model.pendingAudioPos != 0) {
                                    model.addAudioToArticle(model.pendingAudioUrl, model.pendingAudioPos, model.pendingAudioDuration)
                                }
                                // Order matters: the button label is set, the full refresh
                                // re-evaluates the reprint banner, and the posted scroll then runs
                                // against the refreshed layout.
                                updateRightButton()
                                notifyDataSetChanged()
                                scrollToSectionIndex()
                                GrowthEventTracker.a().a("credit", "wzbj_confirm")
                            })
                            .show3(activity.fragmentManager).showDialog()
                } else {
                    if (!TextUtils.isEmpty(model.pendingAudioUrl) && model.pendingAudioPos != 0) {
                        val succ = model.addAudioToArticle(model.pendingAudioUrl, model.pendingAudioPos, model.pendingAudioDuration)
                        if (succ) {
                            ErrorToast.showToastMessage("音频已成功添加到文章")
                        }
                    }
                    updateRightButton()
                    notifyDataSetChanged()
                    scrollToSectionIndex()
                }
            }
            "editor:article:load:success:local" -> {
                // Unlike the server path, the local path never asks about exposure and ends with
                // model.refreshAfterAudio().
                if (!TextUtils.isEmpty(model.pendingAudioUrl) && model.pendingAudioPos != 0) {
                    val succ = model.addAudioToArticle(model.pendingAudioUrl, model.pendingAudioPos, model.pendingAudioDuration)
                    if (succ) {
                        ErrorToast.showToastMessage("音频已成功添加到文章")
                    }
                }
                updateRightButton()
                notifyDataSetChanged()
                scrollToSectionIndex()
                model.refreshAfterAudio()
            }
            "editor:article:load:failed:state1" -> {
                // Every load-failure state finishes the activity. Only state3 hides the wait
                // dialog first.
                ErrorToast.showToast(activity, "文章创建失败，请稍后再试")
                activity.finish()
            }
            "editor:article:load:failed:state2" -> {
                ErrorToast.showErrorCode(activity, 9013)
                activity.finish()
            }
            "editor:article:load:failed:state3" -> {
                progressUtils.hideWaitDialog(activity)
                activity.finish()
            }
            "editor:article:load:loading" -> {
                // sender is the wait-dialog message string.
                val msg = sender as String
                progressUtils.showWaitDialog(activity, msg)
            }
            "editor:article:load:failed:state0" -> {
                activity.finish()
            }
            "editor:article:data:notify:confirm" -> {
                // The first action is "save draft" for a new or non-deletable article and "delete
                // article" otherwise. The label also picks the colour and icon: for example, an
                // existing deletable article gets the red delete entry. "Discard edit" is always
                // the second action.
                val text1 = if (model.article.isNewArticle || !model.repository.isDeletable(model.article)) {
                    "保存草稿"
                } else {
                    "删除文章"
                }
                var actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPaddingFromModels(1, 5,
                        ActionSheetModel(text1, false, if (TextUtils.equals("删除文章", text1)) "#F04638" else "#191919", if (TextUtils.equals("删除文章", text1)) R.drawable.editor_icon_action_delete_red else R.drawable.editor_icon_action_save),
                        ActionSheetModel("放弃编辑", false, "#191919", R.drawable.editor_icon_action_clear))
                actionSheetView.show(activity.fragmentManager, "article_edit_back")
                actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
                    override fun onItemClick(sectionIndex: Int, text: String) {
                        // Dispatch matches the displayed text, so these labels must stay identical
                        // to the ones passed to ActionSheetModel above.
                        when (text) {
                            "保存草稿" -> {
                                // The draft flag is set before saving. saveDraft returning true
                                // shows "changes saved", false shows "saved to the column's draft
                                // box", and finishEdit runs either way.
                                model.setDraftSaved(true)
                                if (model.repository.saveDraft(model.article)) {
                                    ErrorToast.showToastMessage("已保存修改")
                                } else {
                                    ErrorToast.showToastMessage("已保存至个人专栏草稿箱")
                                }
                                model.finishEdit()
                            }
                            "删除文章" -> model.deleteArticle()
                            "放弃编辑" -> model.discardEdit()
                        }
                    }

                    override fun onCancel() {

                    }
                })
            }
            "editor:article:data:notify:position" -> {
                // Positions at or beyond itemCount are ignored, so a stale position from the model
                // cannot rebind a missing row.
                if (sender is Int && sender < adapter.itemCount) {
                    adapter.notifyItemChanged(sender as Int)
                }
            }
            "editor:article:data:notify:removed" -> {
                // No bounds check is made here; sender must be the Int position of the removed
                // row.
                adapter.notifyItemRemoved(sender as Int)
            }
            "editor:article:data:notify" -> {
                notifyDataSetChanged()
            }
            "editor:article:audio:progress:update" -> {
                // sender must be a JSONObject carrying position, progressTime and totalTime. Any
                // other sender type becomes null through the safe cast and is ignored.
                val arg = sender as? JSONObject
                arg?.let {
                    val position = SafeJsonGetters.c(arg, "position", true)
                    if (position >= adapter.itemCount) {
                        // This return leaves the whole onComponentUpdate, not only the let block;
                        // because the when is the method's last statement, no other work is
                        // skipped.
                        return
                    }
                    // findViewByPosition returns null for a row that is not laid out, so progress
                    // for an off-screen row is dropped until the adapter binds that row again.
                    val holder = vList.layoutManager?.findViewByPosition(position)
                    holder?.let {
                        val progressTime = SafeJsonGetters.a(arg, "progressTime", true)
                        val totalTime = SafeJsonGetters.a(arg, "totalTime", true)
                        // The non-null casts assume the row uses the audio item layout with all
                        // three ids. A row without them makes the cast throw.
                        val vText = holder.findViewById<View>(R.id.v_text) as TextView
                        val audioPlayLV = holder.findViewById<View>(R.id.audio_play_lv) as MPDraweeView
                        val audioPlayIv = holder.findViewById<View>(R.id.editor_audio_play_iv) as ImageView
                        // The finished state shows the static icon with the total time in grey.
                        // The playing state shows the animated view with the progress time in
                        // blue.
                        if (TextUtils.isEmpty(progressTime)) {// 播放完成，显示总时间
                            audioPlayLV.visibility = View.GONE
                            audioPlayIv.visibility = View.VISIBLE
                            vText.text = totalTime
                            vText.setTextColor(Color.parseColor("#9B9B9B"))
                        } else {
                            audioPlayLV.visibility = View.VISIBLE
                            audioPlayIv.visibility = View.GONE
                            vText.text = progressTime
                            vText.setTextColor(Color.parseColor("#2F92FF"))
                        }
                    }
                }
            }
            "editor:article:publish:loading" -> {
                // The progress dialog is cancellable. Cancelling it stops the cloud sync in the
                // model and shows a "sync cancelled" toast.
                progressUtils.showProgressDialog(activity, "正在云同步，请稍候…", true, { dialogInterface ->
                    model.cancelCloudSync()
                    ErrorToast.showToast(activity, "云同步已取消")
                })
            }
            "editor:article:publish:progress" -> {
                // sender is an Int passed straight to the progress dialog; the success event later
                // forces it to 100.
                progressUtils.setProgress(sender as Int)
            }
            "editor:article:publish:failed" -> {
                progressUtils.hideProgressDialog(activity)
                // Code 47001 gets its own content-check dialog whose only button just closes it.
                // Every other code goes to ErrorToast.showErrorCode.
                if ((sender as Int) == 47001) {
                    MeipianDialog.DialogBuilder(activity)
                            .setTitle("提示")
                            .setMessage("请检查确认文章是否包含违规内容。")
                            .addButton("返回检查", true, MeipianDialog.ButtonListener { dialog, view, text -> })
                            .show3(activity.fragmentManager).showDialog()
                    return
                }
                ErrorToast.showErrorCode(activity, sender as Int)
            }
            "editor:article:publish:success" -> {
                // The progress is pushed to 100 before the dialog hides, and then the activity
                // finishes with is_publish true.
                progressUtils.setProgress(100)
                progressUtils.hideProgressDialog(activity)
                setResultOK(null, null, null, true)
            }
            "editor:article:done:check:forward" -> {
                // Both pre-publish check dialogs work the same way: "continue anyway" calls
                // model.confirmPublishCheck, and "go back and check" only closes the dialog.
                MeipianDialog.DialogBuilder(activity)
                        .setTitle("提示")
                        .setMessage("请检查确认文章是否包含诱导分享内容。\n\n根据规定，美篇不允许发布利诱用户分享（如集赞送礼），或胁迫、煽动用户分享（如不转不是中国人）的文章。")
                        .addButton("仍然继续", true, MeipianDialog.ButtonListener { dialog, view, text -> model.confirmPublishCheck() })
                        .addButton("返回检查", true, MeipianDialog.ButtonListener { dialog, view, text -> })
                        .show3(activity.fragmentManager).showDialog()
            }
            "editor:article:done:check:donation" -> {
                MeipianDialog.DialogBuilder(activity)
                        .setTitle("提示")
                        .setMessage("请检查确认文章是否包含公开募捐内容。\n\n根据《慈善法》，美篇不允许发布公开募捐的文章。")
                        .addButton("仍然继续", true, MeipianDialog.ButtonListener { dialog, view, text -> model.confirmPublishCheck() })
                        .addButton("返回检查", true, MeipianDialog.ButtonListener { dialog, view, text -> })
                        .show3(activity.fragmentManager).showDialog()
            }
            "editor:article:delete:success" -> {
                // Finishes with is_draft false and is_delete true; is_change and is_publish are
                // not written.
                progressUtils.hideWaitDialog(activity)
                setResultOK(false, null, true, null)
            }
            "editor:article:delete:failed" -> {
                progressUtils.hideWaitDialog(activity)
                activity.finish()
            }
            "editor:article:load:failed:publishing" -> {
                ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
                activity.finish()
            }
            "editor:article:back:draft" -> {
                // sender must be a Boolean and becomes the is_draft extra.
                setResultOK(sender as Boolean, !model.hasChanged(), null, null)
            }
            "editor:article:back:draft:not" -> {
                setResultOK(false, !model.hasChanged(), null, null)
            }
            "editor:article:back:draft:delete" -> {
                // Only is_draft false and the db id are written before finishing.
                setResultOK(false, null, null, null)
            }
            "editor:article:undo:failed" -> {
                progressUtils.hideWaitDialog(activity)
                // Hides the wait dialog, then calls repository.undoChanges on the current article
                // with true.
                model.repository.undoChanges(model.article, true)
            }
            "editor:article:guide:audio_add" -> {
                adapter.notifyItemChanged(1)
            }
            "editor:article:guide:dismiss" -> {
                // Hides only the guide held in userGuide, which is the one created last.
                userGuide?.setVisibility(View.GONE)
            }
            "editor:article:check:bottom" -> {
                // Updates only while atBottom is false. canScrollVertically(1) returning false
                // means nothing is left below, so the list is at the bottom.
                if (!model.atBottom) {
                    val canScroll = vList.canScrollVertically(1)
                    model.setAtBottom(!canScroll)
                }
            }
        }
    }

    /**
     * Posts the dialog's creation to the handler, so the dialog is built after the current work on
     * that looper finishes. The model is told about a cancel through the dialog listener.
     */
    private fun showParseLinkDialog() {
        try {
            handler.post {
                parseLinkDialog = ParseLinkWaitDialog().configure()
                parseLinkDialog?.setListener(object : ParseLinkWaitDialog.ParseLinkWaitDialogListener {
                    override fun onCancel() {
                        parseLinkDialog?.dismiss()
                        model.onParseLinkCancelled()
                    }
                })
                // Checked inside the posted block because the activity can begin finishing between
                // the post and the run; showing a dialog fragment then is skipped.
                if (!activity.isFinishing) {
                    parseLinkDialog?.show(activity.supportFragmentManager, "ParseLinkWaitDialog")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finishes the editor with RESULT_OK. Each non-null flag is written as an extra on the
     * activity's own launch intent, and dbid is always written. A null argument writes nothing, so
     * any value the intent already held for that key stays. Example: setResultOK(null, null, null,
     * true) returns is_publish = true plus dbid.
     */
    private fun setResultOK(isDraft: Boolean?, isChange: Boolean?, isDelete: Boolean?, isPublish: Boolean?) {
        ArticleService.ArticleIdHolder.setCurrentId("")

        isDraft?.let {
            activity.intent.putExtra("is_draft", it)
        }
        isChange?.let {
            activity.intent.putExtra("is_change", it)
        }
        isDelete?.let {
            activity.intent.putExtra("is_delete", it)
        }
        isPublish?.let {
            activity.intent.putExtra("is_publish", it)
        }
        activity.intent.putExtra("dbid", model.articleDbId)
        // Because the launch intent is reused, the extras the editor was started with also go back
        // to the caller along with the new ones.
        activity.setResult(Activity.RESULT_OK, activity.intent)
        activity.finish()
    }

    /**
     * Every full refresh also re-runs the reprint check, so the clipboard is read again on each
     * one.
     */
    private fun notifyDataSetChanged() {
        adapter.notifyDataSetChanged()
        excuteReprintViewVisibility()
    }

    /**
     * Builds the title EditText and TextView once and stores them on the model. Both are created
     * inside the same null check on titleEditText, so they always come into existence together.
     * Both share the focus behaviour: gaining focus clears scroll-active and locks list scrolling,
     * and losing focus unlocks scrolling, closes the keyboard and re-runs the reprint check.
     */
    fun initTitleEdit() {
        if (model.titleEditText == null) {
            model.titleEditText = EditText(activity).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTextColor(activity.resources.getColor(R.color.color_s1))
                setHintTextColor(activity.resources.getColor(R.color.color_s4))
                // Length is capped by WeightedLengthInputFilter, which receives the limit and the
                // toast text it shows.
                filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity, 100, true, "标题不能超过50字"))
                hint = "点击输入文章标题"
                clearFocus()
                setBackgroundColor(activity.resources.getColor(R.color.text_white))
                addTextChangedListener(TitleTextWatcher(this, this@ArticleEditorView))
                onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    model.setTitleFocused(hasFocus)
                    AppLog.c("EditorArticleView", "article:title:focus:$hasFocus")
                    if (!hasFocus) {
                        val manager = controlScrollLayoutManager
                        manager?.setScrollable(true)
                        closeKeyboard(v)
                        excuteReprintViewVisibility()
                    } else {
                        // Scrolling is locked while the title is edited, so the list cannot move
                        // under the keyboard.
                        model.setScrollActive(false)
                        val manager = controlScrollLayoutManager
                        manager?.setScrollable(false)
                        GrowthEventTracker.a().a("title", "title_edit")
                    }
                }
                // The IME "next" action clears focus, which triggers the blur branch of the focus
                // listener and hides the keyboard. Returning false keeps the default editor-action
                // handling.
                setOnEditorActionListener { textView, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        textView.clearFocus()
                    }
                    false
                }
                // Only ACTION_DOWN is tracked. Returning false lets the EditText still handle the
                // touch for focus and cursor placement.
                setOnTouchListener { view, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                                    "UM_Key_ButtonName" to "输入文章标题",
                                    "UM_Key_ButtonType" to "文章发布",
                                    "UM_Key_ContentType" to "文章",
                                    "UM_Key_CreateEntry" to model.createEntry
                            ))
                        }
                    }
                    return@setOnTouchListener false
                }
            }

            // Display variant of the title: at most three lines, ending with an ellipsis, with 8dp
            // vertical padding. It has no length filter and no touch tracking, unlike the
            // EditText.
            model.titleTextView = TextView(activity).apply {
                setMaxLines(3)
                setEllipsize(TextUtils.TruncateAt.END)
                setPadding(0, DensityUtils.dpToPx(8f, activity), 0, DensityUtils.dpToPx(8f, activity))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                setTextColor(activity.resources.getColor(R.color.color_s1))
                setHintTextColor(activity.resources.getColor(R.color.color_s4))
                hint = "点击输入文章标题"
                clearFocus()
                setBackgroundColor(activity.resources.getColor(R.color.text_white))
                addTextChangedListener(ViewTextWatcher(this))
                onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                    model.setTitleFocused(hasFocus)
                    AppLog.c("EditorArticleView", "article:title:focus:$hasFocus")
                    if (!hasFocus) {
                        val manager = controlScrollLayoutManager
                        manager?.setScrollable(true)
                        closeKeyboard(v)
                        excuteReprintViewVisibility()
                    } else {
                        model.setScrollActive(false)
                        val manager = controlScrollLayoutManager
                        manager?.setScrollable(false)
                        GrowthEventTracker.a().a("title", "title_edit")
                    }
                }
                setOnEditorActionListener { textView, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_NEXT) {
                        textView.clearFocus()
                    }
                    false
                }
            }
        }
    }

    /**
     * Order matters here. The views are bound first, then the action bar, then the title fields,
     * then the layout manager, adapter, drag helper and listeners. The container passed in is
     * returned as the component's view.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        vList = container.findViewById<View>(R.id.v_list) as RecyclerView
        vReprint = container.findViewById<View>(R.id.article_editor_reprint_tv) as TextView
        vReprintLinkTv = container.findViewById<View>(R.id.editor_article_link_tv) as TextView
        vReprintPopup = container.findViewById<View>(R.id.editor_article_popup_layout) as RelativeLayout
        vCancelIv = container.findViewById<View>(R.id.editor_cancle_popup_iv) as ImageView
        vActionBarLayout = container.findViewById<View>(R.id.constraintLayout2) as ViewGroup//标题栏

        // The back button calls onBackPressed. The help icon exists only for edit type 0, since
        // null is passed otherwise. The right text is labelled "preview" here and calls
        // onRightAction.
        val actionbar = ActionBarController.buildForOled(activity, R.id.constraintLayout2, View.OnClickListener {
            activity.onBackPressed()
            GrowthEventTracker.a().a("preview", "article_return_click")
        }, "取消", "编辑", View.OnClickListener {
            // When the ARTICLE_CREATION_SUPPORT value is non-empty, the popup window opens.
            // Otherwise a /browser/general page opens on /client/helper, with the host taken from
            // ConfigStore.
            if (!TextUtils.isEmpty(ConfigStore.a().o("ARTICLE_CREATION_SUPPORT"))) {
                actionPopupWindow.show(it, activity as Activity)
            } else {
                val help = ConfigStore.a()
                val url = "https://${help.S()}/client/helper"
                ARouter.getInstance().build("/browser/general")
                        .withString("url", url)
                        .withString("title", "写作教程")
                        .navigation()
            }
            GrowthEventTracker.a().a("edit", "course_click", model.repository.courseCode(model.article))
        }, if (model.getArticleEditType() == 0) R.drawable.editor_icon_help else null, View.OnClickListener {
            model.onRightAction()
        }, "预览")
        actionbar.inflate()

        val vHelp = actionbar.findView<ImageView>(R.id.ui_mvvm_actionbar_area_icon)
        vHelp?.contentDescription = "创作帮助"
        // The !! throws if the inflated action bar has no right-text view with this id.
        vRight = actionbar.findView<TextView>(R.id.ui_actionbar_btn_right_txt_txt)!!

        vReprint.setOnClickListener(ClickUtils.disableReclick(this))
        vCancelIv.setOnClickListener(ClickUtils.disableReclick(this))
        vReprintPopup.setOnClickListener(ClickUtils.disableReclick(this))
        initTitleEdit()
        // Scrolling starts enabled; only the title focus listeners toggle it afterwards.
        controlScrollLayoutManager = ControlScrollLayoutManager(activity as Context, vList)
        controlScrollLayoutManager?.setScrollable(true)
        vList.layoutManager = controlScrollLayoutManager
        vList.itemAnimator = EditorListItemAnimator()
        vList.setHasFixedSize(false)
        adapter = EditorArticleAdapter(activity, model)
        vList.adapter = adapter
        editorArticleItemTouchCallback = EditorArticleItemTouchCallback(adapter, model, vList)
        itemTouchHelper = ItemTouchHelper(editorArticleItemTouchCallback)
        itemTouchHelper.attachToRecyclerView(vList)
        // The model receives the same helper that is attached to the list.
        model.itemTouchHelper = itemTouchHelper
        vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // When scrolling settles, atBottom is updated only while it is still false, and
                // the first completely visible position is stored; that position is -1 when no row
                // is completely visible. Any non-idle state clears scroll-active.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val canScroll = vList.canScrollVertically(1)
                    if (!model.atBottom) {
                        AppLog.c("EditorArticleView", "editor:article:list:scroll")
                        model.setAtBottom(!canScroll)
                    }
                    val firstVisible = (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    model.setFirstVisibleItem(firstVisible)
                } else {
                    model.setScrollActive(false)
                }
            }
        })
        // Any touch on the list clears the title focus and closes the keyboard. Returning false
        // lets the list still scroll and dispatch the touch to its rows.
        vList.setOnTouchListener { v, event ->
            val edit = model.titleEditText
            if (edit != null) {
                edit!!.clearFocus()
                closeKeyboard(edit!!)
            }
            false //不截断事件 继续向下传递；
        }
        return container
    }

    /**
     * Dispatches by view id. Each registered view reaches this method through a disableReclick
     * wrapper.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.v_right_text -> {
                model.onRightAction()
            }
            R.id.article_editor_reprint_tv -> {
                GrowthEventTracker.a().a("wb_article", "article_add_button")
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                        "UM_Key_ButtonName" to "转载外部文章",
                        "UM_Key_ButtonType" to "文章发布",
                        "UM_Key_ContentType" to "文章",
                        "UM_Key_CreateEntry" to model.createEntry
                ))
                toReprintLinkActivity()
            }
            R.id.editor_cancle_popup_iv -> {
                cancelPopup()
                GrowthEventTracker.a().a("wb_article", "article_qp_close")
            }
            R.id.editor_article_popup_layout -> {
                // Everything from the first "http" onward is kept, so text such as "read this
                // http…" yields the part starting at "http". The link is used only if
                // MiscUtils.isValidUrl accepts it, and the banner hides whether or not it does.
                val text = ClipboardUtils.getClipboardText(MPApplication.getInstance()) ?: ""
                if (text.contains("http")) {
                    val validUrl = text.substring(text.indexOf("http"))
                    if (MiscUtils.isValidUrl(validUrl)) {
                        showParseLinkDialog()
                        // The wait dialog is posted before the link is applied, so it can cover
                        // the parse that applyReprintLink starts.
                        model.applyReprintLink(validUrl)
                    }
                }
                vReprintPopup.visibility = View.GONE
                GrowthEventTracker.a().a("wb_article", "article_qp_click")
            }
        }
    }

    /**
     * Clearing the clipboard as well as the banner stops the next reprint check from finding and
     * offering the same link again.
     */
    private fun cancelPopup() {
        ClipboardUtils.clearClipboard(MPApplication.getInstance())
        vReprintPopup.visibility = View.GONE
        vReprintLinkTv.text = ""
    }

    /**
     * The reprint button shows only for a deletable article when ConfigStore.a().c() is 0; otherwise both
     * the button and the link popup are hidden. When shown, the clipboard is checked for a link. A
     * link already in getReprintLinks() is not parsed again; the parse-done event is raised
     * directly so the popup still appears.
     */
    private fun excuteReprintViewVisibility(): Boolean {
        val isDeletable = model.repository.isDeletable(model.article)

        val showReprint: Boolean
        if (isDeletable) {
            val consts = ConfigStore.a()
            showReprint = (consts.c() == 0)
        } else {
            showReprint = false
        }
        vReprint.visibility = if (showReprint) View.VISIBLE else View.GONE

        if (!showReprint) {
            vReprintPopup.visibility = View.GONE
        } else {
            // fill reprint link & show link popup view
            val text = ClipboardUtils.getClipboardText(MPApplication.getInstance().applicationContext) ?: ""
            if (text.contains("http")) {
                val validUrl = text.substring(text.indexOf("http"))
                if (MiscUtils.isValidUrl(validUrl)) {
                    if (!model.getReprintLinks().contains(validUrl)) {
                        model.parseReprintLink(validUrl)
                    } else {
                        // Raises the parse-done event directly, with the URL string as sender,
                        // which is the payload type that branch casts to.
                        onPropertyChanged(validUrl, "editor:article:parse:reprintlink:done")
                    }
                }
            }
        }
        return showReprint
    }

    /**
     * Opens the external-article screen. On an OK result with data, it shows the parse wait dialog
     * and passes the returned "link" extra to the model; any other result does nothing.
     */
    private fun toReprintLinkActivity() {
        RouterWrapper.startActivityForResult(activity!!, "/article/export/outer", Bundle(), { resultCode, data ->
            if (resultCode != Activity.RESULT_OK || data == null) {
                return@startActivityForResult
            }
            showParseLinkDialog()
            val link = data.getStringExtra("link")
            model.applyReprintLink(link)
        })
    }

    /**
     * Labels the right button by edit type: 0 gives "preview", 1 gives "print preview", 2 gives
     * "done", and any other value falls back to "preview".
     */
    private fun updateRightButton() {
        when(model.getArticleEditType()) {
            0 -> {
                vRight.text = "预览"
            }
            1 -> {
                vRight.text = "打印预览"
            }
            2 -> {
                vRight.text = "完成"
            }
            else -> {
                vRight.text = "预览"
            }
        }
    }

    /**
     * Hides the soft keyboard through the given view's window token, and only when the input
     * method manager exists and reports itself active.
     */
    private fun closeKeyboard(v: View) {
        if (inputManager != null && inputManager.isActive) {
            inputManager.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Offers two options: record audio, or add an audio file. Recording goes through
     * requestAudioPermission. Adding a file opens the upload route, and a non-null result is
     * inserted at insertAudioPosition and followed by refreshAfterAudio. Cancelling the sheet only
     * records a tracking event.
     */
    private fun insertAudioSelectView(insertAudioPosition: Int) {
        val actionSheetView = CustomActionSheetView.newInstanceWithType(1,
                ActionSheetModel("录音", false, "#191919", R.drawable.editor_icon_record),
                ActionSheetModel("添加音频文件", false, "#191919", R.drawable.editor_icon_add_record)
        )
        actionSheetView.show(activity?.fragmentManager, "editor_audio_add")
        actionSheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
            override fun onItemClick(sectionIndex: Int, text: String) {
                // Stops if the activity reference is null by the time an item is picked.
                activity ?: return
                when(text) {
                    "录音" -> {
                        requestAudioPermission(insertAudioPosition)
                        GrowthEventTracker.a().a("edit", "sound_click")
                    }
                    "添加音频文件" -> {
                        MPRoute.get().audioRecordAddUpload(activity as Activity, object : ActivityRouteHandler() {
                            override fun handle(resCode: Int, result: JSONObject?) {
                                super.handle(resCode, result)
                                result?.let {
                                    model.addAudio(it, insertAudioPosition)
                                    model.refreshAfterAudio()
                                }
                            }
                        })
                        GrowthEventTracker.a().a("edit", "sound_upload")
                    }
                }

            }

            override fun onCancel() {
                GrowthEventTracker.a().a("edit", "sound_cancel")
            }
        })
        GrowthEventTracker.a().a("edit", "sound_show")
    }

    /**
     * Requests RECORD_AUDIO. If granted, the recorder route opens and its result is added to the
     * article. If denied, a dialog explaining that permission is shown.
     */
    private fun requestAudioPermission(insertPosition: Int) {
        PermissionRequest.with(activity).permission(Manifest.permission.RECORD_AUDIO).callback(object : PermissionCallback{
            override fun onGranted(permissions: MutableList<String>?, isAll: Boolean) {
                MPRoute.get().audioRecordEdit(activity as Activity, model.createEntry, object : ActivityRouteHandler() {
                    override fun handle(resCode: Int, result: JSONObject?) {
                        super.handle(resCode, result)
                        result?.let {
                            val containsKey = it.containsKey("insertPosition")
                            // If the recorder result carries an insertPosition key, -1 is passed
                            // instead of the requested position. Example: a requested position of
                            // 4 gives addAudio(result, -1) when the key is present and
                            // addAudio(result, 4) when it is absent.
                            model.addAudio(it, if (containsKey) { -1 } else { insertPosition })
                            model.refreshAfterAudio()
                        }
                    }
                })
            }

            override fun onDenied(permissions: MutableList<String>?, isNever: Boolean) {
                showCertainPermissionDialog(activity, Manifest.permission.RECORD_AUDIO)
            }

        })

    }
}

/*
 * Runs the publish-settings screen for one album or one short video. A RecyclerView shows a single
 * row with the cover, a shared title editor, privacy, location and topic settings, and the action
 * bar offers publish and save-draft. The model reports changes to onComponentUpdate by property
 * name, and the view rebinds the row, finishes the activity or shows video compose progress. Most
 * decisions check model.getType() and then read model.album or model.mpVideo. Publishing runs from
 * sureToPublish through pubishWorkProcess to publishAlbum or publishVideo, and then to a
 * phone-binding callback that publishes and navigates, with gotoAppSetting blocking a second run.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mvvm2.ui.actionbar.MPActionBar2
import com.eltator.ivwen.notification.LocalNotificationService
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.tools.AppSettingHelper
import com.eltator.ivwen.tools.SoftKeyboardWatcher
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.AlbumPublishSettingModel
import com.eltator.ivwen.video.veltatix.LocalVideoPreviewActivity
import com.eltator.ivwen.video.veltatix.MPSquareProcessView
import com.eltator.ivwen.video.veltatix.VeltaTixVideoManager
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.ContinueDelegate
import com.eltator.mpfoundation.aop.LoginInterceptorHandler
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mplogin.service.OneKeyBindHelper
import com.umeng.apm.monitor.CenteredImageSpan
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPListTile
import com.eltator.mpui.recycleview.ControlScrollLayoutManager
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.AppLogger
import com.umeng.apm.monitor.ChineseLengthFilter
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.EventTracker
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import com.umeng.apm.monitor.JsonExtKt
import com.umeng.apm.monitor.ViewUtils
import com.example.myapplication.view.ViewCache
import net.idik.lib.slimadapter.SlimAdapter
import org.aspectj.lang.JoinPoint
import org.greenrobot.eventbus.EventBus
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.video.album.ImagesVideoController
import com.umeng.apm.monitor.CodedBusEvent

/**
 * The activity is passed on to AbstractView, and this class uses that class's activity and model
 * members throughout. The work type is read again from the model at each decision instead of being
 * cached.
 */
class AlbumPublishSettingView(activity: FragmentActivity)
    : AbstractView<AlbumPublishSettingModel>(activity) {
    private lateinit var rootView: ConstraintLayout
    private lateinit var vList: RecyclerView
    private lateinit var adapter: SlimAdapter
    /**
     * Created once by initTitleEdit and reused on every rebind: each binder moves this one editor
     * into the title container it receives, so the editor outlives any single row.
     */
    private var vTitleEdit: EditText? = null
    /**
     * Kept so the title focus listener can turn list scrolling off while editing and back on when
     * focus leaves.
     */
    private var controlScrollLayoutManager: ControlScrollLayoutManager? = null
    private var keyboardWatcher: SoftKeyboardWatcher? = null
    /**
     * The last keyboard state seen from keyboardWatcher, so the show and hide handlers act only on
     * a real change and ignore repeated callbacks for the same state.
     */
    private var keyBoardOpened: Boolean = false
    /**
     * True while a publish callback is running; pubishWorkProcess returns at once while it is set,
     * and each callback clears it on every exit path.
     */
    private var gotoAppSetting = false
    /**
     * Read and reset by the companion onHostResume, which runs the AppSettingHelper check only
     * when this is true.
     */
    private var publishClicked = false
    /**
     * Built once in dealCollection; later topic changes call notifyDataChanged on it so the
     * highlighted tag follows the current topic.
     */
    private var guessAdapter: TagAdapter<TopicSelectionItemBean>? = null
    private lateinit var collectionView: MPListTile
    /**
     * Set in dealCollection from canBindTopic and hasGuessTopics; it controls the guess tag row,
     * whether goToMoreTopic sends guess_param, and whether dealIfSuggest allows a guess request.
     */
    var showGuessTopicLayout = false
    //视频的进度view
    private var progressView: MPSquareProcessView? = null
    /**
     * progressView and progressText are taken from the bound video row in slimAdapterVideo and
     * stay null until such a row binds, so compose events that arrive earlier do nothing through
     * the safe calls.
     */
    private var progressText: TextView? = null

    private var vCoverChange: TextView?= null

    /**
     * Assigned in slimAdapterVideo together with vCoverChange; both are shown only once the video
     * has a URL or composition reports false.
     */
    private var publishVideoTypeIcon: View?= null


    /**
     * The action bar's back button ends the screen through onBackPressed, action1 starts
     * publishing and action2 saves a draft; then the list, adapter and keyboard watcher are set up
     * on the inflated container, which is returned.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        container.findViewById<MPActionBar2>(R.id.v_actionbar)
                .setBackViewClick(View.OnClickListener {
                    activity.onBackPressed()
                    EventTracker.getInstance().trackViewClickExt1("works_setting", "back", model.getTrackParams().toJSONString())
                })
                .setAction1ViewClick(View.OnClickListener {
                    // This is analytics only; the publish flow itself starts in sureToPublish.
                    UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "发布", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
                    sureToPublish()
                })
                .setAction2ViewClick(View.OnClickListener {
                    UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "存草稿", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
                    //保存到个人专栏草稿箱
                    if (model.getType() == WorksType.Album.value())
                        // Albums go to saveAlbumDraft; any other type goes to saveVideoDraft.
                        // Passing true shows the saved toast.
                        saveAlbumDraft(true)
                    else
                        saveVideoDraft(true)
                })
                .setActionBarBtmLineVisible(View.GONE)
                .setActionBarRootBgColor("#191919")


        vList = container.findViewById(R.id.v_list)
        rootView = container.findViewById(R.id.v_root)
        // ControlScrollLayoutManager is used instead of a plain layout manager so the title focus
        // listener can stop the list from scrolling while the title is being edited.
        controlScrollLayoutManager = ControlScrollLayoutManager(activity, vList)
        controlScrollLayoutManager?.setScrollable(true)
        vList.layoutManager = controlScrollLayoutManager
        vList.setHasFixedSize(false)
        this.initAdapter()
        vList.adapter = adapter
        // Any touch on the list clears title focus and hides the keyboard; returning false lets
        // the list still receive the touch and scroll.
        vList.setOnTouchListener { _, _ ->
            clearTitleEditFoucus()
            false
        }
        keyboardWatcher = SoftKeyboardWatcher(rootView, false)
        keyboardWatcher?.addKeyboardListener(object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardHidden() {
                // Filters are cleared before the decorated title is written, because InputFilters
                // also apply to setText and would otherwise act on the three appended spaces and
                // the icon.
                vTitleEdit?.filters = arrayOf()
                // Only a real open-to-closed change decorates the title and then may ask for topic
                // guesses based on the text just edited.
                if (keyBoardOpened) {
                    keyBoardOpened = false
                    AppLogger.logDebug2("tag", "键盘关闭")
                    editTextChangeBySwitchKeyBoard(vTitleEdit, keyBoardOpened)
                    dealSuggest()
                }
            }

            override fun onKeyboardShown(keyboardHeightInPx: Int) {
                // Puts the length filter back while typing; the plain title is then written by
                // editTextChangeBySwitchKeyBoard with the keyboard flag set to true.
                vTitleEdit?.filters = arrayOf<InputFilter>(ChineseLengthFilter(activity, 100, true, "标题不能超过50字"))
                if (!keyBoardOpened) {
                    keyBoardOpened = true
                    AppLogger.logDebug2("tag", "键盘打开")
                    editTextChangeBySwitchKeyBoard(vTitleEdit, keyBoardOpened)
                }
            }
        })
        return container
    }

    /**
     * The sender carries a payload whose type depends on the name: a Boolean for video load and
     * compose completion, an Int for compose progress, and a String message for the image check.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName){
            "album:load:failed","video:load:failed" -> {
                // If the work cannot be loaded, the screen closes.
                activity.finish()
            }
            "album:savedrafe:causeof:shareaudio" -> {
                // Saves a draft without a toast, choosing the album or video path by type; any
                // other type does nothing.
                if (model.getType() == WorksType.Album.value())
                    saveAlbumDraft(false)
                else if (model.getType() == WorksType.Video.value())
                    saveVideoDraft(false)
            }
            "album:setting:load", "video:setting:load" -> {
                // initTitleEdit must run before updateData so the binders find vTitleEdit set and
                // can move it into the row; otherwise the title container stays empty.
                initTitleEdit()
                adapter.updateData(model.getDataList())
                if (model.canBindTopic() && model.hasGuessTopics()) {
                    dealSuggest()
                }
                // A true Boolean sender on video load starts composition, and the model then
                // reports back through the two msVideoCompose events below.
                if (propertyName == "video:setting:load" && sender is Boolean && sender) {
                    model.composeVideo()
                }
            }
            "album:update:container" -> {
                // Rebinds the only row, so cover, privacy, location and topic are all read again
                // from the model.
                adapter.notifyDataSetChanged()
            }
            "album:update:cover" -> {
                adapter.notifyDataSetChanged()
            }
            "album:publish:check:image" -> {
                if(sender is String){
                    ErrorToast.showToastMessage(sender)
                }
            }
            "load:list:guess:success" -> {
                // Only the guess tags are redrawn from their adapter's list; the main row is left
                // alone.
                guessAdapter?.notifyDataChanged()
            }
            "video:msVideoCompose:onComposeCompleted" -> {
                // The sender is cast directly, so a non-Boolean payload throws. true only hides
                // the progress views; false hides them and also shows the cover-change label and
                // the preview icon.
                if (sender as Boolean) {
                    progressView?.visibility = View.GONE
                    progressText?.visibility = View.GONE
                } else {
                    progressView?.visibility = View.GONE
                    progressText?.visibility = View.GONE
                    vCoverChange?.visibility = View.VISIBLE
                    publishVideoTypeIcon?.visibility = View.VISIBLE
                }
            }
            "video:msVideoCompose:onComposeProgress" -> {
                // For example, 45 shows "处理中\n45%" on two lines and moves the progress square to
                // 45.
                val progress = sender as Int
                progressView?.setCurrentProgress(progress)
                progressText?.text = "处理中\n" + progress + "%"
            }
        }
    }

    override fun onHostBackPressed() {
        super.onHostBackPressed()
        // The compose listener is removed from the shared VeltaTixVideoManager so it no longer
        // receives callbacks after this screen finishes.
        val composeListener = model.getComposeListener()
        if (composeListener != null) {
            VeltaTixVideoManager.instance.composeCallBack.remove(composeListener)
        }
        clearTitleEditFoucus()
        val intent = activity.intent
        // Reports to the caller whether the model recorded changes, with RESULT_OK in every case.
        intent.putExtra("is_update", model.isUpdated())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        // Passes this view and a null join point to the companion onHostResume.
        onHostResume(this, activity, null)
    }

    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        // Only for videos, this removes the cover view that gotoVideoPreview put into ViewCache
        // under the video URL; mpVideo!! throws if the model holds no video.
        if (model.getType() == WorksType.Video.value()){
            val videoPath = model.mpVideo!!.url
            if (!TextUtils.isEmpty(videoPath)){
                ViewCache.getCacheViewsMap().remove(videoPath)
            }
        }
    }

    /**
     * Shared by list touches, back press and location clicks, so leaving the title always also
     * hides the keyboard.
     */
    private fun clearTitleEditFoucus() {
        vTitleEdit?.clearFocus()
        KeyboardUtils.hideKeyboard(activity)
    }

    /**
     * The first call builds and configures the editor; later calls, one per settings-load event,
     * only reload the text from the model and reset the hint.
     */
    private fun initTitleEdit() {
        if (vTitleEdit == null) {
            val vTitleEdit = EditText(activity)
            vTitleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            vTitleEdit.setTextColor(activity.resources.getColor(R.color.color_s6))
            vTitleEdit.setHintTextColor(activity.resources.getColor(R.color.text_black_light))
            vTitleEdit.hint = "写描述并使用合适的话题，能让更多人看到"
            // Applies the closed-keyboard decoration from the model before the plain title is set
            // further down, and that later setText replaces it.
            editTextChangeBySwitchKeyBoard(vTitleEdit, false)
            // The same filter and message as in onKeyboardShown, so the limit holds from the first
            // keystroke.
            vTitleEdit.filters = arrayOf<InputFilter>(ChineseLengthFilter(activity, 100, true, "标题不能超过50字"))
            vTitleEdit.clearFocus()
            vTitleEdit.maxLines = 4
            vTitleEdit.setIncludeFontPadding(false)
            vTitleEdit.gravity = Gravity.TOP or Gravity.START
            vTitleEdit.setBackground(null)
            vTitleEdit.addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable) {
                    // The text is trimmed and has newlines removed before it is compared. A
                    // decorated value such as "海边" followed by three spaces trims back to "海边", so
                    // showing the edit icon on an unchanged title does not count as an edit.
                    val editable = s.toString().trim().replace("\n", "")
                    val content: String?
                    if (model.getType() == WorksType.Album.value()) {
                        content = model.album!!.title
                    } else {
                        content = model.mpVideo!!.description
                    }
                    // A difference writes the new text into the album title or video description,
                    // saves it through updateAlbum or updateVideo and sets the changed flag to
                    // true; equal text sets the flag to false.
                    if (!TextUtils.equals(editable, content)) {
                        if (model.getType() == WorksType.Album.value()) {
                            model.album!!.title = editable
                            model.updateAlbum()
                        } else {
                            model.mpVideo!!.description = editable
                            model.updateVideo()
                        }
                        model.setTitleChanged(true)
                    } else {
                        model.setTitleChanged(false)
                    }
                }
            })

            vTitleEdit.setOnFocusChangeListener { _, hasFocus ->
                val layoutManager = controlScrollLayoutManager
                // When focus leaves, list scrolling is turned back on and the keyboard hidden;
                // when focus arrives, the list is frozen so drags go to the title, and the edit is
                // logged.
                if (!hasFocus) {
                    layoutManager?.setScrollable(true)
                    KeyboardUtils.hideKeyboard(activity)
                } else {
                    layoutManager?.setScrollable(false)
                    EventTracker.getInstance().trackViewClickExt1("works_setting", "edit_title", model.getTrackParams().toJSONString())
                }
            }

            vTitleEdit.setOnEditorActionListener { v, actionId, event ->
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    if (event?.action == KeyEvent.ACTION_DOWN) {
                        v.clearFocus()
                    }
                    true
                } else {
                    false
                }
            }


            vTitleEdit.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // 标题可滚动时不让列表拦截触摸事件
                    if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                v.parent.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    }
                    // Returns false so the EditText still handles the touch itself for cursor
                    // placement and scrolling.
                    return false
                }
            })

            // Padding comes from the title container that the binders pad, not from the editor.
            vTitleEdit.setPadding(0, 0, 0, 0)

            if (model.getType() == WorksType.Album.value())
                vTitleEdit.setText(model.album!!.title)
            else if (model.getType() == WorksType.Video.value())
                vTitleEdit.setText(model.mpVideo!!.description)



            this.vTitleEdit = vTitleEdit
        } else {
            // On reuse, only the text and the plain hint are reset; the listeners and filters from
            // the first call stay in place.
            if (model.getType() == WorksType.Album.value())
                vTitleEdit?.setText(model.album!!.title)
            else if (model.getType() == WorksType.Video.value())
                vTitleEdit?.setText(model.mpVideo!!.description)
            vTitleEdit?.hint = "写描述并使用合适的话题，能让更多人看到"
        }
    }

    /**
     * Synchronized on this view instance. With the keyboard closed it appends an edit icon to the
     * title, or to the hint when the title is empty; with the keyboard open it shows the plain
     * title with the cursor at the end.
     */
    @Synchronized
    private fun editTextChangeBySwitchKeyBoard(editText: EditText?, keyBoardOpen: Boolean) {
        // A missing album or video gives an empty title, which leads to the hint branch.
        val title: String = if (model.getType() == WorksType.Album.value()) {
            model.album?.title ?: ""
        } else {
            model.mpVideo?.description ?: ""
        }
        if (!keyBoardOpen) {
            // 键盘收起时在标题或提示语末尾显示编辑图标
            if (!TextUtils.isEmpty(title)) {
                // Example: "海边" becomes "海边" plus three spaces, 5 characters long, and the icon
                // span covers [4,5), which is the last space, leaving two spaces before it.
                val text = title + "   "
                val spannable = SpannableString(text)
                spannable.setSpan(CenteredImageSpan(activity, R.drawable.article_edit_new_icon), text.length - 1, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.setText(spannable)
                editText?.setSelection(text.length)
                editText?.clearFocus()
            } else {
                val spannable = SpannableString("写描述并使用合适的话题，能让更多人看到   ")
                // The hint sentence is 19 characters plus three spaces, 22 in all, so [21,22) is
                // the last space, giving the same spacing as the title case.
                spannable.setSpan(CenteredImageSpan(activity, R.drawable.article_edit_new_icon), 21, 22, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.hint = spannable
                editText?.clearFocus()
            }
        } else {
            // Only the text is restored here; the filter is expected to have been reinstated by
            // onKeyboardShown just before.
            editText?.setText(title)
            editText?.setSelection(title.length)
            editText?.hint = "写描述并使用合适的话题，能让更多人看到"
        }
    }

    private fun initAdapter(){
        // Both item types share one layout, and the binder is chosen by the data class: VideoAlbum or
        // MeipianVideo.
        adapter = SlimAdapter.create()
                .register(VideoAlbum::class.java, R.layout.album_publish_setting_item) { data, injector ->
                    @Suppress("UNCHECKED_CAST")
                    slimAdapterAlbum(injector as IViewInjector<IViewInjector<*>>, data)
                }
                .register(MeipianVideo::class.java, R.layout.album_publish_setting_item) { data, injector ->
                    @Suppress("UNCHECKED_CAST")
                    slimAdapterVideo(injector as IViewInjector<IViewInjector<*>>, data)
                }
                .attachTo(vList)
    }

    /**
     * Binds the album row from model.album, not from data; data is used only for the dbid passed
     * to the cover picker.
     */
    private fun slimAdapterAlbum(injector: IViewInjector<IViewInjector<*>>, data: VideoAlbum) {

        val vImg = injector.findViewById<MPDraweeView>(R.id.v_cover)
        val changeLabel = injector.findViewById<TextView>(R.id.v_cover_change)
        val vTitleEditContainer = injector.findViewById<RelativeLayout>(R.id.v_title_container)

        // With no cover the label is hidden and reads "添加封面". changeCover later compares the label
        // text to choose between picking a new image and opening the cover selector, so both
        // branches must set it.
        if (TextUtils.isEmpty(model.album!!.cover_img)) {
            changeLabel.visibility = View.GONE
            changeLabel.text = "添加封面"
            vImg.setActualImageResource(R.drawable.article_edit_cover_default_bg)
        } else {
            changeLabel.text = "更换封面"
            var cover = model.album!!.cover_img
            if (!TextUtils.isEmpty(model.album!!.cover_crop)) {
                // The crop is added only to http URLs, as trimImageSuffix(cover) +
                // "?imageMogr2/crop/!" + cover_crop; other cover paths are used as they are.
                if (cover.startsWith("http")) {
                    cover = FormatUtils.trimImageSuffix(cover) + "?imageMogr2/crop/!" + model.album!!.cover_crop
                }
            }
            changeLabel.visibility = View.VISIBLE
            vImg.setImageUrl(cover)
        }

        // This runs only when the container is empty. The shared editor is first detached from its
        // previous container, whose children are all removed, then added here at MATCH_PARENT (-1)
        // in both dimensions; the cast assumes the editor only ever sits in a RelativeLayout title
        // container.
        if (vTitleEditContainer.childCount == 0) {
            if (vTitleEdit != null) {
                val vTitleEditParent = vTitleEdit!!.parent
                if (vTitleEditParent != null) {
                    (vTitleEditParent as RelativeLayout).removeAllViews()
                }
                vTitleEditContainer.setPadding(DensityUtils.dip2px(15f, activity), DensityUtils.dip2px(13f, activity), DensityUtils.dip2px(15f, activity), DensityUtils.dip2px(12f, activity))
                vTitleEditContainer.addView(vTitleEdit, -1, -1)
                // For an empty title the hint decoration is applied again after 150 ms and the
                // container is asked to lay out again.
                if (TextUtils.isEmpty(vTitleEdit!!.text)) {
                    val titleEdit = vTitleEdit!!
                    titleEdit.postDelayed({
                        editTextChangeBySwitchKeyBoard(titleEdit, keyBoardOpened)
                        vTitleEditContainer.requestLayout()
                    }, 150)
                }
            }
        }

        //v_privacy
        val vPrivacy = injector.findViewById<MPListTile>(R.id.v_privacy)
        vPrivacy.setTrailingText(getPrivacyText())
        vPrivacy.vTrailingText.compoundDrawablePadding = ViewUtils.dp(5)
        vPrivacy.vTrailingText.setCompoundDrawablesWithIntrinsicBounds(getPrivacyIcon(), 0, 0, 0)
        // The password strip appears only for the encrypted state and shows the decrypted stored
        // password.
        if (model.album!!.open_state == AlbumPrivacy.ENCRYPT.value()) {
            injector.visible(R.id.v_privacy_secret_ui)
                    .text(R.id.v_privacy_secret, ArticleService.decryptPassword(model.album!!.password))
        } else {
            injector.gone(R.id.v_privacy_secret_ui)
        }

        // Both the label and the cover image call changeCover, each wrapped in
        // ClickUtils.disableReclick; the label's current text decides whether this is an add or a
        // change.
        injector.clicked(R.id.v_cover_change, ClickUtils.disableReclick(View.OnClickListener {
            changeCover(TextUtils.equals("添加封面", changeLabel.text), data)
        }))
                .clicked(R.id.v_cover, ClickUtils.disableReclick(View.OnClickListener {
                    changeCover(TextUtils.equals("添加封面", changeLabel.text), data)
                }))
                .clicked(R.id.v_privacy, View.OnClickListener {
                    UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "谁可以看", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
                    EventTracker.getInstance().trackViewClickExt1("success_page", "skyk_click", model.getTrackParams().toJSONString())
                    if (model.getType() == WorksType.Album.value())
                        showAlbumPrivacy()
                    else if (model.getType() == WorksType.Video.value())
                        showVideoPrivacy()
                })
                .clicked(R.id.v_privacy_change, View.OnClickListener {
                    // A new 6-character password from genRandomNumbers is stored encrypted, shown
                    // in plain text and saved through saveSettings.
                    val password = EncryptUtils.genRandomNumbers(6)
                    model.album!!.password = ArticleService.encryptPassword(password)
                    injector.text(R.id.v_privacy_secret, password)
                    model.saveSettings()
                })
                .clicked(R.id.v_privacy_copy, View.OnClickListener {
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the decrypted password as plain text with no label.
                    val clip = ClipData.newPlainText(null, ArticleService.decryptPassword(model.album!!.password))
                    clipboard.setPrimaryClip(clip)
                    ErrorToast.showToastMessage("已复制")
                })
                .clicked(R.id.v_privacy_edit, View.OnClickListener {
                    EventTracker.getInstance().trackViewClickExt1("setting", "xgmm_click", JSONObject().apply {
                        put("from", "photo_suc")
                    }.toJSONString())
                    BottomEditView.build(activity.fragmentManager,
                            "修改密码",
                            "", 6,
                            "输入6位数字密码",
                            true)
                            .setOnChangeListener(object : BottomEditView.ChangeListener {
                                override fun onConfirm(text: String): Boolean {
                                    EventTracker.getInstance().trackViewClickExt1("setting", "mm_qd_click", JSONObject().apply {
                                        put("from", "photo_suc")
                                    }.toJSONString())
                                    // Empty text or any length other than 6 shows the toast and
                                    // returns false; only the length is checked here, and a
                                    // 6-character text is encrypted, shown, saved and answered
                                    // with true.
                                    return when {
                                        TextUtils.isEmpty(text) -> {
                                            ErrorToast.showToastMessage("请输入6位数字密码")
                                            false
                                        }
                                        text.length != 6 -> {
                                            ErrorToast.showToastMessage("请输入6位数字密码")
                                            false
                                        }
                                        else -> {
                                            model.album!!.password = ArticleService.encryptPassword(text)
                                            injector.text(R.id.v_privacy_secret, text)
                                            model.saveSettings()
                                            true
                                        }
                                    }
                                }

                                override fun onCancel() {
                                    EventTracker.getInstance().trackViewClickExt1("setting", "mm_qx_click", JSONObject().apply {
                                        put("from", "photo_suc")
                                    }.toJSONString())
                                }
                            }).show()
                })
                .clicked(R.id.v_other, AlbumOtherClickListener(this))
        // The location and topic rows are bound by the same helpers as in the video row.
        handleLocationSelect(injector)
        handleTopicSelect(injector)
    }

    /**
     * Binds the video row and keeps references to the cover-change label, preview icon and
     * progress views so that compose events can update them later.
     */
    private fun slimAdapterVideo(injector: IViewInjector<IViewInjector<*>>, data: MeipianVideo) {
        var vImg: MPDraweeView = injector.findViewById<MPDraweeView>(R.id.v_cover)
        var vTitleEditContainer: RelativeLayout = injector.findViewById<RelativeLayout>(R.id.v_title_container)

        vCoverChange = injector.findViewById(R.id.v_cover_change)
        publishVideoTypeIcon = injector.findViewById(R.id.album_publish_videotype_icon)
        progressView = injector.findViewById(R.id.images_video_cover_layout)
        progressText = injector.findViewById(R.id.images_video_progress)

        var coverUrl = model.mpVideo!!.cover_url
        if (TextUtils.isEmpty(coverUrl)) {
            vImg.setActualImageResource(R.drawable.article_edit_cover_default_bg)
        } else {
            vImg.setImageUrl(coverUrl)
        }

        // A non-empty URL means composition is finished, so the progress views are hidden and the
        // cover-change label and preview icon are shown; an empty URL does the opposite until the
        // compose events arrive.
        if (!TextUtils.isEmpty(model.mpVideo!!.url)){
            progressView?.visibility = View.GONE
            progressText?.visibility = View.GONE
            vCoverChange?.visibility = View.VISIBLE
            publishVideoTypeIcon?.visibility = View.VISIBLE
        } else {
            progressView?.visibility = View.VISIBLE
            progressText?.visibility = View.VISIBLE
            vCoverChange?.visibility = View.GONE
            publishVideoTypeIcon?.visibility = View.GONE
        }

        // The same move of the shared title editor as in slimAdapterAlbum.
        if (vTitleEditContainer.childCount == 0) {
            if (vTitleEdit != null) {
                val vTitleEditParent = vTitleEdit!!.parent
                if (vTitleEditParent != null) {
                    (vTitleEditParent as RelativeLayout).removeAllViews()
                }
                vTitleEditContainer.setPadding(DensityUtils.dip2px(15f, activity), DensityUtils.dip2px(13f, activity), DensityUtils.dip2px(15f, activity), DensityUtils.dip2px(12f, activity))
                vTitleEditContainer.addView(vTitleEdit, -1, -1)
                if (TextUtils.isEmpty(vTitleEdit!!.text)) {
                    val titleEdit = vTitleEdit!!
                    titleEdit.postDelayed({
                        editTextChangeBySwitchKeyBoard(titleEdit, keyBoardOpened)
                        vTitleEditContainer.requestLayout()
                    }, 150)
                }
            }
        }

        //v_privacy
        val vPrivacy = injector.findViewById<MPListTile>(R.id.v_privacy)
        vPrivacy.setTrailingText(getPrivacyText())
        vPrivacy.vTrailingText.compoundDrawablePadding = ViewUtils.dp(5)
        vPrivacy.vTrailingText.setCompoundDrawablesWithIntrinsicBounds(getPrivacyIcon(), 0, 0, 0)

        // Videos never show the password strip.
        injector.gone(R.id.v_privacy_secret_ui)

        injector.clicked(R.id.album_publish_videotype_icon, ClickUtils.disableReclick(View.OnClickListener {
            gotoVideoPreview(vImg)
        }))
                .clicked(R.id.v_cover, ClickUtils.disableReclick(View.OnClickListener {
                    gotoVideoPreview(vImg)
                }))
                .clicked(R.id.v_cover_change, ClickUtils.disableReclick(View.OnClickListener {
                    UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "更换封面", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to "短视频", "UM_Key_CreateEntry" to model.getCreateEntry()))
                    val bundle = Bundle()
                    bundle.putString("video_path", model.mpVideo!!.url)
                    bundle.putString("source_from", "from_setting_cover")
                    bundle.putBoolean("is_publish_setting", true)
                    // Opens the cover change screen for the current video. On RESULT_OK it reads a
                    // JSON string extra "cover" and uses its "path"; an empty extra is ignored,
                    // otherwise the image, the model's changed flag and cover_url are updated and
                    // the video is saved.
                    RouterWrapper.startActivityForResult(activity, "/videos/change/cover", bundle
                    ) { resultCode, result ->
                        if (resultCode == Activity.RESULT_OK) {
                            val jsonStr = result?.getStringExtra("cover")
                            if (TextUtils.isEmpty(jsonStr)) return@startActivityForResult
                            val jsonObject = JSON.parseObject(jsonStr)
                            val path = JsonExtKt.getString(jsonObject, "path", true)
                            vImg.setImageUrl(path)

                            model.setCoverChanged(true)
                            model.mpVideo!!.cover_url = path
                            MeipianVideoService.updateVideo(model.mpVideo!!)
                        }
                    }
                }))

        injector.clicked(R.id.v_privacy, View.OnClickListener {
            UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "谁可以看", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
            EventTracker.getInstance().trackViewClickExt1("success_page", "skyk_click", model.getTrackParams().toJSONString())
            showVideoPrivacy()
        })
            .clicked(R.id.v_other, VideoOtherClickListener(this))

        handleLocationSelect(injector)
        handleTopicSelect(injector)

    }

    /**
     * Puts the cover view into ViewCache under the video URL for the preview screen (onHostDestroy
     * removes it again), then starts LocalVideoPreviewActivity through the companion.
     */
    private fun gotoVideoPreview(vCover: MPDraweeView) {
        UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "预览视频", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
        ViewCache.getCacheViewsMap()[model.mpVideo!!.url] = vCover
        gotoVideoPreview(this, activity, null)
    }

    /**
     * Maps the stored privacy value to its label. Albums have four states and videos two; any
     * unmatched value gives empty text.
     */
    private fun getPrivacyText() : String {
        if (model.getType() == WorksType.Album.value()) {
            when(model.album!!.open_state) {
                AlbumPrivacy.PRIVATE.value() -> return "被分享人可见"
                AlbumPrivacy.PUBLIC.value() -> return "所有人可见"
                AlbumPrivacy.ENCRYPT.value() -> return "凭密码访问"
                AlbumPrivacy.SECRET.value() -> return "仅自己可见"
            }
        } else if (model.getType() == WorksType.Video.value()) {
            when(model.mpVideo!!.privacy) {
                Privacy.PRIVATE.value() -> return "被分享人可见"
                Privacy.PUBLIC.value() -> return "所有人可见"
            }
        }
        return ""
    }

    /**
     * Video PRIVATE uses the album's secret icon; any unmatched value falls back to the public
     * icon.
     */
    private fun getPrivacyIcon() : Int{
        if (model.getType() == WorksType.Album.value()) {
            when(model.album!!.open_state) {
                AlbumPrivacy.PRIVATE.value() -> return R.drawable.pricacy_private_new_icon
                AlbumPrivacy.PUBLIC.value() -> return R.drawable.pricacy_public_new_icon
                AlbumPrivacy.ENCRYPT.value() -> return R.drawable.pricacy_encrypt_new_icon
                AlbumPrivacy.SECRET.value() -> return R.drawable.pricacy_secret_new_icon
            }
        } else {
            when(model.mpVideo!!.privacy) {
                Privacy.PRIVATE.value() -> return R.drawable.pricacy_secret_new_icon
                Privacy.PUBLIC.value() -> return R.drawable.pricacy_public_new_icon
            }
        }

        return R.drawable.pricacy_public_new_icon
    }

    /**
     * Shows the stored address_title on one ellipsized line, or "所在位置" when there is none; the
     * tile click only clears title focus.
     */
    private fun handleLocationSelect(injector: IViewInjector<IViewInjector<*>>) {
        val tile = injector.findViewById<MPListTile>(R.id.v_position)
        val tv_position = tile.vTitle
        tv_position!!.maxLines = 1
        tv_position.ellipsize = TextUtils.TruncateAt.END
        var position = ""
        if (model.getType() == WorksType.Video.value()) {
            if (!TextUtils.isEmpty(model.mpVideo?.address_title)) {
                position = model.mpVideo?.address_title?:""
            } else {
                position = "所在位置"
            }
        } else {
            if (!TextUtils.isEmpty(model.album?.address_title)) {
                position = model.album?.address_title?:""
            } else {
                position = "所在位置"
            }
        }

        tv_position.text = position
        tile.setOnClickListener(LocationClickListener(this, tile))
    }

    /**
     * The lateinit collectionView is set here on every bind; goToMoreTopic and the tag clicks read
     * it afterwards, so a row must bind before either runs.
     */
    private fun handleTopicSelect(injector: IViewInjector<IViewInjector<*>>) {
        collectionView = injector.findViewById(R.id.v_collection)
        val tagGuessLayout = injector.findViewById<TagFlowLayout>(R.id.tag_guess)
        dealCollection(collectionView, tagGuessLayout)
    }

    private fun changeCover(isAddCover: Boolean, data: VideoAlbum){
        UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "更换封面", "UM_Key_ButtonType" to "视频发布", "UM_Key_ContentType" to if (model.getType() == WorksType.Video.value()) "短视频" else "影集", "UM_Key_CreateEntry" to model.getCreateEntry()))
        if (isAddCover) {
            WeakActivityHolder.of(activity)
                .newRequest()
                .showSingleMediaType(true)
                .setMaxCount(1)
                .setShowCamera(false)
                .setShowVideo(false)
                .setFolderName("相机胶卷")
                .setCropRoute("meipian://edit/cover/crop?source=photo&newanim=true")
                .start()
        } else {
            ARouter.getInstance()
                    .build("/album/cover/select")
                    .withInt("dbid", data.dbid)
                    .withString("from", "publish")
                    .withBoolean("newanim", true)
                    .navigation()
        }
        EventTracker.getInstance().trackViewClickExt1("works_setting", "edit_cover", model.getTrackParams().toJSONString())
    }

    private fun dealCollection(collectionView: MPListTile, tagGuessLayout: TagFlowLayout) {
        // Computed again on every bind, so a refresh after topic data loads can show or hide the
        // guess row.
        showGuessTopicLayout = model.canBindTopic() && model.hasGuessTopics()

        // When topics cannot be bound, the select-from type is forced to "video".
        if (!model.canBindTopic()) {
            model.setSelectFromType("video")
        }
        collectionView.setEnabled(model.canBindTopic())
        val vTitle = collectionView.vTitle
        vTitle.setEnabled(model.canBindTopic())
        var content = model.getTopicName()
        // Empty names and the two placeholder names "选择话题" and "退出话题" are all shown as "参与话题".
        if (!(content.isNotEmpty() && content != "选择话题" && content != "退出话题")) {
            content = "参与话题"
        }

        vTitle.text = content
        vTitle.maxLines = 1
        vTitle.ellipsize = TextUtils.TruncateAt.END
        // White when enabled and grey when disabled, so the title matches canBindTopic.
        vTitle.setTextColor(Color.parseColor(if (vTitle.isEnabled()) "#FFFFFF" else "#5C5E61"))

        val leading = collectionView.vLeading
        leading.setEnabled(model.canBindTopic())
        leading.setImageResource(if (leading.isEnabled()) R.drawable.icon_topic_brand_new else R.drawable.icon_topic_brand_black)
        if (model.canBindTopic()) {

            // The "more recommendation" hint appears when there is no topic name or the id is 0.
            if(model.getTopicName().isEmpty() || model.getTopicId() == 0){
                collectionView.setTrailingText("让作品获得更多推荐")
            }else{
                collectionView.setTrailingText("")
            }

            collectionView.setOnClickListener(View.OnClickListener {
                goToMoreTopic()
                val params = JSONObject()
                params["source_page"] = "ShortContentEdit"
                EventTracker.getInstance().trackViewClickExt1("works_setting", "join_talk", params.toJSONString())

            })

        } else {
            collectionView.setTrailingText("")
            collectionView.vTrailingIcon.visibility = View.GONE
        }

        if (showGuessTopicLayout) {
            tagGuessLayout.visibility = View.VISIBLE
            // The adapter is built only on the first bind that shows guesses; later binds reuse
            // it, with the list from getGuessTopics at that first bind.
            if (guessAdapter == null) {
                guessAdapter = setLayoutManager(tagGuessLayout, model.getGuessTopics())
            }
        } else {
            tagGuessLayout.visibility = View.GONE
        }
    }


    private fun goToMoreTopic() {
        val bundle = Bundle()
        // Published works also send times and the old selection; unpublished works send only the
        // current name and id.
        var is_publish =  if (model.getType() == WorksType.Album.value())  MPAlbumService.isPublished(model.album!!) else MeipianVideoService.isPublished(model.mpVideo!!)
        if (is_publish) {
            bundle.putInt("times", model.getTimes())
            bundle.putBoolean("is_publish", true ) //是否发布
            bundle.putInt("oldSelectId", model.getTopicId() )
            bundle.putString("oldSelectName", model.getTopicName() )
            bundle.putString("selectName", model.getTopicName() )
            bundle.putInt("selectId", model.getTopicId())
        } else {
            bundle.putString("selectName", model.getTopicName() )
            bundle.putInt("selectId", model.getTopicId() )
            bundle.putBoolean("is_publish", false ) //是否发布
        }
        bundle.putInt("topic_replace_from", 1 )
        // mainpage is read from the model's params and is null when there are no params.
        bundle.putString("mainpage", model.getParams()?.let { JsonExtKt.getString(it, "mainpage", true) })
        // The guess request uses the title as both title and content, with imagecnt 0 and limit
        // 12.
        if (showGuessTopicLayout) {
            val params = JSONObject()
            params["title"] = if (model.getType() == WorksType.Album.value()) model.album!!.title else model.mpVideo!!.description
            params["content"] = if (model.getType() == WorksType.Album.value()) model.album!!.title else model.mpVideo!!.description
            params["imagecnt"] = 0
            params["limit"] = 12
            bundle.putString("guess_param", params.toJSONString())
        }

        // The result code is not checked; any non-null data applies the returned selection.
        RouterWrapper.startActivityForResult(activity, "/topic/selection", bundle) { resultCode, data ->
            if (data != null) {
                // A missing name becomes "" and a missing id becomes 0.
                var name: String = data.getStringExtra("selectName")?:""
                val id: Int = data.getIntExtra("selectId", 0 )

                // selectFromType is copied only when the extra is present; otherwise it becomes
                // "".
                model.setSelectFromType(if(data.extras?.containsKey("selectFromType") == true ) data.getStringExtra("selectFromType") else "")


                val vTitle = collectionView.vTitle
                vTitle.setEnabled(model.canBindTopic())
                // The two placeholder names show as "参与话题", and any other name, including an empty
                // one, shows as it is.
                vTitle.text = if (!TextUtils.isEmpty(name) && (name == "选择话题" || name == "退出话题")) "参与话题" else name
                vTitle.maxLines = 1
                vTitle.ellipsize = TextUtils.TruncateAt.END

                val img = collectionView.vLeading
                img.setEnabled(model.canBindTopic())
                img.setImageResource(if (img.isEnabled()) R.drawable.icon_topic_brand_new else R.drawable.icon_topic_brand_black)
                // The trailing hint appears only for the placeholder names.
                if (TextUtils.equals("选择话题", name) || TextUtils.equals("退出话题", name)) {
                    collectionView.setTrailingText("让作品获得更多推荐")
                } else {
                    collectionView.setTrailingText("")
                }

                model.setTopicName(name)
                model.setTopicId(id)

                // Both the current and the last topic are set; the row and guess tags are
                // refreshed and the topic is saved through updateTopic.
                model.setLastTopicId(id)
                model.setLastTopicName(name)
                adapter.notifyDataSetChanged()

                guessAdapter?.notifyDataChanged()
                model.updateTopic(id, name)
            }
        }
    }

    /**
     * Builds the guess-tag adapter and its click handling and returns the adapter, which
     * dealCollection stores in guessAdapter.
     */
    private fun setLayoutManager(tagFlowLayout: TagFlowLayout, dataList: MutableList<TopicSelectionItemBean>): TagAdapter<TopicSelectionItemBean>? {
        var datas = dataList
        var tagsAdapter = object : TagAdapter<TopicSelectionItemBean>(datas) {
            override fun getView(parent: FlowLayout, position: Int, t: TopicSelectionItemBean): View {
                val rcmded = t.rcmded
                val topicView = LayoutInflater.from(parent.context).inflate(R.layout.album_collection_tag_black_item, tagFlowLayout, false)
                var normalTopicLayout: LinearLayout = topicView.findViewById(R.id.normal_topic_layout)
                var moreTopicLayout: LinearLayout = topicView.findViewById(R.id.more_topic_layout)
                var name: TextView = topicView.findViewById(R.id.tv_name)
                var icon: ImageView = topicView.findViewById(R.id.iv_icon)
                if (rcmded == -100) {//更多话题
                    normalTopicLayout.visibility = View.GONE
                    // The "more" tag opens the full topic picker instead of selecting a topic.
                    moreTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.setOnClickListener(View.OnClickListener {
                        goToMoreTopic()
                    })

                } else {
                    normalTopicLayout.visibility = View.VISIBLE
                    moreTopicLayout.visibility = View.GONE
                    var content = t.name
                    name.text = content
                    // A tag is highlighted only when both its name and its id match the model's
                    // current topic.
                    if (content == model.getTopicName() && t.id == model.getTopicId()) {
                        name.setTextColor(activity.resources.getColor(R.color.activity_bg_dark))
                        normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_white_bg)
                    } else {
                        name.setTextColor(activity.resources.getColor(R.color.text_white))
                        normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_black_bg)
                    }
                    // The icon comes from rcmded: 0 uses the brand icon, 1 the hot icon, and any
                    // other value the plain icon.
                    when (t.rcmded) {
                        0 -> icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_topic_brand_new))
                        1 -> icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_hot))
                        else -> icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_no))
                    }
                }
                return topicView
            }
        }
        tagFlowLayout.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent ->
            KeyboardUtils.hideKeyboard(activity)
            // position indexes datas, the same list object given to the adapter, so tags and click
            // data stay aligned.
            var data = datas[position]
            val name = data.name
            val id = data.id
            val modelSource = data.model_source

            // Marks guess tags as the source of this selection for the model.
            model.setSelectFromType("guess_choosetalk")


            val vTitle = collectionView.vTitle
            vTitle.setEnabled(model.canBindTopic())
            vTitle.text = name
            vTitle.maxLines = 1
            vTitle.ellipsize = TextUtils.TruncateAt.END
            val img = collectionView.vLeading
            img.setEnabled(model.canBindTopic())
            img.setImageResource(if (img.isEnabled()) R.drawable.icon_topic_brand_new else R.drawable.icon_topic_brand_black)
            collectionView.setTrailingText("")
            model.setTopicName(name)
            model.setTopicId(id)

            adapter.notifyDataSetChanged()

            guessAdapter?.notifyDataChanged()
            model.updateTopic(id, name)
            // Entries with id -100 are not logged.
            if (id != -100) {
                val params = JSONObject()
                params["source_page"] = "ShortContentEdit"
                params["talk_id"] = id
                params["model_source"] = modelSource

                EventTracker.getInstance().trackViewClickExt1("guess_choosetalk", "click", params.toJSONString())
            }
            // Returning true tells TagFlowLayout the click was handled.
            true
        })
        // At most one guess tag can be selected.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.setAdapter(tagsAdapter)
        return tagsAdapter
    }

    /**
     * Offers the four album privacy choices, each marked selected when it matches open_state.
     */
    private fun showAlbumPrivacy() {
        try {
            val publicModel = ActionSheetModel("所有人可见", model.album!!.open_state == AlbumPrivacy.PUBLIC.value(), "#191919", R.drawable.video_icon_privacy_publish)
            val privateModel = ActionSheetModel("被分享人可见", model.album!!.open_state == AlbumPrivacy.PRIVATE.value(), "#191919", R.drawable.video_icon_privacy_private)
            val encryptModel = ActionSheetModel("凭密码访问", model.album!!.open_state == AlbumPrivacy.ENCRYPT.value(), "#191919", R.drawable.video_icon_privacy_encrypt)
            val secretModel = ActionSheetModel("仅自己可见", model.album!!.open_state == AlbumPrivacy.SECRET.value(), "#191919", R.drawable.video_icon_privacy_secret)
            val actionSheet = CustomActionSheetView.newInstanceWithType(1, publicModel, privateModel, encryptModel, secretModel)
            actionSheet.show(activity.fragmentManager, "article_publish_setting")
            actionSheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(id: Int, title: String) {
                    // Dispatch is by title text, so these strings must match the ActionSheetModel
                    // labels above exactly.
                    when (title) {
                        "仅自己可见" -> model.album!!.open_state = AlbumPrivacy.SECRET.value()
                        "所有人可见" -> model.album!!.open_state = AlbumPrivacy.PUBLIC.value()
                        "凭密码访问" -> {
                            model.album!!.open_state = AlbumPrivacy.ENCRYPT.value()
                            // An existing password is kept; a random one is created only when none
                            // is stored.
                            if (TextUtils.isEmpty(model.album!!.password)) {
                                model.album!!.password = ArticleService.encryptPassword(EncryptUtils.genRandomNumbers(6))
                            }
                        }
                        "被分享人可见" -> model.album!!.open_state = AlbumPrivacy.PRIVATE.value()
                    }
                    // The refresh and save run after any item, including a title that matched
                    // nothing.
                    adapter.notifyDataSetChanged()
                    model.saveSettings()
                }

                override fun onCancel() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Offers the two video privacy choices, each marked selected when it matches mpVideo.privacy.
     */
    private fun showVideoPrivacy() {
        try {
            val publicModel = ActionSheetModel("所有人可见", model.mpVideo!!.privacy == Privacy.PUBLIC.value(), "#191919", R.drawable.video_icon_privacy_publish)
            val privateModel = ActionSheetModel("被分享人可见", model.mpVideo!!.privacy == Privacy.PRIVATE.value(), "#191919", R.drawable.video_icon_privacy_secret)
            val actionSheet = CustomActionSheetView.newInstanceWithType(1, publicModel, privateModel)
            actionSheet.show(activity.fragmentManager, "article_publish_setting")
            actionSheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(id: Int, title: String) {
                    when (title) {
                        "被分享人可见" -> model.mpVideo!!.privacy = Privacy.PRIVATE.value()
                        "所有人可见" -> model.mpVideo!!.privacy = Privacy.PUBLIC.value()
                    }
                    adapter.notifyDataSetChanged()
                    model.saveSettings()
                }

                override fun onCancel() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clicking the location tile only clears title focus and hides the keyboard.
     */
    class LocationClickListener(private val albumPublishSettingView: AlbumPublishSettingView, private val positionTile: MPListTile) : View.OnClickListener {
        override fun onClick(v: View) {
            albumPublishSettingView.clearTitleEditFoucus()
        }
    }

    /**
     * A one-item menu; choosing "立即配乐" asks the model for quick music and logs two events.
     */
    class AlbumOtherClickListener(private val albumPublishSettingView: AlbumPublishSettingView) : View.OnClickListener {
        override fun onClick(v: View) {
            val actionSheet = CustomActionSheetView.newInstanceWithType(1, ActionSheetModel("立即配乐"))
            actionSheet.show(albumPublishSettingView.activity.fragmentManager, "album_publish_other")
            actionSheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(id: Int, title: String) {
                    if (title == "立即配乐") {
                        albumPublishSettingView.model.quickMusic()
                        EventTracker.getInstance().trackViewClickExt1("works_setting", "set_music_quick", albumPublishSettingView.model.getTrackParams().toJSONString())
                        EventTracker.getInstance().trackViewClickExt1("works_setting", "addshotmusic_popup", albumPublishSettingView.model.getTrackParams().toJSONString())
                    }
                }

                override fun onCancel() {}
            })
        }
    }

    class VideoOtherClickListener(private val albumPublishSettingView: AlbumPublishSettingView) : View.OnClickListener {
        override fun onClick(v: View) {
            val actionSheet = CustomActionSheetView.newInstanceWithType(1, ActionSheetModel("立即配乐"))
            actionSheet.show(albumPublishSettingView.activity.fragmentManager, "album_publish_other")
            actionSheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(id: Int, title: String) {
                    if (title == "立即配乐") {
                        albumPublishSettingView.model.quickMusic()
                        EventTracker.getInstance().trackViewClickExt1("works_setting", "set_music_quick", albumPublishSettingView.model.getTrackParams().toJSONString())
                        EventTracker.getInstance().trackViewClickExt1("works_setting", "addshotmusic_popup", albumPublishSettingView.model.getTrackParams().toJSONString())
                    }
                }

                override fun onCancel() {}
            })
        }
    }

    /**
     * The phone-binding step is wrapped in a ContinueDelegate given to LoginInterceptorHandler
     * with type 1, matching the annotation. Publishing happens in PublishVideoCallback.continues.
     */
    @LoginInterceptor(loginType = 1)
    private fun publishVideo(activity: Activity) = LoginInterceptorHandler.handle(true, 1, ContinueDelegate {
        OneKeyBindHelper.bindPhone(activity, PublishVideoCallback(this, activity))
    })

    /**
     * Same as publishVideo but with type 3 and the album-side PublishVipCallback, passing -1,
     * "preview", "" and false to bindPhone.
     */
    @LoginInterceptor(loginType = 3)
    private fun publishAlbum(activity: Activity) = LoginInterceptorHandler.handle(true, 3, ContinueDelegate {
        OneKeyBindHelper.bindPhone(activity, -1, "preview", "", false, PublishVipCallback(this, activity))
    })

    /**
     * Saves the album, posts CodedBusEvent(1001), queues a local reminder notification for the
     * draft, returns is_draft to the caller and finishes.
     */
    private fun saveAlbumDraft(needToast: Boolean) {
        if (needToast) {
            ErrorToast.showToastMessage("已保存至个人专栏草稿箱")
        }
        val album = model.album!!
        MPAlbumService.updateAlbum(album)
        EventBus.getDefault().post(CodedBusEvent(1001))
        val jpush: LocalNotificationService = MPApplication.getInstance().appComponent().localNotificationService()
        val notification = JSONObject()
        notification["key"] = model.getDbid().toString()
        var name = if (AccountSpUtils.getInstance().isGuest()) "你好" else AccountSpUtils.getInstance().getUserName()
        // Names longer than 6 characters are cut to 5 plus "..."; for example "abcdefg" becomes
        // "abcde...", and a name of exactly 6 stays whole.
        if (name.length > 6) {
            name = name.substring(0, 5) + "..."
        }
        notification["title"] = name + "，你有一篇作品草稿尚未完成"
        notification["content"] = "继续编辑"
        notification["creationTime"] = System.currentTimeMillis()
        if (!TextUtils.isEmpty(model.album?.cover_img)) {
            notification["article_cover"] = model.album?.cover_img
        }
        notification["article_maskid"] = model.album?.mask_id
        // The notification carries the class of the activity to reopen, with the model's dbid as
        // both its key and its dbid.
        notification["activity_class_name"] = "com.eltator.ivwen.video.album.ImagesVideoActivity"
        notification["is_draft"] = "is_draft"
        notification["dbid"] = model.getDbid()
        jpush.enqueueNotification(notification)
        val intent = activity.intent
        intent.putExtra("is_draft", true)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
        // This runs after finish(), which does not stop the rest of the method.
        EventTracker.getInstance().trackViewClickExt1("works_setting", "save_draft", model.getTrackParams().toJSONString())
    }

    /**
     * Unlike the album path, it sets no is_draft result and navigates to /meipian/home. A null
     * video skips the save and the notification but still navigates and finishes.
     */
    private fun saveVideoDraft(needToast: Boolean) {
        if (needToast) {
            ErrorToast.showToastMessage("已保存至个人专栏草稿箱")
        }
        val video = model.mpVideo

        if (video != null) {
            MeipianVideoService.updateVideo(video)
            EventBus.getDefault().post(CodedBusEvent(1001))
            val jpush: LocalNotificationService = MPApplication.getInstance().appComponent().localNotificationService()
            var notification = JSONObject()
            notification["key"] = video.id.toString()
            var name = if (AccountSpUtils.getInstance().isGuest()) "你好" else AccountSpUtils.getInstance().getUserName()
            if (name.length > 6) {
                name = name.substring(0, 5) + "..."
            }
            notification["title"] = name + "，你有一篇作品草稿尚未完成"
            notification["content"] = "继续编辑"
            notification["creationTime"] = System.currentTimeMillis()
            if (!TextUtils.isEmpty(video.cover_url)) {
                notification["article_cover"] = video.cover_url
            }
            notification["article_maskid"] = video.mask_id
            notification["activity_class_name"] = "com.eltator.ivwen.video.VideoFilmActivity"
            notification["dbid"] = video.id
            jpush.enqueueNotification(notification)
        }
        ARouter.getInstance().build("/meipian/home").navigation()
        activity.finish()
    }

    private fun sureToPublish() {
        // The title is read from the editor, not from the model.
        val title: String = vTitleEdit?.text.toString()
        if (TextUtils.isEmpty(title.trim())) {
            ErrorToast.showToastMessage("请输入视频描述后再发布")
            return
        }
        val privacy = if (model.getType() == WorksType.Album.value()) model.album!!.open_state else  model.mpVideo!!.privacy
        val collectionId = if (model.getType() == WorksType.Album.value()) model.album!!.collection_id else  model.mpVideo!!.collection_id
        //非公开作品参与话题时需确认公开后再发布
        if (privacy != Privacy.PUBLIC.value() && collectionId != 0) {
            // The "返回修改" button's listener is empty. "发布并参与" sets the work public, saves and
            // refreshes, then continues to pubishWorkProcess.
            MeipianDialog.DialogBuilder(activity)
                    .setMessage("非公开小视频参与话题后自动公开,\n是否继续发布？")
                    .addButtonWithColor("返回修改", activity.resources.getColor(R.color.color_s1), true, MeipianDialog.ButtonListener { _, _, _ ->
                    })
                    .addButtonWithColor("发布并参与", activity.resources.getColor(R.color.color_s8), true, MeipianDialog.ButtonListener { dialogFragment, view, _ ->
                        if (model.getType() == WorksType.Album.value()) {
                            model.album!!.open_state = AlbumPrivacy.PUBLIC.value()
                        } else {
                            model.mpVideo!!.privacy = Privacy.PUBLIC.value()
                        }
                        model.saveSettings()
                        adapter.notifyDataSetChanged()
                        pubishWorkProcess()
                    })
                    .show3(activity.fragmentManager).showDialog()
            return
        }
        // Works that are public or have no topic go straight on to publishing.
        pubishWorkProcess()
    }

    /**
     * Guesses are allowed only when the title is non-empty, the keyboard is closed and the guess
     * row is shown.
     */
    private fun dealIfSuggest(): Boolean {
        if (TextUtils.isEmpty(vTitleEdit?.text.toString())) {
            return false
        }
        if (keyBoardOpened) {
            return false
        }
        if (!showGuessTopicLayout) {
            return false
        }
        return true
    }

    private fun dealSuggest() {
        if (!dealIfSuggest()) {
            return
        }
        // Sends the editor's current text with 0 as the second argument.
        model.loadGuessTopics(vTitleEdit?.text.toString(), 0)
    }

    /**
     * Ignored while a publish callback is running. Albums go through the login and phone-binding
     * step; videos first need a finished composition.
     */
    private fun pubishWorkProcess() {
        if (gotoAppSetting) {
            return
        }
        if (model.getType() == WorksType.Album.value()) {
            publishAlbum(activity)
        } else if (model.getType() == WorksType.Video.value()) {
            checkMSVideoCompose()
        }

    }

    /**
     * The URL is empty until composition finishes, so publishing is refused with a wait toast
     * until then.
     */
    private fun checkMSVideoCompose(){
        val url = model.mpVideo!!.url
        if (!TextUtils.isEmpty(url)) {
            publishVideo(activity)
        } else {
            ErrorToast.showToastMessage("正在处理小视频，请稍候")
        }
    }

    /**
     * Passed to AppSettingHelper.check by the companion onHostResume.
     */
    class LoginResultListener : AppSettingHelper.ResultListener {
        override fun onResult() {
        }
    }


    /**
     * Makes the editor focusable, gives it focus and opens the keyboard for it when run.
     */
    internal class FocusEditTextRunnable(
        private val editText: EditText,
        private val view: AlbumPublishSettingView,
        private val layout: RelativeLayout
    ) :
        Runnable {
        override fun run() {
            editText.isFocusable = true
            editText.isFocusableInTouchMode = true
            editText.requestFocus()
            KeyboardUtils.showKeyboard(view.activity, editText)
        }
    }

    internal class PublishVideoCallback(
        private val view: AlbumPublishSettingView,
        private val activity: Activity
    ) : OneKeyBindHelper.ContinueCallback {
        override fun continues() {
            // The flag is set before any checks and cleared on every early return and at the end.
            view.gotoAppSetting = true
            val m = view.model as AlbumPublishSettingModel

            //检查视频的内容文字是否包含敏感词
            val words = ArticleService().getKeywordGroups()
            // When keyword groups exist and the description matches one, a toast is shown and
            // publishing stops.
            if (words != null && words.size > 0) {
                val video = m.mpVideo!!
                val allText = video.description
                if (ArticleService().matchKeywords(allText, words) != null) {
                    ErrorToast.showToastMessage("")
                    view.gotoAppSetting = false
                    return
                }
            }
            // The video's collection_id is added to extData before publishing.
            if (m.extData != null)
                m.extData!!.put("collection_id", m.mpVideo!!.collection_id)
            MPWorksPublishService.publish(m.mpVideo!!, m.extData!!)
            EventBus.getDefault().post(CodedBusEvent(1001))
            // Navigation happens only when no watermark is needed. An unpublished non-public video
            // goes to tab 4 with mine_column 1, an unpublished public video to tab 0 on the follow
            // page, and an already published video to tab 4.
            if (!m.needWaterMark) {
                if (!MeipianVideoService.isPublished(m.mpVideo!!)) {
                    if (!MeipianVideoService.isPublished(m.mpVideo!!))
                        if (Privacy.PUBLIC.value() != m.mpVideo!!.privacy)
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "4")
                                .withBoolean("loading_mine", false)
                                .withString("mine_column", "1")
                                .navigation()
                        else
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "0")
                                .withString("dis_column_router", "meipian://follow/page")
                                .navigation()
                    else
                        ARouter.getInstance().build("/meipian/home")
                            .withString("tab", "0")
                            .withString("dis_column_router", "meipian://follow/page")
                            .navigation()
                } else {
                    ARouter.getInstance().build("/meipian/home")
                        .withString("tab", "4")
                        .withBoolean("loading_mine", false)
                        .withString("mine_column", "1")
                        .navigation()
                }
            }
            // The caller gets is_publish and the activity finishes whether or not navigation ran.
            val nIntent = this.activity.intent
            nIntent.putExtra("is_publish", true)
            this.activity.setResult(Activity.RESULT_OK, nIntent)
            this.activity.finish()
            view.gotoAppSetting = false
        }
    }

    internal class PublishVipCallback(
        private val view: AlbumPublishSettingView,
        private val activity: Activity
    ) : OneKeyBindHelper.ContinueCallback {
        override fun continues() {
            view.gotoAppSetting = true
            val m = view.model as AlbumPublishSettingModel

            //检查用户vip状态
            if (m.album != null) {
                // If the album's VIP check returns any vip_options, the VIP dialog is shown and
                // publishing stops.
                val outObject = MPAlbumService.checkAlbumVipStatus(m.album!!)
                val vipOptions = outObject.getJSONArray("vip_options")
                if (vipOptions.size > 0) {
                    ImagesVideoController.showVipStatusDialog(
                        this.activity as FragmentActivity,
                        outObject,
                        vipOptions
                    )
                    view.gotoAppSetting = false
                    return
                }
            }

            // Stops when the model's local resource check fails.
            if (!m.checkLocalResourceFile()) {
                view.gotoAppSetting = false
                return
            }

            val words = ArticleService().getKeywordGroups()
            if (words != null && words.size > 0) {
                // Keyword matching uses all of the album's text from getAllText, not only the
                // title.
                val text = MPAlbumService.getAllText(m.album!!)
                if (ArticleService().matchKeywords(text, words) != null) {
                    ErrorToast.showToastMessage("")
                    view.gotoAppSetting = false
                    return
                }
            }

            // The edit mark is set before collection_id is added and the album is published.
            MPAlbumService.setEditMark(m.album!!, true)
            if (m.extData != null)
                m.extData!!.put("collection_id", m.album!!.collection_id)

            MPWorksPublishService.publish(m.album!!, m.extData!!)
            EventBus.getDefault().post(CodedBusEvent(1001))
            // The same navigation rules as for videos, using the album's open_state.
            if (!m.needWaterMark) {
                if (!MPAlbumService.isPublished(m.album!!)) {
                    if (!MPAlbumService.isPublished(m.album!!))
                        if (AlbumPrivacy.PUBLIC.value() != m.album!!.open_state)
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "4")
                                .withBoolean("loading_mine", false)
                                .withString("mine_column", "1")
                                .navigation()
                        else
                            ARouter.getInstance().build("/meipian/home")
                                .withString("tab", "0")
                                .withString("dis_column_router", "meipian://follow/page")
                                .navigation()
                    else
                        ARouter.getInstance().build("/meipian/home")
                            .withString("tab", "0")
                            .withString("dis_column_router", "meipian://follow/page")
                            .navigation()
                } else {
                    ARouter.getInstance().build("/meipian/home")
                        .withString("tab", "4")
                        .withBoolean("loading_mine", false)
                        .withString("mine_column", "1")
                        .navigation()
                }
            }
            val nIntent = this.activity.intent
            nIntent.putExtra("is_publish", true)
            this.activity.setResult(Activity.RESULT_OK, nIntent)
            this.activity.finish()
            view.gotoAppSetting = false
        }
    }

    /** The woven bodies that ActivityAdviceClosureD/E run; no weaver runs, so the advised methods call them. */
    companion object {
        /**
         * Opens LocalVideoPreviewActivity with the video's cover_url and url as extras.
         */
        @JvmStatic
        fun gotoVideoPreview(target: AlbumPublishSettingView, activity: Activity, joinPoint: JoinPoint?) {
            val videoIntent = Intent(activity, LocalVideoPreviewActivity::class.java)
            videoIntent.putExtra("cover", target.model.mpVideo!!.cover_url)
            videoIntent.putExtra("url", target.model.mpVideo!!.url)
            activity.startActivity(videoIntent)
        }

        @JvmStatic
        fun onHostResume(target: AlbumPublishSettingView, activity: Activity, joinPoint: JoinPoint?) {
            // The flag is used once: it is cleared before the settings check runs.
            if (target.publishClicked) {
                target.publishClicked = false
                AppSettingHelper.getInstance().check(activity, LoginResultListener())
            }
        }
    }
}

/*
 * Shows and edits the settings of one work, which is an album or a video depending on
 * model.worksType. The settings appear in a RecyclerView driven by SlimAdapter, and row 0 of
 * model.data holds the work itself. onComponentRender wires the list and a soft-keyboard watcher,
 * and onComponentUpdate reacts to named property changes from AlbumSettingModel by rebinding rows
 * or finishing. A single title EditText is created once and moved into whichever row binds the
 * work. It switches between a display form with a trailing icon and a plain editable form as focus
 * and keyboard state change. Each change to privacy, password, cover, switches or topic is written
 * into model.album or model.mpVideo and then followed by model.updateSettingConfirm().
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
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.tools.SoftKeyboardWatcher
import com.eltator.ivwen.tools.ViewLayoutHelper
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.AlbumSettingModel
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.mpui.mpwidgets.MPListTile
import com.eltator.mpui.recycleview.ControlScrollLayoutManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.WeightedLengthInputFilter
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The view is bound to an AlbumSettingModel and reads and writes the work through model.album when
 * worksType is WorksType.Album and through model.mpVideo otherwise. Most methods use !! on the one
 * that matches the current type, so that object must be non-null before the list binds.
 */
class AlbumSettingPopView(activity: FragmentActivity) : AbstractView<AlbumSettingModel>(activity) {

    private lateinit var rootView: ConstraintLayout
    private lateinit var vList: RecyclerView
    private lateinit var adapter: SlimAdapter
    private var vTitleEdit: EditText? = null
    /**
     * This is set in onComponentRender, but initAdapter runs afterwards and assigns its own layout
     * manager to vList, replacing this one.
     */
    private var controlScrollLayoutManager: ControlScrollLayoutManager? = null

    //键盘监听
    private var keyboardWatcher: SoftKeyboardWatcher? = null

    //是否显示猜你喜欢
    private var showGuessTopicLayout = false

    /**
     * This tracks whether the title is in its editing form. Focus changes and the keyboard watcher
     * both set it. Each keyboard callback checks it before acting, so a callback that repeats the
     * current state does nothing.
     */
    private var keyBoardOpened = false  // 键盘设置

    /**
     * This is created lazily by buildGuessAdapter, and at most once, because dealSuggest only
     * builds it while it is still null. Later refreshes use notifyDataChanged on the same
     * instance.
     */
    private var guessAdapter: TagAdapter<TopicSelectionItemBean>? = null


    /**
     * The order here matters. In settings mode the title is normalized through saveDefalutTitle
     * before updateSettingConfirm runs, so the saved work never keeps a blank title. A result
     * Intent is set only for albums, because setResultOk reads model.album.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        GrowthEventTracker.a().a("success_page", "", model.analytics.toJSONString())
        //自动填入标题
        if (!model.isPublish()){//相册设置完成返回
            saveDefalutTitle()
            model.updateSettingConfirm()
            if (model.worksType == WorksType.Album.value()) {
                setResultOk()
            }
        }else{
            // In publish mode nothing is saved here. The method only builds a JSON payload from
            // the album fields and passes it to GrowthEventTracker.
            val ev = GrowthEventTracker.a()
            val ev_p = JSONObject()
            ev_p.put("works_type", WorksType.Album.value())
            ev_p.put("if_share_title", model.album?.share_with_nickname)
            ev_p.put("if_reward", 0)
            ev_p.put("if_flower",0)
            ev_p.put("if_commnet",model.album?.comment_count)
            ev_p.put("if_watermark", 0)
            ev_p.put("if_original", 0)
            // container_id 1 is the value the container row shows as no name, so it maps to 0
            // here. Any other id maps to 1.
            ev_p.put("if_works",if(model.album?.container_id == 1) 0 else 1)
            ev_p.put("mask_id", model.album?.mask_id ?: "")
            ev.a("works_setting", "other_sta", ev_p.toJSONString())
        }
    }

    /**
     * The property names are dispatched by string. An unmatched name is ignored after the base
     * class has handled it.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName){
            "album:setting:load", "video:setting:load" -> {
                    // This branch only runs in settings mode. It first gives the title editor its
                    // current text. A title changed earlier opens the privacy sheet right away.
                    if (!model.isPublish()) {
                        initTitleEdit()
                        if (model.isChangeTitle) {
                            showPrivacy()
                        }
                        // Row 0 is replaced by the loaded work, so the VideoAlbum or MeipianVideo
                        // binder takes that row. model.data must already be non-empty, or
                        // removeAt(0) throws IndexOutOfBoundsException. The non-null assertion
                        // fails if the matching work object is missing.
                        model.data.removeAt(0)
                        model.data.add(0, (if (model.worksType == WorksType.Album.value()) model.album else model.mpVideo)!!)
                    }
                adapter.updateData(model.data)
                    // Collection recommendations are requested only when both collection flags are
                    // true. The request still passes the keyBoardOpen checks inside
                    // editTextChangeBySwitchKeyBoard.
                    if (model.enableCollectionSeclction && model.hasCollectionSeclction )
                        editTextChangeBySwitchKeyBoard()
            }
            "album:update:privacy:finish" -> {
                // The result must be set before finish() so that the caller receives it.
                // setResultOk reads model.album, so this event expects an album.
                setResultOk()
                activity.finish()
            }
            "album:update:cover", "video:update:cover" -> {
                adapter.notifyDataSetChanged()
            }
            "album:update:container", "video:update:container" -> {
                adapter.notifyDataSetChanged()
            }
            "load:list:guess:success" -> {
                guessAdapter?.notifyDataChanged()
                // The bottom line is shown only when there are no guessed topics, so either the
                // tags or the line separates the row.
                talksBtmLine?.visibility = if (model.guessTopicList.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    //部分数据返回到作品管理列表
    private fun setResultOk() {
        val intent = Intent()
        intent.putExtra("privacy", model.album!!.open_state)
        intent.putExtra("container", model.album!!.container_id)
        intent.putExtra("share_with_nickname", model.album!!.share_with_nickname)
        intent.putExtra("title", model.album!!.title)
        intent.putExtra("cover_img", model.album!!.cover_img)
        activity.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * On the first call this builds the shared title editor, which is not attached to any layout
     * until a work row binds it. On later calls it only refreshes the text from
     * MPAlbumService.getTitle or MeipianVideoService.getTitle.
     */
    private fun initTitleEdit() {
        if (vTitleEdit == null) {
            vTitleEdit = EditText(activity)
            vTitleEdit!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            vTitleEdit!!.setTextColor(activity.resources.getColor(R.color.color_s1))
            vTitleEdit!!.setHintTextColor(activity.resources.getColor(R.color.color_s4))
            // The initial text is shown in display form (hasFocus false), before the text watcher
            // is attached, so this first setText cannot change the model.
            applyTitleText(vTitleEdit, false)
            // A WeightedLengthInputFilter with limit 100 is installed here. Focus and keyboard
            // callbacks later remove it and put it back.
            vTitleEdit!!.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity, 100, true, "标题不能超过50字"))
            vTitleEdit!!.clearFocus()
            vTitleEdit!!.maxLines = 4
            vTitleEdit!!.includeFontPadding = false
            vTitleEdit!!.gravity = Gravity.START or Gravity.TOP
            vTitleEdit!!.setBackgroundColor(activity.getResources().getColor(R.color.text_white))
            vTitleEdit!!.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                // The text is trimmed and its newlines are removed before comparing. Blank input
                // is ignored, so the model keeps its previous title rather than an empty one.
                // Because of the trim, the three padding spaces that applyTitleText adds for the
                // icon never reach the model, and redisplaying the stored title sets isChangeTitle
                // back to false.
                override fun afterTextChanged(editable: Editable) {
                    val text = editable.toString().trim().replace("\n", "")
                    if (!TextUtils.isEmpty(text)) {
                        // The comparison is against album.title for albums and against
                        // mpVideo.description for videos. Only a real difference marks the title
                        // as changed.
                        if (!TextUtils.equals(text, if (model.worksType == WorksType.Album.value()) model.album!!.title else model.mpVideo!!.description)){
                            if (model.worksType == WorksType.Album.value()) {
                                model.album!!.title = text
                            } else {
                                model.mpVideo!!.description = text
                            }
                            model.isChangeTitle = true
                        }else{
                            model.isChangeTitle = false
                        }
                    }
                }
            })
            // Focus switches the editor to its editing form and clears all input filters. The
            // keyboard watcher installs the length filter again when the keyboard appears.
            // keyBoardOpened follows the focus state.
            vTitleEdit!!.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                applyTitleText(vTitleEdit, hasFocus)
                if (hasFocus) {
                    vTitleEdit!!.setFilters(arrayOf<InputFilter>())
                }
                keyBoardOpened = hasFocus
            }
            vTitleEdit!!.setOnEditorActionListener { textView, actionId, keyEvent -> false }
            vTitleEdit!!.setOnTouchListener { view, motionEvent -> false }
            vTitleEdit!!.setPadding(0, 0, 0, 0)
        } else {
            vTitleEdit!!.setText(if (model.worksType == WorksType.Album.value()) MPAlbumService.getTitle(model.album!!) else MeipianVideoService.getTitle(model.mpVideo!!))
        }
    }

    /**
     * This renders the title in one of two forms. Without focus, a non-empty title is padded with
     * three spaces and an edit icon span covers the last character. For example, "abc" becomes
     * "abc   " of length 6 with the span on index 5 to 6, and the cursor is moved to 6. With
     * focus, the raw title is set, the cursor goes to the end, and a plain hint is shown.
     */
    private fun applyTitleText(editText: EditText?, hasFocus: Boolean) {
        val title: String
        // A missing album or video, or a null title or description, all fall back to an empty
        // string, so this method never dereferences null.
        title = if (model.worksType == WorksType.Album.value())
            if (model.album == null) "" else model.album!!.title ?: ""
        else {
            if (model.mpVideo == null) "" else model.mpVideo!!.description ?: ""
        }
        if (!hasFocus) {
            if (!TextUtils.isEmpty(title)) {
                val content = title + "   "
                val editSb = SpannableString(content)
                val d = BitmapImageSpan(activity, R.drawable.article_edit_icon)
                editSb.setSpan(d, content.length - 1, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.setText(editSb)
                editText?.setSelection(content.length)
                editText?.clearFocus()
            } else {
                // 设置hint
                val title = "写描述并使用合适的话题，能让更多人看到"
                val hintSb = SpannableString(title)
                val d = BitmapImageSpan(activity, R.drawable.article_edit_icon)
                hintSb.setSpan(d, 18, 19, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.hint = hintSb
                editText?.clearFocus()
            }
        } else {
            editText?.setText(title)
            editText?.setSelection(title.length)
            editText?.hint = "写描述并使用合适的话题，能让更多人看到"
        }
    }

    /**
     * 保存默认标题
     */
    fun saveDefalutTitle() {
        if (model.worksType == WorksType.Album.value()) {
            model.album!!.title = MPAlbumService.getTitle(model.album!!)
        } else {
            model.mpVideo!!.description = MeipianVideoService.getTitle(model.mpVideo!!)
        }
    }

    /**
     * This registers one binder per row data class and attaches the adapter to vList. The bean
     * class of each item in model.data chooses the layout. It also replaces whatever layout
     * manager onComponentRender set on vList just before calling this.
     */
    private fun initAdapter() {
        vList.layoutManager = LinearLayoutManager(activity)
        adapter = SlimAdapter.create()
                .register(OtherSettingBean::class.java, R.layout.album_setting_other_ui) { data, injector ->
                    val swShareNickname = injector.findViewById<View>(R.id.switch_share_nick) as SwitchCompat
                    // The nickname state uses 1 for on and 2 for off. The checked state is set
                    // before the listener is attached, so binding does not fire the listener.
                    swShareNickname.isChecked = model.shareNickState == 1
                    // A toggle updates model.shareNickState and mirrors it onto the album or
                    // video. It then saves through updateSettingConfirm and sends a state payload
                    // to GrowthEventTracker.
                    swShareNickname.setOnCheckedChangeListener { buttonView, isChecked ->
                        model.shareNickState = if (isChecked) 1 else 2
                        if (model.worksType == WorksType.Album.value()) {
                            model.album?.share_with_nickname = model.shareNickState
                        } else {
                            model.mpVideo?.share_with_nickname = model.shareNickState
                        }
                        model.updateSettingConfirm()
                        val ev = GrowthEventTracker.a()
                        val ev_p = JSONObject()
                        ev_p.put("state", if (isChecked) "open" else "close")
                        ev.a("publish_set", "share_nickname", ev_p.toString())
                    }
                    // When GlobalKvStore.a.b("flower_display_status", 1) returns 1, v_line becomes
                    // invisible and the top line is removed. Otherwise the reverse applies.
                    if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                        injector.invisible(R.id.v_line)
                        injector.gone(R.id.album_setting_other_ui_top_line)
                    } else {
                        injector.gone(R.id.v_line)
                        injector.visible(R.id.album_setting_other_ui_top_line)
                    }
                }
                .register(OtherSettingFlowerBean::class.java, R.layout.album_setting_other_flower_switch_ui) { data, injector ->
                    val swFlower = injector.findViewById<View>(R.id.switch_flower) as SwitchCompat
                    // The gift switch uses 1 for on and 0 for off. It is read from
                    // model.giftSwitch and written back to both the model field and the work
                    // object on each toggle.
                    swFlower.isChecked = 1 == model.giftSwitch
                    swFlower.setOnCheckedChangeListener { buttonView, isChecked ->
                        model.giftSwitch = if (isChecked) 1 else 0
                        if (model.worksType == WorksType.Album.value()) {
                            model.album?.gift_switch = model.giftSwitch
                        } else {
                           model.mpVideo?.gift_switch = model.giftSwitch
                        }
                        model.updateSettingConfirm()
                    }
                    injector.clicked(R.id.rlHelp, View.OnClickListener { ContainerService.goFlowerDescActivity() })
                }
                .register(ContainerBean::class.java, R.layout.album_setting_container_ui) { data, injector ->
                    val containerId: Int
                    var maskId: String?
                    val containerName: String
                    var dbId: Int
                    if (model.worksType == WorksType.Album.value()) {
                        containerId = model.album!!.container_id
                        dbId = model.album!!.dbid
                        maskId = model.album!!.mask_id
                    } else {
                        containerId = model.mpVideo!!.container_id
                        dbId = model.mpVideo!!.id
                        maskId = model.mpVideo!!.mask_id
                    }
                    containerName = ContainerService.getContainerName(containerId)
                    val showName: String
                    // A container id of 1, or an empty name from ContainerService, leaves the row
                    // label blank.
                    showName = if (containerId == 1 || TextUtils.equals(containerName, "")) "" else containerName
                    injector.text(R.id.tv_container, showName)
                    injector.clicked(R.id.item_container, View.OnClickListener {
                        // Both routes open the same container picker with the same extras. Publish
                        // mode additionally passes the database id and uses "popsetting" as the
                        // source, while settings mode uses "setting".
                        if (model.isPublish()) {
                            ARouter.getInstance().build("/container/select")
                                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                                    .withBoolean("newanim", true)
                                    .withInt("dbid", dbId)
                                    .withString("from", "popsetting")
                                    .withString("mask_id", maskId)
                                    .withInt("container_id", containerId)
                                    .withInt("works_type", model.worksType)
                                    .navigation(activity)
                        } else {
                            ARouter.getInstance().build("/container/select")
                                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                                    .withBoolean("newanim", true)
                                    .withString("from", "setting")
                                    .withString("mask_id", maskId)
                                    .withInt("container_id", containerId)
                                    .withInt("works_type", model.worksType)
                                    .navigation(activity)
                        }
                        GrowthEventTracker.a().a("publish_set", "add_works")

                    })
                }
                .register(VideoAlbum::class.java, R.layout.album_setting_item) { album, injector ->//作品数据
                    val v_cover = injector.findViewById<View>(R.id.v_cover) as MPDraweeView
                    val v_cover_change = injector.findViewById<View>(R.id.v_cover_change) as TextView
                    val v_title = injector.findViewById<View>(R.id.v_title_container) as RelativeLayout
                    val tmpAlbum = model.album!!
                    v_cover_change.text = ""
                    MeipianImageUtils.displayMineListCover(model.album!!.cover_img, model.album!!.cover_crop, v_cover,
                            ScreenUtils.dip2px(147f, MPApplication.getInstance()), ScreenUtils.dip2px(90f, MPApplication.getInstance()), R.drawable.article_edit_cover_default_bg)
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // the editor is still attached elsewhere. So when this container is empty, the
                    // editor's old parent is emptied first and the editor is then added with
                    // match_parent size. A container that already has children is left as it is.
                    if (v_title.childCount == 0) {
                        val edit = vTitleEdit
                        if (edit != null) {
                            if (edit.parent != null) {
                                (edit.parent as RelativeLayout).removeAllViews()
                            }
                            v_title.setPadding(ScreenUtils.dip2px(15f, activity), ScreenUtils.dip2px(6f, activity), ScreenUtils.dip2px(15f, activity), ScreenUtils.dip2px(4f, activity))
                            v_title.addView(edit, -1, -1)
                        }
                    }

                    // 权限
                    val privacyList = injector.findViewById<View>(R.id.v_privacy) as MPListTile
                    privacyList.setTrailingText(getPrivacyText())

                    val tmp = model.album!!
                    // 加密
                    if (tmp.open_state == AlbumPrivacy.ENCRYPT.value()) {
                        injector.visible(R.id.v_privacy_secret_ui)
                                .text(R.id.v_privacy_secret, ArticleService.decryptPassword(model.album!!.password))
                    } else {
                        injector.gone(R.id.v_privacy_secret_ui)
                    }
                    injector.clicked(R.id.v_cover_change, View.OnClickListener {
                        ARouter.getInstance().build("/album/cover/select").withString("mask_id", album.mask_id)
                                .withString("from", "publish").withBoolean("newanim", true).navigation()
                        GrowthEventTracker.a().a("success_page", "", model.analytics.toJSONString())
                        GrowthEventTracker.a().a("", "fm_click", "photo_suc")
                    })
                    injector.clicked(R.id.v_privacy, View.OnClickListener {// 修改权限
                        GrowthEventTracker.a().a("success_page", "", model.analytics.toJSONString())
                        showPrivacy()
                    })
                    // This generates a new 6-digit code and stores it encrypted on the album. The
                    // plain code is shown at once, and the change is saved.
                    injector.clicked(R.id.v_privacy_change, View.OnClickListener {// 修改密码
                        val code = EncryptUtils.genRandomNumbers(6)
                        val tmpAlbum = model.album!!
                        tmpAlbum.password = ArticleService.encryptPassword(code)
                        injector.text(R.id.v_privacy_secret, code)
                        model.updateSettingConfirm()
                    })
                    injector.clicked(R.id.v_privacy_copy, View.OnClickListener {// 复制密码
                        val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val tmpAlbum = model.album!!
                        cmb.setPrimaryClip(ClipData.newPlainText(null, ArticleService.decryptPassword(tmpAlbum.password)))
                        ErrorToast.showToastMessage("")
                    })
                    // The password editor is opened with length 6. onConfirm accepts a non-empty
                    // input only when it has exactly 6 characters. It returns false on rejection
                    // and returns true after storing the encrypted password and saving. For
                    // example, "12345" is rejected and "123456" is stored.
                    injector.clicked(R.id.v_privacy_edit, View.OnClickListener {// 编辑密码
                        val ev = GrowthEventTracker.a()
                        val ev_p = JSONObject()
                        ev_p.put("from", if (model.isPublish()) "photo_suc" else "photo_set")
                        ev.a("setting", "", ev_p.toJSONString())
                        BottomEditView.build(activity.fragmentManager, "", "", 6, "", true)
                                .setOnChangeListener(object : BottomEditView.ChangeListener {
                                    override fun onCancel() {
                                        val ev = GrowthEventTracker.a()
                                        val ev_p = JSONObject()
                                        ev_p.put("from", if (model.isPublish()) "photo_suc" else "photo_set")
                                        ev.a("setting", "mm_qx_click", ev_p.toJSONString())
                                    }

                                    override fun onConfirm(newText: String): Boolean {
                                        val ev = GrowthEventTracker.a()
                                        val ev_p = JSONObject()
                                        ev_p.put("from", if (model.isPublish()) "photo_suc" else "photo_set")
                                        ev.a("setting", "mm_qd_click", ev_p.toJSONString())
                                        if (!TextUtils.isEmpty(newText)) {
                                            if (newText.length != 6) {
                                                ErrorToast.showToastMessage("")
                                                return false
                                            }
                                            val tmpAlbum = model.album!!
                                            tmpAlbum.password = ArticleService.encryptPassword(newText)
                                            injector.text(R.id.v_privacy_secret, newText)
                                            model.updateSettingConfirm()
                                            return true
                                        }
                                        ErrorToast.showToastMessage("")
                                        return false
                                    }
                                }).show2()
                    })

                    handleLocationSelect(injector)
                    dealCollection(injector)
                }
                .register(MeipianVideo::class.java, R.layout.album_setting_item){mpVideo,injector->
                    val vCover = injector.findViewById<View>(R.id.v_cover) as MPDraweeView
                    val vCoverChange = injector.findViewById<View>(R.id.v_cover_change) as TextView
                    val vTitle = injector.findViewById<View>(R.id.v_title_container) as RelativeLayout
                    var tModel = model.mpVideo!!
                    vCoverChange.text = ""
                    MeipianImageUtils.displayMineListCover(model.mpVideo!!.cover_url, "", vCover,
                            ScreenUtils.dip2px(147f, MPApplication.getInstance()), ScreenUtils.dip2px(90f, MPApplication.getInstance()), R.drawable.article_edit_cover_default_bg)
                    if (vTitle.childCount == 0) {
                        val edit = vTitleEdit
                        if (edit != null) {
                            if (edit.parent != null) {
                                (edit.parent as RelativeLayout).removeAllViews()
                            }
                            vTitle.setPadding(ScreenUtils.dip2px(15f, activity), ScreenUtils.dip2px(6f, activity), ScreenUtils.dip2px(15f, activity), ScreenUtils.dip2px(4f, activity))
                            vTitle.addView(edit, -1, -1)
                        }
                    }

                    // 权限
                    val privacyList = injector.findViewById<View>(R.id.v_privacy) as MPListTile
                    privacyList.setTrailingText(getPrivacyText())
                    injector.gone(R.id.v_privacy_secret_ui)
                    injector.clicked(R.id.v_cover_change, View.OnClickListener {
                        changeMPVideoCover(vCover, mpVideo.url)
                    })
                    injector.clicked(R.id.v_privacy, View.OnClickListener {// 修改权限

                        GrowthEventTracker.a().a("success_page", "", model.analytics.toJSONString())
                        showVideoPrivacy()
                    })

                    handleLocationSelect(injector)
                    dealCollection(injector)
                }

                .attachTo(vList)
    }


    /**
     * This opens the cover picker for the video file and handles the result in the callback. Only
     * RESULT_OK with a non-empty "cover" extra has any effect.
     */
    private fun changeMPVideoCover(img: MPDraweeView, mVideoPath: String) {
        val param = Bundle()
        param.putString("video_path", mVideoPath)
        param.putString("source_from", "from_setting_cover")
        RouterWrapper.startActivityForResult(activity as Activity, "/videos/change/cover", param, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, intent: Intent?) {
                if (resultCode == Activity.RESULT_OK) {
                    val cover = intent?.getStringExtra("cover")
                    if (!TextUtils.isEmpty(cover)) {
                        // The extra is parsed as JSON holding path, height and width. fastjson's
                        // getIntValue gives 0 for a missing key.
                        val coverJson = JSON.parseObject(cover)
                        val coverPath = SafeJsonGetters.a(coverJson, "path", true)
                        val coverHeight = coverJson.getIntValue("height")
                        val coverWidth = coverJson.getIntValue("width")

                        // The displayed URL is the image base URL plus "/" plus the relative path.
                        // For example, the path "x/y.jpg" displays as base + "/x/y.jpg". The model
                        // itself stores only the relative path.
                        val vc = AppEnvironment.getImageBaseUrl() + "/" + coverPath
                        MeipianImageUtils.displayMineListCover(vc, "", img,
                                ScreenUtils.dip2px(147f, MPApplication.getInstance()), ScreenUtils.dip2px(90f, MPApplication.getInstance()), R.drawable.article_edit_cover_default_bg)
                        val mpVideo = model.mpVideo!!
                        mpVideo.cover_url = coverPath
                        mpVideo.cover_height = coverHeight
                        mpVideo.cover_width = coverWidth

                        // The video is first persisted through MeipianVideoService.updateVideo,
                        // and then the settings are confirmed through the model.
                        MeipianVideoService.updateVideo(mpVideo)
                        model.updateSettingConfirm()
                    }
                }
            }
        })
    }

    /**
     * This offers a two-item action sheet for video privacy. The item that matches mpVideo.privacy
     * is marked as selected. Any exception while building or showing the sheet is caught and
     * printed.
     */
    private fun showVideoPrivacy() {
        try {
            val items = arrayOfNulls<ActionSheetModel>(2)
            items[0] = ActionSheetModel("", model.mpVideo!!.privacy == Privacy.PUBLIC.value(), "", R.drawable.video_icon_privacy_publish)
            items[1] = ActionSheetModel("", model.mpVideo!!.privacy == Privacy.SECRET.value(), "", R.drawable.video_icon_privacy_secret)

            val dialog = CustomActionSheetView.newInstanceWithType(1, *items)

            dialog.show(activity.fragmentManager, "article_publish_setting")
            dialog.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onCancel() {

                }

                // The branch is chosen by the hash of the tapped label, followed by an equality
                // check. Privacy changes only when both match. The list is then refreshed and the
                // settings are confirmed whether or not anything changed.
                override fun onItemClick(position: Int, show: String) {
                    val hashCode = show.hashCode()
                    if (hashCode != 670484) {
                        if (hashCode == 19872225 && show == "") {
                            model.mpVideo!!.privacy = Privacy.PRIVATE.value()
                        }
                    } else if (show == "") {
                        model.mpVideo!!.privacy = Privacy.PUBLIC.value()
                    }
                    adapter.notifyDataSetChanged()
                    model.updateSettingConfirm()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This offers four album privacy choices with the current open_state marked. The listener is
     * attached after show(), and any exception is caught and printed.
     */
    private fun showPrivacy() {
        try {
            val items = arrayOfNulls<ActionSheetModel>(4)
            items[0] = ActionSheetModel("", model.album!!.open_state == AlbumPrivacy.PUBLIC.value(), "", R.drawable.video_icon_privacy_publish)
            items[1] = ActionSheetModel("被分享人可见", model.album!!.open_state == AlbumPrivacy.PRIVATE.value(), "", R.drawable.video_icon_privacy_private)
            items[2] = ActionSheetModel("", model.album!!.open_state == AlbumPrivacy.ENCRYPT.value(), "", R.drawable.video_icon_privacy_encrypt)
            items[3] = ActionSheetModel("", model.album!!.open_state == AlbumPrivacy.SECRET.value(), "", R.drawable.video_icon_privacy_secret)

            val dialog = CustomActionSheetView.newInstanceWithType(1, *items)

            dialog.show(activity.fragmentManager, "article_publish_setting")
            dialog.setListener(object : CustomActionSheetView.OnActionSheetListener {
                // Dismissing the sheet after a title change finishes the activity. This sheet also
                // opens automatically on load when the title has changed.
                override fun onCancel() {
                    if (model.isChangeTitle){
                        activity.finish()
                    }
                }

                override fun onItemClick(position: Int, show: String) {
                    when (show) {
                        "所有人可见" -> {
                            model.album!!.open_state = AlbumPrivacy.PUBLIC.value()
                        }
                        "被分享人可见" -> {
                            model.album!!.open_state = AlbumPrivacy.PRIVATE.value()
                        }
                        "凭密码访问" -> {
                            model.album!!.open_state = AlbumPrivacy.ENCRYPT.value()
                            if (TextUtils.isEmpty(model.album!!.password)) {
                                val code = EncryptUtils.genRandomNumbers(6)
                                model.album!!.password = ArticleService.encryptPassword(code)
                            }
                        }
                        "仅自己可见" -> {
                            model.album!!.open_state = AlbumPrivacy.SECRET.value()
                        }

                    }

                    adapter.notifyDataSetChanged()
                    model.updateSettingConfirm()
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * This returns the label for the active work's privacy state. Any state that does not match,
     * and any works type that is neither album nor video, falls through to the empty string.
     */
    private fun getPrivacyText(): String {

        if (model.worksType == WorksType.Album.value()) {
            val privacy = model.album!!.open_state
            when {
                privacy == AlbumPrivacy.PRIVATE.value() -> return "被分享人可见"
                privacy == AlbumPrivacy.PUBLIC.value() -> return ""
                privacy == AlbumPrivacy.ENCRYPT.value() -> return ""
                privacy == AlbumPrivacy.SECRET.value() -> return ""
            }
        } else {
            if (model.worksType == WorksType.Video.value()) {
                val privacy = model.mpVideo!!.privacy
                when {
                    privacy == Privacy.PRIVATE.value() -> return ""
                    privacy == Privacy.PUBLIC.value() -> return ""
                }
            }
        }
        return ""
    }

    /**
     * 选择定位
     */
    private fun handleLocationSelect(injector: IViewInjector<*>) {
        val locationTile = injector.findViewById<View>(R.id.v_position) as MPListTile
        locationTile.vTitle.maxLines = 1
        locationTile.vTitle.ellipsize = TextUtils.TruncateAt.END
        locationTile.findViewById<View>(R.id.v_background).setBackgroundColor(Color.parseColor(""))
        if (model.worksType == WorksType.Video.value()) {
            locationTile.vTitle.text = if (!TextUtils.isEmpty(model.mpVideo?.address_title)) model.mpVideo?.address_title
                    ?: "" else ""
        } else {
            locationTile.vTitle.text = if (!TextUtils.isEmpty(model.album?.address_title)) model.album?.address_title
                    ?: "" else ""
        }
        locationTile.setOnClickListener { view -> }
    }

    //专辑选择
    private fun dealCollection(injector: IViewInjector<*>) {
        collectionView = injector.findViewById<View>(R.id.v_collection) as MPListTile
        talksBtmLine = injector.findViewById<View>(R.id.talks_collection_select_btn_line)
        val tagFlowLayout = injector.findViewById<View>(R.id.tag_guess) as TagFlowLayout
        dealSuggest(collectionView, tagFlowLayout)
    }

    //更多话题选择
    private fun dealSuggest(collectionSelect: MPListTile, tagFlowLayout: TagFlowLayout) {
        showGuessTopicLayout = false
        if (!model.enableCollectionSeclction) {
            model.topicSelectFromType = "video"
        }
        // 专辑
        collectionSelect.isEnabled = model.enableCollectionSeclction
        collectionSelect.vTitle.isEnabled = model.enableCollectionSeclction
        collectionSelect.vTitle.text = if (model.collectionName.isNotEmpty() && model.collectionName != "") model.collectionName else ""
        collectionSelect.vTitle.maxLines = 1
        collectionSelect.vTitle.ellipsize = TextUtils.TruncateAt.END
        collectionSelect.findViewById<View>(R.id.v_background).setBackgroundColor(Color.parseColor(if (!model.enableCollectionSeclction) "" else ""))
        MPInflaterFactory.addTranslucentStateForTextView(collectionSelect.vTitle, Color.parseColor(if (model.enableCollectionSeclction) "" else ""), activity)
        collectionSelect.vLeading.isEnabled = model.enableCollectionSeclction
        val collectionIcon = activity.resources.getDrawable(R.drawable.icon_topic_brand)
        MPInflaterFactory.addTranslucentStateForImageView(collectionSelect.vLeading, collectionIcon, activity)
        if (model.enableCollectionSeclction) {
            // When enabled, the prompt text appears only when no collection is chosen, meaning the
            // name is empty or the id is 0.
            collectionSelect.setTrailingText(if (model.collectionName.isEmpty() || model.collectionId == 0) "让作品获得更多推荐" else "")
            collectionSelect.setOnClickListener { view ->
                goToMoreTopic()
                val ev = GrowthEventTracker.a()
                val ev_p = JSONObject()
                ev_p.put("source_page", "ShortContentEdit")
                ev.a("works_setting", "join_talk", ev_p.toJSONString())
            }
        } else {
            collectionSelect.setTrailingText("")
            collectionSelect.vTrailingIcon.visibility = View.GONE
        }
        //猜你喜欢
        if (showGuessTopicLayout) {
            tagFlowLayout.visibility = View.VISIBLE
            if (guessAdapter == null) {
                guessAdapter = buildGuessAdapter(tagFlowLayout, model.guessTopicList)
            }
        } else {
            tagFlowLayout.visibility = View.GONE
            talksBtmLine?.visibility = View.VISIBLE
        }
    }

    /**
     * This opens the topic selection screen. It passes the current selection as both the new and
     * the old selection, the selection count, the mask id and works type, and the "mainpage" field
     * read from model.analytics.
     */
    private fun goToMoreTopic() {
        val mParams = Bundle()
        mParams.putInt("topic_replace_from", 2)
        mParams.putInt("times", model.selectTimes)
        mParams.putBoolean("is_publish", true)
        mParams.putString("selectName", model.collectionName)
        mParams.putInt("selectId", model.collectionId)
        mParams.putString("oldSelectName", model.collectionName)
        mParams.putInt("oldSelectId", model.collectionId)
        mParams.putString("mask_id", if (model.worksType == WorksType.Album.value()) model.album!!.mask_id else model.mpVideo!!.mask_id)
        mParams.putInt("works_type", model.worksType)

        val data = model.analytics
        mParams.putString("mainpage", if (data != null) SafeJsonGetters.a(data, "mainpage", true) else null)
        mParams.putInt("article_rcmd_state", model.articleRcmdState)
        //猜你喜欢
        if (showGuessTopicLayout) {
            val paramsMap = JSONObject()
            paramsMap.put("title", if (model.worksType == WorksType.Album.value()) model.album!!.title else model.mpVideo!!.description)
            paramsMap.put("content", if (model.worksType == WorksType.Album.value()) model.album!!.title else model.mpVideo!!.description)
            paramsMap.put("imagecnt", 0)
            paramsMap.put("limit", 12)
            mParams.putString("guess_param", paramsMap.toJSONString())
        }

        RouterWrapper.startActivityForResult(activity as Activity, "/topic/selection", mParams, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, intent: Intent?) {
                // Any returned Intent is applied regardless of the result code. A missing name
                // becomes an empty string, and a missing id becomes 0.
                if (intent != null) {
                    var selected = intent.getStringExtra("selectName")
                    selected = if (selected == null) "" else selected
                    var selectId = 0
                    selectId = intent.getIntExtra("selectId", 0)
                    // Only a real id counts as a selection. For example, 0 and -1 leave
                    // selectTimes unchanged, while 42 increases it by one.
                    if (selectId != 0 && selectId != -1) {
                        model.selectTimes = model.selectTimes + 1
                    }
                    val selectFromType = if (intent.extras?.containsKey("selectFromType") == true)
                        intent.getStringExtra("selectFromType") else ""
                    model.topicSelectFromType = selectFromType ?: ""
                    // 专辑
                    collectionView.vTitle.isEnabled = model.enableCollectionSeclction
                    collectionView.vTitle.text = if (!TextUtils.isEmpty(selected) && selected == "") "" else selected
                    collectionView.vTitle.maxLines = 1
                    collectionView.vTitle.ellipsize = TextUtils.TruncateAt.END
                    collectionView.vLeading.isEnabled = model.enableCollectionSeclction
                    val collectionIcon = activity.resources.getDrawable(R.drawable.icon_topic_brand)
                    MPInflaterFactory.addTranslucentStateForImageView(collectionView.vLeading, collectionIcon, activity)
                    collectionView.setTrailingText(if (!TextUtils.equals("", selected) && !TextUtils.equals("", selected)) "" else "让作品获得更多推荐")
                    // An empty name clears the selection to "" and 0, even when an id came back.
                    // The adapter and the guess tags are then refreshed and the result is saved
                    // through saveCollectionInfo.
                    model.collectionName = if (TextUtils.equals(selected, "")) "" else selected
                    model.collectionId = if (TextUtils.equals(selected, "")) 0 else selectId

                    adapter.notifyDataSetChanged()
                    guessAdapter?.notifyDataChanged()
                    model.saveCollectionInfo(selectId, selected)
                }

            }
        })
    }

    /**
     * This builds the tag adapter over list and installs it on tagFlowLayout with single
     * selection. The same list instance is reused, so notifyDataChanged shows later contents of
     * model.guessTopicList.
     */
    private fun buildGuessAdapter(tagFlowLayout: TagFlowLayout, list: List<TopicSelectionItemBean>): TagAdapter<TopicSelectionItemBean> {
        val tagAdapter = object : TagAdapter<TopicSelectionItemBean>(list) {
            override fun getView(parent: FlowLayout, position: Int, item: TopicSelectionItemBean): View {
                val tr_rcmded = item.rcmded
                val view = LayoutInflater.from(parent.context).inflate(R.layout.album_collection_tag_item, tagFlowLayout, false)

                val layout_normal = view.findViewById<LinearLayout>(R.id.normal_topic_layout)
                val layout_more = view.findViewById<LinearLayout>(R.id.more_topic_layout)
                val tv_name = view.findViewById<TextView>(R.id.tv_name)
                val iv_icon = view.findViewById<ImageView>(R.id.iv_icon)

                // An item whose rcmded is -100 is drawn as a "more topics" entry that opens
                // goToMoreTopic. Other items show their name.
                if (tr_rcmded == -100) {
                    layout_normal.visibility = View.GONE
                    layout_more.visibility = View.VISIBLE
                    layout_more.setOnClickListener { goToMoreTopic() }
                } else {
                    layout_normal.visibility = View.VISIBLE
                    layout_more.visibility = View.GONE
                    tv_name.text = item.name
                    // A tag is highlighted only when both its name and its id match the current
                    // collection.
                    if (item.name == model.collectionName && item.id == model.collectionId) {
                        tv_name.setTextColor(activity.resources.getColor(R.color.color_FF2F92FF))
                        layout_normal.setBackgroundResource(R.drawable.tag_collection_2f92ff_bg)
                    } else {
                        tv_name.setTextColor(activity.resources.getColor(R.color.color_191919))
                        layout_normal.setBackgroundResource(R.drawable.tag_collection_bg)
                    }
                    // The icon is chosen by rcmded: 0 and 1 each have their own icon, and every
                    // other value gets a third one.
                    when (item.rcmded) {
                        0 -> iv_icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_nor))
                        1 -> iv_icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_hot))
                        else -> iv_icon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_no))
                    }
                }
                return view
            }
        }
        // A tag tap hides the keyboard and makes the tapped item the current collection with
        // source "guess_choosetalk". It refreshes both adapters and saves through
        // saveCollectionInfo. Returning true reports the click as handled.
        tagFlowLayout.setOnTagClickListener { view, position, parent ->
            KeyboardUtils.hideKeyboard(activity)
            val name = list[position].name
            val id = list[position].id
            val model_source = list[position].model_source
            model.topicSelectFromType = "guess_choosetalk"
            collectionView.vTitle.isEnabled = model.enableCollectionSeclction
            collectionView.vTitle.text = name
            collectionView.vTitle.maxLines = 1
            collectionView.vTitle.ellipsize = TextUtils.TruncateAt.END
            collectionView.vLeading.isEnabled = model.enableCollectionSeclction
            val collectionIcon = activity.resources.getDrawable(R.drawable.icon_topic_brand)
            MPInflaterFactory.addTranslucentStateForImageView(collectionView.vLeading, collectionIcon, activity)
            collectionView.setTrailingText("")
            model.collectionName = name
            model.collectionId = id
            adapter.notifyDataSetChanged()
            guessAdapter?.notifyDataChanged()
            model.saveCollectionInfo(id, name)
            // An id of -100 is still saved as the selection, but only other ids send the click
            // payload to GrowthEventTracker.
            if (id != -100) {
                val ev = GrowthEventTracker.a()
                val ev_p = JSONObject()
                ev_p.put("source_page", "ShortContentEdit")
                ev_p.put("talk_id", id)
                ev_p.put("model_source", model_source)
                ev.a("guess_choosetalk", "click", ev_p.toJSONString())
            }
            true
        }
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.adapter = tagAdapter
        return tagAdapter
    }

    /**
     * The views are looked up in the container that was passed in, and that same container is
     * returned as the component's view. rootView and vList must be assigned here before
     * initAdapter runs, because the adapter attaches to vList.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = container.findViewById<ConstraintLayout>(R.id.v_root)
        vList = container.findViewById<RecyclerView>(R.id.v_list)
        controlScrollLayoutManager = ControlScrollLayoutManager(activity, vList)
        controlScrollLayoutManager?.setScrollable(true)
        vList.layoutManager = controlScrollLayoutManager
        vList.setHasFixedSize(false)
        initAdapter()
        vList.adapter = adapter
        //添加监听器
        if (!model.isPublish()) {
            // In settings mode, touching the list drops title focus and hides the keyboard.
            // Returning false lets the list still handle the touch and scroll. This handler
            // assumes vTitleEdit has already been created.
            vList.setOnTouchListener({ v, event ->
                vTitleEdit!!.clearFocus()
                KeyboardUtils.hideKeyboard(activity)
                false
            })
        }
        keyboardWatcher = SoftKeyboardWatcher(rootView, false)
        keyboardWatcher?.addKeyboardListener(object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardHidden() {
                // The input filters are cleared on every hide. The rest of the block runs only on
                // a real transition from open to closed.
                vTitleEdit?.setFilters(arrayOf<InputFilter>())
                if (keyBoardOpened) {
                    // The flag must be cleared before editTextChangeBySwitchKeyBoard runs, because
                    // keyBoardOpen refuses while keyBoardOpened is true. applyTitleText then
                    // redraws the title in display form and the edit is saved.
                    keyBoardOpened = false
                    AppLog.d("tag", "")
                    applyTitleText(vTitleEdit, keyBoardOpened)
                    model.updateSettingConfirm()
                    editTextChangeBySwitchKeyBoard()
                }
            }

            override fun onKeyboardShown(keyboardHeight: Int) {
                // The length filter is reinstalled on every show, which undoes the clearing done
                // on focus and on hide. The title switches to editing form only on the first show
                // after a hide.
                vTitleEdit?.setFilters(arrayOf<InputFilter>(WeightedLengthInputFilter(activity, 100, true, "标题不能超过50字")))
                if (!keyBoardOpened) {
                    keyBoardOpened = true
                    AppLog.d("tag", "")
                    applyTitleText(vTitleEdit, keyBoardOpened)
                }
            }
        })
        return container
    }


    /**
     * The layout listener is removed only in settings mode.
     */
    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        if (!model.isPublish()) {
            ViewLayoutHelper.removeLayoutListener()
        }

    }

    //专辑赋值从键盘变化调用
    private fun editTextChangeBySwitchKeyBoard() {
        if (!keyBoardOpen()) {
            return
        }
        model.collectionRcmdByContent(vTitleEdit?.text.toString(), 0)
    }

    // 猜你喜欢的容器,标题,键盘
    private fun keyBoardOpen(): Boolean {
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

    // 底线
    private var talksBtmLine: View? = null

    // 专辑选择
    private lateinit var collectionView: MPListTile

    private var gotoAppSetting = false

}

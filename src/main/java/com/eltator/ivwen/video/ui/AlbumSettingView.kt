/*
 * Shows and edits the publish or settings options of one work, either an album (VideoAlbum) or a
 * video (MeipianVideo), as rows of a RecyclerView driven by SlimAdapter. The row type comes from
 * the class of each item in data.data: a work header row (cover, inline title editor, privacy,
 * password, location, topic), a container row, a share-nickname switch row and a flower switch
 * row. onComponentRender builds the list and a keyboard watcher, then onComponentUpdate reacts to
 * property-name strings posted for the model, such as the load event that creates the title editor
 * and fills the list. Every edit writes straight into data.album or data.mpVideo, chosen by
 * data.worksType and force-unwrapped, and then calls data.updateSettingConfirm. One EditText held
 * in vTitleEdit is moved into whichever header row is bound, and the keyboard state switches it
 * between a decorated display form and a plain editing form.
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
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.home.ui.HelpClickListener
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mpcommon.bean.db.MeipianVideo
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.other.TopicSelectionItemBean
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.EncryptUtils
import com.eltator.ivwen.mptools.KeyboardUtils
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
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.BottomEditView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPListTile
import com.eltator.mpui.recycleview.ControlScrollLayoutManager
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.WeightedLengthInputFilter
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector

/**
 * The base AbstractView supplies the model, the activity used throughout and the host callbacks
 * overridden below; the constructor parameter is only handed up to it.
 */
class AlbumSettingView(activity: FragmentActivity) : AbstractView<AlbumSettingModel>(activity) {
    /**
     * Short alias read through a getter on every access, so it always reflects the base class's
     * current model.
     */
    private val data: AlbumSettingModel get() = model
    /**
     * The single title editor, created on the first load event by initTitleEdit and then
     * reparented into header rows; it stays null until that event, which is why most uses go
     * through safe calls.
     */
    private var vTitleEdit: EditText? = null
    /**
     * Assigned in initAdapter, which onComponentRender runs; a component update arriving before
     * render would hit an uninitialised lateinit and throw.
     */
    private lateinit var adapter: SlimAdapter
    /**
     * Created in onComponentRender with scrolling switched on.
     */
    private var controlScrollLayoutManager: ControlScrollLayoutManager? = null

    private lateinit var rootView: ConstraintLayout

    private lateinit var vList: RecyclerView

    /**
     * Listens on rootView for the soft keyboard appearing and disappearing; set up once in
     * onComponentRender.
     */
    private var keyboardWatcher: SoftKeyboardWatcher? = null
    /**
     * Last keyboard state seen by the watcher, so shown and hidden callbacks act only on a real
     * transition; also read by dealIfSuggest to hold back topic suggestions while typing.
     */
    internal var keyBoardOpened = false

    internal var gotoAppSetting = false

    //标题推荐占位视图
    private var showGuessTopicLayout = false

    //标题下方猜你需要的邀请话题
    private var guessAdapter: TagAdapter<TopicSelectionItemBean>? = null

    /**
     * Points at the topic tile of the most recently bound header row; handleTopicSelect overwrites
     * it on every bind, and the topic result callback and tag clicks update whatever tile it holds
     * then.
     */
    private lateinit var collectionView: MPListTile

    /**
     * Outside publish mode the title is first replaced by the service's getTitle value, then the
     * settings are confirmed and the result intent is filled, so the caller receives the final
     * title. In publish mode no result is set; only a works_setting JSON is built from the album.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        GrowthEventTracker.a().a("success_page", "", data.analytics.toJSONString())
        if (!data.isPublish()) {
            saveDefalutTitle()
            data.updateSettingConfirm()
            setResultOk()
        } else {
            val analytics = JSONObject()
            analytics["works_type"] = WorksType.Album.value()
            analytics["if_share_title"] = data.album?.share_with_nickname
            analytics["if_reward"] = 0
            analytics["if_flower"] = 0
            analytics["if_commnet"] = data.album?.comment_count
            analytics["if_watermark"] = 0
            analytics["if_original"] = 0
            // A container id of 1 is reported as 0, the same case in which the container row shows
            // no name; any other id, including 0, gives 1.
            analytics["if_works"] = if (data.album?.container_id == 1) 0 else 1
            // A null album or a null mask id falls back to an empty value instead of a JSON null.
            analytics["mask_id"] = data.album?.mask_id ?: ""
            GrowthEventTracker.a().a("works_setting", "other_sta", analytics.toJSONString())
        }
    }

    /**
     * Dispatches on property-name strings; album and video variants of the same event share one
     * branch, and unknown names are ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when(propertyName) {
            "album:setting:load", "video:setting:load" -> {
                // Outside publish mode the editor is built (first load) or reset to the service
                // title (later loads) before the header item is swapped. Slot 0 of data.data is
                // then replaced by the current album or video object, so the header row binds to
                // it. data.data must not be empty here, or removeAt(0) throws
                // IndexOutOfBoundsException.
                if (!data.isPublish()) {
                    initTitleEdit()
                    // A title already marked as changed opens the album privacy sheet right away;
                    // cancelling that sheet then finishes the activity, as handled in showPrivacy.
                    if (data.isChangeTitle) {
                        showPrivacy()
                    }
                    data.data.removeAt(0)
                    data.data.add(0, if (data.worksType == WorksType.Album.value()) data.album!! else data.mpVideo!!)
                }
                // Rebinding every row is what places vTitleEdit into the header row and recomputes
                // privacy text, icons, location and topic from the model.
                adapter.updateData(data.data)
                // Topic suggestions are requested only when both flags allow them, and dealSuggest
                // adds its own checks on top.
                if (data.showPrivacy && data.hasCollectionSeclction) {
                    dealSuggest()
                }
            }
            "video:update:cover", "album:update:cover" -> {
                // Cover fields are read from the model at bind time, so a full rebind is enough to
                // show the new cover.
                adapter.notifyDataSetChanged()
            }
            "album:update:container", "video:update:container" -> {
                // The container row reads container_id and its name at bind time, so rebinding
                // shows the new container.
                adapter.notifyDataSetChanged()
            }
            "album:update:privacy:finish" -> {
                // setResult has to come before finish, otherwise the calling activity would not
                // receive the extras.
                setResultOk()
                activity.finish()
            }
            "load:list:guess:success" -> guessAdapter?.notifyDataChanged()
        }
    }

    /**
     * Copies the work's current settings into the result intent under the same keys for albums and
     * videos. The "container" extra is first put as the raw Int id and, when the id is above 0,
     * overwritten by a JSON string; for container_id 7 the caller gets
     * {"container_id":7,"container_name":<name from ContainerService>}, while for 0 it gets the
     * Int 0. For a worksType that is neither album nor video, an empty intent is still returned as
     * RESULT_OK.
     */
    private fun setResultOk() {
        val intent = Intent()
        if (data.worksType == WorksType.Album.value()) {
            val album = data.album!!
            intent.putExtra("privacy", album.open_state)
            intent.putExtra("container", album.container_id)
            intent.putExtra("share_with_nickname", album.share_with_nickname)
            intent.putExtra("title", album.title)
            intent.putExtra("cover_img", album.cover_img)
            intent.putExtra("address", album.address)
            intent.putExtra("address_title", album.address_title)
            intent.putExtra("latitude", album.latitude)
            intent.putExtra("longitude", album.longitude)
            if (album.container_id > 0) {
                val jsonObject = JSONObject()
                jsonObject["container_id"] = album.container_id
                jsonObject["container_name"] = ContainerService.getContainerName(album.container_id)
                intent.putExtra("container", jsonObject.toJSONString())
            }
        } else if (data.worksType == WorksType.Video.value()) {
            val video = data.mpVideo!!
            intent.putExtra("privacy", video.privacy)
            intent.putExtra("container", video.container_id)
            intent.putExtra("share_with_nickname", video.share_with_nickname)
            // The video's description and cover_url go out under the album key names "title" and
            // "cover_img", so the caller reads a single set of keys for both work types.
            intent.putExtra("title", video.description)
            intent.putExtra("cover_img", video.cover_url)
            intent.putExtra("address", video.address)
            intent.putExtra("address_title", video.address_title)
            intent.putExtra("latitude", video.latitude)
            intent.putExtra("longitude", video.longitude)
            if (video.container_id > 0) {
                val jsonObject = JSONObject()
                jsonObject["container_id"] = video.container_id
                jsonObject["container_name"] = ContainerService.getContainerName(video.container_id)
                intent.putExtra("container", jsonObject.toJSONString())
            }
        }
        // Only sets the result; finishing the activity is left to the caller of this method.
        activity.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Only the first call builds the editor; later calls just reset its text to the service title,
     * which the text watcher then compares against the model field.
     */
    private fun initTitleEdit() {
        if (null == vTitleEdit) {
            val editText = EditText(activity)
            editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            editText.setTextColor(activity.resources.getColor(R.color.color_s6))
            editText.setHintTextColor(activity.resources.getColor(R.color.text_black_light))
            // Called with the keyboard treated as closed, so the first display shows the title
            // followed by the edit icon, or the decorated hint when the title is empty.
            editTextChangeBySwitchKeyBoard(editText, false)
            // The same filter (limit 100 plus the toast text) is reinstalled on every keyboard
            // show and replaced by an empty filter array on every hide, so it only stays in force
            // while editing.
            editText.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity, 100, true,
                    "标题不能超过50字"))
            editText.clearFocus()

            // Top-start gravity, no background, no padding and at most 4 lines make the editor
            // look like plain text inside the header row.
            editText.maxLines = 4
            editText.includeFontPadding = false
            editText.gravity = Gravity.TOP or Gravity.START
            editText.background = null

            // Trims the text, strips newlines and writes it to album.title or video.description
            // only when it differs, setting isChangeTitle to match. For example, after the
            // decorated text "Trip   " is set, trimming gives "Trip"; if that equals the model
            // title, nothing is written and isChangeTitle becomes false. Typing back the original
            // title therefore clears the flag again.
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    val trim = s.toString().trim().replace("\n", "")
                    val title = if (data.worksType == WorksType.Album.value()) {
                        data.album!!.title
                    } else {
                        data.mpVideo!!.description
                    }
                    if (!TextUtils.equals(trim, title)) {
                        if (data.worksType == WorksType.Album.value()) {
                            data.album!!.title = trim
                        } else {
                            data.mpVideo!!.description = trim
                        }
                        data.isChangeTitle = true
                    } else {
                        data.isChangeTitle = false
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })
            editText.onFocusChangeListener = EditFocusListener(editText, this)
            editText.setOnEditorActionListener(EditorActionListener)
            editText.setOnTouchListener(TitleTouchListener(editText))
            editText.setPadding(0, 0, 0, 0)
            vTitleEdit = editText
        } else {
            // This reset runs on every load after the first, so an edited title is replaced by the
            // service title each time the settings reload.
            val title = if (data.worksType == WorksType.Album.value()) {
                MPAlbumService.getTitle(data.album!!)
            } else {
                MeipianVideoService.getTitle(data.mpVideo!!)
            }
            vTitleEdit!!.setText(title)
        }
    }

    /**
     * Switches the editor between two forms, reading the title from the model (a null model or
     * title counts as an empty title). With the keyboard closed, three spaces are appended and the
     * last one is covered by the edit icon span. For example, "Trip" becomes "Trip   " (length 7),
     * with the span on index 6 to 7, the cursor at the end and focus cleared. When the title is
     * empty, the same decoration goes onto the hint instead. With the keyboard open, the plain
     * title and plain hint come back and the cursor goes to the end.
     */
    internal fun editTextChangeBySwitchKeyBoard(editText: EditText?, keyBoardOpen: Boolean) {
        val title = if (data.worksType == WorksType.Album.value()) {
            if (data.album == null) "" else data.album!!.title ?: ""
        } else {
            if (data.mpVideo == null) "" else data.mpVideo!!.description ?: ""
        }
        if (!keyBoardOpen) {
            if (!TextUtils.isEmpty(title)) {
                val titleSpanned = SpannableString("$title   ")
                val span = BitmapImageSpan(activity, R.drawable.article_edit_new_icon)
                // The span covers only the last appended space, so the trimmed text seen by the
                // text watcher still equals the real title.
                titleSpanned.setSpan(span, titleSpanned.length - 1, titleSpanned.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.setText(titleSpanned)
                editText?.setSelection(titleSpanned.length)
                editText?.clearFocus()
            } else {
                val titleHintSpanned = SpannableString("${titleHint}   ")
                val hintSpan = BitmapImageSpan(activity, R.drawable.article_edit_new_icon)
                titleHintSpanned.setSpan(hintSpan, titleHintSpanned.length - 1, titleHintSpanned.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                editText?.hint = titleHintSpanned
                editText?.clearFocus()
            }
        } else {
            // Setting the plain title here fires the text watcher, which compares it to the model
            // again.
            editText?.setText(title)
            editText?.setSelection(title.length)
            editText?.hint = titleHint
        }
    }

    //默认标题
    private fun saveDefalutTitle() {
        // Writes the service's getTitle result back into the model field, so the confirmed
        // settings and the result intent carry that value instead of whatever the editor held.
        if (data.worksType == WorksType.Album.value()) {
            data.album!!.title = MPAlbumService.getTitle(data.album!!)
        } else {
            data.mpVideo!!.description = MeipianVideoService.getTitle(data.mpVideo!!)
        }
    }

    private fun initAdapter() {
        vList.layoutManager = LinearLayoutManager(activity)
        val adapterBuilder = SlimAdapter.create()
                .register(R.layout.album_setting_other_black_ui,
                        object : SlimInjector<OtherSettingBean> {

                            override fun onInject(data: OtherSettingBean,
                                                  injector: IViewInjector<IViewInjector<*>>) {
                                val switchShareNick = injector.findViewById<SwitchCompat>(R.id.switch_share_nick)
                                // The switch is set from shareNickState before the listener is
                                // attached in this bind.
                                switchShareNick.isChecked = this@AlbumSettingView.data.shareNickState == 1
                                switchShareNick.setOnCheckedChangeListener { _, isChecked ->
                                    this@AlbumSettingView.data.shareNickState = if (isChecked) 1 else 2
                                    if (this@AlbumSettingView.data.worksType == WorksType.Album.value()) {
                                        this@AlbumSettingView.data.album?.share_with_nickname = this@AlbumSettingView.data.shareNickState
                                    } else {
                                        this@AlbumSettingView.data.mpVideo?.share_with_nickname = this@AlbumSettingView.data.shareNickState
                                    }
                                    this@AlbumSettingView.data.updateSettingConfirm()

                                    val analytics = JSONObject()
                                    analytics["state"] = if (isChecked) "open" else "close"
                                    GrowthEventTracker.a().a("publish_set", "share_nickname", analytics.toString())
                                }
                                // The flower_display_status check decides which divider shows:
                                // when it yields 1, v_line is made invisible (it keeps its space)
                                // and the top line is removed; otherwise the reverse.
                                if (GlobalKvStore.a.b("flower_display_status", 1) == 1) {
                                    injector.invisible(R.id.v_line)
                                    injector.gone(R.id.album_setting_other_ui_top_line)
                                } else {
                                    injector.gone(R.id.v_line)
                                    injector.visible(R.id.album_setting_other_ui_top_line)
                                }
                            }
                        })
                .register(R.layout.album_setting_other_flower_switch_black_ui,
                        object : SlimInjector<OtherSettingFlowerBean> {

                            override fun onInject(data: OtherSettingFlowerBean,
                                                  injector: IViewInjector<IViewInjector<*>>) {
                                val switchFlower = injector.findViewById<SwitchCompat>(R.id.switch_flower)
                                // Unlike the share-nickname switch, the flower switch stores 1 for
                                // on and 0 for off, in giftSwitch and in the active work's
                                // gift_switch.
                                switchFlower.isChecked = 1 == this@AlbumSettingView.data.giftSwitch
                                switchFlower.setOnCheckedChangeListener { _, isChecked ->
                                    this@AlbumSettingView.data.giftSwitch = if (isChecked) 1 else 0
                                    if (this@AlbumSettingView.data.worksType == WorksType.Album.value()) {
                                        this@AlbumSettingView.data.album?.gift_switch = this@AlbumSettingView.data.giftSwitch
                                    } else {
                                        this@AlbumSettingView.data.mpVideo?.gift_switch = this@AlbumSettingView.data.giftSwitch
                                    }
                                    this@AlbumSettingView.data.updateSettingConfirm()
                                }

                                injector.clicked(R.id.rlHelp, HelpClickListener)
                            }
                        })
                .register(R.layout.album_setting_container_black_ui,
                        object : SlimInjector<ContainerBean> {

                            override fun onInject(data: ContainerBean,
                                                  injector: IViewInjector<IViewInjector<*>>) {
                                // The three values are read from the active work at bind time; a
                                // video passes its id where an album passes dbid.
                                val containerId: Int
                                val dbid: Int
                                val maskId: String?
                                if (this@AlbumSettingView.data.worksType == WorksType.Album.value()) {
                                    val album = this@AlbumSettingView.data.album!!
                                    containerId = album.container_id
                                    dbid = album.dbid
                                    maskId = album.mask_id
                                } else {
                                    val video = this@AlbumSettingView.data.mpVideo!!
                                    containerId = video.container_id
                                    dbid = video.id
                                    maskId = video.mask_id
                                }
                                val containerName = ContainerService.getContainerName(containerId)
                                // A container id of 1 or an empty name from ContainerService
                                // leaves the row empty, which matches the if_works rule in
                                // onHostBackPressed.
                                injector.text(R.id.tv_container, if (containerId == 1 || TextUtils.equals(containerName, "")) "" else containerName)
                                        .clicked(R.id.item_container, View.OnClickListener {
                                            val postcard: Postcard = ARouter.getInstance().build("/container/select")
                                                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                                                    .withBoolean("newanim", true)
                                            // In publish mode the selector also gets the work's
                                            // dbid and the "popsetting" source; in settings mode
                                            // only "setting" is passed. Mask id, container id and
                                            // works type are added in both cases.
                                            if (this@AlbumSettingView.data.isPublish()) {
                                              postcard.withInt("dbid", dbid)
                                                      .withString("from", "popsetting")
                                            }else {
                                                postcard.withString("from", "setting")
                                            }
                                            postcard.withString("mask_id", maskId)
                                                    .withInt("container_id", containerId)
                                                    .withInt("works_type", this@AlbumSettingView.data.worksType)
                                                    .navigation(activity)
                                            GrowthEventTracker.a().a("publish_set", "add_works")
                                        })
                            }
                        })
                .register(R.layout.album_setting_black_item,
                        object : SlimInjector<VideoAlbum> {

                            override fun onInject(data: VideoAlbum,
                                                  injector: IViewInjector<IViewInjector<*>>) {
                                val vCover = injector.findViewById<MPDraweeView>(R.id.v_cover)
                                val vCoverChange = injector.findViewById<TextView>(R.id.v_cover_change)
                                val vTitleContainer = injector.findViewById<RelativeLayout>(R.id.v_title_container)

                                // The cover change label is assigned in both branches, then the
                                // album cover is drawn with its stored crop at 84 by 120 dp.
                                if (TextUtils.isEmpty(this@AlbumSettingView.data.album!!.cover_img)) {
                                    vCoverChange.text = ""
                                } else {
                                    vCoverChange.text = ""
                                }
                                MeipianImageUtils.displayMineListCover(this@AlbumSettingView.data.album!!.cover_img,
                                        this@AlbumSettingView.data.album!!.cover_crop,
                                        vCover,
                                        DensityUtils.dpToPx(84f,
                                                MPApplication.instance),
                                        DensityUtils.dpToPx(120f,
                                                MPApplication.instance),
                                        R.drawable.article_edit_cover_default_bg)

                                // A View can have only one parent, and adding an attached view
                                // throws IllegalStateException. So when this row's title slot is
                                // empty, the editor is taken out of its previous container and
                                // added here with 15/6/15/4 dp padding. The old parent is cast to
                                // RelativeLayout and all of its children are removed, not just the
                                // editor. A slot that already has a child is left as it is.
                                if (vTitleContainer.childCount == 0) {
                                    val titleEditText = vTitleEdit
                                    if (null != titleEditText) {
                                        val parent = titleEditText.parent
                                        if (null != parent) {
                                            (parent as RelativeLayout).removeAllViews()
                                        }
                                        vTitleContainer.setPadding(DensityUtils.dpToPx(15f, activity),
                                                DensityUtils.dpToPx(6f, activity), DensityUtils.dpToPx(15f, activity),
                                                DensityUtils.dpToPx(4f, activity))
                                        vTitleContainer.addView(titleEditText, ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT)
                                    }
                                }
                                val vPrivacy = injector.findViewById<MPListTile>(R.id.v_privacy)
                                // Label and icon come from the privacyText and privacyIcon
                                // getters, computed from the model at bind time, so any privacy
                                // change only shows after a rebind.
                                vPrivacy.setTrailingText(privacyText)
                                vPrivacy.vTrailingText.compoundDrawablePadding = ViewMetrics.a(5)
                                vPrivacy.vTrailingText.setCompoundDrawablesWithIntrinsicBounds(privacyIcon, 0, 0, 0)

                                // Only the encrypted state shows the password block; the model
                                // keeps the password encrypted and the row shows the decrypted
                                // form.
                                if (this@AlbumSettingView.data.album!!.open_state == AlbumPrivacy.ENCRYPT.value()) {
                                    injector.visible(R.id.v_privacy_secret_ui)
                                            .text(R.id.v_privacy_secret, ArticleService.decryptPassword(this@AlbumSettingView.data.album!!.password))
                                } else {
                                    injector.gone(R.id.v_privacy_secret_ui)
                                }

                                // disableReclick wraps the listener. The cover picker gets the
                                // bound item's mask_id (here data is the VideoAlbum parameter, not
                                // the model).
                                injector.clicked(R.id.v_cover_change, ClickUtils.disableReclick(View.OnClickListener {
                                    ARouter.getInstance().build("/album/cover/select")
                                            .withString("mask_id", data.mask_id)
                                            .withString("from", "publish")
                                            .withBoolean("newanim", true)
                                            .navigation()
                                    GrowthEventTracker.a().a("success_page", "", this@AlbumSettingView.data.analytics.toJSONString())
                                    GrowthEventTracker.a().a("", "fm_click", "photo_suc")
                                }))
                                        .clicked(R.id.v_privacy, View.OnClickListener {
                                            GrowthEventTracker.a().a("success_page", "", this@AlbumSettingView.data.analytics.toJSONString())
                                            showPrivacy() })
                                        .clicked(R.id.v_privacy_change, View.OnClickListener {
                                            // Makes a new random 6-digit code: the model keeps
                                            // only the encrypted form, while the row text is
                                            // updated directly with the plain digits instead of
                                            // rebinding, and the change is confirmed.
                                            val randomDigits = EncryptUtils.genRandomNumbers(6)
                                            this@AlbumSettingView.data.album!!.password = ArticleService.encryptPassword(randomDigits)
                                            injector.text(R.id.v_privacy_secret, randomDigits)
                                            this@AlbumSettingView.data.updateSettingConfirm()
                                        })
                                        .clicked(R.id.v_privacy_copy, View.OnClickListener {
                                            // The stored cipher text is decrypted before being
                                            // placed on the clipboard as plain text.
                                            val cm = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                            val cipherText = this@AlbumSettingView.data.album!!.password
                                            cm.primaryClip = ClipData.newPlainText(null, ArticleService
                                                    .decryptPassword(cipherText))
                                            ErrorToast.showToastMessage("")
                                        })
                                        .clicked(R.id.v_privacy_edit, View.OnClickListener {
                                            val editAnalytics = JSONObject()
                                            editAnalytics["from"] = if (this@AlbumSettingView.data.isPublish()) "photo_suc" else "photo_set"
                                            GrowthEventTracker.a().a("setting", "", editAnalytics.toJSONString())
                                            val manager = activity.fragmentManager
                                            // Opens a bottom editor for a custom password.
                                            // onConfirm returns false, with a toast, for empty
                                            // input or input that is not exactly 6 characters
                                            // long, and true after storing it. For example,
                                            // "12345" is refused, while "123456" is encrypted into
                                            // the album, shown in the row and confirmed. Only the
                                            // length is checked, not the kind of characters.
                                            BottomEditView
                                                    .build(manager, "", "", 6, "",
                                                            true)
                                                    .setOnChangeListener(object : BottomEditView.ChangeListener {
                                                        override fun onCancel() {
                                                            val cancelAnalytics = JSONObject()
                                                            cancelAnalytics["from"] = if (this@AlbumSettingView.data.isPublish()) "photo_suc" else "photo_set"
                                                            GrowthEventTracker.a().a("setting", "mm_qx_click", cancelAnalytics.toJSONString())
                                                        }

                                                        override fun onConfirm(remark: String): Boolean {
                                                            val confirmAnalytics = JSONObject()
                                                            confirmAnalytics["from"] = if (this@AlbumSettingView.data.isPublish()) "photo_suc" else "photo_set"
                                                            GrowthEventTracker.a().a("setting", "mm_qd_click", confirmAnalytics.toJSONString())
                                                            if (!TextUtils.isEmpty(remark)) {
                                                                if (remark.length == 6) {
                                                                    this@AlbumSettingView.data.album!!.password = ArticleService.encryptPassword(remark)
                                                                    injector.text(R.id.v_privacy_secret, remark)
                                                                    this@AlbumSettingView.data.updateSettingConfirm()
                                                                } else {
                                                                    ErrorToast.showToastMessage("")
                                                                    return false
                                                                }
                                                            } else {
                                                                ErrorToast.showToastMessage("")
                                                                return false
                                                            }
                                                            return true
                                                        }
                                                    })
                                                    .show()
                                        })
                                // Both header variants bind the shared location and topic tiles
                                // through the same helpers.
                                handleLocationSelect(injector)
                                handleTopicSelect(injector)
                            }
                        })
                .register(R.layout.album_setting_black_item, object : SlimInjector<MeipianVideo> {

                    override fun onInject(data: MeipianVideo,
                                          injector: IViewInjector<IViewInjector<*>>) {
                        val vCover = injector.findViewById<MPDraweeView>(R.id.v_cover)
                        val vCoverChange = injector.findViewById<TextView>(R.id.v_cover_change)
                        val vTitleContainer = injector.findViewById<RelativeLayout>(R.id.v_title_container)

                        // The video header draws cover_url with no crop at the same 84 by 120 dp
                        // as the album header.
                        if (TextUtils.isEmpty(this@AlbumSettingView.data.mpVideo!!.cover_url)) {
                            vCoverChange.text = ""
                        } else {
                            vCoverChange.text = ""
                        }
                        MeipianImageUtils.displayMineListCover(this@AlbumSettingView.data.mpVideo!!.cover_url,"",
                                vCover,
                                DensityUtils.dpToPx(84f, MPApplication.instance),
                                DensityUtils.dpToPx(120f, MPApplication.instance),
                                R.drawable.article_edit_cover_default_bg)

                        if (vTitleContainer.childCount == 0) {
                            val titleEditText = vTitleEdit
                            if (null != titleEditText) {
                                val parent = titleEditText.parent
                                if (null != parent) {
                                    (parent as RelativeLayout).removeAllViews()
                                }
                                vTitleContainer.setPadding(DensityUtils.dpToPx(15f, activity),
                                        DensityUtils.dpToPx(6f, activity), DensityUtils.dpToPx(15f, activity),
                                        DensityUtils.dpToPx(4f, activity))
                                vTitleContainer.addView(titleEditText, ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT)
                            }
                        }
                        val vPrivacy = injector.findViewById<MPListTile>(R.id.v_privacy)
                        vPrivacy.setTrailingText(privacyText)
                        vPrivacy.vTrailingText.compoundDrawablePadding = ViewMetrics.a(5)
                        vPrivacy.vTrailingText.setCompoundDrawablesWithIntrinsicBounds(privacyIcon, 0, 0, 0)

                        // Videos have no password mode, so the password block is always hidden and
                        // only cover and privacy taps are wired.
                        injector.gone(R.id.v_privacy_secret_ui)
                        // The cover picker gets the video's own url as its source.
                        injector.clicked(R.id.v_cover_change, ClickUtils.disableReclick(View.OnClickListener { changeMPVideoCover(vCover, data.url) }))
                                .clicked(R.id.v_privacy, View.OnClickListener {
                                    GrowthEventTracker.a().a("success_page", "", this@AlbumSettingView.data.analytics.toJSONString())
                                    showVideoPrivacy()
                                })
                        handleLocationSelect(injector)
                        handleTopicSelect(injector)
                    }
                })
        adapter = adapterBuilder.attachTo(vList)
    }

    /**
     * Albums map four privacy states to icons, and any unknown value shows the public icon. For
     * videos, PRIVATE uses the secret icon and anything other than PUBLIC or PRIVATE also falls
     * back to the public icon.
     */
    private val privacyIcon: Int
        get() {
            if (data.worksType == WorksType.Album.value()) {
                return when (data.album!!.open_state) {
                    AlbumPrivacy.PRIVATE.value() -> R.drawable.pricacy_private_new_icon
                    AlbumPrivacy.PUBLIC.value() -> R.drawable.pricacy_public_new_icon
                    AlbumPrivacy.ENCRYPT.value() -> R.drawable.pricacy_encrypt_new_icon
                    AlbumPrivacy.SECRET.value() -> R.drawable.pricacy_secret_new_icon
                    else -> R.drawable.pricacy_public_new_icon
                }
            } else {
                return when (data.mpVideo!!.privacy) {
                    Privacy.PUBLIC.value() -> R.drawable.pricacy_public_new_icon
                    Privacy.PRIVATE.value() -> R.drawable.pricacy_secret_new_icon
                    else -> R.drawable.pricacy_public_new_icon
                }
            }
        }

    /**
     * Opens the video cover picker for a result. A non-OK result code becomes an empty string and
     * is ignored. On success the "cover" extra is parsed as JSON for path, height and width; a
     * malformed string makes JSON.parseObject throw, and nothing here catches it. The preview uses
     * the image host plus "/" plus path at 147 by 90 dp, while cover_url stores only the path. The
     * video is then saved through MeipianVideoService and confirmed.
     */
    private fun changeMPVideoCover(vCover: MPDraweeView, videoUrl: String) {
        RouterWrapper.run {
            startActivityForResult(activity,"/videos/change/cover", Bundle().apply {
                putString("video_path", videoUrl)
                putString("source_from", "from_setting_cover")
            }, object : AvoidOnResultHelper.ResultCallback {
                override fun onResult(resultCode: Int, data: Intent?) {
                    val coverData: String? = if (resultCode == Activity.RESULT_OK) {
                        data?.getStringExtra("cover")
                    } else ""
                    if (!TextUtils.isEmpty(coverData)) {
                        val json = JSON.parseObject(coverData)
                        val path = SafeJsonGetters.a(json, "path", true)
                        val height = json.getIntValue("height")
                        val width = json.getIntValue("width")
                        MeipianImageUtils.displayMineListCover(AppEnvironment.getImageHost() + "/" + path, "",
                                vCover,
                                DensityUtils.dpToPx(147f, MPApplication.instance),
                                DensityUtils.dpToPx(90f, MPApplication.instance),
                                R.drawable.article_edit_cover_default_bg)
                        val meipianVideo = this@AlbumSettingView.data.mpVideo!!
                        meipianVideo.cover_url = path
                        meipianVideo.cover_height = height
                        meipianVideo.cover_width = width
                        MeipianVideoService.updateVideo(meipianVideo)
                        this@AlbumSettingView.data.updateSettingConfirm()
                    }
                }

            })
        }

    }

    /**
     * Builds a four-option sheet, with each option marked as selected when it matches the current
     * open_state. A choice is matched by its label string, not by index. Choosing the encrypted
     * mode creates a random 6-digit password only when the album has none, so an existing one is
     * kept. Each choice rebinds the rows and confirms. The whole body sits in a try/catch, so a
     * failure such as a null album only prints a stack trace and no sheet appears.
     */
    private fun showPrivacy() {
        try {
            val privacies = arrayOfNulls<ActionSheetModel>(4)
            privacies[0] = ActionSheetModel("", data.album!!.open_state == AlbumPrivacy.PUBLIC.value(), "",
                    R.drawable.video_icon_privacy_publish)
            privacies[1] = ActionSheetModel("被分享人可见", data.album!!.open_state == AlbumPrivacy.PRIVATE.value(), "",
                    R.drawable.video_icon_privacy_private)
            privacies[2] = ActionSheetModel("", data.album!!.open_state == AlbumPrivacy.ENCRYPT.value(), "",
                    R.drawable.video_icon_privacy_encrypt)
            privacies[3] = ActionSheetModel("", data.album!!.open_state == AlbumPrivacy.SECRET.value(), "",
                    R.drawable.video_icon_privacy_secret)
            val sheetView = CustomActionSheetView.newInstanceWithType(1, *privacies)
            sheetView.show(activity.fragmentManager, "article_publish_setting")
            sheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(index: Int, model: String) {
                    when (model) {
                        "所有人可见" -> this@AlbumSettingView.data.album!!.open_state = AlbumPrivacy.PUBLIC.value()
                        "被分享人可见" -> this@AlbumSettingView.data.album!!.open_state = AlbumPrivacy.PRIVATE.value()
                        "凭密码访问" -> {
                            this@AlbumSettingView.data.album!!.open_state = AlbumPrivacy.ENCRYPT.value()
                            if (TextUtils.isEmpty(this@AlbumSettingView.data.album!!.password)) {
                                this@AlbumSettingView.data.album!!.password = ArticleService.encryptPassword(EncryptUtils.genRandomNumbers(6))
                            }
                        }
                        "仅自己可见" -> this@AlbumSettingView.data.album!!.open_state = AlbumPrivacy.SECRET.value()
                    }
                    adapter.notifyDataSetChanged()
                    this@AlbumSettingView.data.updateSettingConfirm()
                }

                // Cancelling finishes the activity only when the title was changed, which is the
                // case where onComponentUpdate opened this sheet by itself.
                override fun onCancel() {
                    if (this@AlbumSettingView.data.isChangeTitle) {
                        activity.finish()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Video version with two options and the same label-based matching and rebind-then-confirm
     * order. Cancelling does nothing here, unlike the album sheet.
     */
    private fun showVideoPrivacy() {
        try {
            val privacies = arrayOfNulls<ActionSheetModel>(2)
            privacies[0] = ActionSheetModel("", data.mpVideo!!.privacy == Privacy.PUBLIC.value(), "",
                    R.drawable.video_icon_privacy_publish)
            privacies[1] = ActionSheetModel("被分享人可见", data.mpVideo!!.privacy == Privacy.PRIVATE.value(), "",
                    R.drawable.video_icon_privacy_secret)
            val sheetView = CustomActionSheetView.newInstanceWithType(1, *privacies)
            sheetView.show(activity.fragmentManager, "article_publish_setting")
            sheetView.setListener(object : CustomActionSheetView.OnActionSheetListener {
                override fun onItemClick(index: Int, model: String) {
                    when {
                        model.hashCode() == -1735537021 && model == "" -> this@AlbumSettingView.data.mpVideo!!.privacy = Privacy.PUBLIC.value()
                        model == "被分享人可见" -> this@AlbumSettingView.data.mpVideo!!.privacy = Privacy.PRIVATE.value()
                    }
                    adapter.notifyDataSetChanged()
                    this@AlbumSettingView.data.updateSettingConfirm()
                }

                override fun onCancel() {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Label for the privacy tile, chosen by work type; unknown states and unknown work types fall
     * to the default branch.
     */
    private val privacyText: String
        get() {
            if (data.worksType == WorksType.Album.value()) {
                return when (data.album!!.open_state) {
                    AlbumPrivacy.PRIVATE.value() -> "被分享人可见"
                    AlbumPrivacy.PUBLIC.value() -> ""
                    else -> ""
                }

            } else if (data.worksType == WorksType.Video.value()) {
                return when (data.mpVideo!!.privacy) {
                    Privacy.PRIVATE.value() -> "被分享人可见"
                    Privacy.PUBLIC.value() -> ""
                    else -> ""
                }
            }
            return ""
        }

    /**
     * Shows the active work's address title on one ellipsized line and gives the tile a
     * LocationClickListener built with this view and the tile.
     */
    private fun handleLocationSelect(injector: IViewInjector<IViewInjector<*>>) {
        val vPosition = injector.findViewById<MPListTile>(R.id.v_position)
        val vTitle = vPosition.vTitle
        vTitle.maxLines = 1
        vTitle.ellipsize = TextUtils.TruncateAt.END
        val addressTitle: CharSequence
        if (data.worksType == WorksType.Video.value()) {
            addressTitle = if (!TextUtils.isEmpty(data.mpVideo?.address_title)) {
                data.mpVideo?.address_title ?: ""
            } else {
                ""
            }
            vTitle.text = addressTitle
        } else {
            addressTitle = if (!TextUtils.isEmpty(data.album?.address_title)) {
                data.album?.address_title ?: ""
            } else {
                ""
            }
        }
        vTitle.text = addressTitle
        vPosition.setOnClickListener(LocationClickListener(this, vPosition))
    }

    /**
     * Saves the bound row's topic tile into collectionView before setting it up, so later topic
     * callbacks update this row.
     */
    private fun handleTopicSelect(injector: IViewInjector<IViewInjector<*>>) {
        collectionView = injector.findViewById(R.id.v_collection)
        val guessTagLayout = injector.findViewById<TagFlowLayout>(R.id.tag_guess)
        dealCollection(collectionView, guessTagLayout)
    }

    /**
     * Sets up the topic tile from the model. showGuessTopicLayout is reset to false on every bind.
     * Without privacy permission, the topic source becomes "video" and the tile, title and leading
     * icon are disabled, with the trailing icon hidden and no click handler set. With it, the
     * trailing text prompts for a topic while the name is empty or the id is 0, and a tap opens
     * topic selection.
     */
    private fun dealCollection(collectionView: MPListTile, guessTagLayout: TagFlowLayout) {
        showGuessTopicLayout = false
        if (!data.showPrivacy) {
            data.topicSelectFromType = "video"
        }
        collectionView.isEnabled = data.showPrivacy
        val vTitle = collectionView.vTitle
        vTitle.isEnabled = data.showPrivacy
        vTitle.text = if (data.collectionName.isEmpty() || data.collectionName == "")
            "" else data.collectionName
        vTitle.maxLines = 1
        vTitle.ellipsize = TextUtils.TruncateAt.END

        vTitle.setTextColor(Color.parseColor(if (vTitle.isEnabled) "" else ""))
        val vLeading = collectionView.vLeading
        vLeading.isEnabled = data.showPrivacy
        // The leading icon follows the enabled state: the new icon when enabled, the black one
        // when disabled.
        vLeading.setImageResource(if (vLeading.isEnabled) R.drawable.icon_topic_brand_new else R.drawable.icon_topic_brand_black)
        if (data.showPrivacy) {
            collectionView.setTrailingText(if (data.collectionName.isEmpty() || data.collectionId == 0) "让作品获得更多推荐" else "")
            //选择话题
            collectionView.setOnClickListener({
                goToMoreTopic()
                val jsonObject = JSONObject()
                jsonObject["source_page"] = "ShortContentEdit"
                GrowthEventTracker.a().a("works_setting",
                        "join_talk", jsonObject.toJSONString())
            })
        } else {
            collectionView.setTrailingText("")
            collectionView.vTrailingIcon.visibility = View.GONE
        }

        // The guess adapter is built at most once and then kept; later binds only toggle the tag
        // layout's visibility.
        if (showGuessTopicLayout) {
            guessTagLayout.visibility = View.VISIBLE
            if (guessAdapter == null) {
                guessAdapter = setLayoutManager(guessTagLayout, data.guessTopicList)
            }
        } else {
            guessTagLayout.visibility = View.GONE
        }
    }
    //选择话题
    private fun goToMoreTopic() {
        val bundle = Bundle()
        bundle.putInt("topic_replace_from",2)
        bundle.putInt("times", this@AlbumSettingView.data.selectTimes)
        bundle.putBoolean("is_publish", true)
        bundle.putString("selectName",this@AlbumSettingView.data.collectionName)
        bundle.putInt("selectId",this@AlbumSettingView.data.collectionId)
        bundle.putString("oldSelectName", data.collectionName)
        bundle.putInt("oldSelectId", data.collectionId)
        val maskId = if (data.worksType == WorksType.Album.value()) {
            data.album!!.mask_id
        } else {
            data.mpVideo!!.mask_id
        }
        bundle.putString("mask_id",maskId)
        bundle.putInt("works_type", data.worksType)
        bundle.putString("mainpage", if (data.worksType == WorksType.Album.value()) "publishsetting_photo_contribute" else "publishsetting_shortvideo_contribute")
        bundle.putInt("article_rcmd_state", data.articleRcmdState)
        val privacy = if (data.worksType == WorksType.Album.value()) {
            data.album!!.open_state
        } else {
            data.mpVideo!!.privacy
        }
        bundle.putInt("privacy",privacy )

        if (showGuessTopicLayout) {
            val jsonObject = JSONObject()
            val title = if (data.worksType == WorksType.Album.value()) {
                data.album!!.title
            } else {
                data.mpVideo!!.description
            }
            jsonObject["title"] = title
            val content = if (data.worksType == WorksType.Album.value()) {
                data.album!!.title
            } else {
                data.mpVideo!!.description
            }
            jsonObject["content"] = content
            jsonObject["imagecnt"] = 0
            jsonObject["limit"] = 12
            val param = jsonObject.toJSONString()
            bundle.putString("guess_param", param)
        }
       RouterWrapper.startActivityForResult(activity,"/topic/selection", bundle,object :AvoidOnResultHelper.ResultCallback {
            // Runs whenever an intent comes back, whatever the result code. The counter grows only
            // for ids other than 0 and -1, and a missing selectFromType extra becomes an empty
            // string.
            override fun onResult(resultCode: Int, data: Intent?) {
                if (data != null) {
                    val name = data.getStringExtra("selectName") ?: ""
                    val id = data.getIntExtra("selectId", 0)
                    if (id != 0 && id != -1) {
                        this@AlbumSettingView.data.selectTimes = this@AlbumSettingView.data.selectTimes + 1
                    }
                    val extras = data.extras
                    val selectFromType = if (extras != null && extras.containsKey("selectFromType")) {
                        data.getStringExtra("selectFromType")!!
                    } else {
                        ""
                    }
                    this@AlbumSettingView.data.topicSelectFromType = selectFromType
                    // The tile is updated in place right away; the rebind below then redraws it
                    // from the stored name and id.
                    val title = collectionView.vTitle
                    title.isEnabled = this@AlbumSettingView.data.showPrivacy
                    title.text = if (TextUtils.isEmpty(name) || name == ""
                            || name == "") "" else name
                    title.maxLines = 1
                    title.ellipsize = TextUtils.TruncateAt.END
                    val vLeading = collectionView.vLeading
                    vLeading.isEnabled = this@AlbumSettingView.data.showPrivacy
                    vLeading.setImageResource(if (vLeading.isEnabled)
                        R.drawable.icon_topic_brand_new
                    else
                        R.drawable.icon_topic_brand_black)
                    collectionView.setTrailingText(if (TextUtils.equals("", name)
                        || TextUtils.equals("", name))
                        "让作品获得更多推荐" else "")
                    // The model's topic is updated before the rebind so that dealCollection and
                    // the guess tags read the new selection. saveCollectionInfo receives the raw
                    // id and name from the result, and the settings are then confirmed.
                    this@AlbumSettingView.data.collectionName = if (TextUtils.equals(name, "")) "" else name
                    this@AlbumSettingView.data.collectionId = if (TextUtils.equals(name, "")) 0 else id
                    adapter.notifyDataSetChanged()
                    guessAdapter?.notifyDataChanged()
                    this@AlbumSettingView.data.saveCollectionInfo(id, name)
                    this@AlbumSettingView.data.updateSettingConfirm()
                }
            }

        })
    }

    /**
     * Builds the TagAdapter for the guess topic tags, installs it with its click listener on the
     * layout and returns it. The listener indexes the same dataList the adapter draws, so
     * positions match as long as that list is shared.
     */
    private fun setLayoutManager(tagFlowLayout: TagFlowLayout, dataList: List<TopicSelectionItemBean>): TagAdapter<TopicSelectionItemBean> {
        val tagAdapter = object : TagAdapter<TopicSelectionItemBean>(dataList) {
            override fun getView(parent: FlowLayout, i: Int, item: TopicSelectionItemBean): View {
                val rcmded = item.rcmded
                // Inflated without attaching to the root, because the flow layout adds the
                // returned view itself.
                val view = LayoutInflater.from(parent.context).
                        inflate(R.layout.album_collection_tag_item, tagFlowLayout, false);
                val normalTopicLayout = view.findViewById(R.id.normal_topic_layout) as LinearLayout
                val moreTopicLayout = view.findViewById(R.id.more_topic_layout) as LinearLayout
                val tvName = view.findViewById(R.id.tv_name) as TextView
                val ivIcon = view.findViewById(R.id.iv_icon) as ImageView
                // An item whose rcmded is -100 is drawn as the "more topics" tile, which opens
                // topic selection. Other items show their name, highlighted in blue only when both
                // name and id equal the current selection, with an icon for rcmded 0, for 1 or for
                // any other value.
                when (rcmded) {
                    -100 -> {
                        normalTopicLayout.visibility = View.GONE
                        moreTopicLayout.visibility = View.VISIBLE
                        moreTopicLayout.setOnClickListener { goToMoreTopic() }
                    }
                    else -> {
                        normalTopicLayout.visibility = View.VISIBLE
                        moreTopicLayout.visibility = View.GONE
                        tvName.text = item.name
                        if (item.name == this@AlbumSettingView.data.collectionName && item.id == this@AlbumSettingView.data.collectionId) {

                            //选中话题
                            tvName.setTextColor(activity.resources.getColor(R.color.color_FF2F92FF))
                            normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_2f92ff_bg)
                        } else {
                            tvName.setTextColor(activity.resources.getColor(R.color.color_191919))
                            normalTopicLayout.setBackgroundResource(R.drawable.tag_collection_bg)
                        }
                        when (item.rcmded) {
                            0 -> ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_nor))
                            1 -> ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_hot))
                            else -> ivIcon.setImageDrawable(activity.resources.getDrawable(R.drawable.icon_tag_collection_no))
                        }
                    }
                }
                return view
            }
        }
        tagFlowLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            // Hides the keyboard, then makes the tapped topic current with source
            // "guess_choosetalk". It updates the tile, rebinds both adapters so the highlight
            // moves, and saves the topic. Unlike the selection-screen path, it does not call
            // updateSettingConfirm. The tracking JSON is skipped for the -100 placeholder id, and
            // returning true marks the tap as handled.
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                KeyboardUtils.hideSoftInput(activity)
                val item = dataList[position]
                val collectionName = item.name
                val collectionId = item.id
                val modelSource = item.model_source
                data.topicSelectFromType = "guess_choosetalk"
                val vTitle = collectionView.vTitle
                vTitle.isEnabled = data.showPrivacy
                vTitle.text = collectionName
                vTitle.maxLines = 1
                vTitle.ellipsize = TextUtils.TruncateAt.END
                val vLeading = collectionView.vLeading
                vLeading.isEnabled = data.showPrivacy
                vLeading.setImageResource(if (vLeading.isEnabled)
                    R.drawable.icon_topic_brand_new
                else
                    R.drawable.icon_topic_brand_black)
                collectionView.setTrailingText("")

                data.collectionName = collectionName
                data.collectionId = collectionId
                adapter.notifyDataSetChanged()
                guessAdapter?.notifyDataChanged()
                this@AlbumSettingView.data.saveCollectionInfo(collectionId, collectionName)

                if (collectionId != -100) {
                    val jsonObject = JSONObject()
                    jsonObject["source_page"] = "ShortContentEdit"
                    jsonObject["talk_id"] = collectionId
                    jsonObject["model_source"] = modelSource
                    GrowthEventTracker.a().a("guess_choosetalk", "click", jsonObject.toJSONString())
                }
                return true;
            }
        })
        // At most one tag can be selected at a time.
        tagFlowLayout.setMaxSelectCount(1)
        tagFlowLayout.setAdapter(tagAdapter)
        return tagAdapter
    }

    /**
     * Looks up v_root and v_list in the container it is given, so that container must already hold
     * the layout; the inflater is not used. initAdapter sets its own LinearLayoutManager and must
     * run before vList.adapter is assigned, because adapter is lateinit.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        rootView = container.findViewById(R.id.v_root)
        vList = container.findViewById(R.id.v_list)
        controlScrollLayoutManager = ControlScrollLayoutManager(activity,vList)
        controlScrollLayoutManager?.setScrollable(true)
        vList.layoutManager = controlScrollLayoutManager
        vList.setHasFixedSize(false)
        initAdapter()
        vList.adapter = adapter

        if (!data.isPublish()) {
            // Outside publish mode, any touch on the list clears the editor's focus and hides the
            // keyboard. Returning false lets the list still scroll. It relies on the load event
            // having already created vTitleEdit.
            vList.setOnTouchListener { _, _ ->
                vTitleEdit!!.clearFocus()
                KeyboardUtils.hideSoftInput(activity)
                false
            }
        }

        // The order of steps matters: TextView applies InputFilters on setText too, so on hide the
        // filters are cleared before the decorated text with its three spaces and icon is set. On
        // show, the filter goes back on before the plain title is restored. Only real transitions
        // switch the editor's form. After a hide, the title edit is confirmed and topic
        // suggestions may be requested.
        keyboardWatcher = SoftKeyboardWatcher(rootView, false)
        keyboardWatcher?.addKeyboardListener(object : SoftKeyboardWatcher.KeyboardListener {
            override fun onKeyboardShown(keyboardSize: Int) {
                vTitleEdit?.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity, 100, true,
                        "标题不能超过50字"))

                //打开键盘
                if (!keyBoardOpened) {
                    keyBoardOpened = true
                    AppLog.d("tag", "")
                    editTextChangeBySwitchKeyBoard(vTitleEdit, keyBoardOpened)
                }
            }

            override fun onKeyboardHidden() {
                vTitleEdit?.filters = arrayOf()
                if (keyBoardOpened) {
                    keyBoardOpened = false
                    AppLog.d("tag", "")
                    editTextChangeBySwitchKeyBoard(vTitleEdit, keyBoardOpened)
                    data.updateSettingConfirm()
                    dealSuggest()
                }

            }
        })
        return container
    }

    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        // Layout listener removal is tied to non-publish mode, the same mode in which the title
        // editor is used.
        if (!data.isPublish()) {
            ViewLayoutHelper.removeLayoutListener()
        }
    }

    /**
     * Suggestions are allowed only when the title text is not empty, the keyboard is closed and
     * the guess layout flag is set. If vTitleEdit is null, vTitle?.text.toString() yields the
     * string "null", which is not empty, so the check goes on to the next conditions.
     */
    private fun dealIfSuggest():Boolean {
        val vTitle = this@AlbumSettingView.vTitleEdit
        if (TextUtils.isEmpty(vTitle?.text.toString())) {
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

    /**
     * Sends the current editor text with 0 to collectionRcmdByContent, only after dealIfSuggest
     * agrees.
     */
    private fun dealSuggest() {
        if (!dealIfSuggest()) {
            return
        }
        val vTitle = this@AlbumSettingView.vTitleEdit
        data.collectionRcmdByContent(vTitle?.text.toString(), 0)
    }

    companion object {
        /**
         * Used as the editor hint, with the icon appended while the keyboard is closed and plain
         * while it is open.
         */
        private const val titleHint = "写描述并使用合适的话题，能让更多人看到"
    }

}

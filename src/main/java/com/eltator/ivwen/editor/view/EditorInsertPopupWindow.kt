/*
 * Builds a popup menu of insert actions for one article section, and carries out the chosen insert
 * against the section's parent. At construction, updateDisplayIcon reads a menu JSON, taken from a
 * stored value keyed by device id or else from a raw resource. It inflates one icon view per entry
 * into a first row and a second row, and displayIcons styles each icon and wires its click to
 * onClickIcon. The popup is then measured once, and show uses that size to place it above or below
 * the anchor. setModel must be called before setIsUp, show or any icon click, since each reads the
 * lateinit model; onClickIcon then calls beginInsert on the parent, dismisses, checks most limits
 * and opens a picker or editor whose callback inserts at the section position captured at click
 * time.
 */
package com.eltator.ivwen.editor.view

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleItemModel
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.DeviceInfo
import com.eltator.ivwen.mptools.ResourceUtils
import com.eltator.ivwen.permission.AbstractPermissionCallback
import com.eltator.ivwen.permission.PermissionConstants
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.ActivityRouteHandler
import com.eltator.ivwen.router.MPRoute
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ArticleService
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.actionSheetView.ActionSheetModel
import com.eltator.mpui.actionSheetView.CustomActionSheetView
import com.eltator.mpui.meipianDialog.showMemberCenterLight
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AccountPrefs
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.c

/**
 * Callers chain setModel and then call show, which runs setIsUp itself; the menu rows and the
 * measured size are fixed once in init and are not rebuilt per show.
 */
class EditorInsertPopupWindow(private val activity: FragmentActivity) : PopupWindow() {
    /**
     * Set only when displayIcons shows the label for an "image" entry; onClickIcon treats non-null
     * as the label being visible, hides it and passes its key to GlobalKvStore.a.
     */
    private var vVipImageLabel: MPDraweeView? = null
    /**
     * Same role as vVipImageLabel for the "video" entry and its own stored key.
     */
    private var vVipVideoLabel: MPDraweeView? = null
    private var targetView: View? = null
    private var vRoot: ConstraintLayout
    private var vParent: ConstraintLayout
    private var vIconShow: LinearLayout
    private var vIconHide: LinearLayout
    private var vLine: View
    /**
     * Both show and showExpandOutSide set this to the same up-arrow drawable.
     */
    private var vShowIcon: ImageView
    /**
     * Visible only when the popup opens upward; show and showExpandOutSide set it from isUp.
     */
    private var vHolder: View
    /**
     * Filled once in init after the icon rows are built; show derives both drop-down offsets from
     * these two values.
     */
    private var viewMeasuredWidth: Int = 0
    private var viewMeasuredHeight: Int = 0
    private lateinit var model: EditorArticleItemModel
    /**
     * true places the popup above the anchor's bottom edge; recomputed by setIsUp on every show.
     */
    private var isUp = false

    /**
     * Only actions in this list can look enabled in displayIcons; an entry with any other name is
     * drawn greyed even when it is not disabled.
     */
    private val names = arrayListOf(
        "image",
        "text",
        "video",
        "image_collage",
        "location",
        "title",
        "vote",
        "audio"
    )

    /**
     * Read only by updateDisplayIcon, which runs from init while this is still true, so a
     * non-empty hide array always makes the second row visible there.
     */
    private var isExpand = true

    init {
        // Inflated without a parent, so the window size comes from the WRAP_CONTENT values set
        // just below rather than from the layout root's params.
        contentView = LayoutInflater.from(activity)
            .inflate(R.layout.editor_include_editor_insert_popup_ui, null)
        width = LinearLayout.LayoutParams.WRAP_CONTENT
        height = LinearLayout.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Not focusable, so the window does not take input focus from the activity while shown.
        isFocusable = false
        isOutsideTouchable = true
        // A non-null background lets isOutsideTouchable dismiss the window on touches outside it.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        vRoot = contentView.findViewById(R.id.v_root)
        vParent = contentView.findViewById(R.id.v_parent)
        vIconShow = contentView.findViewById(R.id.v_icons_show)
        vIconHide = contentView.findViewById(R.id.v_icons_hide)
        vLine = contentView.findViewById(R.id.v_line)
        vShowIcon = contentView.findViewById(R.id.v_show_icon)
        vHolder = contentView.findViewById(R.id.v_holder)
        // Taps that reach vParent rather than the panel dismiss the popup.
        vParent.setOnClickListener { dismiss() }
        // Consumes clicks on the panel so they do not reach vParent and dismiss the popup
        vRoot.setOnClickListener { }
        // Must run before measure so the measured size includes the inflated icon views.
        this.updateDisplayIcon()
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural wrapped size,
        // for example 400 by 300 px, which is kept for show.
        contentView.measure(0, 0)
        viewMeasuredWidth = contentView.measuredWidth
        viewMeasuredHeight = contentView.measuredHeight
    }

    /**
     * Used by the anonymous callbacks in onClickIcon through this@EditorInsertPopupWindow to reach
     * the hosting activity.
     */
    fun getActivity(): FragmentActivity {
        return activity
    }

    /**
     * Restores the expanded look: second row and divider visible and the up arrow shown; the
     * holder is hidden only when opening upward and is otherwise left as it is.
     */
    fun showExpandOutSide() {
        if (isUp) {
            vHolder.visibility = View.GONE
        }
        vIconHide.visibility = View.VISIBLE
        vLine.visibility = View.VISIBLE
        vShowIcon.setImageResource(R.drawable.editor_icon_write_article_icon_up)
    }

    /**
     * Called only from init, so each row is filled once; views are appended to vIconShow and
     * vIconHide, never replaced.
     */
    private fun updateDisplayIcon() {
        // The key is the device id followed by a fixed suffix; an empty stored value falls back to
        // the bundled raw menu text.
        var menuJson = GlobalKvStore.g(DeviceInfo.getDeviceId() + "_article_section_menu.json")
        if (TextUtils.isEmpty(menuJson)) {
            menuJson = ResourceUtils.readRawText(R.raw.article_eidtor_add_menu, MPApplication.current)
        }
        if (!TextUtils.isEmpty(menuJson)) {
            // A parsed object is read for "show" and "hide" arrays of entries carrying name,
            // title, icon, hide and disable; a null parse leaves both rows as inflated.
            var jsonObject = JSONObject.parseObject(menuJson)
            if (jsonObject != null) {
                if (jsonObject.containsKey("show")) {
                    val jsonArray = jsonObject.a("show", true, JSONArray())
                    // Row visibility uses the array size before the per-entry hide check below is
                    // applied.
                    if (jsonArray.size > 0) {
                        vIconShow.visibility = View.VISIBLE
                    } else {
                        vIconShow.visibility = View.GONE
                    }
                    for (i in jsonArray) {
                        // Non-object entries are skipped, and so is any entry whose c("hide",
                        // true) value is 1.
                        val jsonObject = i as? JSONObject ?: continue
                        if (jsonObject.c("hide", true) == 1) {
                            continue
                        }
                        val vIcon = LayoutInflater.from(activity)
                                .inflate(R.layout.editor_include_editor_insert_popup_item_ui, vIconShow, false)
                        displayIcons(vIcon, jsonObject)
                        vIconShow.addView(vIcon)
                    }
                    // With exactly three entries in the array, counted before skipping, one holder
                    // view is appended after the icons; any other size adds none.
                    when (jsonArray.size) {
                        3 -> {
                            val vHolder = LayoutInflater.from(activity)
                                    .inflate(R.layout.editor_include_editor_insert_popup_item_holder_ui, vIconShow, false)
                            vIconShow.addView(vHolder)
                        }
                    }
                }
                if (jsonObject.containsKey("hide")) {
                    val jsonArray = jsonObject.getJSONArray("hide")
                    // A missing or empty array hides both the second row and the divider.
                    if (jsonArray != null && jsonArray.size > 0 && isExpand) {
                        vIconHide.visibility = View.VISIBLE
                        vLine.visibility = View.VISIBLE
                    } else {
                        vIconHide.visibility = View.GONE
                        vLine.visibility = View.GONE
                    }
                    // Same skipping rules as the first row; a missing hide array adds no views.
                    jsonArray?.forEach { i ->
                        val jsonObject = i as? JSONObject ?: return@forEach
                        if (jsonObject.c("hide", true) == 1) return@forEach
                        val vIcon = LayoutInflater.from(activity)
                                .inflate(R.layout.editor_include_editor_insert_popup_item_ui, vIconHide, false)
                        displayIcons(vIcon, jsonObject)
                        vIconHide.addView(vIcon)
                    }
                }
            }
        }
    }

    /**
     * Fills one inflated item view: title and icon URI come from the entry, a placeholder image is
     * picked by action name, an optional label is shown for image and video, and a tint plus an
     * optional click listener are applied.
     */
    private fun displayIcons(vMineIcon: View, item: JSONObject) {
        val iconView = vMineIcon.findViewById<MPDraweeView>(R.id.v_icon)
        val iconName = vMineIcon.findViewById<TextView>(R.id.v_name)
        iconName.text = item.a("title", true)
        iconView.setImageURI(item.a("icon", true))
        // The name is passed unchanged to onClickIcon, so it must match one of that method's
        // branches to do anything there beyond beginInsert.
        val action = item.a("name", true)
        when (action) {
            "image" -> {
                val accountPrefs = AccountSpUtils.getInstance()
                // The label appears while accountPrefs.isTypeTwo is true and the stored flag is false.
                // onClickIcon passes the same key to GlobalKvStore.a with true when this label exists.
                if (accountPrefs.isTypeTwo && !GlobalKvStore.b("vip_image_label_show", false)) {
                    vVipImageLabel = vMineIcon.findViewById(R.id.v_vip_label)
                    vVipImageLabel?.visibility = View.VISIBLE
                    vVipImageLabel?.setActualImageResource(R.drawable.editor_icon_vip_hd_label)
                }
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_pic)
            }
            "text" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_word)
            }
            "title" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_title)
            }
            "video" -> {
                val accountPrefs = AccountSpUtils.getInstance()
                // Same rule as the image label, using the video key; the video branch of
                // onClickIcon hides this label and passes the key to GlobalKvStore.a.
                if (accountPrefs.isTypeTwo && !GlobalKvStore.b("vip_video_label_show", false)) {
                    vVipVideoLabel = vMineIcon.findViewById(R.id.v_vip_label)
                    vVipVideoLabel?.visibility = View.VISIBLE
                    vVipVideoLabel?.setActualImageResource(R.drawable.editor_icon_vip_hd_label)
                }
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_video)
            }
            "image_collage" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_jigsawpuzzle)
            }
            "location" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_position)
            }
            "audio" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_tape)
            }
            "vote" -> {
                iconView.hierarchy.setPlaceholderImage(R.drawable.editor_icon_writing_icon_vote)
            }
        }
        // This value drives both the tint below and whether a click listener is attached.
        val disable = item.c("disable", true)
        val accountPrefs = AccountSpUtils.getInstance()
        val isVote = accountPrefs.phoneVoteSwitch
        // Vote is greyed whenever accountPrefs.phoneVoteSwitch is false, even if the item is not disabled.
        // Everything else looks enabled only for a known name with disable != 1.
        if (!isVote && TextUtils.equals(action, "vote")) {
            iconView.setColorFilter(Color.parseColor("#FFDDDDDD"))
            iconName.setTextColor(Color.parseColor("#66333333"))
        } else if (names.contains(action) && disable != 1) {
            // A fully transparent filter leaves the icon untinted.
            iconView.setColorFilter(Color.parseColor("#00000000"))
            iconName.setTextColor(Color.parseColor("#FF333333"))
        } else {
            iconView.setColorFilter(Color.parseColor("#FFDDDDDD"))
            iconName.setTextColor(Color.parseColor("#66333333"))
        }
        // The listener is set only when disable is 0, so a vote entry with disable 0 while
        // phoneVoteSwitch is false is greyed yet still reaches onClickIcon.
        if (disable == 0) {
            vMineIcon.setOnClickListener { onClickIcon(action) }
        }
    }

    /**
     * The first section and the last two open downward; all others open upward. With sectionCount
     * 10, positions 0, 8 and 9 give false and 5 gives true. A non-null argument then overrides the
     * computed value. Requires setModel first.
     */
    fun setIsUp(isUp: Boolean?): EditorInsertPopupWindow {
        this.isUp = when (this.model.getPosition()) {
            0 -> false
            this.model.parent.sectionCount() - 1 -> false
            this.model.parent.sectionCount() - 2 -> false
            else -> true
        }
        if (isUp != null) {
            this.isUp = isUp
        }
        return this
    }

    /**
     * Must be called before show, setIsUp or any icon click; model is lateinit and reading it
     * earlier throws.
     */
    fun setModel(model: EditorArticleItemModel): EditorInsertPopupWindow {
        this.model = model
        return this
    }

    fun setTargetView(view: View): EditorInsertPopupWindow {
        this.targetView = view
        return this
    }

    /**
     * The position is read first so that every result callback inserts at the tapped section, even
     * when it arrives later; beginInsert runs for any name, including names with no branch.
     */
    fun onClickIcon(name: String) {
        val currSectionPosition: Int = model.getPosition()
        model.parent.beginInsert()
        when (name) {
            "image" -> {
                // Every branch opens with this same analytics event; only the button name value
                // differs.
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "图片", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                // Non-null only if displayIcons showed the label on this popup instance.
                vVipImageLabel?.let {
                    it.visibility = View.GONE
                    GlobalKvStore.a("vip_image_label_show", true)
                }
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:image: $currSectionPosition")
                // Counted once here; imageCallback and the picker limit both use this captured
                // value.
                val imageCount = model.parent.articleService.imageCount(model.data)
                val imageCallback: () -> Unit = callback@{
                    // Checked again inside the callback because the member center path below
                    // reaches it without the 250 check. With imageCount 240 the picker allows 10
                    // more; at 250 it only shows a toast.
                    if (250 - imageCount < 1) {
                        ErrorToast.showToast(this@EditorInsertPopupWindow.getActivity(), "会员最多添加250张图片")
                        return@callback
                    }
                    // The picker asks for up to 250 - imageCount items, with camera, preview and
                    // multi-select on and video off; the article ids travel as extra JSON.
                    WeakActivityHolder.of(this@EditorInsertPopupWindow.getActivity()).newRequest()
                            .setShowCamera(true)
                            .setShowVideo(false)
                            .setMaxCount(250 - imageCount)
                            .setShowPreview(true)
                            .setMultiSelect(true)
                            .setButtonText("添加")
                            .setSource("article_dt")
                            .setExtraJson(ArticleService.ArticleIdHolder.buildArticleIds(model.data).toJSONString())
                            .setArticleId(model.parent.createEntry)
                            .startForResult(this@EditorInsertPopupWindow.getActivity(), object : ActivityResultCallback {
                                override fun onResult(result: ActivityResult?) {
                                    // Only an OK result is used; the selection arrives as a JSON
                                    // string extra, and only a non-null parsed array is inserted.
                                    if (result != null && result.resultCode == Activity.RESULT_OK) {
                                        val imageIds = result.data.getStringExtra("extra_result_selection_path_json")
                                        val jsonArray = JSONArray.parseArray(imageIds)
                                        if (jsonArray != null) {
                                            // Inserts at the captured position, then notifies the
                                            // parent and refreshes its sections, in that order.
                                            model.parent.articleService.insertImages(model.data, jsonArray, currSectionPosition)
                                            model.parent.notifyArticleChanged()
                                            model.parent.refreshSections()
                                        }
                                    }
                                }
                            })
                }
                // At 100 or more images, the member center is shown when accountPrefs.isTypeTwo is
                // false. Its callback can still reach the picker.
                if (imageCount >= 100) {
                    val accountPrefs = AccountSpUtils.getInstance()
                    if (!accountPrefs.isTypeTwo) {
                        activity.showMemberCenterLight("article_image_more", null, { imageCallback() })
                        return
                    }
                }
                // Reached at 250 or more images only when isTypeTwo is true; for example, 260
                // images with isTypeTwo show a toast and return.
                if (imageCount >= 250) {
                    ErrorToast.showToast(activity, "会员最多添加250张图片")
                    return
                }
                // The tip is shown only when accountPrefs.isTypeTwo is true and shouldShowImageLimitTip
                // allows it. After the toast, setImageLimitTipShown(false) is called.
                if (imageCount >= 100) {
                    if (model.parent.shouldShowImageLimitTip()) {
                        val accountPrefs = AccountSpUtils.getInstance()
                        if (accountPrefs.isTypeTwo) {
                            ErrorToast.showToastMessage("会员尊享添加超100张图片")
                            model.parent.setImageLimitTipShown(false)
                        }
                    }
                }
                // For example, 120 images with isTypeTwo true may show the tip, then open the
                // picker with a limit of 130.
                imageCallback()
                // Not sent when an earlier check returned, including the member center path.
                GrowthEventTracker.a().a("edit", "edit_add_tp", model.parent.articleService.getArticleTag(model.data))
            }
            "video" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "视频", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                vVipVideoLabel?.let {
                    it.visibility = View.GONE
                    GlobalKvStore.a("vip_video_label_show", true)
                }
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:video: $currSectionPosition")
                val youkuIcon = R.drawable.editor_icon_youku_video
                // This count and limit only build the sheet label, such as 3/5; both are read
                // again when the item is chosen.
                val localVideoCount = model.parent.articleService.localVideoCount(model.data)
                val limitCount = AccountPrefs.getInstance().articleVideoCount
                val localLabel = R.drawable.editor_icon_local_video
                // The two sheet rows are told apart in onItemClick by their label text: the first
                // by exact match, the second by substring, since its label carries the counts.
                val actionSheet = CustomActionSheetView.newInstanceWithType(1,
                        ActionSheetModel("优酷视频", false, "#191919", youkuIcon),
                        ActionSheetModel("本地视频（$localVideoCount/$limitCount）", false, "#191919", localLabel))
                actionSheet.setListener(object : CustomActionSheetView.OnActionSheetListener {
                    override fun onCancel() {
                    }

                    // A null action does nothing.
                    override fun onItemClick(index: Int, action: String?) {
                        if (action != null) {
                            if (action == "优酷视频") {
                                val growthData = model.parent.articleService.getArticleTag(model.data)
                                GrowthEventTracker.a().a("edit_video", "f_yksp_click", growthData)
                                val networkVideoCount = model.parent.articleService.networkVideoCount(model.data)
                                // Network videos are capped at 150 per article; at that count a
                                // toast is shown and no route opens.
                                if (networkVideoCount >= 150) {
                                    ErrorToast.showToast(this@EditorInsertPopupWindow.getActivity(), "一篇文章最多包含150个网络视频")
                                    return
                                }
                                // growthData goes to the route in the bundle; the callback inserts
                                // only on an OK result with non-null data, then notifies the
                                // parent.
                                RouterWrapper.startActivityForCallBack(this@EditorInsertPopupWindow.getActivity(), "/youku/insert", Bundle().also {
                                    it.putString("growthData", growthData)
                                }, object : ActivityResultCallback {
                                    override fun onResult(result: ActivityResult) {
                                        if (result.isOk) {
                                            result.data?.also {
                                                model.parent.articleService.insertNetworkVideo(model.data, it.getStringExtra("video_id"), it.getStringExtra("thumb_path"), currSectionPosition)
                                                model.parent.notifyArticleChanged()
                                            }
                                        }
                                    }

                                })
                            } else if (action.contains("本地视频")) {
                                GrowthEventTracker.a().a("edit_video", "f_bdsp_click", model.parent.articleService.getArticleTag(model.data))
                                val localVideoCount = model.parent.articleService.localVideoCount(model.data)
                                // The cap is read from AccountPrefs at click time, so a change
                                // made since the sheet was built still applies.
                                if (localVideoCount >= AccountPrefs.getInstance().articleVideoCount) {
                                    ErrorToast.showToast(this@EditorInsertPopupWindow.getActivity(), "一篇文章最多包含${AccountPrefs.getInstance().articleVideoCount}个本地视频")
                                    return
                                }
                                // Requests a single video through a crop route; the result extras
                                // carry output path, thumb, duration and size.
                                WeakActivityHolder.of(this@EditorInsertPopupWindow.getActivity()).newRequest()
                                        .setVideoOnly(true)
                                        .setTitle("选择视频")
                                        .setSingleSelect(true)
                                        .setShowVideo(false)
                                        .setMaxCount(1)
                                        .setShowPreview(false)
                                        .setMultiSelect(true)
                                        .setCropRoute("/video/crop?video_mode=2")
                                        .setButtonText("添加")
                                        .setSource("article_video")
                                        .setArticleId(model.parent.createEntry)
                                        .startForResult(this@EditorInsertPopupWindow.getActivity(), object : ActivityResultCallback {
                                            override fun onResult(result: ActivityResult?) {
                                                if (result != null && result.isOk) {
                                                    result.data.extras?.also {
                                                        val outputPath = it.getString("outPutPath") ?: ""
                                                        val thumb = it.getString("thumb") ?: ""
                                                        val during = it.getInt("during")
                                                        val videoWidth = it.getInt("video_width")
                                                        val videoHeight = it.getInt("video_height")
                                                        val isOrigin = it.getBoolean("is_origin")
                                                        // An empty or missing output path inserts nothing;
                                                        // the duration is widened to Long for
                                                        // insertLocalVideo.
                                                        if (!TextUtils.isEmpty(outputPath)) {
                                                            model.parent.articleService.insertLocalVideo(model.data, outputPath, thumb, during.toLong(), currSectionPosition, isOrigin, videoWidth, videoHeight)
                                                            model.parent.notifyArticleChanged()
                                                            model.parent.refreshSections()
                                                        }
                                                    }
                                                }
                                            }
                                        })
                            }

                        }
                    }
                })
                // Shown with the platform fragment manager returned by getFragmentManager.
                actionSheet.show(activity.getFragmentManager(), "action")
                // Sent when the sheet is shown, before any choice is made.
                GrowthEventTracker.a().a("edit", "edit_add_sp", model.parent.articleService.getArticleTag(model.data))
            }
            "audio" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "音频", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                // No count check happens here; the insert is handed to the parent at the captured
                // position.
                model.parent.insertAudio(currSectionPosition)
            }
            "text" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "文字", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:text: $currSectionPosition")
                val articleService = model.parent.articleService
                // Text paragraphs are capped at 150; at that count a toast is shown and no editor
                // opens.
                if (articleService.textCount(model.data) >= 150) {
                    ErrorToast.showToast(activity, "一篇文章最多包含150个文字段落")
                    return
                }
                // The handler may run more than once. The first content inserts a new paragraph at
                // the captured position, and later ones update that paragraph, re-reading its font
                // size, spacing, align, bold, italic and color so only the content changes.
                var isFirstInsert = true
                MPRoute.get().articleTextEdit(this@EditorInsertPopupWindow.activity, 5000, "", true,
                        articleService.getArticleTag(model.data), model.parent.sourceKey(), model.parent.createEntry,
                        object : ActivityRouteHandler() {
                            override fun handle(resultCode: Int, paramJson: JSONObject) {
                                super.handle(resultCode, paramJson)
                                // A call without a content key changes nothing.
                                if (paramJson.containsKey("content")) {
                                    val content = paramJson.getString("content") ?: ""
                                    if (isFirstInsert) {
                                        model.parent.articleService.insertText(model.data, content, false, false, false, 0, "", "", currSectionPosition)
                                        isFirstInsert = false
                                    } else {
                                        model.parent.articleService.updateText(model.data, content,
                                                model.parent.articleService.paragraphFontSize(model.data, currSectionPosition),
                                                model.parent.articleService.paragraphSpacing(model.data, currSectionPosition),
                                                model.parent.articleService.paragraphAlign(model.data, currSectionPosition),
                                                model.parent.articleService.paragraphBold(model.data, currSectionPosition),
                                                model.parent.articleService.paragraphItalic(model.data, currSectionPosition),
                                                model.parent.articleService.paragraphColor(model.data, currSectionPosition),
                                                currSectionPosition)
                                    }
                                }
                            }
                        }, true)
                GrowthEventTracker.a().a("edit", "edit_add_wz", articleService.getArticleTag(model.data))
            }
            "vote" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "投票", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:vote: $currSectionPosition")
                val articleService = model.parent.articleService
                // The cap is whatever ConfigSpUtils.getInstance().o() returns; it is read again to
                // build the toast text.
                if (articleService.voteCount(model.data) >= ConfigSpUtils.getInstance().o()) {
                    ErrorToast.showToast(activity, "一篇文章最多包含${ConfigSpUtils.getInstance().o()}个投票")
                    return
                }
                val accountPrefs = AccountSpUtils.getInstance()
                val isVote = accountPrefs.phoneVoteSwitch
                // When accountPrefs.phoneVoteSwitch is false, no editor opens and nothing is inserted. The
                // analytics event below is still sent.
                if (isVote) {
                    MPRoute.get().articleVoteEdit(activity, null, articleService.getArticleTag(model.data), object : ActivityRouteHandler() {

                        override fun handle(resultCode: Int, paramJson: JSONObject?) {
                            super.handle(resultCode, paramJson)
                            if (paramJson != null) {
                                // The handler's JSON is serialized and parsed again; a null parse
                                // result inserts nothing.
                                model.parent.articleService.parseVoteInfo(paramJson.toJSONString())?.also {
                                    model.parent.articleService.insertVote(model.data, currSectionPosition, it)
                                }
                            }
                        }
                    })
                }
                GrowthEventTracker.a().a("edit", "edit_add_vote", articleService.getArticleTag(model.data))
            }
            "title" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "标题", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                GrowthEventTracker.a().a("edit", "edit_add_title", model.parent.articleService.getArticleTag(model.data))
                AppLog.c("EditorInsertPopupWindow", "editor:click:title: $currSectionPosition")
                val articleService = model.parent.articleService
                // Unlike the text and vote branches, the add event above is sent before this
                // check, so it goes out even when the toast stops the insert.
                if (articleService.titleCount(model.data) >= 150) {
                    ErrorToast.showToast(activity, "一篇文章最多包含150个标题")
                    return
                }
                // Opens with an empty JSON object; the handler inserts only when
                // paramJson.a("text", true) is non-empty.
                MPRoute.get().subtitleEdit(this@EditorInsertPopupWindow.activity, JSONObject(), object : ActivityRouteHandler() {
                    override fun handle(resultCode: Int, paramJson: JSONObject?) {
                        super.handle(resultCode, paramJson)
                        if (paramJson != null && !TextUtils.isEmpty(paramJson.a("text", true))) {
                            AppLog.c("EditorInsertPopupWindow", "editor:subtitle $paramJson")
                            model.parent.articleService.insertSubtitle(model.data, paramJson, currSectionPosition)
                        }
                    }
                }, true)
                // A second event is sent once the editor has been opened.
                GrowthEventTracker.a().a("subtitle", "bj_tjbt_click", articleService.getArticleTag(model.data))
            }
            "image_collage" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "拼图", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:vote: $currSectionPosition")
                // Same gate as the image branch, except the member center gets no callback, so
                // without isTypeTwo at 100 or more images this branch never reaches the picker.
                val imageCount = model.parent.articleService.imageCount(model.data)
                if (imageCount >= 100) {
                    val accountPrefs = AccountSpUtils.getInstance()
                    if (!accountPrefs.isTypeTwo) {
                        activity.showMemberCenterLight("article_image_more")
                        return
                    }
                }
                if (imageCount >= 250) {
                    ErrorToast.showToast(activity, "会员最多添加250张图片")
                    return
                }
                if (imageCount >= 100) {
                    if (model.parent.shouldShowImageLimitTip()) {
                        val accountPrefs = AccountSpUtils.getInstance()
                        if (accountPrefs.isTypeTwo) {
                            ErrorToast.showToastMessage("会员尊享添加超100张图片")
                            model.parent.setImageLimitTipShown(false)
                        }
                    }
                }
                // Allows up to 9 images; start has no result callback here, so the insert position
                // travels as the sectionPosition query value in the crop route.
                WeakActivityHolder.of(activity).newRequest()
                        .setShowCamera(true)
                        .setMaxCount(9)
                        .setButtonText("添加")
                        .setShowPreview(false)
                        .setCropRoute("meipian://edit/puzzle?sectionPosition=" + currSectionPosition)
                        .setSource("article_pt")
                        .setArticleId(model.parent.createEntry)
                        .setShowOriginal(false)
                        .setShowEditor(false)
                        .start()
                GrowthEventTracker.a().a("edit", "edit_add_pt", model.parent.articleService.getArticleTag(model.data))
            }
            "location" -> {
                UmengTracker.track("UM_Event_CreateProcessClick", mapOf("UM_Key_ButtonName" to "位置", "UM_Key_ButtonType" to "文章发布", "UM_Key_ContentType" to "文章", "UM_Key_CreateEntry" to model.parent.createEntry))
                this.dismiss()
                AppLog.c("EditorInsertPopupWindow", "editor:click:location: $currSectionPosition")
                val articleService = model.parent.articleService
                // Locations are capped at 150; at that count a toast is shown and no permission
                // request is made.
                if (articleService.locationCount(model.data) >= 150) {
                    ErrorToast.showToast(activity, "一篇文章最多包含150个位置")
                    return
                }
                // Only the granted path is handled; on grant the location route opens, and a
                // non-null result is inserted at the captured position and the parent is notified.
                PermissionRequest.of(activity)
                        .setPermissions(*PermissionConstants.PermissionGroups.LOCATION)
                        .request(object : AbstractPermissionCallback {
                            override fun onGranted(permission: String) {
                                MPRoute.get().locationOperation(activity, false, false, model.parent.createEntry, null, object : ActivityRouteHandler() {
                                    override fun handle(resultCode: Int, paramJson: JSONObject?) {
                                        super.handle(resultCode, paramJson)
                                        if (paramJson != null) {
                                            model.parent.articleService.insertLocation(model.data, paramJson, currSectionPosition)
                                            model.parent.notifyArticleChanged()
                                        }
                                    }
                                })
                            }
                        })
                // Sent after the request call, whatever the permission outcome.
                GrowthEventTracker.a().a("edit", "edit_add_wzh", articleService.getArticleTag(model.data))
            }
            else -> {
            }
        }
    }

    /**
     * Returns without effect when the anchor is null, the popup is already showing or the activity
     * is finishing; otherwise it resets direction, background, expanded state and arrow before
     * placing the window.
     */
    fun show(view: View?, activity: Activity, isUp: Boolean?) {
        if (view == null) {
            return
        }
        if (isShowing) {
            return
        }
        if (activity.isFinishing) {
            return
        }
        setIsUp(isUp)
        // Animation and background both follow the direction that setIsUp just chose.
        this.animationStyle = if (this.isUp) R.style.popup_window_eidt_up else R.style.popup_window_eidt_down
        if (this.isUp) {
            vRoot.setBackgroundResource(R.drawable.editor_patch_writing_icon_bg_down)
        } else {
            vRoot.setBackgroundResource(R.drawable.editor_patch_writing_icon)
        }
        // isExpand is read only by updateDisplayIcon during init; the rows are made visible
        // directly below.
        this.isExpand = true
        if (this.isUp) {
            vHolder.visibility = View.VISIBLE
        } else {
            vHolder.visibility = View.GONE
        }
        vIconHide.visibility = View.VISIBLE
        vLine.visibility = View.VISIBLE
        vShowIcon.setImageResource(R.drawable.editor_icon_write_article_icon_up)
        // Re-enables the anchor when the popup closes, undoing the disable below.
        setOnDismissListener { view.isEnabled = true }
        // The popup is shown only when the anchor's bottom is within the screen height, and only
        // then is the anchor disabled.
        if (view.bottom <= DensityUtils.getScreenHeight(activity)) {
            if (this.isUp) {
                // x shifts left by half of (popup width - 60dp): with width 400 px and 60dp = 180
                // px, the offset is -110. Upward, y = -height - 29.5dp, so the popup's bottom sits
                // 29.5dp above the anchor's bottom.
                this.showAsDropDown(view, -(viewMeasuredWidth - DensityUtils.dp2px(60f, MPApplication.current)) / 2, -viewMeasuredHeight - DensityUtils.dp2px(29.5f, MPApplication.current))
            } else {
                // Downward, the popup's top sits 7.5dp above the anchor's bottom edge.
                this.showAsDropDown(view, -(viewMeasuredWidth - DensityUtils.dp2px(60f, MPApplication.current)) / 2, -DensityUtils.dp2px(7.5f, MPApplication.current))
            }
            // The anchor stays disabled until the dismiss listener set above re-enables it.
            view.isEnabled = false
        }
    }

}

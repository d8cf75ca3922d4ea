/*
 * Runs a one-screen rich-text title editor: it builds the action bar, the size and
 * bold/italic/underline popups and seven colour swatches, and attaches an MPRichWebView whose
 * callbacks drive the screen. The editor's ready, text and formatting callbacks are turned into
 * Messages on HtmlTextEditHandler, which then calls setOrgText, onTextChange, onDecorationChange
 * or the auto-save steps on the Looper it was built on. onComponentRender must run first because
 * it assigns every lateinit view. setupContent later sets isReady and isInit, which gate text
 * handling and the full confirm path. Confirming or pressing back returns the title, style and
 * rich HTML as an Intent result and finishes the activity, and while the host is paused a timer
 * posts an auto-save every ten seconds.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorArticleTitleModel
import com.eltator.ivwen.editor.view.richview.MPRichWebView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.MPCustomDialogs
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.PressedImageSwitcher
import com.umeng.apm.monitor.ToolbarIconToggle
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.DefaultPrefsStore
import com.umeng.apm.monitor.WeightedLengthInputFilter
import com.umeng.apm.monitor.OneArgFunction
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

/**
 * Acts as the single click listener for the toolbar buttons, the colour swatches and the popup
 * icons, and onClick sorts clicks by view id. The editor and handler properties are built when the
 * class is constructed, so the handler is bound to the constructing thread's Looper.
 */
class EditorArticleTitleView(activity: FragmentActivity) : AbstractView<EditorArticleTitleModel>(activity), View.OnClickListener {
    
    /**
     * The superclass runs first, and then only the two property names below are handled; any other
     * name is ignored here.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "edit:article:title:load" -> {
                // Reads a stored boolean that defaults to false, and shows the dialog only while
                // it is false and bct.a().P() returns false.
                val isTitleLoadComplete = GlobalKvStore.b("", false)
                if (!isTitleLoadComplete && !bct.a().P()) {
                    MPCustomDialogs.bindView(MPCustomDialogs.builder(R.layout.mp_dialog_style2_3)) { _, _ -> }.build().show(activity.supportFragmentManager, "")
                    // Stores true under the same key right after showing the dialog, so later load
                    // events skip the dialog.
                    GlobalKvStore.a("", true)
                }
            }
            "edit:article:title:remove:style" -> {
            }

        }
    }

    /**
     * The left action resets the editor only while vLeft is enabled, the centre icon opens the
     * member description dialog, and the right action runs the same onConfirm path as back.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val controller = ActionBarController.buildCenterIconAction(activity, R.id.v_actionbar, View.OnClickListener {
            if (vLeft.isEnabled) {
                editor.reset2()
            }
        }, "", View.OnClickListener {
            VipDialogs.showMemberDescriptionDialog(activity, "advanced_title")
        }, R.drawable.editor_icon_member_label, "", View.OnClickListener {
            onConfirm()
        }, "")
        controller.inflate()
        // Stays nullable, and the keyboard calls in onConfirm, setOrgText and showSoftKeyboard
        // check it for null first.
        imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        vRoot = container.findViewById<View>(R.id.rl_root)
        vHintView = container.findViewById<TextView>(R.id.tv_edit_hint)
        vHintView.visibility = View.GONE
        vCenter = controller.findView<TextView>(R.id.ui_mvvm_actionbar_area_title_txt) as TextView
        vRight = controller.findView(R.id.ui_actionbar_btn_right_txt)!!
        vLeft = controller.findView<TextView>(R.id.ui_mvvm_actionbar_area_back_txt) as TextView
        // Starts disabled and is turned on or off only by the editor's reset callback, using its
        // isLight value.
        vLeft.isEnabled = false
        MPInflaterFactory.addTranslucentStateForTextView(vLeft, Color.parseColor(""), activity)
        editor.attachEditor(container.findViewById<FrameLayout>(R.id.webview), true)
        vColor1 = container.findViewById(R.id.tool_rl_text_editor_color_1)
        vColor2 = container.findViewById(R.id.tool_rl_text_editor_color_2)
        vColor3 = container.findViewById(R.id.tool_rl_text_editor_color_3)
        vColor4 = container.findViewById(R.id.tool_rl_text_editor_color_4)
        vColor5 = container.findViewById(R.id.tool_rl_text_editor_color_5)
        vColor6 = container.findViewById(R.id.tool_rl_text_editor_color_6)
        vColor7 = container.findViewById(R.id.tool_rl_text_editor_color_7)

        // The order of this list matters, because updateEditorTextColor picks by index: 0 is
        // swatch 1 (black) through 6 is swatch 7 (purple), matching onClickColor1..7 and the
        // colour checks in updateButtons.
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_1_press, R.drawable.editor_icon_text_editor_pop_color_1, vColor1))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_2_press, R.drawable.editor_icon_text_editor_pop_color_2, vColor2))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_3_press, R.drawable.editor_icon_text_editor_pop_color_3, vColor3))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_4_press, R.drawable.editor_icon_text_editor_pop_color_4, vColor4))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_5_press, R.drawable.editor_icon_text_editor_pop_color_5, vColor5))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_6_press, R.drawable.editor_icon_text_editor_pop_color_6, vColor6))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_7_press, R.drawable.editor_icon_text_editor_pop_color_7, vColor7))

        vColor1.setOnClickListener(this)
        vColor2.setOnClickListener(this)
        vColor3.setOnClickListener(this)
        vColor4.setOnClickListener(this)
        vColor5.setOnClickListener(this)
        vColor6.setOnClickListener(this)
        vColor7.setOnClickListener(this)
        vButtonLarge = container.findViewById(R.id.button_large)
        vButtonBold = container.findViewById(R.id.button_bold)
        // Both toggles start with the default drawables, and updateButtons and
        // updateBoldButtonState later reassign their b and c fields with ids chosen from the
        // current formatting.
        mButtonLarge = ToolbarIconToggle(vButtonLarge, R.drawable.editor_icon_text_large_default_normal, R.drawable.editor_icon_text_large_default_pressed)
        mButtonBold = ToolbarIconToggle(vButtonBold, R.drawable.editor_icon_text_bold_default_normal, R.drawable.editor_icon_text_bold_default_pressed)
        vButtonLarge.setOnClickListener(this)
        vButtonBold.setOnClickListener(this)
        isTouchIdle = true
        // Inflates and measures both popups now so their widths are known before the first show,
        // and sets up their windows and icon listeners.
        initPopupViews()

        initMPRichEditor()
        // Detects the soft keyboard from layout changes: heightDiff is the decor root height minus
        // the bottom of the visible frame, e.g. a 2340 px root with the visible frame ending at
        // 1500 gives 840.
        vRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                activity.window.decorView.getWindowVisibleDisplayFrame(rect)
                val heightDiff = activity.window.decorView.rootView.height - rect.bottom
                AppLog.c("HtmlTextEditActivity", "html: SizeSize: " + heightDiff)
                // A gap no larger than the navigation bar height counts as "keyboard hidden", so a
                // visible navigation bar alone does not look like a keyboard.
                if (heightDiff <= DensityUtils.getNavigationBarHeight(activity)) {
                    // isHideKey and isKeyboardShown together make each hide or show transition run
                    // once, even though global layout fires many times.
                    if (!isHideKey) {
                        clearPopup()
                        isHideKey = true
                        isKeyboardShown = false
                        touchScrollY = 0
                        editor.setKeyboardHeight(0) { }
                    }

                } else {
                    val rootView = activity.window.decorView.rootView

                    if (!isKeyboardShown) {
                        // Below API 23 the popups are also dismissed when the keyboard appears; on
                        // newer versions they are left as they are.
                        if (Build.VERSION.SDK_INT < 23) {
                            clearPopup()
                        }
                        // The bracket is the room between the last touch point and the bottom of
                        // the root, less the status bar and 48 dp. With a root of 2340, touchY
                        // 1800, a 60 px status bar and 48 dp = 144 px, the room is 336, so
                        // heightDiff 840 gives 504.
                        val scrollDistance = (heightDiff - (rootView.height - touchY - DensityUtils.getStatusBarHeight(activity) - DensityUtils.dpToPx(48f, MPApplication.getInstance()))).toFloat()
                        if (scrollDistance > 0) {
                            // Only a positive overlap is kept, padded by 30 dp; with the numbers
                            // above and 30 dp = 90 px, touchScrollY becomes 594.
                            touchScrollY = scrollDistance.toInt() + DensityUtils.dpToPx(30f, MPApplication.getInstance()).toInt()
                        }
                        AppLog.c("HtmlTextEditActivity", "html: " + DensityUtils.pxToDp(heightDiff.toFloat(), MPApplication.getInstance()))
                        // The editor receives the keyboard height converted from pixels to dp,
                        // while the hidden branch passes 0.
                        editor.setKeyboardHeight(DensityUtils.pxToDp(heightDiff.toFloat(), MPApplication.getInstance())) { }
                        isKeyboardShown = true
                        isHideKey = false
                    }
                }
            }
        })
        // Only onScroll acts, and every callback returns false, so the detector never consumes the
        // touch and the web view still scrolls and places the caret itself.
        webViewGestureDetector = GestureDetector(activity, object : GestureDetector.OnGestureListener {
            override fun onShowPress(p0: MotionEvent?) {

            }

            override fun onSingleTapUp(p0: MotionEvent?): Boolean {
                return false
            }

            override fun onDown(p0: MotionEvent?): Boolean {
                return false
            }

            override fun onFling(p0: MotionEvent?, p1: MotionEvent?, p2: Float, p3: Float): Boolean {
                return false
            }

            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                // distanceY is the previous y minus the current y, so a value below -20 means the
                // finger moved down more than 20 px since the last scroll event, and that hides
                // the keyboard.
                if (distanceY < -20f) {
                    KeyboardUtils.hideKeyboard(activity)
                }
                return false
            }

            override fun onLongPress(p0: MotionEvent?) {

            }
        })
        // Passes each web view touch through the detector, and the listener returns the detector's
        // result, which stays false, so the event is not consumed.
        editor.editorView.view.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                return webViewGestureDetector.onTouchEvent(event)
            }
        })

        // Returns the same container it was given, so the caller must have inflated the layout
        // into it already, because every findViewById above runs on it.
        return container
    }

    private lateinit var mButtonBold: ToolbarIconToggle

    private lateinit var mButtonLarge: ToolbarIconToggle

    /**
     * Holds one image switcher per colour swatch, in the order swatch 1 to 7.
     */
    private val imageViewsTool = ArrayList<PressedImageSwitcher>()

    private val editor: MPRichWebView = MPRichWebView(activity, "APP_RICH_EIDTOR_TITLE")

    /**
     * Every what code used by this class passes through here, so editor callbacks and timer ticks
     * reach the UI methods on one thread.
     */
    private val handler: HtmlTextEditHandler = HtmlTextEditHandler()

    /**
     * Pattern source used by onText, onConfirm, setOrgText and autoSave; each match is replaced
     * with nothing before the text is counted or checked for emptiness.
     */
    private val REGEX_HTML = ""

    private var mlink: String = ""
    private var mlinkDesc: String = ""

    /**
     * Holds the last stripped content that auto-save accepted; it is compared to skip unchanged
     * saves, recounted by message 6 and written to the saved instance state.
     */
    private var autoSaveContent = ""

    private var articleSourceType = ""

    private var imm: InputMethodManager? = null

    /**
     * Set only by setupContent; until then onConfirm returns the model's values unchanged without
     * asking the editor.
     */
    private var isInit = false

    /**
     * Gates onText, onTextChange and onDecorationChange, and is set only by setupContent, not by
     * the ready callback.
     */
    private var isReady = false

    /**
     * Recomputed only when the counted length is zero or less, and while it is true onTextChange
     * keeps the hint hidden.
     */
    private var isSetText = false

    private var isKeyboardShown = false

    private var isHideKey: Boolean = false

    private var mTimer: Timer? = null
    /**
     * Lets the over-limit toast show once per crossing of the limit, and it is set back to true
     * when the length drops within the limit again.
     */
    private var isShowOverLimitToast = true
    /**
     * While true, onConfirm shows a toast and stays on the screen instead of returning a result.
     */
    private var isOverLimit = false

    private lateinit var webViewGestureDetector: GestureDetector
    private lateinit var vRoot: View
    private lateinit var vHintView: TextView
    private lateinit var vCenter: TextView
    private lateinit var vRight: View
    private lateinit var vLeft: TextView
    private lateinit var vButtonLarge: ImageButton
    private lateinit var vButtonBold: ImageButton
    private lateinit var vColor1: ImageView
    private lateinit var vColor2: ImageView
    private lateinit var vColor3: ImageView
    private lateinit var vColor4: ImageView
    private lateinit var vColor5: ImageView
    private lateinit var vColor6: ImageView
    private lateinit var vColor7: ImageView

    /**
     * Passes the model's limits to the editor before wiring the callbacks; each callback either
     * updates a view directly or posts a message to handler.
     */
    private fun initMPRichEditor() {
        editor.setMaxTextLength(model.getMaxLength())
        editor.setMaxTextLines(model.getMaxLines())
        editor.setPageLoadListener { }
        editor.setReadyListener(object : MPRichWebView.ReadyListener {
            // The parameter isReady shadows the field of the same name, so this checks the
            // callback's value and leaves the field untouched; message 0 leads to setOrgText,
            // which calls setupContent.
            override fun onReady(isReady: Boolean) {
                if (isReady) {
                    handler.sendEmptyMessage(0)
                    model.setReady(true)
                }
            }
        })

        editor.setResetListener(object : MPRichWebView.ResetListener {
            override fun onReset(param: String?) {
                // Empty or missing params are ignored, and a param that fails to parse is
                // swallowed, so vLeft keeps its current enabled state.
                if (!TextUtils.isEmpty(param)) {
                    try {
                        val json = JSON.parseObject(param)
                        // Uses true as the default when the key is absent, so a reset payload
                        // without isLight enables the left action.
                        val isLight = SafeJsonGetters.e(json, "isLight", true)
                        vLeft.isEnabled = isLight
                    } catch (ex: Exception) {

                    }
                }
            }
        })
        editor.setTextListener(object : MPRichWebView.TextListener {
            override fun onText(text: String) {
                // Text that arrives before setupContent has run is dropped completely, including
                // the model update.
                if (isReady) {
                    AppLog.c("HtmlTextEditActivity", "mp_editor： " + text)
                    // The model stores the raw text, while only the stripped copy is counted.
                    model.updateTitle(text)
                    val pattern = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE)
                    val stripped = pattern.matcher(text).replaceAll("")
                    AppLog.c("HtmlTextEditActivity", "mp_editor： " + stripped)
                    // The weighted count travels as message 1 to onTextChange, which updates the
                    // hint, the counter and isOverLimit.
                    val length = textCount(stripped)
                    val message = Message.obtain()
                    if (length <= 0) {
                        isSetText = text.contains("") || text.contains("")
                    }
                    message.what = 1
                    message.obj = length
                    handler.sendMessage(message)
                }
            }
        })

        // Posted without checking readiness; onDecorationChange itself drops the types until
        // isReady is set.
        editor.setTextTypeListener(object : MPRichWebView.TextTypeListener {
            override fun onTextTypes(text: String?, types: MutableList<MPRichWebView.Type>?) {
                val message = Message.obtain()
                message.what = 2
                message.obj = types
                handler.sendMessage(message)
            }
        })
        editor.setLinkListener(object : MPRichWebView.LinkListener {
            override fun onLinkClear() {
                // Clears the link fields on the UI thread, because this callback's thread is not
                // guaranteed to be the main one.
                activity.runOnUiThread(Runnable {
                    mlink = ""
                    mlinkDesc = ""
                    linkPopupWindow?.dismiss()
                })
            }

            override fun onLinkChange(link: String, linkDesc: String, editType: Int, actionType: Int, eventValue: Int) {

            }

        })
    }

    /**
     * Has four exits, checked in order: the dialog branch, the not-yet-initialised branch, the
     * over-limit toast, and finally an asynchronous HTML request that builds the result.
     */
    private fun onConfirm() {
        if (!bct.a().P() && vLeft.isEnabled) {
            // When bct.a().P() returns false and vLeft is enabled, a dialog is shown instead. Its
            // first button resets the editor and returns the model title with empty style and rich
            // title, and its second button only closes the dialog.
            MeipianDialog.DialogBuilder(activity)
                    .setMessage("你还不是会员，已输入的标题将恢复为默认样式")
                    .setCancelable3(false)
                    .addButtonWithColor("", Color.parseColor(""), true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(dialogFragment: MeipianDialog, p1: View, p2: CharSequence) {
                            editor.reset2()
                            val data = Intent()
                            data.putExtra("title", model.getTitle())
                            data.putExtra("title_style", "")
                            data.putExtra("rich_title", "")
                            activity.setResult(Activity.RESULT_OK, data)
                            RouterWrapper.onActivityResultOK(activity.intent, data)
                            activity.finish()

                        }
                    })
                    .addButtonWithColor("", Color.parseColor(""), true, MeipianDialog.ButtonListener { _, _, _ -> })
                    .show3(activity.fragmentManager)
                    .showDialog()
            // Logged each time this dialog branch is taken, and then the method returns without
            // finishing the activity.
            GrowthEventTracker.a().a("member", "tuic_popup_show")
            return
        }
        // Before setupContent has pushed content into the editor there is nothing edited, so the
        // incoming model values are returned as they are.
        if (!isInit) {
            val data = Intent()
            data.putExtra("title", model.getTitle())
            data.putExtra("title_style", model.getTitleStyle())
            data.putExtra("rich_title", model.getRichTitle())
            activity.setResult(Activity.RESULT_OK, data)
            RouterWrapper.onActivityResultOK(activity.intent, data)
            activity.finish()
            return
        }
        if (isOverLimit) {
            // The limit shown is half of the weighted maximum, e.g. a max length of 60 shows 30.
            ErrorToast.showToast(activity, "" + model.getMaxLength() / 2 + "")
            return
        }
        // The result is built only in onHtml, after the editor has delivered its HTML, so the
        // activity stays open until that callback runs.
        editor.requestHtml(object : MPRichWebView.HtmlListener {
            override fun onHtml(html: String) {
                // Hides the keyboard only while the input method is active, and the inner null
                // check repeats the outer one.
                if (imm != null && imm!!.isActive()) {
                    if (imm != null) {
                        imm?.hideSoftInputFromWindow(editor.editorView.view.windowToken, 0)
                    }
                }
                clearPopup()
                var newHtml = html
                // Trimming characters up to ' ' removes spaces and control characters, so HTML
                // made only of whitespace becomes "" below.
                val text = html.trim { it <= ' ' }
                if (!TextUtils.isEmpty(text)) {
                    newHtml = html
                } else {
                    newHtml = ""
                }
                val matcher = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE).matcher(newHtml)
                AppLog.c("HtmlTextEditActivity", "mp_editor： " + matcher.replaceAll(""))
                // richTitle here is the stripped text, used only to test whether anything remains.
                var richTitle = matcher.replaceAll("")
                // When nothing remains, every extra, including title, is returned empty rather
                // than the model title.
                if (TextUtils.isEmpty(richTitle)) {
                    val data = Intent()
                    data.putExtra("title", "")
                    data.putExtra("title_style", "")
                    data.putExtra("rich_title", "")
                    activity.setResult(Activity.RESULT_OK, data)
                    RouterWrapper.onActivityResultOK(activity.intent, data)
                    activity.finish()
                    return
                }
                // The empty case has already returned, so this always gives the full HTML in
                // newHtml.
                richTitle = if (TextUtils.isEmpty(richTitle)) "" else newHtml
                TextUtils.isEmpty(DefaultPrefsStore.a().b("superword.json_content"))
                val data = Intent()
                data.putExtra("title", model.getTitle())
                data.putExtra("title_style", "")
                // The title comes from the model, which onText keeps updated, and the rich HTML is
                // included only when bct.a().P() returns true; otherwise the extra is empty.
                data.putExtra("rich_title", if (bct.a().P()) richTitle else "")
                activity.setResult(Activity.RESULT_OK, data)
                RouterWrapper.onActivityResultOK(activity.intent, data)
                activity.finish()
            }

        })
    }

    /**
     * The popup content views are inflated once in initPopupViews and reused by every later show.
     */
    private var textSizePopupView: View? = null
    private var boldPopupView: View? = null

    private var textSizePopupWindow: PopupWindow? = null
    private var boldPopupWindow: PopupWindow? = null
    private var linkPopupWindow: PopupWindow? = null

    /**
     * Nullable because they come from the popup layouts, so every use goes through ?. and skips
     * the call if a view is missing.
     */
    private var iv_text_editor_size1: ImageView? = null
    private var iv_text_editor_size2: ImageView? = null
    private var iv_text_editor_size3: ImageView? = null
    private var iv_text_editor_bold: ImageView? = null
    private var iv_text_editor_italic: ImageView? = null
    private var iv_text_editor_underline: ImageView? = null

    private fun initPopupViews() {
        val inflater = LayoutInflater.from(activity)
        textSizePopupView = inflater.inflate(R.layout.editor_text_editor_text_size_for_title, null)
        // Measuring with 0 specs (unspecified) fills measuredWidth, which the show methods use to
        // centre the popup over its button.
        textSizePopupView?.measure(0, 0)
        iv_text_editor_size1 = textSizePopupView?.findViewById(R.id.subtitle_iv_text_editor_size1) as ImageView?
        iv_text_editor_size2 = textSizePopupView?.findViewById(R.id.subtitle_iv_text_editor_size2) as ImageView?
        iv_text_editor_size3 = textSizePopupView?.findViewById(R.id.subtitle_iv_text_editor_size3) as ImageView?

        boldPopupView = LayoutInflater.from(activity).inflate(R.layout.editor_text_editor_bold, null)
        boldPopupView?.measure(0, 0)
        iv_text_editor_bold = boldPopupView?.findViewById(R.id.iv_text_editor_blod) as ImageView?
        iv_text_editor_italic = boldPopupView?.findViewById(R.id.iv_text_editor_xieti) as ImageView?
        iv_text_editor_underline = boldPopupView?.findViewById(R.id.iv_text_editor_underline) as ImageView?

        initTextSizePopup()
        // The windows must exist before the listeners are attached, though the listeners only
        // touch the icon views.
        initBoldPopup()
        initPopupClickListeners()
    }

    private fun initPopupClickListeners() {
        iv_text_editor_size1?.setOnClickListener(this)
        iv_text_editor_size2?.setOnClickListener(this)
        iv_text_editor_size3?.setOnClickListener(this)
        iv_text_editor_bold?.setOnClickListener(this)
        iv_text_editor_italic?.setOnClickListener(this)
        iv_text_editor_underline?.setOnClickListener(this)
    }

    /**
     * Built focusable and then switched to not focusable, so the editor keeps focus and the
     * keyboard while the popup is open. Outside touches, together with a transparent background
     * drawable, let a tap elsewhere dismiss it.
     */
    private fun initBoldPopup() {
        boldPopupWindow = PopupWindow(boldPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        boldPopupWindow?.isTouchable = true
        boldPopupWindow?.isFocusable = false
        boldPopupWindow?.isOutsideTouchable = true
        boldPopupWindow?.setBackgroundDrawable(ColorDrawable(0x0000))
        boldPopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Resets the bold toggle and re-enables its button only after 300 ms, so a tap on
                // the button that also closed the popup does not open it again at once.
                mButtonBold.a(false)
                Handler().postDelayed({ vButtonBold.isEnabled = true }, 300)
            }

        })
    }

    /**
     * Configured the same way as the bold popup: it keeps the editor's focus and is dismissed by
     * outside taps.
     */
    private fun initTextSizePopup() {
        textSizePopupWindow = PopupWindow(textSizePopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        textSizePopupWindow?.isTouchable = true
        textSizePopupWindow?.isFocusable = false
        textSizePopupWindow?.isOutsideTouchable = true
        textSizePopupWindow?.setBackgroundDrawable(ColorDrawable(0x0000))
        textSizePopupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Its dismiss does the same for the size button: the toggle is reset and the
                // button is re-enabled after 300 ms.
                mButtonLarge.a(false)
                Handler().postDelayed({ vButtonLarge.isEnabled = true }, 300)
            }

        })
    }

    override fun onClick(v: View?) {
        // A null view maps to -1, which matches no branch, so the click is ignored.
        when (v?.id ?: -1) {
            R.id.button_large -> {
                showTextSizePopup(v!!)
            }
            R.id.button_bold -> {
                showBoldPopup(v!!)
            }
            R.id.tool_rl_text_editor_color_1 -> {
                onClickColor1()
            }
            R.id.tool_rl_text_editor_color_2 -> {
                onClickColor2()
            }
            R.id.tool_rl_text_editor_color_3 -> {
                onClickColor3()
            }
            R.id.tool_rl_text_editor_color_4 -> {
                onClickColor4()
            }
            R.id.tool_rl_text_editor_color_5 -> {
                onClickColor5()
            }
            R.id.tool_rl_text_editor_color_6 -> {
                onClickColor6()
            }
            R.id.tool_rl_text_editor_color_7 -> {
                onClickColor7()
            }
            // size1, size2 and size3 map to H5, H3 and H1, which the tracking events call small,
            // medium and large.
            R.id.subtitle_iv_text_editor_size1 -> {
                onClickH5()
            }
            R.id.subtitle_iv_text_editor_size2 -> {
                onClickH3()
            }
            R.id.subtitle_iv_text_editor_size3 -> {
                onClickH1()
            }
            R.id.iv_text_editor_blod -> {
                onClickBold()
            }
            R.id.iv_text_editor_xieti -> {
                onClickItalic()
            }
            R.id.iv_text_editor_underline -> {
                onClickUnderline()
            }
        }
    }

    /**
     * Disables both toolbar buttons and then re-enables only the size button, so the bold button
     * stays disabled while its popup is open and is re-enabled by the dismiss listener.
     */
    private fun showBoldPopup(v: View) {
        this@EditorArticleTitleView.clearPressedButton()
        if (null == boldPopupWindow) {
            initBoldPopup()
        }
        // Centres the popup over the button: (buttonWidth - popupWidth) / 2, e.g. a 120 px button
        // and a 300 px popup give -90. An 80 dp width is used if the popup view is null.
        val offsetX = ((v.measuredWidth - (boldPopupView?.measuredWidth
                ?: DensityUtils.dpToPx(80f, MPApplication.getInstance()).toInt())).toFloat() / 2).toInt()
        // Moves the popup above the button, because showAsDropDown anchors below it: a 120 px
        // button with 60 dp = 180 px gives -300.
        val offsetY = -v.height - DensityUtils.dpToPx(60f, MPApplication.getInstance()).toInt()
        // Skips showing while the activity is finishing, though the button states and the tracking
        // below are still updated.
        if (!activity.isFinishing) {
            boldPopupWindow?.showAsDropDown(v, offsetX, offsetY)
        }

        vButtonLarge.isEnabled = true
        vButtonBold.isEnabled = false
        mButtonBold.a(true)

        GrowthEventTracker.a().a("title", "bold_click")
    }

    /**
     * Mirrors showBoldPopup: the size button stays disabled while its popup is open, and the bold
     * button is re-enabled.
     */
    private fun showTextSizePopup(v: View) {
        this@EditorArticleTitleView.clearPressedButton()
        if (null == textSizePopupWindow) {
            initTextSizePopup()
        }

        val offsetX = ((v.measuredWidth - (textSizePopupView?.measuredWidth
                ?: DensityUtils.dpToPx(80f, MPApplication.getInstance()).toInt())).toFloat() / 2).toInt()
        val offsetY = -v.height - DensityUtils.dpToPx(60f, MPApplication.getInstance()).toInt()
        if (!activity.isFinishing) {
            textSizePopupWindow?.showAsDropDown(v, offsetX, offsetY)
        }

        vButtonLarge.isEnabled = false
        vButtonBold.isEnabled = true
        mButtonLarge.a(true)

        GrowthEventTracker.a().a("title", "font_click")
    }

    /**
     * Leaves both buttons disabled and their toggles reset; each show method then re-enables the
     * other button.
     */
    private fun clearPressedButton() {
        mButtonLarge.a(false)
        mButtonBold.a(false)

        vButtonBold.isEnabled = false
        vButtonLarge.isEnabled = false
    }

    /**
     * Back dismisses any open popup and then takes the same path as the confirm action, so it may
     * show the dialog or the over-limit toast instead of leaving.
     */
    override fun onHostBackPressed() {
        super.onHostBackPressed()
        clearPopup()
        onConfirm()
    }

    /**
     * Reached through message 0 once the editor reports ready. setupContent must come before
     * onTextChange, because it sets isReady, and onTextChange returns early without it.
     */
    fun setOrgText() {
        editor.focus2()
        setupContent()
        val matcher = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE).matcher(model.getTitle())
        AppLog.c("HtmlTextEditActivity", "mp_editor： " + matcher.replaceAll(""))
        val body = matcher.replaceAll("")
        // The counter is refreshed only for a non-empty stripped title; an empty one leaves the
        // hint as setupContent set it.
        if (!TextUtils.isEmpty(body)) {
            onTextChange(textCount(body))
        }
        editor.editorView.view?.requestFocus(View.FOCUS_DOWN)
        if (imm != null) {
            imm?.showSoftInput(editor.editorView.view, 2)
        }
    }

    fun onTextChange(length: Int) {
        if (!isReady) {
            return
        }

        // The hint shows only when all three hold: a count of zero or less, no isSetText, and an
        // empty model rich title.
        if (length <= 0 && !isSetText && model.getRichTitle().isEmpty()) {
            vHintView.visibility = View.VISIBLE
        } else {
            vHintView.visibility = View.GONE
        }

        // Compares the weighted count from textCount with the weighted maximum. For example, with
        // max 40 and length 45 the centre shows ceil((45 - 40) / 2) = 3.
        if (length > model.getMaxLength()) {
            if (isShowOverLimitToast) {
                ErrorToast.showToastMessage("" + model.getMaxLength() / 2 + "")
                isShowOverLimitToast = false
            }
            vCenter.setTextColor(activity.resources.getColor(R.color.color_s8))
            vCenter.text = "" + Math.ceil(((length - model.getMaxLength()) / 2.toFloat()).toDouble()).toInt() + ""
            isOverLimit = true
        } else {
            // Re-arms the toast so that the next time the limit is crossed it shows again.
            isShowOverLimitToast = true
            vCenter.setTextColor(activity.resources.getColor(R.color.color_s1))
            vCenter.text = ""
            isOverLimit = false
        }
    }

    /**
     * Types that arrive before setupContent, or null lists, are dropped without changing any
     * button.
     */
    fun onDecorationChange(types: List<MPRichWebView.Type>?) {
        if (!isReady) {
            return
        }
        if (null != types) {
            AppLog.c("HtmlTextEditActivity", "mp_editor_Decoration：" + types.toString())
            updateButtons(types)
        }
    }

    /**
     * Rebuilds every toolbar and popup icon from the editor's current formatting list. Each style
     * icon gets a tag only in its enabled branch, and onClickBold, onClickItalic and
     * onClickUnderline read that tag to choose the next icon.
     */
    private fun updateButtons(types: List<MPRichWebView.Type>) {
        if (types.contains(MPRichWebView.Type.BOLD)) {
            iv_text_editor_bold?.setImageResource(R.drawable.editor_icon_text_editor_pop_b_enable)
            iv_text_editor_bold?.tag = R.drawable.editor_icon_text_editor_pop_b_enable
        } else {
            iv_text_editor_bold?.setImageResource(R.drawable.editor_icon_text_bold_default_normal_popup)
        }
        if (types.contains(MPRichWebView.Type.ITALIC)) {
            iv_text_editor_italic?.setImageResource(R.drawable.editor_icon_text_editor_pop_i_enable)
            iv_text_editor_italic?.tag = R.drawable.editor_icon_text_editor_pop_i_enable
        } else {
            iv_text_editor_italic?.setImageResource(R.drawable.editor_icon_text_italic_normal_popup)
        }
        if (types.contains(MPRichWebView.Type.UNDERLINE)) {
            iv_text_editor_underline?.setImageResource(R.drawable.editor_icon_text_editor_pop_u_enable)
            iv_text_editor_underline?.tag = R.drawable.editor_icon_text_editor_pop_u_enable
        } else {
            iv_text_editor_underline?.setImageResource(R.drawable.editor_icon_text_underline_normal_popup)
        }
        updateBoldButtonState(types)

        // H5 is checked first, then H1, then H3; when none is present, the size icons and the size
        // button drawables are left unchanged.
        if (types.contains(MPRichWebView.Type.H5)) {
            iv_text_editor_size1?.isSelected = true
            iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_enable)
            iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_popup)
            iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_popup)
            mButtonLarge.c = R.drawable.editor_icon_text_large_small_press
            mButtonLarge.b = R.drawable.editor_icon_text_large_small_normal
        } else if (types.contains(MPRichWebView.Type.H1)) {
            iv_text_editor_size3?.isSelected = true
            iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_popup)
            iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_popup)
            iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_enable)
            mButtonLarge.c = R.drawable.editor_icon_text_large_large_press
            mButtonLarge.b = R.drawable.editor_icon_text_large_large_normal
        } else if (types.contains(MPRichWebView.Type.H3)) {
            iv_text_editor_size2?.isSelected = true
            iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_popup)
            iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_enable)
            iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_popup)
            mButtonLarge.c = R.drawable.editor_icon_text_large_default_pressed
            mButtonLarge.b = R.drawable.editor_icon_text_large_default_normal
        }
        // Runs after the drawables have been swapped, so each toggle's a call sees the new ids,
        // and the pressed state follows whether its popup is showing.
        if (boldPopupWindow?.isShowing == true) {
            mButtonBold.a(true)
        } else {
            mButtonBold.a(false)
        }

        if (textSizePopupWindow?.isShowing == true) {
            mButtonLarge.a(true)
        } else {
            mButtonLarge.a(false)
        }

        // The first colour found in this order wins, and a list with no known colour falls back to
        // swatch 0.
        if (types.contains(MPRichWebView.Type.COLOR_010101)) {
            updateEditorTextColor(0)
        } else if (types.contains(MPRichWebView.Type.COLOR_808080)) {
            updateEditorTextColor(1)
        } else if (types.contains(MPRichWebView.Type.COLOR_ED2308)) {
            updateEditorTextColor(2)
        } else if (types.contains(MPRichWebView.Type.COLOR_FF8A00)) {
            updateEditorTextColor(3)
        } else if (types.contains(MPRichWebView.Type.COLOR_39B54A)) {
            updateEditorTextColor(4)
        } else if (types.contains(MPRichWebView.Type.COLOR_167EFB)) {
            updateEditorTextColor(5)
        } else if (types.contains(MPRichWebView.Type.COLOR_B04FBB)) {
            updateEditorTextColor(6)
        } else {
            updateEditorTextColor(0)
        }
    }

    /**
     * Picks the bold button drawables from the combination of styles: all three first, then the
     * pairs, then each single style, and otherwise the defaults.
     */
    private fun updateBoldButtonState(types: List<MPRichWebView.Type>) {
        val containBold = types.contains(MPRichWebView.Type.BOLD)
        val containItalic = types.contains(MPRichWebView.Type.ITALIC)
        val containUnderline = types.contains(MPRichWebView.Type.UNDERLINE)
        if (containBold && containItalic && containUnderline) {
            mButtonBold.c = R.drawable.editor_icon_text_bold_italic_underline_press
            mButtonBold.b = R.drawable.editor_icon_text_bold_italic_underline_normal
        } else if (containBold && containItalic) {
            mButtonBold.c = R.drawable.editor_icon_text_bold_italic_press
            mButtonBold.b = R.drawable.editor_icon_text_bold_italic_normal
        } else if (containBold && containUnderline) {
            mButtonBold.c = R.drawable.editor_icon_text_bold_underline_press
            mButtonBold.b = R.drawable.editor_icon_text_bold_underline_normal
        } else if (containItalic && containUnderline) {
            mButtonBold.c = R.drawable.editor_icon_text_italic_underline_press
            mButtonBold.b = R.drawable.editor_icon_text_italic_underline_normal
        } else if (containBold) {
            mButtonBold.c = R.drawable.editor_icon_text_bold_press
            mButtonBold.b = R.drawable.editor_icon_text_bold_normal
        } else if (containItalic) {
            mButtonBold.c = R.drawable.editor_icon_text_italic_press
            mButtonBold.b = R.drawable.editor_icon_text_italic_normal
        } else if (containUnderline) {
            mButtonBold.c = R.drawable.editor_icon_text_underline_press
            mButtonBold.b = R.drawable.editor_icon_text_underline_normal
        } else {
            mButtonBold.c = R.drawable.editor_icon_text_bold_default_pressed
            mButtonBold.b = R.drawable.editor_icon_text_bold_default_normal
        }
    }

    /**
     * Reached through message 4 from the timer; requestHtml answers asynchronously, and the check
     * below runs in its callback.
     */
    fun autoSave() {
        editor.requestHtml(object : MPRichWebView.HtmlListener {
            override fun onHtml(obj: String) {
                var content = obj
                val text = obj.trim { it <= ' ' }
                if (!TextUtils.isEmpty(text)) {
                    content = obj
                } else {
                    content = ""
                }
                val pattern = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(content)
                AppLog.c("HtmlTextEditActivity", "mp_editor： " + matcher.replaceAll(""))
                content = matcher.replaceAll("")
                // Saves only non-empty stripped content that differs from the last save and whose
                // weighted count is within the max, so unchanged or over-limit text posts nothing.
                if (!TextUtils.isEmpty(content)
                        && !TextUtils.equals(content, autoSaveContent)
                        && textCount(content) <= model.getMaxLength()
                ) {
                    autoSaveContent = content
                    val message = Message.obtain()
                    message.what = 5
                    // The message carries the raw HTML in obj, while autoSaveContent keeps the
                    // stripped copy.
                    message.obj = obj
                    handler.sendMessage(message)
                    AppLog.c("HtmlTextEditActivity", activity.javaClass.simpleName + "content==" + obj)
                }
            }
        })
    }

    /**
     * Logs the saved content and, 500 ms later, posts message 6, which runs onTextChange on the
     * count of autoSaveContent.
     */
    fun autoSaveNotice(msg: Message) {
        val saveString = msg.obj as String
        AppLog.c("HtmlTextEditActivity", activity.javaClass.simpleName + "content==" + saveString)
        val message = Message.obtain()
        message.what = 6
        handler.sendMessageDelayed(message, 500)
    }

    /**
     * Null or empty text counts 0; otherwise the plain length is increased by the two values
     * returned by WeightedLengthInputFilter.a and .b, and that total is compared with
     * getMaxLength.
     */
    fun textCount(text: String?): Int {
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        return text!!.length + WeightedLengthInputFilter.a(text) + WeightedLengthInputFilter.b(text)
    }

    /**
     * Focuses the web view and asks for the keyboard; this is handler message 7.
     */
    fun showSoftKeyboard() {
        editor.editorView.view?.requestFocus()
        if (imm != null) {
            imm?.showSoftInput(editor.editorView.view, 2)
        }
    }

    /**
     * Sends title, style and rich title to the editor as one JSON string. The key here is
     * rich_text_title, while the result extra is named rich_title.
     */
    private fun setupContent() {
        val jsonObject = JSONObject()
        jsonObject.put("title", model.getTitle())
        jsonObject.put("title_style", model.getTitleStyle())
        jsonObject.put("rich_text_title", model.getRichTitle())

        val json = jsonObject.toJSONString()
        editor.setJson(json)
        if (TextUtils.isEmpty(model.getRichTitle()) && TextUtils.isEmpty(model.getTitle())) {
            vHintView.visibility = View.VISIBLE
        } else {
            vHintView.visibility = View.GONE
        }
        // From this point text and formatting callbacks are processed and onConfirm takes its full
        // path; setOrgText depends on this before it calls onTextChange.
        isReady = true
        isInit = true
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this view. The what
     * codes are 0 (editor ready), 1 (text length), 2 (formatting), 4 (timer tick), 5 (auto-save
     * done), 6 (recount) and 7 (show keyboard).
     */
    inner class HtmlTextEditHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                0//加载组件成功
                -> {
                    setOrgText()
                }
                1//修改文本内容
                -> {
                    onTextChange(msg.obj as Int)
                }
                2//字体类型
                -> {
                    onDecorationChange(msg.obj as List<MPRichWebView.Type>)
                }
                // Sent only by the paused-state timer, which removes any pending 4 first, so ticks
                // do not pile up.
                4 -> {
                    autoSave()
                }
                5 -> {
                    autoSaveNotice(msg)
                }
                6 -> {
                    // Recounts the last auto-saved stripped content, which can differ from what is
                    // currently in the editor.
                    onTextChange(textCount(autoSaveContent))
                }
                7 -> {
                    showSoftKeyboard()
                }
            }
        }
    }

    /**
     * Swaps the popup icons at once without waiting for the formatting callback, but the size
     * button drawables change only when updateButtons runs.
     */
    private fun onClickH1() {
        editor.formatH1()
        iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_popup)
        iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_popup)
        iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_enable)

        GrowthEventTracker.a().a("title", "font_size_click", JSONObject().also { it["text_size"] = "large" }.toJSONString())
    }

    private fun onClickH3() {
        editor.formatH3()
        iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_popup)
        iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_enable)
        iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_popup)

        GrowthEventTracker.a().a("title", "font_size_click", JSONObject().also { it["text_size"] = "medium" }.toJSONString())
    }

    private fun onClickH5() {
        editor.formatH5()
        iv_text_editor_size1?.setImageResource(R.drawable.editor_icon_text_editor_text_size_1_enable)
        iv_text_editor_size2?.setImageResource(R.drawable.editor_icon_text_editor_text_size_2_popup)
        iv_text_editor_size3?.setImageResource(R.drawable.editor_icon_text_editor_text_size_3_popup)
        GrowthEventTracker.a().a("title", "font_size_click", JSONObject().also { it["text_size"] = "small" }.toJSONString())
    }

    /**
     * Toggles the icon from its tag: a tag equal to the enabled drawable switches it to normal,
     * and a null or other tag switches it to enabled. The editor applies its own toggle through
     * underline2.
     */
    private fun onClickUnderline() {
        editor.underline2()
        if (null != iv_text_editor_underline?.tag &&
                iv_text_editor_underline?.tag == R.drawable.editor_icon_text_editor_pop_u_enable) {
            iv_text_editor_underline?.setImageResource(R.drawable.editor_icon_text_underline_normal_popup)
            iv_text_editor_underline?.tag = R.drawable.editor_icon_text_underline_normal_popup
        } else {
            iv_text_editor_underline?.setImageResource(R.drawable.editor_icon_text_editor_pop_u_enable)
            iv_text_editor_underline?.tag = R.drawable.editor_icon_text_editor_pop_u_enable
        }
        GrowthEventTracker.a().a("title", "bold_style_click", JSONObject().also { it["text_style"] = "underline" }.toJSONString())
    }

    /**
     * Same tag-based toggle as underline, applied to the italic icon.
     */
    private fun onClickItalic() {
        editor.italic2()
        if (null != iv_text_editor_italic?.tag &&
                iv_text_editor_italic?.tag == R.drawable.editor_icon_text_editor_pop_i_enable) {
            iv_text_editor_italic?.setImageResource(R.drawable.editor_icon_text_italic_normal_popup)
            iv_text_editor_italic?.tag = R.drawable.editor_icon_text_italic_normal_popup
        } else {
            iv_text_editor_italic?.setImageResource(R.drawable.editor_icon_text_editor_pop_i_enable)
            iv_text_editor_italic?.tag = R.drawable.editor_icon_text_editor_pop_i_enable
        }
        GrowthEventTracker.a().a("title", "bold_style_click", JSONObject().also { it["text_style"] = "italic" }.toJSONString())
    }

    /**
     * Same tag-based toggle as underline, applied to the bold icon.
     */
    private fun onClickBold() {
        editor.bold2()
        if (null != iv_text_editor_bold?.tag &&
                iv_text_editor_bold?.tag == R.drawable.editor_icon_text_editor_pop_b_enable) {
            iv_text_editor_bold?.setImageResource(R.drawable.editor_icon_text_bold_default_normal_popup)
            iv_text_editor_bold?.tag = R.drawable.editor_icon_text_bold_default_normal_popup
        } else {
            iv_text_editor_bold?.setImageResource(R.drawable.editor_icon_text_editor_pop_b_enable)
            iv_text_editor_bold?.tag = R.drawable.editor_icon_text_editor_pop_b_enable
        }
        GrowthEventTracker.a().a("title", "bold_style_click", JSONObject().also { it["text_style"] = "bold" }.toJSONString())
    }

    /**
     * Each swatch handler sets the colour in the editor and highlights its own index, 6 for swatch
     * 7 down to 0 for swatch 1.
     */
    private fun onClickColor7() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_purple))
        updateEditorTextColor(6)
    }

    private fun onClickColor6() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_blue))
        updateEditorTextColor(5)
    }

    private fun onClickColor5() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_green))
        updateEditorTextColor(4)
    }

    private fun onClickColor4() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_orange))
        updateEditorTextColor(3)
    }

    private fun onClickColor3() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_red))
        updateEditorTextColor(2)
    }

    private fun onClickColor2() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_gray))
        updateEditorTextColor(1)
    }

    private fun onClickColor1() {
        editor.setForeColor(activity.resources.getColor(R.color.text_color_black))
        updateEditorTextColor(0)
    }

    /**
     * Calls b() on the switcher at position and a() on every other one; an out-of-range position
     * just calls a() on all seven.
     */
    private fun updateEditorTextColor(position: Int) {
        imageViewsTool.forEachIndexed { index, imageResourceSwitcher ->
            if (position == index) {
                imageResourceSwitcher.b()
            } else {
                imageResourceSwitcher.a()
            }
        }

        // Logged on every call, including the ones from updateButtons, not only on swatch taps.
        GrowthEventTracker.a().a("title", "color_click", "")
    }

    /**
     * Dismissing fires each popup's dismiss listener, so toggles are reset and buttons re-enabled
     * after 300 ms.
     */
    private fun clearPopup() {
        if (null != boldPopupWindow && boldPopupWindow!!.isShowing) {
            boldPopupWindow!!.dismiss()
        }

        if (null != textSizePopupWindow && textSizePopupWindow!!.isShowing) {
            textSizePopupWindow!!.dismiss()
        }
    }

    private var touchScrollY = 0
    /**
     * Raw y of the last ACTION_DOWN, read by the keyboard layout listener when it computes
     * touchScrollY.
     */
    private var touchY = 0f
    private var isTouchIdle = false
    /**
     * Must be forwarded by the host for every touch, but only ACTION_DOWN is used: it records the
     * touch y and clears the scroll offset.
     */
    fun dispatchTouchEvent(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchY = event.rawY
                touchScrollY = 0
                isTouchIdle = false
            }
        }
    }

    override fun onHostSaveInstanceState(activity: Activity, outState: Bundle?) {
        super.onHostSaveInstanceState(activity, outState)
        // Writes only autoSaveContent into the saved state, and skips it when outState is null.
        outState?.putString("autoSaveContent", autoSaveContent)
    }

    /**
     * Starts auto-save ticks while paused and copies the editor selection to the clipboard;
     * onHostResume cancels the timer again.
     */
    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        scheduleTimer()
        editor.copySelectionToClipboard()
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        stopTimer()
        clearPopup()
    }

    /**
     * A daemon Timer fires first after 10 s and then every 10 s on its own thread, so it only
     * posts message 4, and autoSave itself runs on the handler's thread.
     */
    private fun scheduleTimer() {
        mTimer = Timer(true)
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                if (handler.hasMessages(4)) {
                    handler.removeMessages(4)
                }
                handler.sendEmptyMessage(4)
            }
        }, 10000, 10000)
    }

    /**
     * Cancels the current timer if any, and each pause creates a fresh one.
     */
    private fun stopTimer() {
        mTimer?.cancel()
    }

    /**
     * Stops the timer before the editor view is destroyed, so no later tick asks the destroyed
     * editor for HTML.
     */
    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity)
        stopTimer()
        editor.editorView.handleDestroy()
    }

}

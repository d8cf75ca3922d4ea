/*
 * Drives a subtitle editing screen in which a web view holds the subtitle text, a horizontal list
 * picks a style template, and a tool row with two popups sets text color, font size and alignment.
 * onComponentRender looks up the views, builds the list adapter and both popups, and registers for
 * the web view's ready signal. onReady then loads the model's text or template into the web view,
 * reads the web view's state back into the model, and syncs the toolbar icons. Each tool click
 * writes one attribute to the web view and redraws the matching icons, while the set* helpers only
 * redraw icons. The finish button reads the web view's content and hands it to the model's route
 * handler before closing the activity.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.SubtitleModel
import com.eltator.ivwen.editor.view.richview.MPSubtitleWebView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.PressedImageSwitcher
import com.umeng.apm.monitor.ToolbarIconToggle
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.HorizontalSpacingDecoration
import net.idik.lib.slimadapter.SlimAdapter

/**
 * Every button and popup option shares this class as its click listener, and onClick tells them
 * apart by view id; web content is loaded only after the web view calls back through onReady.
 */
internal class SubtitleView(activity: FragmentActivity) : AbstractView<SubtitleModel>(activity), View.OnClickListener, MPSubtitleWebView.OnReadyListener {

    private lateinit var vWebView: MPSubtitleWebView
    private lateinit var slimAdapter: SlimAdapter
    private lateinit var vStyleLine: View
    private lateinit var vTextLine: View
    private lateinit var mButtonLarge: ToolbarIconToggle
    private lateinit var mButtonCenter: ToolbarIconToggle
    private lateinit var vStyleList: RecyclerView
    private lateinit var vTools: LinearLayout
    private lateinit var vButtonLarge: ImageButton
    private lateinit var vButtonCenter:ImageButton
    private lateinit var vColor1: ImageView
    private lateinit var vColor2: ImageView
    private lateinit var vColor3: ImageView
    private lateinit var vColor4: ImageView
    private lateinit var vColor5: ImageView
    private lateinit var vColor6: ImageView
    private lateinit var vColor7: ImageView
    private var textSizePopupView: View? = null
    private var alienPopupView: View? = null
    private var ivTextEditorSize1: ImageView? = null
    private var ivTextEditorSize2: ImageView? = null
    private var ivTextEditorSize3: ImageView? = null
    private var ivTextEditorLeft: ImageView? = null
    private var ivTextEditorMid: ImageView? = null
    private var ivTextEditorRight: ImageView? = null
    /**
     * Both popup windows are created in initPopupWindow; the show methods recreate one only if it
     * is still null.
     */
    private var textSizePopupWindow: PopupWindow? = null
    private var alienPopupWindow: PopupWindow? = null
    /**
     * Holds the seven color swatches in order, so index 0 is vColor1 and index 6 is vColor7;
     * updateTextColor and the color tables in updateButtonState and the onClickColor methods
     * depend on this order.
     */
    private val imageViewsTool = ArrayList<PressedImageSwitcher>()
    /**
     * Assigned near the end of onComponentRender; until then showKeybord does nothing.
     */
    private var imm: InputMethodManager? = null

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName);
        when(propertyName){
            "editor:subtitle:load:success" -> {
                vStyleList.visibility = View.VISIBLE
                vTools.visibility = View.GONE
                vStyleLine.visibility = View.VISIBLE
                vTextLine.visibility = View.GONE
                slimAdapter.updateData(model.getItems())
            }
            "editor:subtitle:keyboard:show" -> {
                showKeybord()
            }
        }
    }

    /**
     * The ready listener is registered last, after every lateinit field that onReady and
     * updateButtonState touch has been assigned. vButtonLarge and vButtonCenter must be found
     * before initPopupWindow, which wraps them in ToolbarIconToggle.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        container.findViewById<TextView>(R.id.v_back_text).setOnClickListener(this);
        container.findViewById<TextView>(R.id.v_right_text).setOnClickListener(this);
        vWebView = container.findViewById(R.id.v_webview)
        vStyleList = container.findViewById(R.id.v_subtitle_list);
        vTools = container.findViewById(R.id.v_tools);
        vButtonLarge = container.findViewById(R.id.button_large);
        vButtonCenter = container.findViewById(R.id.button_center);
        vColor1 = container.findViewById(R.id.tool_rl_text_editor_color_1)
        vColor2 = container.findViewById(R.id.tool_rl_text_editor_color_2)
        vColor3 = container.findViewById(R.id.tool_rl_text_editor_color_3)
        vColor4 = container.findViewById(R.id.tool_rl_text_editor_color_4)
        vColor5 = container.findViewById(R.id.tool_rl_text_editor_color_5)
        vColor6 = container.findViewById(R.id.tool_rl_text_editor_color_6)
        vColor7 = container.findViewById(R.id.tool_rl_text_editor_color_7)
        vStyleLine = container.findViewById(R.id.v_style_line)
        vTextLine = container.findViewById(R.id.v_text_line)
        container.findViewById<RelativeLayout>(R.id.v_style_button).setOnClickListener(this)
        container.findViewById<RelativeLayout>(R.id.v_text_button).setOnClickListener(this)

        vStyleList.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // Gives 8 dp of spacing on each side of a style item; at a density of 2.0 that is 16 px.
        val left = DensityUtils.dp2px(8f, MPApplication.Companion.getInstance())
        val right = DensityUtils.dp2px(8f, MPApplication.Companion.getInstance())
        vStyleList.addItemDecoration(HorizontalSpacingDecoration(left, right));

        // Each entry pairs a swatch view with two drawables, added in the order vColor1 to vColor7
        // to match the indices 0 to 6.
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_1_press, R.drawable.editor_icon_text_editor_pop_color_1, vColor1))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_2_press, R.drawable.editor_icon_text_editor_pop_color_2, vColor2))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_3_press, R.drawable.editor_icon_text_editor_pop_color_3, vColor3))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_4_press, R.drawable.editor_icon_text_editor_pop_color_4, vColor4))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_5_press, R.drawable.editor_icon_text_editor_pop_color_5, vColor5))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_6_press, R.drawable.editor_icon_text_editor_pop_color_6, vColor6))
        imageViewsTool.add(PressedImageSwitcher(R.drawable.editor_icon_text_editor_color_7_press, R.drawable.editor_icon_text_editor_pop_color_7, vColor7))

        vButtonLarge.setOnClickListener(this)
        vButtonCenter.setOnClickListener(this)
        vColor1.setOnClickListener(this)
        vColor2.setOnClickListener(this)
        vColor3.setOnClickListener(this)
        vColor4.setOnClickListener(this)
        vColor5.setOnClickListener(this)
        vColor6.setOnClickListener(this)
        vColor7.setOnClickListener(this)
        initSlimAdapter();
        initPopupWindow()
        imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        vWebView.setOnReadyListener(this);
        return container;
    }

    /**
     * With null or empty model text, only the template is applied to an empty content object.
     * Otherwise the text, alignment, color, size and style id are sent together in one JSON
     * object.
     */
    override fun onReady() {
        val json = JSONObject()
        if (TextUtils.isEmpty(model.getText())){
            vWebView.setContent(json);
            vWebView.setTemplate(model.getTemplateId());
        } else {
            json["text"] = model.getText()
            json["subtitle_align"] = model.getAlign()
            json["subtitle_color"] = model.getColor()
            json["subtitle_font_size"] = model.getFontSize()
            json["subtitle_style_id"] = model.getTemplateId()
            vWebView.setContent(json);
        }
        // Reads the web view's content back, stores its alignment, font size and color in the
        // model through SafeJsonGetters.a, and re-syncs the icons; a result that does not parse to
        // an object is ignored.
        vWebView.getContent(object : MPSubtitleWebView.ResultCallback{
            override fun onResult(result: String) {
                val json = JSONObject.parseObject(result);
                json?.let {
                    AppLog.c("SubtitleView", "subtitle: $result");

                    model.setAlign(SafeJsonGetters.a(it, "subtitle_align", true, "center"));
                    model.setFontSize(SafeJsonGetters.a(it, "subtitle_font_size", true, "medium"));
                    model.setColor(SafeJsonGetters.a(it, "subtitle_color", true, "#010101"));
                    updateButtonState();
                }
            }
        })
        // Syncs the icons from the model at once; the callback above runs the sync again with the
        // values the web view reports.
        updateButtonState();
        // The synthetic tap on the web view comes before the keyboard request.
        setViewOntouch(vWebView);
        showKeybord();
    }

    // Dispatches a synthetic tap (down + up) at the view's bottom-right corner
    fun setViewOntouch(view: View) {
        try {
            val width = view.width
            val height = view.height
            // Both events share downTime, so they form one gesture; the up event's time is read
            // later.
            val downTime = SystemClock.uptimeMillis()
            val motionEventDown = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, width.toFloat(), height.toFloat(), 0)
            val motionEventUp = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, width.toFloat(), height.toFloat(), 0)
            view.onTouchEvent(motionEventDown)
            view.onTouchEvent(motionEventUp)

            // The events go back to the pool after dispatch and must not be used afterwards.
            motionEventDown.recycle()
            motionEventUp.recycle()
        } catch (e: Exception) {
            // Any failure is only printed, and the method returns normally.
            e.printStackTrace()
        }

    }

    /**
     * Matches exact strings only; any other value, including a different letter case, leaves that
     * group of icons as it was.
     */
    private fun updateButtonState(){
        when(model.getAlign()){
            "left" -> setLeft();
            "center" -> setMid();
            "right" -> setRight();
        }
        when(model.getFontSize()){
            "small" -> setH1();
            "medium" -> setH3();
            "large" -> setH5();
        }

        // For example, a model color of "#ed2308" selects swatch index 2, which is vColor3, the
        // same pair that onClickColor3 uses.
        when(model.getColor()){
            "#ed2308" -> updateTextColor(2)
            "#808080" -> updateTextColor(1)
            "#010101" -> updateTextColor(0)
            "#ff8a00" -> updateTextColor(3)
            "#39b54a" -> updateTextColor(4)
            "#167efb" -> updateTextColor(5)
            "#b04fbb" -> updateTextColor(6)
        }

    }

    /**
     * Both popup layouts are measured with UNSPECIFIED so that their measuredWidth is known before
     * they are first shown and the show methods can center them.
     */
    private fun initPopupWindow() {
        textSizePopupView = LayoutInflater.from(activity).inflate(R.layout.editor_text_editor_text_size_for_subtitle, null)
        ivTextEditorSize1 = textSizePopupView?.findViewById(R.id.iv_text_editor_size1)
        textSizePopupView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        ivTextEditorSize2 = textSizePopupView?.findViewById(R.id.iv_text_editor_size2)
        ivTextEditorSize3 = textSizePopupView?.findViewById(R.id.iv_text_editor_size3)

        alienPopupView = LayoutInflater.from(activity).inflate(R.layout.editor_text_editor_alien_for_subtitle, null)
        alienPopupView?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        ivTextEditorLeft = alienPopupView?.findViewById(R.id.iv_text_editor_left)
        ivTextEditorMid = alienPopupView?.findViewById(R.id.iv_text_editor_mid)
        ivTextEditorRight = alienPopupView?.findViewById(R.id.iv_text_editor_right)

        // Each toggle wraps a toolbar button that was found in onComponentRender together with two
        // drawables.
        mButtonLarge = ToolbarIconToggle(vButtonLarge, R.drawable.editor_icon_text_large_default_normal,
                R.drawable.editor_icon_text_large_default_pressed)
        mButtonCenter = ToolbarIconToggle(vButtonCenter, R.drawable.editor_icon_text_center_default_normal,
                R.drawable.editor_icon_text_center_default_pressed)

        // Both windows are built here, and then the six popup options are routed to onClick.
        initTextSizePopup()
        initAlienPopup()
        initClickListener()
    }


    /**
     * Dispatches on view id. Popup options reach this method through initClickListener, toolbar
     * views through onComponentRender.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.v_back_text) {
            // Cancelling reports RESULT_CANCELED and closes the screen without calling the route
            // handler.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
            activity.onBackPressed();
            GrowthEventTracker.a().a("subtitle", "tj_qx_click", model.getPageName());
        } else if (id == R.id.v_right_text) {
            // The result depends on the content read from the web view: trimmed empty text sends
            // an empty "text" object to the route handler, non-empty text forwards the whole JSON,
            // and an unparseable result cancels.
            vWebView.getContent(object : MPSubtitleWebView.ResultCallback{
                override fun onResult(result: String) {
                    AppLog.c("SubtitleView", "subtitle: $result");
                    val json = JSONObject.parseObject(result);
                    // For example, text of "   " trims to empty, so the handler receives {"text":
                    // ""} and the activity still returns RESULT_OK.
                    if (json != null && TextUtils.isEmpty(SafeJsonGetters.a(json, "text", true).trim())){
                        val o = JSONObject();
                        o["text"] = "";
                        model.getRouteHandler()?.handle(model.getRouteCode(), o)
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                        return;
                    }
                    if (json != null && !TextUtils.isEmpty(SafeJsonGetters.a(json, "text", true).trim())){
                        // The full JSON is forwarded, including the style id, alignment, color and
                        // size keys along with the text.
                        model.getRouteHandler()?.handle(model.getRouteCode(), json)

                        GrowthEventTracker.a().a("subtitle", "state", model.getPageName(), json.toJSONString());
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                        return;
                    }
                    // Reached only when the result did not parse to a JSON object.
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()

                }
            })
            // Recorded right after the content is requested, whichever way the callback later
            // decides.
            GrowthEventTracker.a().a("subtitle", "tj_wc_click", model.getPageName());
        } else if (id == R.id.v_style_button){
            // The style tab shows the template list and its underline and hides the tool row; the
            // text tab does the reverse.
            vStyleLine.visibility = View.VISIBLE
            vTextLine.visibility = View.GONE
            vStyleList.visibility = View.VISIBLE
            vTools.visibility = View.GONE
            GrowthEventTracker.a().a("subtitle", "tj_bttab_click", model.getPageName());
        } else if (id == R.id.v_text_button){
            vStyleLine.visibility = View.GONE
            vTextLine.visibility = View.VISIBLE
            vStyleList.visibility = View.GONE
            vTools.visibility = View.VISIBLE
            GrowthEventTracker.a().a("subtitle", "tj_zttab_click", model.getPageName());
        } else if (id == R.id.button_large) {
            showButtonLarge(v)
        } else if (id == R.id.button_center) {
            showButtonCenter(v)
        } else if (id == R.id.tool_rl_text_editor_color_1) {
            onClickColor1()
        } else if (id == R.id.tool_rl_text_editor_color_2) {
            onClickColor2()
        } else if (id == R.id.tool_rl_text_editor_color_3) {
            onClickColor3()
        } else if (id == R.id.tool_rl_text_editor_color_4) {
            onClickColor4()
        } else if (id == R.id.tool_rl_text_editor_color_5) {
            onClickColor5()
        } else if (id == R.id.tool_rl_text_editor_color_6) {
            onClickColor6()
        } else if (id == R.id.tool_rl_text_editor_color_7) {
            onClickColor7()
        } else if (id == R.id.iv_text_editor_size1) {
            onClickH1()
        } else if (id == R.id.iv_text_editor_size2) {
            onClickH3()
        } else if (id == R.id.iv_text_editor_size3) {
            onClickH5()
        } else if (id == R.id.iv_text_editor_left) {
            onClickLeft()
        } else if (id == R.id.iv_text_editor_mid) {
            onClickMid()
        } else if (id == R.id.iv_text_editor_right) {
            onClickRight()
        }
    }

    /**
     * Each color handler sends one hex string to the web view and marks the swatch index that
     * updateButtonState maps to the same string.
     */
    private fun onClickColor7() {
        vWebView.setFontColor("#b04fbb");
        updateTextColor(6)
    }

    private fun onClickColor6() {
        vWebView.setFontColor("#167efb");
        updateTextColor(5)
    }

    private fun onClickColor5() {
        vWebView.setFontColor("#39b54a");
        updateTextColor(4)
    }

    private fun onClickColor4() {
        vWebView.setFontColor("#ff8a00");
        updateTextColor(3)
    }

    private fun onClickColor3() {
        vWebView.setFontColor("#ed2308");
        updateTextColor(2)
    }

    private fun onClickColor2() {
        vWebView.setFontColor("#808080");
        updateTextColor(1)
    }

    private fun onClickColor1() {
        vWebView.setFontColor("#010101");
        updateTextColor(0)
    }

    private fun initClickListener() {
        ivTextEditorSize1?.setOnClickListener(this)
        ivTextEditorSize2?.setOnClickListener(this)
        ivTextEditorSize3?.setOnClickListener(this)
        ivTextEditorLeft?.setOnClickListener(this)
        ivTextEditorMid?.setOnClickListener(this)
        ivTextEditorRight?.setOnClickListener(this)
    }

    /**
     * Called before either popup opens, so both toggles get a(false) before one of them gets
     * a(true).
     */
    private fun clearPressedButton() {
        mButtonLarge.a(false)
        mButtonCenter.a(false)
    }

    private fun enableButton(enable: Boolean) {
        vButtonCenter.isEnabled = enable
        vButtonLarge.isEnabled = enable
    }

    /**
     * Both buttons are disabled while the popup opens; afterwards the large button is re-enabled
     * and the center button stays disabled until the dismiss listener runs.
     */
    private fun showButtonCenter(view: View) {
        clearPressedButton()
        enableButton(false)
        if (alienPopupWindow == null)
            initAlienPopup()
        // Centers the popup over the button: a 120 px button and a 200 px popup give (120 - 200) /
        // 2 = -40 px. If the popup view is null, 80 dp is used as its width.
        val offsetX = (view.measuredWidth - (alienPopupView?.measuredWidth ?: DensityUtils.dp2px(80f, MPApplication.Companion.getInstance()))) / 2.toFloat()
        // showAsDropDown places the popup below the anchor, so a negative offset of the button
        // height plus 60 dp lifts it above the button.
        val offsetY = -view.height - DensityUtils.dp2px(60f, MPApplication.Companion.getInstance())
        // Showing a window for an activity that is finishing is skipped.
        if (!activity.isFinishing) {
            alienPopupWindow?.showAsDropDown(view, offsetX.toInt(), offsetY)
        }
        vButtonLarge.isEnabled = true
        vButtonCenter.isEnabled = false
        mButtonCenter.a(true)
    }

    private fun initAlienPopup() {
        // The constructor sets focusable to true, but the next lines turn it off, so the popup
        // does not take input focus from the web view.
        alienPopupWindow = PopupWindow(alienPopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        alienPopupWindow?.isTouchable = true
        alienPopupWindow?.isFocusable = false
        alienPopupWindow?.isOutsideTouchable = true
        // With outside touches allowed and a transparent background set, a touch outside the popup
        // dismisses it.
        alienPopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // After dismissal the center button stays disabled for another 300 ms before it is enabled
        // again.
        alienPopupWindow?.setOnDismissListener {
            mButtonCenter.a(false)
            Handler().postDelayed({ vButtonCenter!!.isEnabled = true },300)
        }
    }

    /**
     * Mirrors showButtonCenter for the font size popup, and leaves the large button disabled while
     * it is open.
     */
    private fun showButtonLarge(view: View) {
        clearPressedButton()
        enableButton(false)
        if (textSizePopupWindow == null)
            initTextSizePopup()
        val offsetX = (view.measuredWidth - (textSizePopupView?.measuredWidth ?: DensityUtils.dp2px(80f, MPApplication.Companion.getInstance()))) / 2.toFloat()
        val offsetY = -view.height - DensityUtils.dp2px(60f, MPApplication.Companion.getInstance())
        if (!activity.isFinishing) {
            textSizePopupWindow?.showAsDropDown(view, offsetX.toInt(), offsetY)
        }
        vButtonLarge.isEnabled = false
        vButtonCenter.isEnabled = true
        mButtonLarge.a(true)
    }

    private fun initTextSizePopup() {
        textSizePopupWindow = PopupWindow(textSizePopupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        textSizePopupWindow?.isTouchable = true
        textSizePopupWindow?.isFocusable = false
        textSizePopupWindow?.isOutsideTouchable = true
        textSizePopupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The large button is re-enabled 300 ms after this popup is dismissed.
        textSizePopupWindow?.setOnDismissListener {
            mButtonLarge.a(false)
            Handler().postDelayed({ vButtonLarge!!.isEnabled = true },300)
        }
    }

    /**
     * Each style row shows the item's cover image and a solid background when the item's id, read
     * through SafeJsonGetters.c, equals the model's template id; all other rows get the stroke
     * background.
     */
    private fun initSlimAdapter(){
        slimAdapter = SlimAdapter.create()
                .register<JSONObject>(R.layout.editor_item_subtitle_list) { data, injector ->

                    val vCover = injector.findViewById<View>(R.id.v_cover) as MPDraweeView;
                    vCover.setImageUrl(SafeJsonGetters.a(data, "cover_img_url", true));

                    val vBg: View = injector.findViewById(R.id.v_bg);

                    if (model.getTemplateId() == SafeJsonGetters.c(data, "id", true)){
                        vBg.setBackgroundResource(R.drawable.editor_bg_solid_ff2f92ff_r4);
                    } else {
                        vBg.setBackgroundResource(R.drawable.editor_bg_stroke_00000000_r4);
                    }

                    // A cover tap applies the template to the web view, highlights its own row at
                    // once and stores the id in the model. notifyDataSetChanged then rebinds every
                    // row so that the previously chosen row loses its highlight.
                    injector.clicked(R.id.v_cover) {
                        vWebView.setTemplate(SafeJsonGetters.c(data, "id", true));
                        vBg.setBackgroundResource(R.drawable.editor_bg_solid_ff2f92ff_r4);

                        model.setTemplateId(SafeJsonGetters.c(data, "id", true));
                        slimAdapter.notifyDataSetChanged();
                        // The position comes from indexOf on the model's list, so it matches this
                        // row only if the bound object is found in that list.
                        model.setPosition(model.getItems().indexOf(data));
                    };
                }
                .attachTo(vStyleList)
    }

    /**
     * The onClick* alignment methods write to the web view and redraw the icons, while the set*
     * methods only redraw icons, so updateButtonState can sync from the model without sending
     * anything back to the web view.
     */
    private fun onClickRight() {
        vWebView.setTextAlign("right");
        setRight();
    }
    /**
     * Marks only the right option with its enable drawable, sets the toggle's b and c fields to
     * the right-aligned drawables, and then calls a(false).
     */
    private fun setRight(){
        ivTextEditorLeft?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_default_normal_popup)
        ivTextEditorMid?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_center_normal_popup)
        ivTextEditorRight?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_alien_r_enable)
        mButtonCenter.b = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_right_normal
        mButtonCenter.c = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_right_press
        mButtonCenter.a(false)
    }

    private fun onClickMid() {
        vWebView.setTextAlign("center");
        setMid();
    }
    /**
     * Same pattern as setRight, with the enable drawable on the middle option and the
     * center-aligned drawables on the toggle.
     */
    private fun setMid(){
        ivTextEditorLeft?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_default_normal_popup)
        ivTextEditorMid?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_alien_m_enable)
        ivTextEditorRight?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_right_normal_popup)
        mButtonCenter.b = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_center_normal
        mButtonCenter.c = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_center_press
        mButtonCenter.a(false)
    }

    private fun onClickLeft() {
        vWebView.setTextAlign("left");
        setLeft();
    }
    /**
     * Same pattern, with the enable drawable on the left option and the default center drawables
     * on the toggle.
     */
    private fun setLeft(){
        ivTextEditorLeft?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_alien_l_enable)
        ivTextEditorMid?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_center_normal_popup)
        ivTextEditorRight?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_right_normal_popup)
        mButtonCenter.b = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_default_normal
        mButtonCenter.c = com.eltator.ivwen.editor.R.drawable.editor_icon_text_center_default_pressed
        mButtonCenter.a(false)
    }

    /**
     * The three size strings map to popup options: "large" to size3 through setH5, "medium" to
     * size2 through setH3, and "small" to size1 through setH1.
     */
    private fun onClickH5() {
        vWebView.setFontSize("large");
        setH5();
    }

    /**
     * Exactly one of the three size icons gets its enable drawable; the other two get their popup
     * drawables.
     */
    private fun setH5(){
        ivTextEditorSize1?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_1_popup)
        ivTextEditorSize2?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_2_popup)
        ivTextEditorSize3?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_3_enable)
    }

    private fun onClickH3() {
        vWebView.setFontSize("medium");
        setH3();
    }

    private fun setH3(){
        ivTextEditorSize1?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_1_popup)
        ivTextEditorSize2?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_2_enable)
        ivTextEditorSize3?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_3_popup)
    }

    private fun onClickH1() {
        vWebView.setFontSize("small");
        setH1();
    }

    private fun setH1(){
        ivTextEditorSize1?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_1_enable)
        ivTextEditorSize2?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_2_popup)
        ivTextEditorSize3?.setImageResource(com.eltator.ivwen.editor.R.drawable.editor_icon_text_editor_text_size_3_popup)
    }

    /**
     * Calls b() on the swatch at index and a() on all others; for example, index 2 calls b() on
     * vColor3's entry only. An index outside 0 to 6 matches none, so every swatch gets a().
     */
    private fun updateTextColor(index: Int) {
        for (i in imageViewsTool.indices) {
            if (index == i) {
                imageViewsTool[i].b()
            } else {
                imageViewsTool[i].a()
            }
        }
    }

    /**
     * Requests the soft keyboard for the web view with SHOW_FORCED. It is called from onReady and
     * on the "editor:subtitle:keyboard:show" update.
     */
    fun showKeybord(){
        if (imm != null && imm != null){
            imm!!.showSoftInput(vWebView, InputMethodManager.SHOW_FORCED );
        }
    }
}

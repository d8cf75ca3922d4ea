/*
 * Builds a configurable horizontal action bar: the constructor reads the styled XML attributes
 * into fields, picks one of four layouts from the integer action_bar_type, and binds the child
 * views that layout contains into nullable fields. applyVisibility then shows or hides each part
 * from its show flag. For shown parts only, it copies the stored text, size, color and resource
 * values onto the child view through the matching init method. Views the chosen layout lacks stay
 * null and every access goes through ?., so settings for parts a style does not have are ignored.
 * The public setters return the bar for chaining and work on the views already bound during
 * construction.
 */
package com.eltator.ivwen.mvvm2.ui.actionbar

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.eltator.ivwen.mpbase.R
import com.eltator.mpfoundation.utils.ClickUtils

class MPActionBar2  @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The value of each entry is the integer stored in action_bar_type. The constructor compares
     * actionBarType with .value rather than with the enum. Values 0 to 3 select
     * view_mp_actionbar_style_1 to style_4, and any other integer inflates no layout at all.
     */
    enum class TYPE(val value: Int) {
        ACTION_BAR_TYPE_01(0),
        ACTION_BAR_TYPE_02(1),
        ACTION_BAR_TYPE_03(2),
        ACTION_BAR_TYPE_04(3)
    }

    /**
     * Kept as the raw integer read from XML, so it can hold values outside TYPE. A bar built in
     * code without attrs uses style 1.
     */
    private var actionBarType = TYPE.ACTION_BAR_TYPE_01.value

    private var showBack = true
    /**
     * Stored as an Int and matched against MPActionBarBack.TYPE values in initBackView. A value
     * matching none of them leaves the back view's type unset.
     */
    private var backType = MPActionBarBack.TYPE.BACK_TYPE_ALL.value
    /**
     * 0 means no icon was chosen. initBackView then skips setBackIcon, so the icon from the layout
     * stays.
     */
    private var backIconRes = 0
    private var backText = ""
    private var backTextSize = 17f
    private var backTextColor = Color.parseColor("#191919")

    private var showCenterTitle = true
    private var centerTitleText = ""
    private var centerTitleSize = 18f
    private var centerTitleColor = Color.parseColor("#191919")

    private var showAction1 = false
    private var action1Type = MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value
    private var action1Text = ""
    private var action1TextSize = 17f
    private var action1TextColor = Color.parseColor("#191919")
    /**
     * 0 means no background resource, so initAction1TextView leaves the layout's background alone.
     * action2BgRes and action3BgRes follow the same rule.
     */
    private var action1BgRes = 0

    private var showAction2 = false
    private var action2Type = MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value
    private var action2Text = ""
    private var action2TextSize = 17f
    private var action2TextColor = Color.parseColor("#191919")
    private var action2BgRes = 0

    private var showAction3 = false
    private var action3Type = MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value
    private var action3Text = ""
    private var action3TextSize = 17f
    private var action3TextColor = Color.parseColor("#191919")
    private var action3BgRes = 0

    private var showLeftUserIcon = true
    private var leftUserIconRes = 0

    /**
     * This field starts true, but when attrs are present the attribute default is false. An
     * XML-declared bar therefore hides the action icons unless they are enabled.
     */
    private var showAction1Icon = true
    private var action1IconRes = 0

    private var showAction2Icon = true
    private var action2IconRes = 0

    private var showAction3Icon = true
    private var action3IconRes = 0

    private var showLeftTitle = true
    private var leftTitleText = ""
    private var leftTitleSize = 17f
    private var leftTitleColor = Color.parseColor("#191919")

    private var showCenterTitleLeftIcon = false
    private var centerTitleLeftIconRes = 0
    private var showCenterTitleRightIcon = false
    private var centerTitleRightIconRes = 0

    /**
     * Target of setActionBarRootBgColor. Recoloring goes to this inner view, not to the
     * LinearLayout itself.
     */
    private var rootActionBarView: View? = null
    /**
     * Only setActionBarBtmLineVisible changes this view after construction.
     */
    private var actionBarBtmLine: View? = null

    /**
     * Which of these fields get bound depends on the style. Styles 1 and 2 bind the center title
     * and its icons, and styles 3 and 4 bind the left user icon and left title. Styles 1 and 3
     * bind the text actions, and 2 and 4 bind the image actions. All the others stay null.
     */
    private var vBackView: MPActionBarBack? = null
    private var vCenterTitleView: MPActionBarTitle? = null
    private var vAction1TextView:MPActionBarActionView? = null
    private var vAction2TextView:MPActionBarActionView? = null
    private var vAction3TextView:MPActionBarActionView? = null

    private var vCenterTitleLeftIcon: ImageView? = null
    private var vCenterTitleRightIcon: ImageView? = null
    private var vAction1ImageView: ImageView? = null
    private var vAction2ImageView: ImageView? = null
    private var vAction3ImageView: ImageView? = null

    private var vLeftUserIcon:ImageView? = null
    private var vLeftTitleView: MPActionBarTitle? = null

    init {
        orientation = HORIZONTAL
        // With no attrs, as when built from code, every field keeps its declared default and style
        // 1 is inflated.
        attrs?.let {
            // Text sizes are set in sp, and a dimension attribute comes back in pixels.
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            // The TypedArray is read inside apply so each get call is short. The this@MPActionBar2
            // prefix is needed because inside apply the unqualified receiver is the TypedArray.
            context.obtainStyledAttributes(it, R.styleable.MPActionBar2).apply {
                this@MPActionBar2.actionBarType =
                    getInteger(R.styleable.MPActionBar2_action_bar_type, TYPE.ACTION_BAR_TYPE_01.value)

                this@MPActionBar2.showBack =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_back, true)
                this@MPActionBar2.backType =
                    getInteger(R.styleable.MPActionBar2_action_bar_back_type, 0)
                this@MPActionBar2.backIconRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_back_icon, R.drawable.back_icon)
                this@MPActionBar2.backText =
                    getString(R.styleable.MPActionBar2_action_bar_back_text) ?: ""
                // The field defaults apply only when no attrs are given at all.
                this@MPActionBar2.backTextSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_back_text_size, 17f * scaledDensity) / scaledDensity
                this@MPActionBar2.backTextColor =
                    getColor(R.styleable.MPActionBar2_action_bar_back_text_color, Color.parseColor("#191919"))

                this@MPActionBar2.showCenterTitle =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_center_title, true)
                this@MPActionBar2.centerTitleText =
                    getString(R.styleable.MPActionBar2_action_bar_center_title_text) ?: ""
                this@MPActionBar2.centerTitleSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_center_title_text_size, 18f * scaledDensity) / scaledDensity
                this@MPActionBar2.centerTitleColor =
                    getColor(R.styleable.MPActionBar2_action_bar_center_title_text_color, Color.parseColor("#191919"))

                this@MPActionBar2.showAction1 =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action1, false)
                this@MPActionBar2.action1Type =
                    getInteger(R.styleable.MPActionBar2_action_bar_action1_type, 0)
                this@MPActionBar2.action1Text =
                    getString(R.styleable.MPActionBar2_action_bar_action1_text) ?: ""
                this@MPActionBar2.action1TextSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_action1_text_size, 17f * scaledDensity) / scaledDensity
                this@MPActionBar2.action1TextColor =
                    getColor(R.styleable.MPActionBar2_action_bar_action1_text_color, Color.parseColor("#191919"))
                this@MPActionBar2.action1BgRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action1_bg, 0)

                this@MPActionBar2.showAction2 =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action2, false)
                this@MPActionBar2.action2Type =
                    getInteger(R.styleable.MPActionBar2_action_bar_action2_type, 0)
                this@MPActionBar2.action2Text =
                    getString(R.styleable.MPActionBar2_action_bar_action2_text) ?: ""
                this@MPActionBar2.action2TextSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_action2_text_size, 17f * scaledDensity) / scaledDensity
                this@MPActionBar2.action2TextColor =
                    getColor(R.styleable.MPActionBar2_action_bar_action2_text_color, Color.parseColor("#191919"))
                this@MPActionBar2.action2BgRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action2_bg, 0)

                this@MPActionBar2.showAction3 =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action3, false)
                this@MPActionBar2.action3Type =
                    getInteger(R.styleable.MPActionBar2_action_bar_action3_type, 0)
                this@MPActionBar2.action3Text =
                    getString(R.styleable.MPActionBar2_action_bar_action3_text) ?: ""
                this@MPActionBar2.action3TextSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_action3_text_size, 17f * scaledDensity) / scaledDensity
                this@MPActionBar2.action3TextColor =
                    getColor(R.styleable.MPActionBar2_action_bar_action3_text_color, Color.parseColor("#191919"))
                this@MPActionBar2.action3BgRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action3_bg, 0)

                this@MPActionBar2.showLeftUserIcon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_left_user_icon, true)
                this@MPActionBar2.leftUserIconRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_left_user_icon, 0)

                this@MPActionBar2.showAction1Icon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action1_icon, false)
                this@MPActionBar2.action1IconRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action1_icon, 0)

                this@MPActionBar2.showAction2Icon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action2_icon, false)
                this@MPActionBar2.action2IconRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action2_icon, 0)

                this@MPActionBar2.showAction3Icon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_action3_icon, false)
                this@MPActionBar2.action3IconRes =
                    getResourceId(R.styleable.MPActionBar2_action_bar_action3_icon, 0)

                this@MPActionBar2.showLeftTitle =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_left_title, true)
                this@MPActionBar2.leftTitleText =
                    getString(R.styleable.MPActionBar2_action_bar_left_title_text) ?: ""
                this@MPActionBar2.leftTitleSize =
                    getDimension(R.styleable.MPActionBar2_action_bar_left_title_text_size, 17f * scaledDensity) / scaledDensity
                this@MPActionBar2.leftTitleColor =
                    getColor(R.styleable.MPActionBar2_action_bar_left_title_text_color, Color.parseColor("#191919"))

                this@MPActionBar2.showCenterTitleLeftIcon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_center_title_left_icon, false)
                this@MPActionBar2.centerTitleLeftIconRes =
                    getResourceId(R.styleable.MPActionBar2_center_title_left_icon, 0)
                this@MPActionBar2.showCenterTitleRightIcon =
                    getBoolean(R.styleable.MPActionBar2_action_bar_show_center_title_right_icon, false)
                this@MPActionBar2.centerTitleRightIconRes =
                    getResourceId(R.styleable.MPActionBar2_center_title_right_icon, 0)
                // recycle() returns the TypedArray to the framework pool. It must come after the
                // last get call, because reading a recycled array is not allowed.
                recycle()
            }

        }

        // Exactly one branch inflates. Each branch binds only the ids its layout is expected to
        // hold, and findViewById returns null for an id that is absent.
        if (actionBarType == TYPE.ACTION_BAR_TYPE_01.value) {
            // When root is non-null, View.inflate attaches the layout as children of this bar and
            // returns the bar itself. The findViewById calls therefore search the whole bar.
            val inflate = View.inflate(context, R.layout.view_mp_actionbar_style_1, this)
            rootActionBarView = inflate.findViewById(R.id.vmp_actionbar_root_rl)
            actionBarBtmLine = inflate.findViewById(R.id.vmp_actionbar_btmline)
            vBackView = inflate.findViewById(R.id.vmp_actionbar_back)
            vCenterTitleView = inflate.findViewById(R.id.vmp_actionbar_title)
            vAction1TextView = inflate.findViewById(R.id.vmp_actionbar_action1)
            vAction2TextView = inflate.findViewById(R.id.vmp_actionbar_action2)
            vAction3TextView = inflate.findViewById(R.id.vmp_actionbar_action3)
            vCenterTitleLeftIcon = inflate.findViewById(R.id.viv_actionbar_title_left_icon)
            vCenterTitleRightIcon = inflate.findViewById(R.id.viv_actionbar_title_right_icon)
        } else if (actionBarType == TYPE.ACTION_BAR_TYPE_02.value) {
            val inflate = View.inflate(context, R.layout.view_mp_actionbar_style_2, this)
            rootActionBarView = inflate.findViewById(R.id.vmp_actionbar_root_rl)
            actionBarBtmLine = inflate.findViewById(R.id.vmp_actionbar_btmline)
            vBackView = inflate.findViewById(R.id.vmp_actionbar_back)
            vCenterTitleView = inflate.findViewById(R.id.vmp_actionbar_title)
            vAction1ImageView = inflate.findViewById(R.id.viv_actionbar_action1)
            vAction2ImageView = inflate.findViewById(R.id.viv_actionbar_action2)
            vAction3ImageView = inflate.findViewById(R.id.viv_actionbar_action3)
            vCenterTitleLeftIcon = inflate.findViewById(R.id.viv_actionbar_title_left_icon)
            vCenterTitleRightIcon = inflate.findViewById(R.id.viv_actionbar_title_right_icon)
        } else if (actionBarType == TYPE.ACTION_BAR_TYPE_03.value){
            val inflate = View.inflate(context, R.layout.view_mp_actionbar_style_3, this)
            rootActionBarView = inflate.findViewById(R.id.vmp_actionbar_root_rl)
            actionBarBtmLine = inflate.findViewById(R.id.vmp_actionbar_btmline)
            vBackView = inflate.findViewById(R.id.vmp_actionbar_back)
            vLeftUserIcon = inflate.findViewById(R.id.v_iv_user_icon)
            vLeftTitleView = inflate.findViewById(R.id.vmp_actionbar_left_title)
            vAction1TextView = inflate.findViewById(R.id.vmp_actionbar_action1)
            vAction2TextView = inflate.findViewById(R.id.vmp_actionbar_action2)
            vAction3TextView = inflate.findViewById(R.id.vmp_actionbar_action3)
        } else if (actionBarType == TYPE.ACTION_BAR_TYPE_04.value){
            val inflate = View.inflate(context, R.layout.view_mp_actionbar_style_4, this)
            rootActionBarView = inflate.findViewById(R.id.vmp_actionbar_root_rl)
            actionBarBtmLine = inflate.findViewById(R.id.vmp_actionbar_btmline)
            vBackView = inflate.findViewById(R.id.vmp_actionbar_back)
            vLeftUserIcon = inflate.findViewById(R.id.v_iv_user_icon)
            vLeftTitleView = inflate.findViewById(R.id.vmp_actionbar_left_title)
            vAction1ImageView = inflate.findViewById(R.id.viv_actionbar_action1)
            vAction2ImageView = inflate.findViewById(R.id.viv_actionbar_action2)
            vAction3ImageView = inflate.findViewById(R.id.viv_actionbar_action3)
        }

        // This must run after inflation. Before it, every view field is null and all the
        // visibility and init calls would do nothing.
        applyVisibility()
    }

    /**
     * Each part follows the same pattern: VISIBLE plus its init method when its flag is set,
     * otherwise GONE. Hidden parts never receive the configured text or icons. It runs once, from
     * init, so later changes to the flags are not reapplied.
     */
    private fun applyVisibility() {
        if (showBack) {
            vBackView?.visibility = VISIBLE
            initBackView()
        } else {
            vBackView?.visibility = GONE
        }

        if (showCenterTitle) {
            vCenterTitleView?.visibility = VISIBLE
            initCenterTitleView()
        } else {
            vCenterTitleView?.visibility = GONE
        }

        if (showCenterTitleLeftIcon) {
            vCenterTitleLeftIcon?.visibility = VISIBLE
            initCenterTitleLeftIcon()
        } else {
            vCenterTitleLeftIcon?.visibility = GONE
        }

        if (showCenterTitleRightIcon) {
            vCenterTitleRightIcon?.visibility = VISIBLE
            initCenterTitleRightIcon()
        } else {
            vCenterTitleRightIcon?.visibility = GONE
        }

        if (showAction1) {
            vAction1TextView?.visibility = VISIBLE
            initAction1TextView()
        } else {
            vAction1TextView?.visibility = GONE
        }

        if (showAction2) {
            vAction2TextView?.visibility = VISIBLE
            initAction2TextView()
        } else {
            vAction2TextView?.visibility = GONE
        }

        if (showAction3) {
            vAction3TextView?.visibility = VISIBLE
            initAction3TextView()
        } else {
            vAction3TextView?.visibility = GONE
        }

        if (showLeftUserIcon) {
            vLeftUserIcon?.visibility = VISIBLE
            initLeftUserIcon()
        } else {
            vLeftUserIcon?.visibility = GONE
        }

        if (showLeftTitle) {
            vLeftTitleView?.visibility = VISIBLE
            initLeftTitleView()
        } else {
            vLeftTitleView?.visibility = GONE
        }

        if (showAction1Icon) {
            vAction1ImageView?.visibility = VISIBLE
            initAction1ImageView()
        } else {
            vAction1ImageView?.visibility = GONE
        }

        if (showAction2Icon) {
            vAction2ImageView?.visibility = VISIBLE
            initAction2ImageView()
        } else {
            vAction2ImageView?.visibility = GONE
        }

        if (showAction3Icon) {
            vAction3ImageView?.visibility = VISIBLE
            initAction3ImageView()
        } else {
            vAction3ImageView?.visibility = GONE
        }
    }

    /**
     * The back text, size and color are applied even when backType is one that may not show the
     * title. Only the icon is conditional.
     */
    private fun initBackView() {
        vBackView?.apply {
            if (backIconRes != 0) {
                setBackIcon(backIconRes)
            }
            setBackTitleText(this@MPActionBar2.backText)
            setBackTitleSize(this@MPActionBar2.backTextSize)
            setBackTitleColor(this@MPActionBar2.backTextColor)
            // Each match calls setBackType with the enum entry, then calls initBackAll on the
            // value it returns. If no case matches, neither call happens.
            if (backType == MPActionBarBack.TYPE.BACK_TYPE_ALL.value) {
                setBackType(MPActionBarBack.TYPE.BACK_TYPE_ALL).initBackAll()
            } else if (backType == MPActionBarBack.TYPE.BACK_TYPE_TITLE.value) {
                setBackType(MPActionBarBack.TYPE.BACK_TYPE_TITLE).initBackAll()
            } else if (backType == MPActionBarBack.TYPE.BACK_TYPE_ICON.value) {
                setBackType(MPActionBarBack.TYPE.BACK_TYPE_ICON).initBackAll()
            } else if (backType == MPActionBarBack.TYPE.BACK_TYPE_NONE.value) {
                setBackType(MPActionBarBack.TYPE.BACK_TYPE_NONE).initBackAll()
            }
        }
    }

    /**
     * The size passed here is in sp, because the constructor divided the pixel dimension by
     * scaledDensity.
     */
    private fun initCenterTitleView() {
        vCenterTitleView?.apply {
            setText(this@MPActionBar2.centerTitleText)
            setTextSize(this@MPActionBar2.centerTitleSize)
            setTextColor(this@MPActionBar2.centerTitleColor)
        }
    }

    /**
     * Reached only when showCenterTitleLeftIcon is set. A 0 resource keeps the layout's image
     * while the icon is still made VISIBLE.
     */
    private fun initCenterTitleLeftIcon() {
        vCenterTitleLeftIcon?.apply {
            if (centerTitleLeftIconRes != 0) {
                setImageResource(centerTitleLeftIconRes)
            }
        }
    }

    private fun initCenterTitleRightIcon() {
        vCenterTitleRightIcon?.apply {
            if (centerTitleRightIconRes != 0) {
                setImageResource(centerTitleRightIconRes)
            }
        }
    }

    /**
     * Text, size and color are always set. The background is set only for a nonzero resource. Only
     * ACTION_TYPE_TEXT and ACTION_TYPE_BUTTON values call setActionType, and any other action1Type
     * leaves the view's current type.
     */
    private fun initAction1TextView() {
        vAction1TextView?.apply {
            setText(this@MPActionBar2.action1Text)
            setTextSize(this@MPActionBar2.action1TextSize)
            setTextColor(this@MPActionBar2.action1TextColor)
            if (this@MPActionBar2.action1BgRes != 0) {
                setBackgroundResource(this@MPActionBar2.action1BgRes)
            }

            if (this@MPActionBar2.action1Type == MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_TEXT)
            } else if (this@MPActionBar2.action1Type == MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON)
            }
        }
    }

    /**
     * Same steps as initAction1TextView, using the action2 fields.
     */
    private fun initAction2TextView() {
        vAction2TextView?.apply {
            setText(this@MPActionBar2.action2Text)
            setTextSize(this@MPActionBar2.action2TextSize)
            setTextColor(this@MPActionBar2.action2TextColor)
            if (this@MPActionBar2.action2BgRes != 0) {
                setBackgroundResource(this@MPActionBar2.action2BgRes)
            }

            if (this@MPActionBar2.action2Type == MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_TEXT)
            } else if (this@MPActionBar2.action2Type == MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON)
            }
        }
    }

    /**
     * Same steps as initAction1TextView, using the action3 fields.
     */
    private fun initAction3TextView() {
        vAction3TextView?.apply {
            setText(this@MPActionBar2.action3Text)
            setTextSize(this@MPActionBar2.action3TextSize)
            setTextColor(this@MPActionBar2.action3TextColor)
            if (this@MPActionBar2.action3BgRes != 0) {
                setBackgroundResource(this@MPActionBar2.action3BgRes)
            }
            if (this@MPActionBar2.action3Type == MPActionBarActionView.TYPE.ACTION_TYPE_TEXT.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_TEXT)
            } else if (this@MPActionBar2.action3Type == MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON.value) {
                setActionType(MPActionBarActionView.TYPE.ACTION_TYPE_BUTTON)
            }

        }
    }

    /**
     * Only styles 3 and 4 bind vLeftUserIcon, so in styles 1 and 2 this does nothing.
     */
    private fun initLeftUserIcon() {
        vLeftUserIcon?.apply {
            if (leftUserIconRes != 0) {
                setImageResource(leftUserIconRes)
            }
        }
    }

    /**
     * Only styles 3 and 4 bind vLeftTitleView. The size is in sp, as for the other titles.
     */
    private fun initLeftTitleView() {
        vLeftTitleView?.apply {
            setText(this@MPActionBar2.leftTitleText)
            setTextSize(this@MPActionBar2.leftTitleSize)
            setTextColor(this@MPActionBar2.leftTitleColor)
        }
    }

    /**
     * Only styles 2 and 4 bind the image actions. The image is replaced only for a nonzero
     * resource.
     */
    private fun initAction1ImageView() {
        vAction1ImageView?.apply {
            if (action1IconRes != 0) {
                setImageResource(action1IconRes)
            }
        }
    }

    private fun initAction2ImageView() {
        vAction2ImageView?.apply {
            if (action2IconRes != 0) {
                setImageResource(action2IconRes)
            }
        }
    }

    private fun initAction3ImageView() {
        vAction3ImageView?.apply {
            if (action3IconRes != 0) {
                setImageResource(action3IconRes)
            }
        }
    }

    /**
     * The listener is passed through ClickUtils.disableReclick before being set, so clicks reach
     * onClick through that wrapper. It returns this so the calls can be chained.
     */
    fun setBackViewClick(onClick: View.OnClickListener): MPActionBar2 {
        vBackView?.setOnClickListener(ClickUtils.disableReclick(onClick))
        return this
    }

    /**
     * Unlike the constructor path, this ignores showCenterTitle and the icon show flags. The icons
     * end up shown or hidden purely by whether their resource is 0.
     */
    fun setCenterTitleView(title: String, leftIcon: Int = 0, rightIcon: Int = 0): MPActionBar2 {
        vCenterTitleView?.apply {
            this.setTitle(title)
        }

        // ImageView.setImageResource(0) clears the drawable. A 0 argument therefore empties the
        // icon before showIcon hides it.
        vCenterTitleLeftIcon?.apply {
            setImageResource(leftIcon)
        }

        vCenterTitleRightIcon?.apply {
            setImageResource(rightIcon)
        }
        // These run after the images are set, so the visibility matches the final resource.
        // Example: leftIcon R.drawable.x on a visible bar makes the left icon VISIBLE, while
        // rightIcon 0 makes the right icon GONE.
        showIcon(vCenterTitleLeftIcon, leftIcon)
        showIcon(vCenterTitleRightIcon, rightIcon)
        return this
    }

    /**
     * Returns null when the style has no center title (styles 3 and 4) or when no layout was
     * inflated.
     */
    fun getCenterTitle():CharSequence? {
        return vCenterTitleView?.text
    }

    /**
     * An empty string leaves the color unchanged. Any other string must be a format
     * Color.parseColor accepts, otherwise it throws IllegalArgumentException.
     */
    fun setActionBarRootBgColor(color: String):MPActionBar2 {
        if (!TextUtils.isEmpty(color)) {
            rootActionBarView?.setBackgroundColor(Color.parseColor(color))
        }
        return this
    }

    /**
     * Expects one of View.VISIBLE, View.INVISIBLE or View.GONE. It does nothing if the layout had
     * no bottom line bound.
     */
    fun setActionBarBtmLineVisible(visibility: Int):MPActionBar2 {
        actionBarBtmLine?.visibility = visibility
        return this
    }

    // Hides the icon when no resource is given, otherwise follows the bar's own visibility.
    private fun showIcon(icon: View?, iconRes: Int) {
        // Example: if the bar itself is GONE when this runs, a nonzero icon is also set to GONE.
        // It does not become visible later when the bar is shown.
        if (iconRes == 0) {
            icon?.visibility = View.GONE
        } else {
            icon?.visibility = this.visibility
        }
    }

    /**
     * Registers only on the text action. In styles 2 and 4 vAction1TextView is null, so no
     * listener is set and the image action gets no click handler.
     */
    fun setAction1ViewClick(onClick: View.OnClickListener): MPActionBar2 {
        vAction1TextView?.setOnClickListener(ClickUtils.disableReclick(onClick))
        return this
    }

    /**
     * Same behavior as setAction1ViewClick, using the second text action.
     */
    fun setAction2ViewClick(onClick: View.OnClickListener): MPActionBar2 {
        vAction2TextView?.setOnClickListener(ClickUtils.disableReclick(onClick))
        return this
    }
}

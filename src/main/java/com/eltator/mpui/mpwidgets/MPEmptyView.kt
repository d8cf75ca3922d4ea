/*
 * Shows one of several placeholder states inside a ConstraintLayout subclass: a Lottie loading
 * animation, an empty message with optional icon, subtitle and button, a network-error message
 * with a retry button, or nothing. The constructor reads XML attributes into the m*, button* and
 * bgRes fields, inflates the child layout into itself, and applies those fields through the
 * private setters. Later calls to setEmptyState, setEmpty, setNetwork or the init variants rewrite
 * the same fields and views. Icon and title visibility depend on call order, because setIcon hides
 * the title and setTitle hides the icon, so whichever setter runs last wins.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.R
import com.eltator.mpui.mpTextView.MPTextView
import com.umeng.apm.monitor.ViewMetrics

class MPEmptyView : ConstraintLayout {

    companion object {
        /**
         * State codes accepted by setEmptyState. Any other value is stored but changes no view.
         */
        const val EMPTY_STATE_GONE = 0//无
        const val EMPTY_STATE_LOADING = 1//加载中
        const val EMPTY_STATE_EMPTY = 2//空状态
        const val EMPTY_STATE_NETERROR = 3//网络错误

        annotation class EmptyState
    }

    var mTitle: String
    var mSubTitle: String
    var buttonText: String
    /**
     * -1 means "no resource" for buttonLeftIcon, mIcon and bgRes. It is also the default passed to
     * getResourceId, so an absent attribute stays -1.
     */
    var buttonLeftIcon = -1
    var mIcon = -1
    var bgRes = -1

    /**
     * Last code passed to setEmptyState, stored before it is dispatched.
     */
    private var emptyState: Int = -1

    var vTitle: TextView
    var vSubTitle: TextView
    var vButton: MPTextView
    var vIcon: ImageView
    var vLoading: LottieAnimationView
    var layout: ConstraintLayout


    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other two constructors delegate here, so every non-initialized property must be assigned
     * in this body before it ends.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr) {

        mTitle = ""
        mSubTitle = ""
        buttonText = ""
        buttonLeftIcon = -1
        mIcon = -1
        bgRes = -1
        emptyState = -1
        // attrs is null when the view is built in code, so the fields keep the empty defaults set
        // just above.
        attrs?.apply {
            val a: TypedArray = context.obtainStyledAttributes(this,
                R.styleable.MPEmptyView
            )
            mTitle = a.getString(R.styleable.MPEmptyView_empty_title)?:""
            mSubTitle = a.getString(R.styleable.MPEmptyView_empty_subtitle)?:""
            buttonText = a.getString(R.styleable.MPEmptyView_empty_button_text)?:""
            buttonLeftIcon = a.getResourceId(R.styleable.MPEmptyView_empty_button_left_icon, -1)
            mIcon = a.getResourceId(R.styleable.MPEmptyView_empty_icon, -1)
            bgRes = a.getResourceId(R.styleable.MPEmptyView_layout_bg, -1)
            // The TypedArray is recycled only after all six values have been copied into fields.
            a.recycle()
        }
        // With this as root, the layout's children are attached to this view and the returned view
        // is this, so the lookups below search its own children.
        val rootView = View.inflate(context, R.layout.mp_empty_view, this)
        vTitle = rootView.findViewById(R.id.v_title)
        vSubTitle = rootView.findViewById(R.id.v_subtitle)
        vButton = rootView.findViewById(R.id.v_button)
        vIcon = rootView.findViewById(R.id.v_icon)
        vLoading = rootView.findViewById(R.id.v_loading)
        layout = rootView.findViewById(R.id.constraintlayout_bg)

        vLoading.visibility = View.GONE
        // setTitle runs before setIcon here, so when both an icon and a title are configured, the
        // icon stays visible and the title is hidden.
        setTitle(mTitle)
        setSubTitle(mSubTitle)
        setButton(buttonText, null)
        setIcon(mIcon)
        if (buttonLeftIcon != -1) {
            val drawableRight: Drawable = resources.getDrawable(buttonLeftIcon)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first. This repeats what setButtonDrawableLeft does.
            drawableRight.setBounds(
                0,
                0,
                drawableRight.minimumWidth,
                drawableRight.minimumHeight)
            vButton.setCompoundDrawables(drawableRight, null, null, null)
        }
    }

    /**
     * Sets the background of the inflated inner layout, not of this view itself.
     */
    public fun setBg(resDraw: Drawable){
        layout.background = resDraw
    }

    /**
     * With -1 the icon is hidden. Otherwise it is shown and the title is hidden, because only one
     * of the two is displayed at a time.
     */
    private fun setIcon(icon: Int) {
        if (icon != -1) {
            vIcon.visibility = View.VISIBLE
            vTitle.visibility = View.GONE
            vIcon.setImageResource(icon)
        } else {
            vIcon.visibility = View.GONE
        }
    }

    /**
     * A non-empty title also hides the icon, which undoes an earlier setIcon.
     */
    private fun setTitle(title: String) {
        if(TextUtils.isEmpty(title)) {
            vTitle.visibility = View.GONE
        } else {
            vIcon.visibility = View.GONE
            vTitle.visibility = View.VISIBLE
            vTitle.text = title
        }
    }

    private fun setSubTitle(title: String) {
        if(TextUtils.isEmpty(title)) {
            vSubTitle.visibility = View.GONE
        } else {
            vSubTitle.visibility = View.VISIBLE
            vSubTitle.text = title
        }
    }

    /**
     * An empty title hides the button. A null listener keeps whatever click listener the button
     * already had.
     */
    private fun setButton(title:String = "", listener: View.OnClickListener? = null) {
        if(TextUtils.isEmpty(title)) {
            vButton.visibility = View.GONE
        } else {
            vButton.visibility = View.VISIBLE
            vButton.text = title
        }

        listener?.let {
            vButton.setOnClickListener(it)
        }
    }

    /**
     * -1 clears all four compound drawables, which removes an icon left over from an earlier call.
     */
    private fun setButtonDrawableLeft(icon:Int) {
        if (icon == -1) {
            vButton.setCompoundDrawables(null, null, null, null)
        } else {
            val drawableRight: Drawable = resources.getDrawable(icon)
            //这一步必须要做,否则不会显示.
            drawableRight.setBounds(0, 0, drawableRight.minimumWidth, drawableRight.minimumHeight)
            vButton.setCompoundDrawables(drawableRight, null, null, null)
        }
    }

    public fun setButtonOnClickListener(listener: View.OnClickListener) {
        vButton.setOnClickListener(listener)
    }

    /**
     * The network icon replaces the current one only when mIcon is not -1; otherwise the icon view
     * keeps its current visibility. The title is cleared so the subtitle alone carries the
     * message. With a null listener, the button's text, visibility and earlier click listener are
     * left unchanged.
     */
    fun setNetwork(listener: View.OnClickListener?) {
        hideLoading()
        //设置网络图标
        if (mIcon != -1) {
            setIcon(R.drawable.default_network_error)
        }

        //设置无网络文字
        setTitle("")
        setSubTitle("网络出了点小故障")
        if (listener != null) {
            vButton.setTextColor(Color.parseColor("#2F92FF"))
            vButton.setNormalTextColor(Color.parseColor("#2F92FF"))
                .setPressedTextColor(Color.parseColor("#802F92FF"))
                .setNormalSolidColor(Color.parseColor("#00f1f2f6"))
                .setPressedSolidColor(Color.parseColor("#00f1f2f6"))
                    .setAllCornerRadius(0)
                .refresh()
            setButton("点击重试", listener)
        }

        setVisibility(VISIBLE)
    }

    /**
     * Rebuilds the empty state from the fields. setIcon runs before setTitle here, so with mIcon
     * set and a non-empty mTitle, the icon is shown first and then hidden, and only the title
     * stays visible. This is the reverse of the constructor's result.
     */
    fun setEmpty(listener: View.OnClickListener?) {
        hideLoading()
        setIcon(mIcon)
        setTitle(mTitle)
        setSubTitle(mSubTitle)
        if (listener != null) {
            vButton.setTextColor(Color.parseColor("#ff2f92ff"))
            vButton.setNormalTextColor(Color.parseColor("#ff2f92ff"))
                    .setPressedTextColor(Color.parseColor("#802f92ff"))
                    .setNormalSolidColor(Color.parseColor("#00000000"))
                    .setPressedSolidColor(Color.parseColor("#00000000"))
                    .refresh()
            // No listener is passed to setButton; it is attached at the end of this branch
            // instead. If buttonText is empty, the button is hidden but still receives the
            // listener.
            setButton(buttonText)
            setButtonDrawableLeft(buttonLeftIcon)
            // Resets the button to wrap its content, undoing the fixed 125 by 36 dp size that the
            // styled init overload applies.
            vButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            vButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setButtonOnClickListener(listener)
        } else {
            // The button is hidden, but any earlier click listener remains attached to it.
            setButton("")
        }
        setVisibility(VISIBLE)
    }

    /** The empty state with its own icon, texts and button. */
    fun setEmpty(icon: Int, title: String, subTitle: String, button: String, buttonIcon: Int, listener: View.OnClickListener?) {
        // Storing the values in the fields means a later setEmptyState(EMPTY_STATE_EMPTY) or
        // showEmpty redraws the same content.
        mIcon = icon
        mTitle = title
        mSubTitle = subTitle
        buttonText = button
        buttonLeftIcon = buttonIcon
        setEmpty(listener)
    }

    /**
     * Visibility is set first so that a view left GONE appears again. All content views are hidden
     * here; hideLoading does not restore them, so setEmpty, setNetwork and init re-show the parts
     * they need.
     */
    fun showLoading() {
        setVisibility(VISIBLE)
        vIcon.visibility = View.GONE
        vTitle.visibility = View.GONE
        vSubTitle.visibility = View.GONE
        vButton.visibility = View.GONE
        vLoading.visibility = View.VISIBLE
        vLoading.playAnimation()
    }

    fun hideLoading() {
        vLoading.visibility = View.GONE
        vLoading.cancelAnimation()
    }

    /**
     * 使用模式,不使用其他方法
     */
    fun setEmptyState(emptyState: Int, listener: View.OnClickListener? = null) {
        // Codes outside the four constants match no branch, so the views keep their current state.
        this.emptyState = emptyState
        when(emptyState) {
            EMPTY_STATE_LOADING -> {
                showLoading()
            }
            EMPTY_STATE_EMPTY -> {
                setEmpty(listener)
            }
            EMPTY_STATE_NETERROR -> {
                setNetwork(listener)
            }
            EMPTY_STATE_GONE -> {
                setVisibility(GONE)
            }
        }
    }

    /** Shows the empty state with [text] as its title. */
    fun showEmpty(text: String) {
        // Only the title changes; the icon, subtitle and button come from the values already
        // stored in the fields.
        mTitle = text
        setEmptyState(EMPTY_STATE_EMPTY)
    }

    /** [setEmptyState] without a button listener. */
    fun setState(state: Int) = setEmptyState(state)

    /**
     * Stores every argument in the fields so that later setEmpty(listener) calls repeat this
     * content. The button colors and wrap size are applied only when buttonText is non-empty. A
     * null listener keeps the button's earlier one.
     */
    fun init(icon: Int = -1, title:String = "", subtitle:String = "", buttonText: String = "", leftIcon:Int = -1, listener: View.OnClickListener? = null) {

        hideLoading()
        this.mIcon = icon
        this.mTitle = title
        this.mSubTitle = subtitle
        this.buttonText = buttonText
        this.buttonLeftIcon = leftIcon

        setIcon(icon)
        setTitle(title)
        setSubTitle(subtitle)
        if (!TextUtils.isEmpty(buttonText)) {
            vButton.setTextColor(Color.parseColor("#ff2f92ff"))
            vButton.setNormalTextColor(Color.parseColor("#ff2f92ff"))
                .setPressedTextColor(Color.parseColor("#802f92ff"))
                .setNormalSolidColor(Color.parseColor("#00000000"))
                .setPressedSolidColor(Color.parseColor("#00000000"))
                .refresh()
            vButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            vButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        setButton(buttonText)
        setButtonDrawableLeft(leftIcon)
        listener?.let {
            setButtonOnClickListener(it)
        }

        setVisibility(VISIBLE)
    }

    //需传空字符串("")
    fun init(icon: Int = -1, title:String = "", subtitle:String = "", buttonText: String = "", buttonTextColor: Int, buttonCornerRadius: Int, normalSolidColor: Int, leftIcon:Int = -1, listener: View.OnClickListener? = null) {

        // Runs the plain init first, then overrides its button styling. For example,
        // buttonCornerRadius 8 becomes dp2px(8f) pixels, and the button gets a fixed size of 125
        // by 36 dp.
        init(icon, title, subtitle, buttonText, leftIcon, listener)

        layout.background = resources.getDrawable(R.color.color_FFFFFFFF)
        vButton.setTextColor(buttonTextColor)
        //corner
        vButton.setAllCornerRadius(DensityUtils.dp2px(buttonCornerRadius.toFloat(), context))
        vButton.setNormalSolidColor(normalSolidColor)
        vButton.layoutParams.width = DensityUtils.dp2px(125f, context)
        vButton.layoutParams.height = DensityUtils.dp2px(36f, context)
        // buttonLeftIcon was just set to leftIcon by the call above. With an icon, the text is
        // only centered vertically so it sits beside the left drawable.
        vButton.gravity = if (buttonLeftIcon != -1) Gravity.CENTER_VERTICAL else Gravity.CENTER
        vButton.refresh()
    }
    
    /**
     * Works like init, but the listener is attached to both this whole view and the button, and
     * the subtitle margin is changed.
     */
    fun initAllClick(icon: Int = -1, title:String = "", subtitle:String = "", buttonText: String = "", leftIcon:Int = -1, allClickListener: View.OnClickListener? = null) {

        hideLoading()
        this.mIcon = icon
        this.mTitle = title
        this.mSubTitle = subtitle
        this.buttonText = buttonText
        this.buttonLeftIcon = leftIcon

        setIcon(icon)
        setTitle(title)
        // The title keeps its visibility, so it still takes up space, but its color has zero
        // alpha.
        vTitle.setTextColor(Color.parseColor("#00000000"))
        setSubTitle(subtitle)
        // This LayoutParams resolves to ConstraintLayout.LayoutParams. The cast throws if the
        // subtitle's parent gives it a different params type.
        val params = vSubTitle.layoutParams as LayoutParams
        params.topMargin = ViewMetrics.a(31)
        vSubTitle.layoutParams = params
        if (!TextUtils.isEmpty(buttonText)) {
            vButton.setTextColor(Color.parseColor("#ff2f92ff"))
            vButton.setNormalTextColor(Color.parseColor("#ff2f92ff"))
                .setPressedTextColor(Color.parseColor("#802f92ff"))
                .setNormalSolidColor(Color.parseColor("#00000000"))
                .setPressedSolidColor(Color.parseColor("#00000000"))
                .refresh()
            vButton.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            vButton.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        setButton(buttonText)
        setButtonDrawableLeft(leftIcon)
        allClickListener?.let {
            // Taps anywhere on the view reach the listener. The button gets the same listener
            // because a clickable child handles its own taps rather than passing them to this
            // view.
            setOnClickListener(it)
            setButtonOnClickListener(it)
        }

        setVisibility(VISIBLE)
    }


}

/*
 * A bottom-anchored text-input dialog. Callers set the hint, character limit, emoji flags, button
 * text, the optional forward and review checkboxes and the listeners through chained setters
 * before showing it, and onCreateView reads most of those fields to build the view.
 * onActivityCreated then stretches the window across the screen, sizes its height to the visible
 * display frame and pins it to the bottom. Typing toggles whether the send button is enabled.
 * Pressing send may clear the text, dismisses the dialog and passes the trimmed text plus both
 * checkbox states to OnFinClickListener, while dismissal hides the keyboard and notifies the
 * dismiss listener.
 */
package com.eltator.ivwen.tools

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpui.AppContextHolder
import com.eltator.mpui.R

/**
 * Hint, limit, emoji flag, button text, checkbox visibility and growth listener are read only in
 * onCreateView, so they must be set before the dialog is shown; the send and dismiss listeners are
 * read at event time instead.
 */
class InputBottomBarDialog : DialogFragment() {
    /**
     * 输入框容器
     */
    private var container: ViewGroup? = null


    /**
     * 输入框
     */
    private var vRemark: TextView? = null

    /**
     * 发送按钮
     */
    private var vFin: TextView? = null

    /**
     * Public and lateinit, so reading it before onCreateView throws; it gets a fixed 159dp height
     * and swallows clicks so taps inside the panel do not reach the dismissing root view.
     */
    lateinit var layoutContent: LinearLayout


    /**
     * 点击发送回调接口
     */
    private var onClickListener: OnFinClickListener? = null

    /**
     * 取消回调接口
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null


    /**
     * 输入字数上限
     */
    private var limit: Int = 0

    /**
     * 是自动增加表情表示
     */
    private var autoEmoji: Boolean = false

    /**
     * 弹出时是否自动点击表情切换按钮（否则弹出软键盘）
     */
    private var engFilter: Boolean = false

    /**
     * Assigned in onCreateView; the send handler reads isChecked from both boxes even when they
     * are GONE.
     */
    private lateinit var checkBox: CheckBox
    private lateinit var checkBoxLabel: TextView
    private lateinit var checkBoxReview: CheckBox
    private lateinit var checkBoxReviewLabel: TextView
    /**
     * Both default to false, so each checkbox and its label stay GONE unless a setCheckedListener
     * overload turns them on.
     */
    private var isShowCheckbox: Boolean = false
    private var isShowReviewCheckbox: Boolean = false

    /**
     * May be null; the wrappers installed in onCreateView forward to them with safe calls.
     */
    private var checkBoxCheckedListener: CompoundButton.OnCheckedChangeListener? = null
    private var checkBoxClickedListener: View.OnClickListener? = null
    private var reviewCheckBoxCheckedListener: CompoundButton.OnCheckedChangeListener? = null
    private var reviewCheckBoxClickedListener: View.OnClickListener? = null


    /**
     * 系统表情切换
     */
    private var vToggleView: ImageView? = null

    /**
     * Not used here directly; onCreateView hands it to inputLayout.
     */
    private var growthListener: IGrowthListener? = null
    private var inputLayout: InputLayout? = null
    private var hintText: String = ""
    /**
     * Text placed on the send button in onCreateView unless setFinButtonText replaces it first.
     */
    private var finText: String = "发送"
    init {
        // Set in the constructor so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.input_bottom_dialog_style)
    }

    /**
     * Each setter stores one value and returns this so calls can be chained before show.
     */
    fun setHintText(hintText: String): InputBottomBarDialog {
        this.hintText = hintText
        return this
    }

    fun setLimit(limit: Int): InputBottomBarDialog {
        this.limit = limit
        return this
    }

    fun autoEmoji(value: Boolean): InputBottomBarDialog {
        this.autoEmoji = value
        return this
    }

    /**
     * When true, the delayed step in onCreateView clicks the emoji toggle instead of toggling the
     * soft keyboard.
     */
    fun setEngFilter(limit: Boolean): InputBottomBarDialog {
        this.engFilter = limit
        return this
    }

    fun setFinButtonText(text: String): InputBottomBarDialog {
        this.finText = text
        return this
    }

    /**
     * Returns the bottom edge, in pixels, of the decor view's visible display frame; the area
     * covered by the soft keyboard is excluded, so this shrinks while it is open.
     */
    private fun getContextRect(activity: Activity): Int {
        val r = Rect()
        val window = activity.window
        //decorView是window中的最顶层view，可以从window中通过getDecorView获取到decorView。
        //通过decorView获取到程序显示的区域，包括标题栏，但不包括状态栏。
        window.decorView.getWindowVisibleDisplayFrame(r)
        return r.bottom
    }

    /**
     * Runs after onCreateView, so the dialog window exists; activity!! throws if the fragment is
     * not attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog

        var window = dialog?.window
        var mActivity: Activity = activity!!
        var contentHeight = getContextRect(mActivity)
        val params = window?.attributes
//    内容区的宽度铺满屏幕
        params?.width = WindowManager.LayoutParams.MATCH_PARENT
        //    内容区的高在有输入法，和没输入法时的处理
        params?.height = if (contentHeight == 0) WindowManager.LayoutParams.MATCH_PARENT else contentHeight
        // Example: a frame bottom of 1920 gives a full-width, 1920 px tall window anchored to the
        // bottom, and a bottom of 0 falls back to MATCH_PARENT.
        params?.gravity = Gravity.BOTTOM
        // Reassigning the attributes is what makes the window apply the edited params.
        window?.attributes = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var dialog = getDialog()
        // Touches outside the dialog window cancel it.
        dialog?.setCanceledOnTouchOutside(true)
        val mRootView = inflater.inflate(
            R.layout.ui_input_bottombar_layout,
            container,
            false
        )
        //把点任何部分做为关闭弹窗的交互
        mRootView.setOnClickListener {
            // Any click that reaches the root dismisses; the state-loss variant avoids a crash if
            // it runs after state is saved.
            this.dismissAllowingStateLoss()
        }
        this.container = mRootView as ViewGroup
        inputLayout = mRootView.findViewById(R.id.layout_input)
        vRemark = mRootView.findViewById(R.id.video_options_remark_txt)

        layoutContent = mRootView.findViewById(R.id.layout_content)
        val mParams = layoutContent.layoutParams
        // Fixed sizes: 159dp for the content panel and 100dp for the text field.
        mParams?.height = DensityUtils.dp2px(159f, AppContextHolder.AppContextHolderInstance.getInstance().getContext())

        vRemark?.layoutParams?.height = DensityUtils.dp2px(100f, AppContextHolder.AppContextHolderInstance.getInstance().getContext())

        // vRemark!! throws if the layout lacks that id; the limit and emoji behaviour live in
        // InputLayout.
        inputLayout?.setEditTextWithLimitOptions(vRemark!!, this.hintText, this.limit, this.autoEmoji)

        //点击空白处，要弹窗不关闭
        layoutContent.setOnClickListener { }

        // Added after the InputLayout setup, so only later edits reach this watcher.
        vRemark!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // vFin is looked up further down, so edits made before that point are ignored
                // here.
                if (vFin == null) {
                    return
                }
                // 去掉首尾空白字符后判断是否有内容
                val content = text.toString().trim { it <= ' ' }

                // Whitespace-only input such as "   " trims to empty and disables send.
                vFin!!.setEnabled(!TextUtils.isEmpty(content))
            }


            override fun afterTextChanged(s: Editable?) {
            }
        })

        vFin = mRootView.findViewById(R.id.video_options_remark_txt_fin)

        checkBox = mRootView.findViewById(R.id.cb_box)
        checkBoxLabel = mRootView.findViewById(R.id.cb_box_label)


        checkBox.visibility = if (isShowCheckbox) {
            View.VISIBLE
        } else {
            View.GONE
        }
        checkBoxLabel.visibility = if (isShowCheckbox) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Tapping the label flips the box, which fires the checked listener, then passes the label
        // view itself to the click listener.
        checkBoxLabel.setOnClickListener {
            checkBox.isChecked = !checkBox.isChecked
            checkBoxClickedListener?.onClick(it)
        }

        checkBoxReview = mRootView.findViewById(R.id.cb_box_review)
        checkBoxReviewLabel = mRootView.findViewById(R.id.cb_box_review_label)
        checkBoxReview.visibility = if (isShowReviewCheckbox) {
            View.VISIBLE
        } else {
            View.GONE
        }
        checkBoxReviewLabel.visibility = if (isShowReviewCheckbox) {
            View.VISIBLE
        } else {
            View.GONE
        }
        checkBoxReviewLabel.setOnClickListener {
            checkBoxReview.isChecked = !checkBoxReview.isChecked
            reviewCheckBoxClickedListener?.onClick(it)
        }
        // Same wiring as the forward checkbox: checked changes and direct clicks are forwarded to
        // the optional review listeners.
        checkBoxReview.setOnCheckedChangeListener { buttonView, isChecked ->
            reviewCheckBoxCheckedListener?.onCheckedChanged(buttonView, isChecked)
        }
        checkBoxReview.setOnClickListener {
            reviewCheckBoxClickedListener?.onClick(it)
        }

        vFin?.setText(finText)
        // Sets the starting enabled state from any text already present, because the watcher only
        // reacts to later edits.
        val finContent: CharSequence? = vRemark?.text ?: ""
        vFin?.isEnabled = !TextUtils.isEmpty(finContent)
        // The text is captured before any clearing. It is cleared when there is no listener or
        // when isHide is true, the default. For example, "  hi " reaches the listener as "hi".
        vFin!!.setOnClickListener {
            val description = vRemark!!.text.toString()
            if (onClickListener != null) {
                if (onClickListener!!.isHide) {
                    vRemark?.setText("")
                }
            } else {
                vRemark?.setText("")
            }
            // The dialog is dismissed before the listener is called.
            this.dismiss()
            onClickListener?.onClick(
                it,
                description.trim(),
                checkBox.isChecked,
                checkBoxReview.isChecked
            )
        }

        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            checkBoxCheckedListener?.onCheckedChanged(buttonView, isChecked)
        }
        checkBox.setOnClickListener {
            checkBoxClickedListener?.onClick(it)
        }

        vToggleView = mRootView.findViewById(R.id.iv_toggle)
        // vToggleView!! throws if the layout lacks the toggle view.
        inputLayout?.bindToggleView(vToggleView!!)

        inputLayout?.growthListener = growthListener

        // Waits 50 ms after the view is built, then either opens the emoji panel or toggles the
        // soft keyboard so it shows together with the dialog.
        this.container?.postDelayed({
            if (engFilter) {
                inputLayout?.vToggleView?.performClick()
            } else {
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.toggleSoftInput(
                    0,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }
        }, 50)
        return mRootView

    }

    /**
     * Keyboard-hiding errors are swallowed so the dismiss listener still runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        try {
            KeyboardUtils.hideKeyboardForView(getActivity() as Activity?, vRemark)
        } catch (e: Exception) {
        }
        if (onDismissListener != null) {
            (onDismissListener)?.onDismiss(dialog)
        }
    }

    /**
     * Leaves the review checkbox settings unchanged.
     */
    fun setCheckedListener(
        isShowCheckbox: Boolean,
        checkedListener: CompoundButton.OnCheckedChangeListener? = null,
        clickListener: View.OnClickListener? = null,
    ): InputBottomBarDialog {
        this.isShowCheckbox = isShowCheckbox
        checkBoxCheckedListener = checkedListener
        checkBoxClickedListener = clickListener
        return this
    }

    /**
     * Configures both checkboxes at once; either listener may stay null.
     */
    fun setCheckedListener(
        isShowCheckbox: Boolean,
        checkedListener: CompoundButton.OnCheckedChangeListener? = null,
        clickListener: View.OnClickListener? = null,
        isShowReviewCheckbox: Boolean,
        reviewCheckedListener: CompoundButton.OnCheckedChangeListener? = null,
        reviewClickListener: View.OnClickListener? = null,
    ): InputBottomBarDialog {
        this.isShowCheckbox = isShowCheckbox
        checkBoxCheckedListener = checkedListener
        checkBoxClickedListener = clickListener
        this.isShowReviewCheckbox = isShowReviewCheckbox
        reviewCheckBoxCheckedListener = reviewCheckedListener
        reviewCheckBoxClickedListener = reviewClickListener
        return this
    }

    fun setOnDismissListener(onDismissListener: DialogInterface.OnDismissListener): InputBottomBarDialog {
        this.onDismissListener = onDismissListener
        return this
    }

    /**
     * 发送按钮 点击回调
     */
    fun setFinOnClickListener(onClickListener: OnFinClickListener): InputBottomBarDialog {
        this.onClickListener = onClickListener
        return this
    }

    fun setGrowthListener(growthListener: IGrowthListener): InputBottomBarDialog {
        this.growthListener = growthListener
        return this
    }

    /**
     * Exceptions from super.show, such as showing after state is saved, are printed and swallowed,
     * so the dialog simply does not appear.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * 发送按钮点击回调接口
     */
    interface OnFinClickListener {

        /**
         * Defaults to true, so the input is cleared on send unless an implementation returns
         * false.
         */
        val isHide: Boolean
            get() = true

        /**
         * Gets the send button view, the trimmed text and the forward and review checkbox states.
         */
        fun onClick(v: View, content: String, isForwardChecked: Boolean, isReviewChecked: Boolean)
    }

    /**
     * Passed straight to InputLayout; this class calls none of these methods itself.
     */
    interface IGrowthListener {
        fun onEmojiClicked()
        fun onToolEmojiClicked(position: Int)
        fun onToggleViewClicked()
    }

}

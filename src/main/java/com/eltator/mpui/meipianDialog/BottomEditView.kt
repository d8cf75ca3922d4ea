/*
 * Presents a bottom-anchored, full-width dialog with one text field for editing a string and
 * reports the result through ChangeListener. A build overload packs the settings into the fragment
 * arguments and keeps the FragmentManager. onCreate reads them back, and onCreateDialog inflates
 * the layout, then runs initView before initListener. The caller then opens the dialog with show
 * or show2. Two text watchers share the field: one shows or hides the clear button, the other
 * enables or disables the confirm control. Dismissal always goes through closing the soft keyboard
 * first.
 */
package com.eltator.mpui.meipianDialog

import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.permission.AppPermissionChecker
import com.eltator.mpui.R
import com.umeng.apm.monitor.WeightedLengthInputFilter

class BottomEditView : DialogFragment() {

    /**
     * onConfirm receives the trimmed text with every newline removed; returning true dismisses the
     * dialog, and returning false keeps it open.
     */
    interface ChangeListener {
        fun onCancel()
        fun onConfirm(text: String): Boolean
    }

    companion object {

        /**
         * maxLength of zero or less, or isEnableLimit false, leaves the field without a length
         * filter; the defaults give a single-line, non-numeric field with no subtitle.
         */
        fun build(
            fragmentManager: FragmentManager,
            title: String,
            org_text: String,
            maxLength: Int,
            hint: String = "输入标题",
            isNumber: Boolean = false,
            isEnableLimit: Boolean = true,
            subTitle: String = ""
        ): BottomEditView {
            val editView = BottomEditView()
            val args = Bundle()
            args.putString("subTitle", subTitle)
            args.putString("title", title)
            args.putString("org_text", org_text)
            args.putInt("max_length", maxLength)
            args.putString("hint", hint)
            args.putBoolean("isNumber", isNumber)
            args.putBoolean("isEnableLimit", isEnableLimit)
            editView.arguments = args
            editView.fragmentManager = fragmentManager
            return editView
        }

        fun build(
            fragmentManager: FragmentManager, title: String, org_text: String,
            maxLength: Int, hint: String, isNumber: Boolean, isEnableLimit: Boolean, subTitle: String,
            limitText: String?
        ): BottomEditView {
            val editView = BottomEditView()
            val args = Bundle()
            args.putString("subTitle", subTitle)
            args.putString("title", title)
            args.putString("org_text", org_text)
            args.putInt("max_length", maxLength)
            args.putString("hint", hint)
            args.putBoolean("isNumber", isNumber)
            args.putBoolean("isEnableLimit", isEnableLimit)
            args.putString("limitText", limitText)
            editView.arguments = args
            editView.fragmentManager = fragmentManager
            return editView
        }

        /**
         * This overload also sets canEmptyEnable and toastTime, and stores the hint string under
         * "limitText" as well as under "hint".
         */
        fun build(
            fragmentManager: FragmentManager, title: String, org_text: String,
            maxLength: Int, hint: String, isNumber: Boolean, isEnableLimit: Boolean, subTitle: String,
            canEmptyEnable: Boolean, toastTime: Int
        ): BottomEditView {
            val editView = BottomEditView()
            val args = Bundle()
            args.putString("subTitle", subTitle)
            args.putString("title", title)
            args.putString("org_text", org_text)
            args.putInt("max_length", maxLength)
            args.putString("hint", hint)
            args.putBoolean("isNumber", isNumber)
            args.putBoolean("isEnableLimit", isEnableLimit)
            args.putBoolean("canEmptyEnable", canEmptyEnable)
            args.putString("limitText", hint)
            args.putInt("toastTime", toastTime)
            editView.arguments = args
            editView.fragmentManager = fragmentManager
            return editView
        }
    }

    private var changeListener: ChangeListener? = null

    private var orgText: String = ""
    private var title: String = ""
    private var subTitle: String = ""
    private var maxLength: Int = 0
    private var isNumber: Boolean = false
    private var isEnableLimit: Boolean = true
    private var limitText: String? = null
    private var fragmentManager: FragmentManager? = null
    /**
     * Every key is read in onCreate; editLines is stored by no build overload, so it always falls
     * back to 1 and setLines is never called.
     */
    private var hint: String = "输入标题"
    private var editLines: Int = 1
    private var canEmptyEnable: Boolean = false
    /**
     * Passed to WeightedLengthInputFilter unchanged when no build overload supplies toastTime.
     */
    private var toastTime = Int.MAX_VALUE

    fun setOnChangeListener(listener: ChangeListener): BottomEditView {
        changeListener = listener
        return this
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog!!.let {
            it.window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Each value comes from the arguments Bundle written by build; missing strings become empty or
     * the default hint, and a missing toastTime stays Int.MAX_VALUE.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style)

        title = arguments!!.getString("title") ?: ""
        subTitle = arguments!!.getString("subTitle") ?: ""
        orgText = arguments!!.getString("org_text") ?: ""
        maxLength = arguments!!.getInt("max_length")
        isNumber = arguments!!.getBoolean("isNumber")
        isEnableLimit = arguments!!.getBoolean("isEnableLimit")
        editLines = arguments!!.getInt("editLines", 1)
        hint = arguments!!.getString("hint") ?: "输入标题"
        limitText = arguments!!.getString("limitText")
        canEmptyEnable = arguments!!.getBoolean("canEmptyEnable", false)
        toastTime = arguments!!.getInt("toastTime", Int.MAX_VALUE)
    }

    /**
     * The window is moved to the bottom, stretched to full width, wrapped to content height, given
     * a slide-in animation and set to resize when the keyboard opens. Views are bound before
     * listeners are attached because initListener uses the lateinit fields set in initView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.bottom_edit_ui, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        this.isCancelable = true
        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val decorView = window.decorView
            decorView?.setPadding(0, 0, 0, 0)
            window.setWindowAnimations(R.style.BottomDialogAnimStyle)  //设置窗口弹出动画
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            val attributes = window.attributes  //获取对话框当前的参数值
            attributes.gravity = Gravity.BOTTOM
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.attributes = attributes
        }
        initView(view)
        initListener(view)
        return dialog
    }

    private lateinit var backLayout: RelativeLayout
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView
    private lateinit var rightLayout: RelativeLayout
    private lateinit var rightTextView: TextView
    private lateinit var editText: EditText
    private lateinit var editDeleteView: View

    private var textWatcher: TextWatcher? = null

    private fun initView(view: View) {
        backLayout = view.findViewById(R.id.v_back)
        titleView = view.findViewById(R.id.v_title)
        subTitleView = view.findViewById(R.id.v_subtitle)
        rightLayout = view.findViewById(R.id.v_right)
        rightTextView = view.findViewById(R.id.v_right_text)
        editText = view.findViewById(R.id.v_edit)
        editDeleteView = view.findViewById(R.id.v_search_delete)
        editDeleteView.setOnClickListener(View.OnClickListener {
            editText.setText("")
        })
        editText.addTextChangedListener(object : TextWatcher {
            // Trims leading and trailing characters at or below ' ' and shows the clear button
            // only if something is left. For "  ab " the first phase moves st from 0 to 2, then
            // the flag flips and en drops from 4 to 3, giving "ab". For "" or all-blank text the
            // result is empty, so the button is hidden and disabled.
            override fun onTextChanged(sequence: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
                val s = sequence.toString()
                var str = s
                var st = 0
                var en = str.length - 1
                var allBlank = false

                // 去除 str 头尾的空白字符串，遇到不是空白字符串的字符时停止。
                while (st <= en) {
                    val char = if (allBlank) str[en] else str[st]
                    val isBlank = char <= ' '

                    if (!allBlank) {
                        if (!isBlank) {
                            // The flag marks the switch from scanning the head to scanning the
                            // tail; continue re-reads the same index from the end side.
                            allBlank = true
                            continue
                        }

                        st++
                    } else if (!isBlank) {
                        break
                    } else
                        en--
                }

                str = str.subSequence(st, en + 1).toString()

                if (!TextUtils.isEmpty(str)) {
                    editDeleteView.visibility = View.VISIBLE
                    editDeleteView.isEnabled = true
                } else {
                    editDeleteView.visibility = View.INVISIBLE
                    editDeleteView.isEnabled = false
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {

            }
        })

        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.visibility = View.VISIBLE
            subTitleView.text = subTitle
        }
        titleView.text = title
        editText.hint = hint
        if (isNumber) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }

        if (editLines > 1) {
            editText.setLines(editLines)
        }
        // With the permission check passing, the filter receives toastTime and, when limitText is
        // non-blank, that text too. Otherwise a filter with only the length and false is used.
        if (maxLength > 0 && isEnableLimit) {
            if (AppPermissionChecker.getInstance().isGranted(activity)) {
                editText.filters = arrayOf<InputFilter>(
                    if (null == limitText || limitText!!.isBlank()) {
                        WeightedLengthInputFilter(activity, maxLength, toastTime)
                    } else {
                        WeightedLengthInputFilter(activity, maxLength, toastTime, limitText!!)
                    }
                )
            } else {
                editText.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(activity, maxLength, false))
            }

        }
        // setText runs the filters above, so orgText also passes through WeightedLengthInputFilter.
        editText.setText(orgText)
        // This places the cursor after the initial text, whose length may already be cut by the
        // filter.
        editText.setSelection(editText.text.length)
        view.findViewById<View>(R.id.v_top).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismissHandle()
            }
        })
        // Confirm starts enabled when empty input is allowed or when the text has content after
        // trimming and removing newlines. For example, "\n\n" becomes empty and leaves it disabled
        // unless canEmptyEnable is set.
        rightLayout.isEnabled = canEmptyEnable || !TextUtils.isEmpty(editText.text.toString().trim().replace("\n", ""))
        rightTextView.isEnabled = canEmptyEnable || !TextUtils.isEmpty(editText.text.toString().trim().replace("\n", ""))

        // This watcher is kept in a field so onDismiss can detach it. It repeats the same enable
        // rule as the initial state on each edit.
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                val str = sequence.toString().trim().replace("\n", "")
                rightLayout.isEnabled = canEmptyEnable || !TextUtils.isEmpty(str)
                rightTextView.isEnabled = canEmptyEnable || !TextUtils.isEmpty(str)
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        }

        editText.addTextChangedListener(textWatcher)
        // An Enter key-up event returns false, so it is not consumed. Every other call returns
        // true and is consumed, including IME actions delivered with a null event.
        editText.setOnEditorActionListener { _, _, event ->
            if (event != null
                && event.keyCode == KeyEvent.KEYCODE_ENTER
                && event.action == KeyEvent.ACTION_UP
            ) {
                false
            } else {
                true
            }
        }
    }

    private fun initListener(view: View) {
        // The cancel callback and the dismissal both run only when a listener is set. With no
        // listener, tapping back does nothing, while the top area still dismisses without calling
        // onCancel.
        backLayout.setOnClickListener({

            changeListener?.let {
                it.onCancel()
                dismissHandle()
            }
        })
        // The text is trimmed and stripped of newlines before it is passed on, so " a\nb " arrives
        // as "ab". The dialog closes only when the listener accepts the text.
        rightLayout.setOnClickListener({
            val editable = editText.text
            changeListener?.let {
                if (it.onConfirm(editable.toString().trim().replace("\n", ""))) {
                    dismissHandle()
                }
            }

        })
    }

    /**
     * Only the confirm-state watcher is removed here; the clear-button watcher added in initView
     * stays attached to the field.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        closeKeyBoard()
        textWatcher?.let {
            editText.removeTextChangedListener(it)
        }
        super.onDismiss(dialog)
    }

    /**
     * The keyboard is hidden before dismissal, which allows state loss. Any exception from either
     * step is printed and swallowed, so callers never see a failure.
     */
    private fun dismissHandle() {
        try {
            closeKeyBoard()
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun closeKeyBoard() {
        activity?.let {
            KeyboardUtils.hideKeyboardForView(it, editText)
        }
    }

    /** Like show(), with a commit that allows state loss. */
    fun show2() {
        // The fragment is added directly to a transaction under the same tag as show. Nothing
        // happens if no FragmentManager was supplied through build.
        fragmentManager?.beginTransaction()?.add(this, "bottom_edit")?.commitAllowingStateLoss()
    }

    /**
     * This does nothing without a FragmentManager, and any exception thrown while showing is
     * ignored, so the dialog may silently fail to appear.
     */
    fun show() {
        if (null != fragmentManager) {
            try {
                this.show(fragmentManager!!, "bottom_edit")
            } catch (e: Exception) {

            }

        }
    }

}

/*
 * Builds a search bar and wires its edit field, clear icon and cancel button to an optional
 * TextWatchListener. The layout is picked once from the search_style attribute. Each text change
 * toggles the clear icon and reports the trimmed text. A search, next or done key with non-blank
 * text drops focus, hides the keyboard and reports the text, and a cancel tap is passed on as is.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpui.R

class MPSearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Text given to these callbacks has every leading and trailing character up to a space trimmed
     * off, control characters included.
     */
    interface TextWatchListener {
        fun onClickCancel()//点击取消
        fun onClickDone(target: String) //点击完成的时候
        fun onTextChanged(target: String)
    }

    var vSearchEdit: EditText
    private var vSearchDelete: ImageView
    private var vSearchCancel: TextView
    var textWatchListener: TextWatchListener? = null
    /**
     * Set only in init: 1 selects the style1 layout, and any other value, including the default 0,
     * selects the plain layout.
     */
    private var searchStyle: Int = 0

    init {
        attrs?.let {
            // Attributes are read only when the view comes from XML, so a view built in code keeps
            // style 0.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MPSearchView)
            searchStyle = typedArray.getInt(R.styleable.MPSearchView_search_style, 0)
            typedArray.recycle()
        }
        val layoutId: Int
        if (searchStyle == 1) {
            layoutId = R.layout.mp_search_view_ui_style1
        } else {
            layoutId = R.layout.mp_search_view_ui
        }
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the inflated children.
        val v = LayoutInflater.from(context).inflate(layoutId, this, true)
        vSearchEdit = v.findViewById(R.id.v_search_edit)
        vSearchDelete = v.findViewById(R.id.v_search_delete)
        vSearchCancel = v.findViewById(R.id.v_search_cancel)

        vSearchDelete.setOnClickListener {
            // Clearing the text fires onTextChanged below, which hides the icon and reports an
            // empty string to the listener.
            vSearchEdit.setText("")
        }

        vSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val searchText = s.toString()
                // Example: "  ab " becomes "ab", while all-space input becomes empty and hides and
                // disables the clear icon.
                val showText = searchText.trim { it <= ' ' }
                if (!TextUtils.isEmpty(showText)) {
                    //可以搜索
                    vSearchDelete.visibility = View.VISIBLE
                    vSearchDelete.isEnabled = true
                } else {
                    //不可以搜索
                    vSearchDelete.visibility = View.INVISIBLE
                    vSearchDelete.isEnabled = false
                }
                // The icon is updated even with no listener set; only the callback is skipped.
                textWatchListener ?: return
                textWatchListener!!.onTextChanged(showText)
            }
        })
        vSearchCancel.setOnClickListener {
            textWatchListener ?: return@setOnClickListener
            textWatchListener!!.onClickCancel()
        }
        vSearchEdit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                val searchText = v?.text.toString()
                val showText = searchText.trim { it <= ' ' }
                // Blank text returns false: focus and keyboard stay as they are and onClickDone is
                // not called.
                if (!TextUtils.isEmpty(showText)) {
                    vSearchEdit.clearFocus()
                    KeyboardUtils.hideKeyboardForContext(context, vSearchEdit)
                    if (textWatchListener != null) {
                        textWatchListener!!.onClickDone(showText)
                    }
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            false
        }
    }

    fun clearEditFocus() {
        vSearchEdit.clearFocus()
    }

    fun setHint(hint: String) {
        vSearchEdit.hint = hint
    }

    fun setText(text: String) {
        vSearchEdit.setText(text)
        // Puts the cursor after the new text; setText also fires the text watcher, so the listener
        // receives the trimmed value.
        vSearchEdit.setSelection(vSearchEdit.text.length)
    }

    /**
     * Returns the raw, untrimmed text, unlike the values passed to the listener.
     */
    fun getText() = vSearchEdit.text.toString()
}

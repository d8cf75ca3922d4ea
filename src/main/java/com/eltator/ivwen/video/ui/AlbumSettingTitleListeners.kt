package com.eltator.ivwen.video.ui

import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.mpui.mpwidgets.MPListTile

/** The album settings' title field: focus shows the plain title to edit, losing it shows the title with its edit icon. */
internal class EditFocusListener(private val editText: EditText, private val view: AlbumSettingView) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        view.editTextChangeBySwitchKeyBoard(editText, hasFocus)
        if (hasFocus) {
            editText.filters = arrayOf()
        }
        view.keyBoardOpened = hasFocus
    }
}

/** The title's keyboard action is left to the field. */
internal object EditorActionListener : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean = false
}

/** Touches on the title are left to the field. */
internal class TitleTouchListener(private val editText: EditText) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}

/** Tapping the location row ends the title's editing and hides the keyboard. */
internal class LocationClickListener(private val view: AlbumSettingView, private val tile: MPListTile) : View.OnClickListener {
    override fun onClick(v: View) {
        view.activity.currentFocus?.clearFocus()
        KeyboardUtils.hideSoftInput(view.activity)
    }
}

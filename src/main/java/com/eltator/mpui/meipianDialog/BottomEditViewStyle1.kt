package com.eltator.mpui.meipianDialog

import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

/** A two-field input dialog (e.g. a song's name and its singer's) with a tip and a submit button. */
class BottomEditViewStyle1 : DialogFragment() {

    interface OnSubmitListener {
        fun onSubmit(musicName: String, singerName: String)
    }

    private var manager: FragmentManager? = null
    private var listener: OnSubmitListener? = null

    companion object {
        fun newInstance(fragmentManager: FragmentManager, title: String, firstHint: String, secondHint: String, tip: String): BottomEditViewStyle1 {
            val view = BottomEditViewStyle1()
            view.arguments = Bundle().apply {
                putString("title", title); putString("first_hint", firstHint); putString("second_hint", secondHint); putString("tip", tip)
            }
            view.manager = fragmentManager
            return view
        }
    }

    fun setOnSubmitListener(listener: OnSubmitListener) = apply { this.listener = listener }

    fun show() {
        manager?.let { show(it, "BottomEditViewStyle1") }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val first = EditText(activity).apply { hint = args.getString("first_hint") }
        val second = EditText(activity).apply { hint = args.getString("second_hint") }
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(activity).apply { text = args.getString("title") })
            addView(first)
            addView(second)
            addView(TextView(activity).apply { text = args.getString("tip") })
            addView(Button(activity).apply {
                text = "提交"
                setOnClickListener {
                    listener?.onSubmit(first.text.toString().trim(), second.text.toString().trim())
                    dismiss()
                }
            })
        }
        return Dialog(activity).apply { setContentView(layout) }
    }
}

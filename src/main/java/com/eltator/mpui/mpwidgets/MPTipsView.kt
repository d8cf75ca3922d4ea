/*
 * Inflates the tips layout into this view, exposes its text and close views, and passes taps to an
 * OnClickListener when one is present: a tap anywhere on the view goes to onClick, and a tap on
 * the close icon goes to onClose.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.mpui.R

class MPTipsView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    interface OnClickListener{
        fun onClose()
        fun onClick(view: View)
    }

    lateinit var vTips: TextView
    lateinit var vClose: ImageView
    private var onClickListener: OnClickListener? = null

    init {
        val v = View.inflate(context, R.layout.mp_tips_ui, this)
        vTips = v.findViewById(R.id.v_tips_text)
        vClose = v.findViewById(R.id.v_close)

        // v is this view, because View.inflate attaches to the given root and returns it.
        v.setOnClickListener { onClickListener?.onClick(v) }

        vClose.setOnClickListener { onClickListener?.onClose() }
    }
}

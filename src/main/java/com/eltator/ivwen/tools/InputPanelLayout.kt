package com.eltator.ivwen.tools

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/** The panel under the input row that holds the emojis: takes no room unless it is to be shown. */
class InputPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var showPanel = false

    fun setShowPanel(show: Boolean) {
        showPanel = show
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!showPanel && visibility == View.VISIBLE) {
            visibility = View.GONE
            setMeasuredDimension(0, 0)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

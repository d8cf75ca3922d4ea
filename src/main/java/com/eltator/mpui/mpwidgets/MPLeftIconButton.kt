/*
 * A compound button that inflates its own layout and switches between a spinner and an
 * icon-plus-label view, with two background and text-colour styles. Each updateData call first
 * clears the loading state so both views are visible again, then hides the icon or label when its
 * input is empty, and applies a style last.
 */
package com.eltator.mpui.mpwidgets

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.eltator.mpui.R

class MPLeftIconButton : ConstraintLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    var vIcon: ImageView
    var vText: TextView
    var vLoading: ProgressBar

    init {
        // With this view as the root, the layout's children are attached here and root is this
        // view, so the lookups below search its own children.
        val root = View.inflate(context, R.layout.mp_left_icon_button_ui, this)
        vIcon = root.findViewById(R.id.v_icon)
        vText = root.findViewById(R.id.v_text)
        vLoading = root.findViewById(R.id.v_loading)
    }

    /**
     * Turning loading off shows both icon and text, even one that updateData had hidden for empty
     * input.
     */
    fun setIsLoading(loading: Boolean) {
        when (loading) {
            true -> {
                vLoading.visibility = View.VISIBLE
                vIcon.visibility = View.GONE
                vText.visibility = View.GONE
            }
            false -> {
                vLoading.visibility = View.GONE
                vIcon.visibility = View.VISIBLE
                vText.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Any style other than 0 or 1 leaves the background and text colour as they were.
     */
    fun setStyle(style: Int) {
        when (style) {
            0 -> {
                setBackgroundResource(R.drawable.mp_left_icon_button_white_bg)
                MPInflaterFactory.addTranslucentStateForTextView(vText, Color.parseColor("#191919"), context)
            }
            1 -> {
                setBackgroundResource(R.drawable.mp_left_icon_button_blue_bg)
                MPInflaterFactory.addTranslucentStateForTextView(vText, Color.parseColor("#FFFFFF"), context)
            }
        }
    }

    /**
     * icon > 0 则显示icon，否则不显示，text不为空则显示text，否则不显示
     */
    fun updateData(icon: Int = 0, text: String = "") {
        // Resetting visibility first lets a view hidden by an earlier call reappear when it now
        // has content.
        setIsLoading(false)
        if (icon > 0) {
            MPInflaterFactory.addTranslucentStateForImageView(vIcon, resources.getDrawable(icon), context)
        } else {
            vIcon.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(text)) {
            vText.text = text
        } else {
            vText.visibility = View.GONE
        }
        // This overload always applies style 0, replacing any style set before.
        setStyle(0)
    }

    fun updateData(style: Int, icon: Int, text: String) {
        setIsLoading(false)
        if (icon > 0) {
            MPInflaterFactory.addTranslucentStateForImageView(vIcon, resources.getDrawable(icon), context)
        } else {
            vIcon.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(text)) {
            vText.text = text
        } else {
            vText.visibility = View.GONE
        }
        // Same steps as above, except the caller chooses the style, e.g. 1 for the blue background
        // with white text.
        setStyle(style)
    }

    companion object
}

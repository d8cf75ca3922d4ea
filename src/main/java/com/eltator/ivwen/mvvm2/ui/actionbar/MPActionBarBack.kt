/*
 * Builds a horizontal back control for an action bar from an icon, a text label, or both, chosen
 * by an integer type read from XML attributes or set in code. The constructor reads the attributes
 * into private fields and then calls render, which clears the children and rebuilds them from
 * those fields through initBackIcon and initBackTitle. The setters only store a value and return
 * this for chaining, so a caller must call render afterwards before any change shows.
 */
package com.eltator.ivwen.mvvm2.ui.actionbar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.ivwen.mpbase.R

class MPActionBarBack @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Holds one of the TYPE values. A value that matches no branch in render, such as
     * BACK_TYPE_NONE, leaves the view with no children.
     */
    private var backType: Int = TYPE.BACK_TYPE_ALL.value
    private var backIcon: Int = R.drawable.back_icon
    private var backTitleText: String = ""
    private var backTitleSize: Float = 17f
    private var backTitleColor: Int = Color.parseColor("#191919")
    /**
     * Given in dp and converted by dip2px; it sets the fixed height of the icon view.
     */
    private val maxHeight = 48f
    private val backIconPadding = 13f

    init {
        orientation = HORIZONTAL
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.MPActionBarBack)
            backType = typedArray.getInteger(
                R.styleable.MPActionBarBack_back_type,
                TYPE.BACK_TYPE_ALL.value
            )
            backIcon = typedArray.getResourceId(R.styleable.MPActionBarBack_back_icon, R.drawable.back_icon)
            backTitleText = typedArray.getString(R.styleable.MPActionBarBack_back_text) ?: ""
            val scaledDensity = context.resources.displayMetrics.scaledDensity
            // getDimension returns pixels, so dividing by scaledDensity turns the value back into
            // sp for TextView.textSize. With scaledDensity 3, an attribute of 20sp reads as 60px
            // and ends as 20, and an unset attribute gives back the default of 17.
            backTitleSize = typedArray.getDimension(
                R.styleable.MPActionBarBack_back_text_size,
                backTitleSize * scaledDensity
            ) / scaledDensity
            // Fall back to the opaque default color when the attribute is not set
            backTitleColor = typedArray.getColor(R.styleable.MPActionBarBack_back_text_color, backTitleColor)
            typedArray.recycle()
        }

        render()
    }

    private fun initBackIcon() {
        val width = LayoutParams.WRAP_CONTENT
        // The icon is 48dp tall with 13dp of padding above and below, which leaves 22dp for the
        // image. At density 2 that is 96px high with 26px of padding on each side.
        val height = dip2px(maxHeight, context)
        val layoutParams = ViewGroup.MarginLayoutParams(width, height)
        // Gravity is set on this layout, not on the child, so every child is centered vertically
        // in the row.
        gravity = Gravity.CENTER_VERTICAL
        val padding = dip2px(backIconPadding, context)
        ImageView(context).apply {
            setImageResource(backIcon)
            setPadding(dip2px(10f, context), padding, 0, padding)
            addView(this, layoutParams)
        }
    }

    private fun initBackTitle() {
        val width = LayoutParams.WRAP_CONTENT
        val height = LayoutParams.WRAP_CONTENT
        val layoutParams = ViewGroup.MarginLayoutParams(width, height)
        gravity = Gravity.CENTER_VERTICAL
        // Only the title-only type gets a 15dp start margin. When the icon is shown, the title
        // follows it with no margin.
        if (backType == TYPE.BACK_TYPE_TITLE.value) {
            layoutParams.marginStart = dip2px(15f, context)
        } else if (backType == TYPE.BACK_TYPE_ICON.value) {
            val paddingHeight = dip2px(backIconPadding, context)
            val paddingWidth = dip2px(backIconPadding, context)
            val paddingLeft = paddingWidth
            // This padding goes on the whole layout, not on the TextView.
            setPadding(paddingLeft, paddingHeight, paddingWidth, paddingHeight)
        }
        TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            text = backTitleText
            textSize = backTitleSize
            setTextColor(backTitleColor)
            addView(this, layoutParams)
        }
    }

    fun initBackAll() {
        initBackIcon()
        initBackTitle()
    }

    fun setBackType(backType: TYPE): MPActionBarBack {
        this.backType = backType.value
        return this
    }

    fun setBackIcon(backIcon: Int): MPActionBarBack {
        this.backIcon = backIcon
        return this
    }

    fun setBackTitleText(backTitleText: String): MPActionBarBack {
        this.backTitleText = backTitleText
        return this
    }

    fun setBackTitleSize(backTitleSize: Float): MPActionBarBack {
        this.backTitleSize = backTitleSize
        return this
    }

    fun setBackTitleColor(backTitleColor: Int): MPActionBarBack {
        this.backTitleColor = backTitleColor
        return this
    }

    /** Rebuilds the child views according to the current back type. */
    fun render(): MPActionBarBack {
        // Clearing first stops repeated render calls from stacking duplicate icons and titles.
        removeAllViews()
        if (backType == TYPE.BACK_TYPE_ALL.value) {
            initBackAll()
        } else if (backType == TYPE.BACK_TYPE_TITLE.value) {
            initBackTitle()
        } else if (backType == TYPE.BACK_TYPE_ICON.value) {
            initBackIcon()
        }
        return this
    }

    fun dip2px(value: Float, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 13dp at density 2.75 is 35.75, which gives 36.
        return (value * scale + 0.5f).toInt()
    }

    /**
     * value is the integer that the back_type attribute is matched against and that backType
     * stores.
     */
    enum class TYPE(val value: Int) {
        BACK_TYPE_ALL(0),
        BACK_TYPE_TITLE(1),
        BACK_TYPE_ICON(2),
        BACK_TYPE_NONE(3);
    }
}

/*
 * Installs a LayoutInflater.Factory2 that reads the MPUIKit attributes from each inflated tag and
 * restyles the view it creates: button backgrounds and text colours, text size and colour levels,
 * card backgrounds, and half-transparent pressed or disabled states. onCreateView first lets the
 * AppCompat delegate (when one was captured by installCustomViewFactory) build the view. If the
 * tag carries any MPUIKit attribute and no view came back, it builds one by reflection through
 * createViewFromTag and createViewByPrefix. The companion functions do the styling and can also be
 * called directly from code on already created views. The reflection path shares a constructor
 * cache and an argument buffer that live in each factory instance.
 */
package com.eltator.mpui.mpwidgets

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.StateSet
import android.util.TypedValue
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.collection.ArrayMap
import com.eltator.mpui.R
import java.lang.reflect.Constructor

/**
 * 统一布局文件控件替换类FactoryLayout
 */
class MPInflaterFactory: LayoutInflater.Factory2 {
    /**
     * Set only when installCustomViewFactory gets an AppCompatActivity; when null, views without
     * MPUIKit attributes are left for LayoutInflater to create itself, and views with them are
     * built by reflection.
     */
    private var appCompatDelegate:AppCompatDelegate? = null
    /**
     * Tried in this order for tag names without a dot, so a class found under android.widget. wins
     * over the same simple name in android.view. or android.webkit.
     */
    private val sClassPrefixList = arrayOf(
            "android.widget.",
            "android.view.",
            "android.webkit."
    )
    /**
     * Caches constructors by the tag name as written, without the prefix that found it, so later
     * tags with the same name skip class loading.
     */
    private val sConstructorMap = ArrayMap<String, Constructor<out View?>>()
    private val sConstructorSignature = arrayOf(Context::class.java, AttributeSet::class.java)
    /**
     * Filled just before reflective construction and nulled in createViewFromTag's finally block,
     * so the factory does not keep the last Context or AttributeSet alive.
     */
    private val mConstructorArgs = arrayOfNulls<Any?>(2)
    companion object{
        //Hook生效入口
        @SuppressLint("RestrictedApi")
        fun installCustomViewFactory(context: Context){
            // LayoutInflater accepts only one factory, so this must run before any other factory
            // is set on this context's inflater.
            val inflater = LayoutInflater.from(context)
            val inflaterFactory = MPInflaterFactory()
            if(context is AppCompatActivity){
                //关联delegate避免导致appcompat控件为空
                inflaterFactory.appCompatDelegate = context.delegate
            }
            inflater.factory2 = inflaterFactory
        }

        //对TextView添加TranslucentState状态列表
        fun addTranslucentStateForTextView(view:TextView,defaultColor:Int,context: Context) {
            var tempColor = defaultColor
            //透明度减半，RGB保持不变
            tempColor = (tempColor ushr 24) * 128 shr 8 shl 24 or (tempColor shl 8 ushr 8)
            // ColorStateList takes the first matching row, so disabled and pressed must come
            // before the wildcard default.
            val states = arrayOf(
                    intArrayOf(-android.R.attr.state_enabled),
                    intArrayOf(android.R.attr.state_pressed),
                    StateSet.WILD_CARD
            )
            val colors = intArrayOf(tempColor, tempColor, defaultColor)
            val textColorStateList = ColorStateList(states, colors)
            view.setTextColor(textColorStateList)
            //对于TextView需要再改变drawable的情况
            val drawables: Array<out Drawable?> = view.compoundDrawables
            addTranslucentStateForTextViewDrawables(view, drawables, context)
        }

        //对TextView的四周drawable添加TranslucentState状态
        fun addTranslucentStateForTextViewDrawables(view: TextView, drawables: Array<out Drawable?>, context: Context) {
            // Slots that were null stay null, so missing compound drawables remain missing.
            val newDrawables = arrayOfNulls<Drawable>(drawables.size)
            //跟踪drawables是否发生了变化
            var changeFlag = false
            for ((index, drawable) in drawables.withIndex()) {
                if (drawable != null) {
                    val newDrawable = genTranslucentDrawableStateList(drawable,context)
                    // This is a reference comparison. genTranslucentDrawableStateList returns the
                    // same instance when it cannot wrap a drawable, so the flag is set only when
                    // at least one slot really got a new state list.
                    if (newDrawable != drawable) changeFlag = true
                    newDrawables[index] = newDrawable
                }
            }
            if (changeFlag)
                // Indices 0 to 3 assume the four-slot array from compoundDrawables. Intrinsic
                // bounds are used so the replacement drawables get sized without setting bounds by
                // hand.
                view.setCompoundDrawablesWithIntrinsicBounds(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3])
        }

        //对于imageview添加TranslucentState状态
        fun addTranslucentStateForImageView(view: ImageView,defaultDrawable: Drawable,context: Context){
            // If the drawable is already a StateListDrawable or has no constant state, the same
            // drawable is set back unchanged.
            view.setImageDrawable(genTranslucentDrawableStateList(defaultDrawable,context))
        }

        /** A top-to-bottom gradient from [startColor] to [endColor] as [view]'s background, with these corner radii (px). */
        @JvmOverloads
        fun setMPGradientBG(view: View, startColor: Int, endColor: Int, topLeft: Float = 0f, topRight: Float = 0f,
                            bottomRight: Float = 0f, bottomLeft: Float = 0f) {
            val background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
            // GradientDrawable wants an x and y radius per corner, clockwise from top-left, so
            // each corner value is written twice.
            background.cornerRadii = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            view.background = background
        }

        //Kotlin方法添加MPButtonTypes
        @JvmOverloads
        fun addMPButtonTypeForView(view:View,buttonType: MPButtonTypes,context: Context,onlySetBackground: Boolean = false){
            // Passes the enum's integer type into the same switch the XML attribute uses, so code
            // and layouts get identical styles.
            setMPButtonType(buttonType.type,view,context,onlySetBackground)
        }

        //配置MPButtonType
        private fun setMPButtonType(type: Int,view:View,context: Context,onlySetBackground:Boolean = false){
            // Only 1 to 12 do anything; any other value leaves the view untouched. Types 8 and 12
            // share a text selector and differ only in background. A ColorStateList is needed for
            // the text, so pressed or disabled colours come from the selector resource.
            when(type){
                1 -> {
                    view.setBackgroundResource(R.drawable.mp_button_major_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_major_text_selector))
                }
                2 -> {
                    view.setBackgroundResource(R.drawable.mp_button_minor_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_minor_text_selector))
                }
                3 -> {
                    view.setBackgroundResource(R.drawable.mp_button_normal_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_normal_text_selector))
                }
                4 ->{
                    view.setBackgroundResource(R.drawable.mp_button_disable_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_disable_text_selector))
                }
                5 ->{
                    view.setBackgroundResource(R.drawable.mp_button_warning_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if (!onlySetBackground && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_warning_text_selector))
                }
                6 ->{
                    view.setBackgroundResource(R.drawable.mp_button_major_speical_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_major_special_text_selector))
                }
                7 -> {
                    view.setBackgroundResource(R.drawable.mp_button_minor_special_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_minor_special_text_selector))
                }
                8 ->{
                    view.setBackgroundResource(R.drawable.mp_button_major_half_round_corner_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_major_half_round_corner_text_selector))
                }
                9 ->{
                    view.setBackgroundResource(R.drawable.mp_button_minor_half_round_corner_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_minor_half_round_corner_text_selector))
                }
                10 ->{
                    view.setBackgroundResource(R.drawable.mp_button_standard_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_standard_text_selector))
                }
                11 ->{
                    view.setBackgroundResource(R.drawable.mp_button_warning_secondary_bg)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if (!onlySetBackground && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_warning_secondary_text_selector))
                }
                12 ->{
                    view.setBackgroundResource(R.drawable.mp_button_major_half_round_corner_bg_ff763b)
                    //根据是否仅设置背景决定是否要改变TextView的字体颜色
                    if(!onlySetBackground  && view is TextView)
                        view.setTextColor(context.resources.getColorStateList(R.color.mp_button_major_half_round_corner_text_selector))
                }
            }
        }

        /**
         * 创建带有不同状态反馈的圆角背景 Drawable
         * @param view 需要添加背景的目标 View
         * @param solidColor 默认/正常状态下的背景颜色
         * @param pressedColor 按下 (pressed) 状态的背景颜色
         * @param leftTopRadiusPx 左上角半径 (px)
         * @param rightTopRadiusPx 右上角半径 (px)
         * @param leftBottomRadiusPx 左下角半径 (px)
         * @param rightBottomRadiusPx 右下角半径 (px)
         */
        @JvmOverloads // 允许 Java 调用时部分参数使用默认值的重载
        fun addCardBGForView(
            view: View,
            @ColorInt solidColor: Int = Color.parseColor("#FFFFFF"), // 默认正常颜色
            @ColorInt pressedColor: Int = Color.parseColor("#E9EBEF"), // 默认按下颜色
            leftTopRadiusPx: Float = 0f,
            rightTopRadiusPx: Float = 0f,
            leftBottomRadiusPx: Float = 0f,
            rightBottomRadiusPx: Float = 0f
        ) {
            // 1. 准备正常状态的 GradientDrawable
            val normalDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf( // 圆角半径数组，顺时针：左上X, 左上Y, 右上X, 右上Y, 右下X, 右下Y, 左下X, 左下Y
                    leftTopRadiusPx, leftTopRadiusPx,
                    rightTopRadiusPx, rightTopRadiusPx,
                    rightBottomRadiusPx, rightBottomRadiusPx,
                    leftBottomRadiusPx, leftBottomRadiusPx
                )
                setColor(solidColor)
            }
            // 2. 准备按下状态的 GradientDrawable
            val pressedDrawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf( // 注意：按下状态的半径通常和正常状态一致
                    leftTopRadiusPx, leftTopRadiusPx,
                    rightTopRadiusPx, rightTopRadiusPx,
                    rightBottomRadiusPx, rightBottomRadiusPx,
                    leftBottomRadiusPx, leftBottomRadiusPx
                )
                setColor(pressedColor) // 使用按下状态的颜色
            }
            val currentBackground = view.background
            // When the view has no background, the new rounded normalDrawable becomes the default
            // layer. Otherwise the existing background is kept and normalDrawable is not used.
            var finalBackground: Drawable = currentBackground ?: normalDrawable
            // 如果原来的背景不是 StateListDrawable，则未添加状态列表
            if (currentBackground !is StateListDrawable) {
                val stateListDrawable = StateListDrawable().apply {
                    // 添加按下状态的 drawable。顺序很重要：特定状态在前
                    addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
                    // 添加默认状态的 drawable (或显示背景的底层 drawable)
                    addState(StateSet.WILD_CARD, finalBackground)
                }
                // 设置 StateListDrawable 背景
                view.background = stateListDrawable
            }
        }

        /**
         * 为 View 添加默认的卡片背景状态列表 (按下时变色)，
         * 在原始背景上添加按下状态。
         * @param view 需要添加背景的 View
         * @param context 上下文
         */
        fun addCardBGForView(view: View, context: Context) {
            // For a null background the packaged card resource is used. For a non-state-list
            // background a flat pressed colour is layered over it. A StateListDrawable background
            // is left unchanged.
            val originalBackground: Drawable? = view.background

            if (originalBackground == null) {
                // 无背景时直接设置默认卡片背景
                view.setBackgroundResource(R.drawable.mp_card_bg)
            }
            // 要求背景非 StateListDrawable，否则父类可胜任
            else if (originalBackground !is StateListDrawable) {
                // The pressed state is added first because StateListDrawable uses the first
                // matching entry, and the wildcard matches every state.
                val finalStateListDrawable = StateListDrawable().apply {
                    // 1. 按下状态
                    addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(Color.parseColor("#E9EBEF")))
                    // 2. 默认状态：显示原始背景
                    addState(StateSet.WILD_CARD, originalBackground)
                }
                // 将最终的组合 StateListDrawable 设置为 View 的新背景
                view.background = finalStateListDrawable
            }
        }

        /**
         * 为传入的 Drawable 添加按下/不可用时50%的图标透明度
         * @param defaultDrawable 传入的图标
         * @param context 用于获取资源
         */
        fun genTranslucentDrawableStateList(defaultDrawable: Drawable,context: Context):Drawable{
            //只处理非StateListDrawable情况
            if(defaultDrawable is StateListDrawable) return defaultDrawable
            // The copy must come from the constant state so that changing its alpha does not
            // change the caller's drawable. Drawables without one are returned as they are.
            val constantState = defaultDrawable.constantState ?: return defaultDrawable
            // mutate() gives the copy its own state, because drawables made from one constant
            // state can otherwise share alpha with each other.
            val newDrawable = constantState.newDrawable(context.resources)?.mutate() ?: return defaultDrawable
            //最低要求是50%，128占比
            val iconOpacity = 0x80
            // Alpha runs from 0 to 255, so 0x80 (128) is about half opacity.
            newDrawable.alpha = iconOpacity
            val result = StateListDrawable()
            val disabledState = intArrayOf(-android.R.attr.state_enabled)
            // The disabled and pressed entries share the one translucent copy. The original
            // drawable, added last under the wildcard, shows in every other state.
            result.addState(disabledState, newDrawable)
            val enabledPressedState = intArrayOf(android.R.attr.state_pressed)
            result.addState(enabledPressedState, newDrawable)
            result.addState(StateSet.WILD_CARD, defaultDrawable)
            return result
        }
    }

    override fun onCreateView(
            parent: View?,
            name: String,
            context: Context,
            attrs: AttributeSet
    ): View? {
        var view:View? = null
        // The AppCompat delegate gets the first chance to build the view. It may return null for
        // tags it does not handle.
        view = appCompatDelegate?.createView(parent, name, context, attrs)
        // Only attributes of the MPUIKit styleable are read. indexCount counts those actually
        // present on this tag.
        var typedArray = context.obtainStyledAttributes(attrs,R.styleable.MPUIKit)
        try{
            var count = typedArray.indexCount
            if(count > 0) {
                //不会创建则跟随默认创建新View
                view = view ?: createViewFromTag(context,name,attrs) ?: return view
                // Attributes are applied in TypedArray index order. A later one, such as
                // mp_translucent_bg, works on whatever an earlier one, such as mp_button_type,
                // already set.
                for(index in 0 until count){
                    var styleType = typedArray.getIndex(index)
                    //设置MPButtonType,文字
                    if(styleType == R.styleable.MPUIKit_mp_button_type){
                        var buttonTypes = typedArray.getInt(styleType,-1)
                        if(buttonTypes != -1)
                            // Only the low four bits select the type. For example, 0x23 becomes 3,
                            // the normal button style.
                            setMPButtonType(buttonTypes and 0xf,view!!,context)
                    }
                    //是否设置卡片式背景
                    else if(styleType == R.styleable.MPUIKit_mp_card_bg)
                        // The boolean defaults to false, so mp_card_bg="false" changes nothing.
                        setMPCardBG(typedArray.getBoolean(styleType,false),view!!,context)
                    //设置半透明状态背景
                    else if(styleType == R.styleable.MPUIKit_mp_translucent_bg)
                        setMPTranslucentBG(typedArray.getBoolean(styleType,false),view!!,context)
                    else if(styleType == R.styleable.MPUIKit_mp_text_attr)
                        setMPTextAttrs(typedArray.getInt(styleType,-1),view!!,context)
                    else if(styleType == R.styleable.MPUIKit_mp_pressed_anim) continue
                }
            }
        }catch (e:Exception){
        }finally {
            // The TypedArray is recycled whether or not styling threw, because it comes from a
            // shared pool.
            typedArray.recycle()
        }
        // This may be the delegate's view, the reflected view, or null. Null makes LayoutInflater
        // create the view itself.
        return view

    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // The older Factory entry point has no parent, so it forwards null as the parent.
        return onCreateView(null,name,context,attrs)
    }

    //配置文字样式
    @SuppressLint("ResourceType", "ResourceAsColor")
    private fun setMPTextAttrs(textAttr:Int,view: View, context: Context){
        if(view is TextView && textAttr != -1){
            // Bits 4 to 7 hold the colour level. For example, textAttr 0x23 gives size level 3
            // (size_t3) and colour level 0x20 = 32 (color_s2).
            val colorLevel: Int = textAttr and 0xf0
            when(textAttr and 0xf){
                // The dimension is already in pixels, so COMPLEX_UNIT_PX stops setTextSize from
                // scaling it again.
                1 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t1))
                2 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t2))
                3 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t3))
                4 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t4))
                5 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t5))
                6 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t6))
                7 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t7))
                8 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t8))
                9 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t9))
                10 -> view.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.resources.getDimension(R.dimen.size_t10))
                else -> {}
            }
            // Only multiples of 16 from 16 to 144 (levels 1 to 9) set a colour. A zero colour
            // nibble keeps the view's current colour.
            when(colorLevel){
                16 -> view.setTextColor(context.resources.getColor(R.color.color_s1))
                32 -> view.setTextColor(context.resources.getColor(R.color.color_s2))
                48 -> view.setTextColor(context.resources.getColor(R.color.color_s3))
                64 -> view.setTextColor(context.resources.getColor(R.color.color_s4))
                80 -> view.setTextColor(context.resources.getColor(R.color.color_s5))
                96 -> view.setTextColor(context.resources.getColor(R.color.color_s6))
                112 -> view.setTextColor(context.resources.getColor(R.color.color_s7))
                128 -> view.setTextColor(context.resources.getColor(R.color.color_s8))
                144 -> view.setTextColor(context.resources.getColor(R.color.color_s9))
            }
        }
    }

    /**
     * 生成半透状态
     * Android控件自行适配不同Android版本
     * AppCompat控件AppCompat会结合不同Android版本API进行适配
     * 非法类型比如ViewPager传了mp_translucent_bg属性那么跳过
     */
    private fun setMPTranslucentBG(isSet:Boolean,view: View, context: Context){
        if(!isSet) return
        if(view is TextView){
            // The current default text colour becomes the base. Its half-alpha copy is used for
            // the disabled and pressed states.
            val defaultColor: Int = view.textColors.defaultColor
            //将color设置成半透明色彩
            addTranslucentStateForTextView(view,defaultColor,context)
        }
        else if(view is ImageView){
            // An ImageView with no drawable yet is skipped, because there is nothing to make
            // translucent.
            val drawable = view.drawable ?: return
            addTranslucentStateForImageView(view,drawable,context)
        }
        else if(view is ViewGroup)
            // Views that are not a TextView, ImageView or ViewGroup are ignored.
            view.setBackgroundResource(R.drawable.mp_translucent_viewgroup_bg)
    }

    //设置卡片式背景
    private fun setMPCardBG(isSet: Boolean,view: View, context: Context){
        if(!isSet) return
        // addCardBGForView keeps an existing StateListDrawable background as it is.
        addCardBGForView(view,context)
    }

    private fun createViewFromTag(
            context: Context,
            name: String,
            attrs: AttributeSet
    ): View? {
        var name = name
        // The lowercase <view> tag names its real class in the class attribute.
        if (name == "view") {
            name = attrs.getAttributeValue(null, "class")
        }
        try {
            mConstructorArgs[0] = context
            mConstructorArgs[1] = attrs
            // Names without a dot are tried against each prefix. Fully qualified names are loaded
            // as they are.
            return if (-1 == name.indexOf('.')) {
                for (prefix in sClassPrefixList) {
                    val view = createViewByPrefix(context, name, prefix)
                    if (view != null) {
                        return view
                    }
                }
                // Null is returned when no prefix produced a view.
                null
            } else {
                createViewByPrefix(context, name, null)
            }
        } catch (e: Exception) {
            return null
        } finally {
            // Don't retain references on context.
            mConstructorArgs[0] = null
            mConstructorArgs[1] = null
        }
    }

    @Throws(ClassNotFoundException::class, InflateException::class)
    private fun createViewByPrefix(context: Context, name: String, prefix: String?): View? {
        // The cache is checked by the bare name, so a constructor found under one prefix is reused
        // for the same name without trying the others.
        var constructor = sConstructorMap[name]
        return try {
            if (constructor == null) {
                // Class not found in the cache, see if it's real, and try to add it
                val clazz = context.classLoader.loadClass(
                        if (prefix != null) prefix + name else name
                ).asSubclass(View::class.java)
                // Only the public (Context, AttributeSet) constructor is looked up, the one
                // LayoutInflater itself uses for XML views.
                constructor = clazz.getConstructor(*sConstructorSignature)
                sConstructorMap[name] = constructor
            }
            // Construction uses the shared argument buffer, which createViewFromTag filled before
            // this call.
            constructor!!.isAccessible = true
            constructor.newInstance(*mConstructorArgs)
        } catch (e: Exception) {
            // Any load or construction failure gives null, so the caller's prefix loop goes on to
            // the next prefix.
            null
        }
    }

}

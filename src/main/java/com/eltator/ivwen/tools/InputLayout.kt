/*
 * Pairs a caller-bound text field with an emoji panel and switches between the soft keyboard and
 * that panel. Keyboard show and hide are inferred from changes to this view's own bottom edge in
 * onLayoutChange, which also records the keyboard height in a companion field and sizes the panel
 * to it. Emoji taps arrive through the IEmojiSelectedListener callbacks, get written into the
 * bound field and are tracked in a recently-used LRU. On detach, saveInfos persists that list to
 * GlobalKvStore and stores the draft in the companion cache keyed by hint, which the binding
 * methods restore on the next bind. A binding method must run before emoji selection, because
 * insertion and drafts act on vRemark.
 */
package com.eltator.ivwen.tools

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.LruCache
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.eltator.mpfoundation.utils.MiscUtils
import com.eltator.mpui.AppContextHolder
import com.eltator.mpui.R
import com.eltator.mpui.mpwidgets.MPInflaterFactory
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.WeightedLengthInputFilter

/**
 * Registers itself as its own layout-change listener in init, and passes itself to the emoji panel
 * and tool grid adapter as their selection listener.
 */
open class InputLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int = 0):LinearLayout(
    context, attrs, defStyleAttr), View.OnLayoutChangeListener, IEmojiSelectedListener {

    /**
     * Shows icon_keybords while the panel is open and is reset to icon_emoji when the keyboard is
     * requested or the layout closes.
     */
    var vToggleView: ImageView? = null
    var growthListener: InputBottomBarDialog.IGrowthListener? = null
    /**
     * Changed only in onLayoutChange from height deltas, so it reflects the last layout pass, not
     * the IME's current state.
     */
    protected var keyboardShow = false

    /**
     * Key into ContentCache, so two fields with the same hint share one cached draft.
     */
    private var hintText: String = ""
    /**
     * Overwritten in init with 80dp in pixels; bottom-edge shifts larger than this count as
     * keyboard transitions.
     */
    private var minHeight = 100
    private var showToolEmojis = true
    /**
     * When true, vDefaultToggleLayout is shown while the keyboard is up and hidden once both the
     * panel and the tool grid are gone.
     */
    private var defaultToggle = false
    /**
     * Set from the b argument of whichever binding method ran last; saveInfos stores a draft only
     * when it is true.
     */
    private var cacheContent = true

    /**
     * Running sum of small bottom shifts (at most minHeight), added to the next keyboard delta.
     * Example: a 40px shrink, then a 700px shrink with minHeight 210, gives a height of 740.
     */
    private var extraHeight: Int = 0
    private var inputLayoutListener:InputLayoutListener? = null

    private var vRemark: TextView? = null
    private var vKeyboardLayout: InputPanelLayout? = null
    private var vEmojiLayout: EmojiLayoutView? = null
    private var vToolEmojisGrid: androidx.recyclerview.widget.RecyclerView? = null
    private var vDefaultToggleLayout: View? = null

    /**
     * Keys equal values and capacity is 9; latestDataList holds the same emojis in display order
     * and is what gets serialized.
     */
    private var latestData: LruCache<String, String>? = null
    private var latestDataList:ArrayList<String>? = null

    /**
     * Notifies the listener on every assignment, even when the value is unchanged, before storing
     * it and forwarding it to the panel layout.
     */
    private var showPanel = false
        set(value) {
            if(value)
                inputLayoutListener?.onEmojiPanelShow()
            else
                inputLayoutListener?.onEmojiPanelHide()

            field = value
            vKeyboardLayout?.setShowPanel(value)
        }


    init {
        // Without attrs the defaults stand: tool emojis shown, no default toggle.
        attrs?.run {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputLayout)
            try {
                showToolEmojis = typedArray.getBoolean(R.styleable.InputLayout_showToolEmojis, true)
                defaultToggle = typedArray.getBoolean(R.styleable.InputLayout_defaultToggle, false)
            } finally {
                typedArray.recycle()
            }
        }

        // Drops the shared drafts when the last save is more than five minutes old, so a draft
        // only survives a short-lived recreation.
        ContentCache.clearExpiredContent()

        addOnLayoutChangeListener(this)

        minHeight = DensityUtils.dp2px(80f, context)
        val layout = View.inflate(context, R.layout.ui_input_layout, this)
        vKeyboardLayout = layout.findViewById(R.id.layout_keyboard)
        vEmojiLayout = layout.findViewById(R.id.layout_emoji)
        // In the constructor this view has no parent yet, so rootView resolves to the view itself.
        vToolEmojisGrid  = rootView.findViewById(R.id.gv_emoji)

        // Loaded first because the emoji panel's init receives these two collections.
        loadLatestList()
        vEmojiLayout!!.init(this, latestData, latestDataList)
        // A comma-separated list from GlobalKvStore; when it is non-empty it fills an eight-column
        // grid whose taps come back into onEmojiSelect.
        val toolEmojis = if(showToolEmojis) GlobalKvStore.a("toolEmojis") else null
        if(!TextUtils.isEmpty(toolEmojis)){
            toolEmojis?.split(",")?.apply {
                vToolEmojisGrid?.visibility = View.VISIBLE
                vToolEmojisGrid?.layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 8)
                vToolEmojisGrid?.adapter = EmojiGridAdapter(context, this@InputLayout, this, 8, 1)
            }
        }else{
            vToolEmojisGrid?.visibility = View.GONE
            layout.findViewById<View>(R.id.gv_emoji_divider).visibility = View.GONE
        }
        // With defaultToggle the layout's own iv_toggle is bound; otherwise the caller supplies
        // one through bindToggleView.
        if(defaultToggle){
            vDefaultToggleLayout = layout.findViewById(R.id.layout_default_toggle)
            bindToggleView(layout.findViewById<ImageView>(R.id.iv_toggle))
        }else{
            layout.findViewById<View>(R.id.layout_default_toggle_divider).visibility = View.GONE
        }
        setBackgroundColor(Color.WHITE)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Forces the panel visible before measuring, so a panel requested in bindToggleView takes
        // space in this same pass.
        if(showPanel)
            vKeyboardLayout?.visibility = View.VISIBLE
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }


    /*
    设置表情开关
     */
    fun bindToggleView(view: ImageView): InputLayout {
        // Three cases: keyboard up opens the panel and hides the IME; keyboard down with the panel
        // hidden shows the panel directly; panel open closes it and brings the keyboard back.
        // Returns this for chaining.
        vToggleView = view
        vToggleView!!.setOnClickListener{
            if(keyboardShow){
                // The panel is not made visible here; onMeasure does that on the next measure,
                // while the keyboard retracts.
                showPanel = true
                KeyboardUtils.hideKeyboardForContext(getContext(), vRemark)
                vEmojiLayout!!.maybeUpdateViewPager(latestData)
                MPInflaterFactory.addTranslucentStateForImageView(vToggleView!!, context.resources.getDrawable(R.drawable.icon_keybords), context)
                growthListener?.onToggleViewClicked()
            }else if (!isEmojiKeyboardShow()) {
                showPanel = true
                vEmojiLayout!!.maybeUpdateViewPager(latestData)
                vKeyboardLayout!!.visibility = View.VISIBLE
                MPInflaterFactory.addTranslucentStateForImageView(vToggleView!!, context.resources.getDrawable(R.drawable.icon_keybords), context)
                growthListener?.onToggleViewClicked()
            } else {
                showPanel = false
                vRemark?.requestFocus()
                KeyboardUtils.showKeyboard(context, vRemark)
                MPInflaterFactory.addTranslucentStateForImageView(vToggleView!!, context.resources.getDrawable(R.drawable.icon_emoji), context)
            }
        }
        return this
    }

    /*
    * 关联EditText
     */
    fun setEditTextView(view: TextView, hint: String = "", filter: InputFilter, b: Boolean = true): InputLayout {
        // Replaces all existing filters on the field with the single filter given.
        cacheContent = b
        vRemark = view
        if(!TextUtils.isEmpty(hint)){
            vRemark!!.hint = hint
            hintText = hint
        }else{
            // Falls back to the field's own hint; an empty hint makes addContent skip caching.
            hintText = view.hint?.toString()?: ""
        }
        vRemark!!.filters = arrayOf(filter)
        // Tapping the field clears the panel flag so the IME can take its place.
        vRemark!!.setOnClickListener {
            showPanel = false
            vToggleView?.run {
                MPInflaterFactory.addTranslucentStateForImageView(
                    this,
                    context.resources.getDrawable(R.drawable.icon_emoji),
                    context
                )
            }
        }

        vRemark!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // An emptied field deletes its cached draft, so text the user cleared does not
                // come back on the next bind.
                if(b && s != null && s.length == 0){
                    ContentCache.removeContent(hintText)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {
            }

            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
            }
        })

        // Restores the draft and puts the cursor at its end; the restored text is non-empty, so
        // the watcher above keeps the entry.
        if(b){
            val cacheContent = ContentCache.getContent(hintText)
            if(!TextUtils.isEmpty(cacheContent)){
                vRemark?.text = cacheContent
                (vRemark as? EditText)?.setSelection(cacheContent.length)
            }
        }
        return this
    }

    /*
    支持字数限制（兼容中文字符）
     */
    @JvmOverloads
    fun setEditTextWithLimitOptions(view: TextView, hint: String = "", limit: Int = 0, chineseFilter: Boolean = false, b: Boolean = true): InputLayout {
        // Same binding as setEditTextView, but a limit of zero or less leaves the field's existing
        // filters untouched.
        cacheContent = b
        vRemark = view
        if(!TextUtils.isEmpty(hint)) {
            vRemark!!.hint = hint
            hintText = hint
        }else{
            hintText = view.hint?.toString()?: ""
        }
        if(limit > 0) {
            // chineseFilter selects WeightedLengthInputFilter; otherwise a plain length filter
            // from MiscUtils is used.
            if (chineseFilter) {
                vRemark!!.filters = arrayOf<InputFilter>(WeightedLengthInputFilter(context, limit, true))
            } else {
                vRemark!!.filters = arrayOf<InputFilter>(MiscUtils.createLengthFilter(limit))
            }
        }
        vRemark!!.setOnClickListener {
            showPanel = false
            vToggleView?.run {
                MPInflaterFactory.addTranslucentStateForImageView(
                    this,
                    context.resources.getDrawable(R.drawable.icon_emoji),
                    context
                )
            }
        }

        vRemark!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if(b && s != null && s.length == 0){
                    ContentCache.removeContent(hintText)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, af: Int) {
            }

            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, c: Int) {
            }
        })

        if(b){
            val cacheContent = ContentCache.getContent(hintText)
            if(!TextUtils.isEmpty(cacheContent)){
                vRemark?.text = cacheContent
                (vRemark as? EditText)?.setSelection(cacheContent.length)
            }
        }
        return this
    }


    fun setInputLayoutListener(inputLayoutListener: InputLayoutListener): InputLayout{
        this.inputLayoutListener = inputLayoutListener
        return this
    }

    /*
    关闭表情面板与键盘，返回关闭前是否处于展开状态
     */
    fun closeInputLayout():Boolean {
        // Computed before hiding; keyboardShow still holds its old value below because only
        // onLayoutChange updates it.
        val res = keyboardShow || isEmojiKeyboardShow()
        hidePanel()
        if(keyboardShow) KeyboardUtils.hideKeyboardForContext(getContext(), vRemark)
        // Deferred until after the pending layout so the visibility checks see the collapsed
        // panel.
        post{
            if(defaultToggle && (vKeyboardLayout != null && View.GONE == vKeyboardLayout!!.visibility)&&
                (vToolEmojisGrid != null && View.GONE == vToolEmojisGrid!!.visibility)){
                vDefaultToggleLayout?.visibility = View.GONE
            }
            if(!defaultToggle){
                MPInflaterFactory.addTranslucentStateForImageView(vToggleView!!, context.resources.getDrawable(R.drawable.icon_emoji), context)
            }
        }
        return res
    }

    fun hidePanel(){
        // The new flag reaches the panel through setShowPanel; a layout pass is requested only
        // while the panel is visible.
        showPanel = false
        if(isEmojiKeyboardShow()){
            vKeyboardLayout?.requestLayout()
        }
    }

    fun isEmojiKeyboardShow() = vKeyboardLayout?.visibility == View.VISIBLE


    // 布局高度变化超过 minHeight 视为键盘弹出/收起，较小的变化计入 extraHeight
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        // A shrinking bottom edge means space was taken. Example: oldBottom 1920, bottom 1180
        // gives dHeight 740, above a minHeight of 210, so the keyboard counts as shown.
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom > 0)){
            val dHeight = oldBottom - bottom
            if(dHeight > minHeight){
                post {
                    inputLayoutListener?.onKeyboardShow()
                }
                keyboardShow = true
                // Updated only while the height is unset or still the two-fifths default. With
                // heightPixels 2400 the default is 960; a first keyboard of 740 stores 740, and
                // later keyboards leave it alone.
                if(keyboardHeight == 0 || keyboardHeight == AppContextHolder.getContext().resources.displayMetrics.heightPixels * 2/5 ){
                    keyboardHeight = dHeight + extraHeight
                    vKeyboardLayout!!.layoutParams = vKeyboardLayout!!.layoutParams.apply {
                        this.height = keyboardHeight
                    }
                }
                // If the panel is open when the keyboard rises, it is closed after this layout
                // completes.
                if(isEmojiKeyboardShow()){
                    post {
                        hidePanel()
                        MPInflaterFactory.addTranslucentStateForImageView(vToggleView!!, context.resources.getDrawable(R.drawable.icon_emoji), context)
                    }
                }
                if (defaultToggle)
                    vDefaultToggleLayout?.run {
                        post { vDefaultToggleLayout?.visibility = View.VISIBLE }
                    }
            }else{
                extraHeight += dHeight
            }
        } else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom > 0)){
            val dHeight = bottom - oldBottom
            if(dHeight > minHeight){
                post {
                    inputLayoutListener?.onKeyboardHide()
                }
                keyboardShow = false
                if(defaultToggle && (vKeyboardLayout != null && View.GONE == vKeyboardLayout!!.visibility)&&
                    (vToolEmojisGrid != null && View.GONE == vToolEmojisGrid!!.visibility)){
                    vDefaultToggleLayout?.run {
                        post { vDefaultToggleLayout?.visibility = View.GONE }
                    }

                }
            }else{
                // Small growth is subtracted, undoing earlier small shrinks.
                extraHeight -= dHeight
            }
        }else if(oldBottom == 0 && bottom > 0) {
            vKeyboardLayout!!.layoutParams = vKeyboardLayout!!.layoutParams.apply {
                this.height = keyboardHeight
            }
        }
    }


    /**
     * Shared by every InputLayout in the process, including the keyboard height and the draft
     * cache.
     */
    companion object ContentCache{
        /**
         * Set only in saveInfos when a draft is stored; clearExpiredContent measures the five
         * minutes from here.
         */
        var cacheTime: Long = 0L
        private val contentCache: LimitedLinkedHashMap<String, String>
        /**
         * Defaults to two-fifths of the screen height; onLayoutChange also treats this value as
         * not yet measured.
         */
        private var keyboardHeight:Int = AppContextHolder.getContext().resources.displayMetrics.heightPixels * 2/5

        init {
            contentCache = LimitedLinkedHashMap(5)
        }

        //超过5分钟自动清除缓存
        fun clearExpiredContent(){
            // 5*60*1000 is 300000 ms.
            if(System.currentTimeMillis() - cacheTime > 5*60*1000){
                contentCache.clear()
            }
        }

        //添加/更新内容
        fun addContent(hint: String, content: String) {
            if(!TextUtils.isEmpty(hint)){
                contentCache[hint] = content
            }
        }

        fun getContent(hint: String): String {
            return contentCache[hint] ?: ""
        }

        fun removeContent(hint: String){
            contentCache.remove(hint)
        }

    }

    // 读取最近使用的表情
    private fun loadLatestList() {
        // Walks the stored list from last to first, so the first stored emoji is the most recently
        // used in the LRU. add(0) keeps stored order: "a,b,c" yields [a,b,c].
        latestData = LruCache(9)
        latestDataList = ArrayList(9)
        val latest = GlobalKvStore.a("latestEmojis")
        if(!TextUtils.isEmpty(latest)){
            val list = latest!!.split(',')
            for (i in list.size - 1 downTo 0) {
                latestData?.put(list[i], list[i])
                latestDataList?.add(0, list[i])
            }
        }else{
            latestData?.evictAll()
            latestDataList?.clear()
        }
    }

    private fun updateLatestList(data: String) {
        // Touches only the LRU; latestDataList is rebuilt from it in saveInfos once the panel
        // flags an update.
        latestData?.put(data, data)
        vEmojiLayout?.needUpdateLatest()
    }

    override fun onEmojiSelect(key: String, position: Int, type: Int) {
        if(vRemark != null){
            vRemark?.run {
                val editable = this.text as Editable?
                var selectionStart = this.selectionStart
                val currentSelectionEnd = this.selectionEnd
                // A negative selection (no cursor) is clamped to 0, so text goes at the start.
                if (selectionStart < 0) selectionStart = 0

                var selectionEnd = 0
                if (selectionStart >= 0) {
                    selectionEnd = maxOf(currentSelectionEnd, 0)
                }

                // type 为 1 时是工具栏表情，连续插入三个
                editable?.replace(
                    minOf(selectionStart, selectionEnd),
                    maxOf(selectionStart, selectionEnd),
                    if (type == 1) {
                        "$key$key$key"
                    } else {
                        key
                    }
                )

                // Recorded once, even when inserted three times.
                updateLatestList(key)

                if(type == 1){
                    growthListener?.onToolEmojiClicked(position)
                }else{
                    growthListener?.onEmojiClicked()
                }
            }
        }
    }

    override fun onDelSelect() {
        // Sent as a KEYCODE_DEL key-down, so the field handles it as a backspace press.
        vRemark?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    fun saveInfos(){
        if(vEmojiLayout?.isNeedUpdateLatest == true){
            latestDataList?.clear()
            // snapshot() orders entries from least to most recently accessed, and add(0) reverses
            // that, putting the most recent first to match loadLatestList.
            latestData?.snapshot()?.run {
                this.entries.forEachIndexed { index, mutableEntry ->
                    latestDataList?.add(0, mutableEntry.value)
                }
            }
        }
        // Joined with commas and the trailing one removed; written even when empty, which makes
        // the next loadLatestList start with an empty recent list.
        val latest = StringBuilder("")
        latestDataList?.forEach {
            latest.append(it)
            latest.append(",")
        }
        GlobalKvStore.a("latestEmojis", latest.toString().removeSuffix(","))

        if(cacheContent) {
            val remark = vRemark?.text?.toString() ?: ""
            // Whitespace-only text is not stored; each store refreshes cacheTime and restarts the
            // five-minute window.
            val remarkStr = remark.trim()
            if (!TextUtils.isEmpty(remarkStr)) {
                cacheTime = System.currentTimeMillis()
                ContentCache.addContent(hintText, remarkStr)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Persists the recent emojis and the draft whenever the view leaves the window.
        saveInfos()
    }
}

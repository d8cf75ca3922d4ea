/*
 * Base for feed card displays. build inflates the layout and runs an optional init block on the
 * display. Each doUpdate reads a few fields from a fastjson object into state, then passes the
 * data to an optional callback and to onPropertyChanged. Flags from the "fragment_type" parameter
 * tell subclasses which feed the card is in. Helpers build a title as a spannable string, with tag
 * bitmaps and icons before a bold title, and start routed pages for video and short content.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.StatefulViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.SafeJsonGetters
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import java.net.URLDecoder

/**
 * Takes the layout id to inflate, an optional host, an optional JSON of page parameters and an
 * init block that build runs with this display as receiver.
 */
abstract class BaseDisplay(activity: FragmentActivity, private val host: StatefulViewController<*>? = null, private val layoutId: Int, val paramJSONObject: JSONObject? = null, inReviewStatusCode: Int, private val init: (BaseDisplay.() -> Unit)? = null): ViewController(activity){

    /**
     * Builds a display with no host, passing 3 as the review code.
     */
    constructor(activity: FragmentActivity, layoutId: Int, ext: JSONObject, init: (BaseDisplay.() -> Unit)? = null) : this(activity, null, layoutId, ext, 3, init)

    /**
     * Builds a display with a host and no init block.
     */
    constructor(activity: FragmentActivity, host: StatefulViewController<*>, layoutId: Int, ext: JSONObject) : this(activity, host, layoutId, ext, 3)

    // review_status 等于该值时视为审核中
    protected var inReviewStatusCode = 3

    /**
     * Set through setDoUpdate and called on every doUpdate, after the built-in fields have been
     * read.
     */
    private var doUpdate: ((sender: BaseDisplay, jsonViewData: Any?, propertyName: String) -> Unit)? = null
    /**
     * Child views keyed by resource id, filled lazily by applyToChildView and getChildView; a
     * lookup that found nothing stores null, so the next call searches again.
     */
    private val childViews = SparseArray<View>()
    /**
     * 112dp in pixels; at density 3 this is 336.
     */
    val coverSizePx = DensityUtils.dpToPx(112f,activity)
    /**
     * Integer third of the screen width; a 1080px screen gives 360.
     */
    val columnWidth = DensityUtils.getScreenWidth(activity) / 3
    /**
     * Each flag compares one literal with the same parameter, so at most one is true, and all are
     * false when paramJSONObject is null.
     */
    val isCollect = "collect" == paramJSONObject?.getString("fragment_type")
    val isLike = "like" == paramJSONObject?.getString("fragment_type")
    val isRecommended = "recommended" == paramJSONObject?.getString("fragment_type")
    val isShortContent = "shortContent" == paramJSONObject?.getString("fragment_type")
    val isFollow = "follow" == paramJSONObject?.getString("fragment_type")
    val isDynamic = "dynamic" == paramJSONObject?.getString("fragment_type")//动态页面
    val isCollectionManager = "collection_manager" == paramJSONObject?.getString("fragment_type")//收藏管理
    val isCollectionDetailFeeds = "collection_detail_feeds" == paramJSONObject?.getString("fragment_type")//收藏详情
    /**
     * Only recomputed in doUpdate for the collect feed; in other feeds it keeps its last value.
     */
    var collectShowSpecialState = false

    /**
     * Both values are overwritten from each JSONObject update.
     */
    var showState = 0
    var worksType = 0

    protected fun getDoUpdate() = doUpdate

    fun setDoUpdate(action: ((sender: BaseDisplay, jsonViewData: Any?, propertyName: String)-> Unit )){
        doUpdate = action
    }

    /**
     * Does nothing while B() gives null.
     */
    fun setOnClickListener2(listener: View.OnClickListener){
        B()?.setOnClickListener(listener)
    }

    /**
     * Wraps the lambda as a View.OnClickListener.
     */
    fun setOnClickAction(action: (view:View)-> Unit){
        B()?.setOnClickListener(View.OnClickListener(action))
    }

    fun <T: View> applyToChildView(id: Int, action: T.()-> Unit){
        B()?.let {
            // The cast is unchecked, so asking for a cached id with the wrong view type fails only
            // where the view is used.
            var view: T? = childViews.get(id, null) as T?
            if (view == null){
                view = it.findViewById<T>(id)
                childViews.put(id, view)
            }
            // Throws if the id is not in the layout, unlike getChildView.
            action.invoke(view!!)
        }
    }

    /** The context the card is shown in (its activity). */
    val context: FragmentActivity
        get() = D()

    /** Hides the card's part (or shows it again): a hidden part takes no room in the card. */
    fun setContentHidden(hidden: Boolean) {
        B()?.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    /**
     * Only GONE counts as hidden: INVISIBLE, or a null B(), gives false.
     */
    fun isContentHidden(): Boolean = B()?.visibility == View.GONE

    /**
     * Returns null when the id is missing or B() gives null, and shares the same cache as
     * applyToChildView.
     */
    fun <T: View> getChildView(id: Int): T? {
        var view: T? = null
        B()?.let {
            var child = childViews.get(id, null)
            if (child == null){
                child = it.findViewById(id)
                childViews.put(id, child)
            }
            view = child as T?
        }
        return view
    }

    /**
     * The order is super, the built-in fields, the callback, then onPropertyChanged. A sender that
     * is not a JSONObject skips the fields but still reaches both.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        if (sender is JSONObject){
            // A missing "works_type" gives 0.
            worksType = if(sender.containsKey("works_type")) sender.getIntValue("works_type") else 0
            // fastjson's getIntValue gives 0 for a missing key.
            showState = sender.getIntValue("show_state")
            // True only when the author's id equals the current user's id; a missing author gives
            // false.
            val mine = sender.getJSONObject("author")?.let {
                it.getString("id") == AccountSpUtils.getInstance().userIdOrDefault
            } ?: false
            if (isCollect){
               // For example, show_state 6 sets the special state on others' works but not on the
               // user's own.
               collectShowSpecialState = if (mine){
                    showState in listOf(1,2,4)
                }else{
                    showState in listOf(1,2,4,6)
                }
            }
        }
        doUpdate?.invoke(this, sender,  propertyName)
        // the displays that take the card's data under this name (the item's images, location, live, praise rows)
        onPropertyChanged(sender, propertyName)
    }

    /** What a display does with the card's data besides the above: nothing, unless it says. */
    override fun onPropertyChanged(sender: Any, propertyName: String) {
    }

    /**
     * Inflates with attachToRoot false, so the container only supplies layout parameters. Then it
     * runs init with this display as receiver and returns B(), throwing if that is null.
     */
    override fun build(layoutInflater: LayoutInflater, container: ViewGroup): View {
        e(layoutInflater.inflate(layoutId, container, false))
        init?.let {
            this.it()
        }
        return B()!!
    }

    /**
     * Compares review_status with inReviewStatusCode, which is 3 unless a subclass changes it.
     */
    protected fun isInReview(viewData: JSONObject): Boolean {
        return SafeJsonGetters.b(viewData, "review_status", true, 1) == inReviewStatusCode
    }

    /**
     * The prefix order is the in-review tag, the deal-state tag, the paid tag, a recommend or mark
     * icon, the reviewed icon, then the title. Each piece ends with a space outside its span,
     * which keeps the pieces apart.
     */
    protected fun combineArticleTitle(jsonViewData: JSONObject): SpannableStringBuilder {
        val noTitle = TextUtils.isEmpty(jsonViewData.getString("title"))
        val ssb = SpannableStringBuilder()
        if (isInReview(jsonViewData)) {
            val tagText = "审核中 "
            val tagSpanText = SpannableString(tagText)
            // The span covers only the first three characters, so the trailing space stays plain
            // text.
            tagSpanText.setSpan(BitmapSpan(D(), TagBitmapHelper.createLabelBitmap(D(), "审核中", R.drawable.bg_tag_red)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(tagSpanText)
        }
        //---审核态标签---
        jsonViewData.getJSONObject("parent")?.getString("deal_state_name")?.also {
            // A blank name adds no tag.
            if (!it.isNullOrBlank()){
                val dealStateName = "$it "
                val dealStateNameSpanText = SpannableString(dealStateName)
                var state = 0
                jsonViewData.getJSONObject("parent")?.apply {
                    state = SafeJsonGetters.a(this, "state", true, 0)
                }
                var dealState = 1
                jsonViewData.getJSONObject("parent")?.apply {
                    dealState = SafeJsonGetters.a(this, "deal_state", true, 1)
                }
                val dealStateNameLen = it.length
                //审核态标签背景:灰色或蓝色
                val bgResId = if ((dealState != 4 && state == 1) || (dealState == 0)) R.drawable.bg_tag_grey else R.drawable.bg_tag_blue
                // The span covers the whole name and leaves the trailing space.
                dealStateNameSpanText.setSpan(BitmapSpan(D(), TagBitmapHelper.createTagBitmap(D(), it, bgResId)), 0, dealStateNameLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(dealStateNameSpanText)
            }
        }
        //---付费文章标签---
        val privacy = SafeJsonGetters.c(jsonViewData, "privacy", true)
        // Matches only the Privacy.PAID value.
        if (privacy == Privacy.PAID.value()) {
            val tagText = "付费 "
            val tagSpanText = SpannableString(tagText)
            tagSpanText.setSpan(BitmapSpan(D(), TagBitmapHelper.createTagBitmap(D(), "付费", R.drawable.bg_tag_red_stroke, Color.parseColor("#FF6C18"))), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(tagSpanText)
        }
        //---编辑推荐或者美篇推荐---
        if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
            // The three characters "img" are only a placeholder covered by the image span.
            val tagText = "img "
            val tagSpanText = SpannableString(tagText)
            tagSpanText.setSpan(BitmapImageSpan(D(), R.drawable.following_rcmd), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(tagSpanText)
        } else {
            //美篇认证
            if (jsonViewData.getIntValue("mark") == 2) {
                val tagText = "img "
                val tagSpanText = SpannableString(tagText)
                tagSpanText.setSpan(BitmapImageSpan(D(), R.drawable.meipian_user_recognition), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(tagSpanText)
            } else if (jsonViewData.getIntValue("mark") == 1) {
                val tagText = "img "
                val tagSpanText = SpannableString(tagText)
                tagSpanText.setSpan(BitmapImageSpan(D(), R.drawable.new_masterpiece), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(tagSpanText)
            }
        }
        //---是否被官方审查过---
        if (jsonViewData.getIntValue("is_reviewed") > 0) {
            val tagText = "img "
            val tagSpanText = SpannableString(tagText)
            tagSpanText.setSpan(BitmapImageSpan(D(), R.drawable.following_reviewed), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(tagSpanText)
        }
        // The emptiness check runs before trimming, so a title of only spaces appends an empty
        // bold span.
        if (!noTitle) {
            val finalTitle: String = jsonViewData.getString("title").trim()
            val titleSpan = SpannableString(finalTitle)
            // Bold comes from BoldStyleSpan's paint changes, and the title is drawn at 1.1 times
            // the surrounding size.
            titleSpan.setSpan(BoldStyleSpan(), 0, titleSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            titleSpan.setSpan(RelativeSizeSpan(1.1f), 0, titleSpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(titleSpan)
        }
        return ssb
    }

    /**
     * Returns the trimmed abstract with no tags; a missing or empty abstract gives an empty
     * builder.
     */
    protected fun combineArticleBody(jsonViewData: JSONObject): SpannableStringBuilder {
        val noSummary = TextUtils.isEmpty(jsonViewData.getString("abstract"))
        val ssb = SpannableStringBuilder()
        val finalText = if(noSummary) "" else jsonViewData.getString("abstract").trim()
        ssb.append(finalText)
        return ssb
    }


    fun gotoDetailPlayerPage(jsonViewData: JSONObject, position: Int) {
        //跳转到短视频全屏播放页面
        val postcard = ARouter.getInstance().build("/video/full/detail")
        // Writes the position into the caller's object before serializing, so the caller's JSON
        // keeps "video_current_pos".
        jsonViewData.put("video_current_pos", position)
        postcard.withString("detail_data", jsonViewData.toJSONString()).navigation(D())
    }

    fun navigationShortContentList(sender: JSONObject){
        // Notifies the host, if there is one, before the sender is changed.
        host?.b()?.notifyChangedWith("FeedCardController:main:clicked", sender)
        // Set before serializing, so the flag is part of "data".
        sender.put("isNeedShortContentNewStyle", 1)
        val postcard = ARouter.getInstance().build("/short/content/second")
                .withString("data", sender.toString())
        // Copies each parameter taken from detail_uri onto the route as a string; only
        // "__experimentIds__" is URL-decoded as UTF-8.
        val localKeys = RouterWrapper.getSourceKeyMap(sender.getString("detail_uri"))
        if (!localKeys.isEmpty()) {
            for (paramName in localKeys.keys) {
                if ("__experimentIds__" == paramName)
                    postcard.withString(paramName, URLDecoder.decode(localKeys[paramName], "UTF-8"))
                else
                    postcard.withString(paramName, localKeys[paramName])
            }
        }

        postcard.navigation()
    }

    /**
     * Text view that sends clicks to the ClickableSpan under the finger.
     */
    class BodyTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =null, defStyleAttr:Int =0) : AppCompatTextView(context, attrs, defStyleAttr) {
        companion object BodyTextViewHelper{

            /**
             * Turns a touch into a character offset: it removes the padding, adds the scroll,
             * finds the line, and returns -1 outside that line's bounds.
             */
            fun getTouchedIndex(textView: TextView?, event: MotionEvent?): Int {
                if (textView == null || event == null)
                    return -1

                var x = event.getX().toInt()
                var y = event.getY().toInt()
                x -= textView.totalPaddingLeft
                y -= textView.totalPaddingTop
                x += textView.scrollX
                y += textView.scrollY
                val layout = textView.layout
                val line = layout.getLineForVertical(y)

                if (x < layout.getLineLeft(line) || x > layout.getLineRight(line) ||
                        y < layout.getLineTop(line) || y > layout.getLineBottom(line)) {
                    return -1
                }

                var charOffset = layout.getOffsetForHorizontal(line, x.toFloat())
                // 落在省略号区域的点击不算
                if (charOffset > (textView.text.length - layout.getEllipsisCount(line))) {
                    return -1
                }
                val value = layout.getPrimaryHorizontal(charOffset)
                // getOffsetForHorizontal picks the nearest boundary. A touch at x 16 on a
                // character spanning 10 to 20 gives the next offset, whose edge at 20 is past 16,
                // so it steps back to the touched character.
                if (value > x) {
                    charOffset--
                }
                return charOffset
            }

            /**
             * Returns the first ClickableSpan covering [index, index + 1). A negative index, a
             * null view or text that is not Spanned gives null.
             */
            public fun getClickableSpanByIndex(textView:TextView?, index: Int): ClickableSpan? {
                var clickableSpan: ClickableSpan? = null
                if (textView != null && index >= 0) {
                    val text = textView.text
                    val sp = if (text !is Spanned) {
                        null
                    } else {
                        text
                    }
                    if (sp != null) {
                        val spans = sp.getSpans(index, index + 1,
                                ClickableSpan::class.java)
                        if (spans != null && spans.isNotEmpty()) {
                            clickableSpan = spans[0]
                        }
                    }
                }
                return clickableSpan
            }
        }

        override fun onTouchEvent(event: MotionEvent?): Boolean {
            val text = text ?: return false
            // Text that is not Spanned returns false without the base TextView handling.
            if (text !is Spanned){
                return false
            }
            event?.also {
                when(it.action){
                    // DOWN on a span is consumed so that UP is delivered. onClick runs only on UP,
                    // and other actions return false.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN -> {
                        val span = getTouchedIndex(this, it).let { index-> getClickableSpanByIndex(this, index) }
                        if (span != null) {
                            if (it.action == MotionEvent.ACTION_UP) {
                                span.onClick(this)
                            }
                            return true
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Built on NORMAL so the base span applies no typeface style; the bold comes only from apply.
     */
    class BoldStyleSpan : StyleSpan(Typeface.NORMAL) {
        companion object BoldStyleSpanHelper{
            fun apply(paint:TextPaint?){
                try{
                    // Below Android P it sets fake bold. From P on it strokes the glyph outline at
                    // width 1 with FILL_AND_STROKE. If that throws, it falls back to fake bold.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        paint?.isFakeBoldText = true
                    } else {
                        paint?.strokeWidth = 1f.toFloat()
                        paint?.style = Paint.Style.FILL_AND_STROKE
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    paint?.isFakeBoldText = true
                }
            }
        }
        /**
         * Measuring and drawing get the same paint change, so the measured width matches the drawn
         * text.
         */
        override fun updateMeasureState(textPaint: TextPaint) {
            super.updateMeasureState(textPaint)
            apply(textPaint)
        }
        override fun updateDrawState(paint: TextPaint?) {
            super.updateDrawState(paint)
            apply(paint)
        }
    }
}

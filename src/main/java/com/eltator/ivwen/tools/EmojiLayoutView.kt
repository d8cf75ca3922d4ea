/*
 * Shows emoji pages in a ViewPager with a circle indicator and keeps a recently used list in step
 * with an LruCache. init must run before the other methods, since it stores the cache and list and
 * builds the adapter and navigator. Callers flag a refresh, which then runs when page 0 is
 * selected or when maybeUpdateViewPager is called. updateLatest rebuilds the shared list from the
 * cache and then asks the adapter to refresh.
 */
package com.eltator.ivwen.tools

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.LruCache
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.eltator.mpui.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

class EmojiLayoutView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {
    private val vEmojisVp: ViewPager
    private val vIndicator: MagicIndicator
    private var adapter: EmojiPageAdapter? = null
    private var navigator: CustomCircleNavigator? = null
    var currentLatestData: LruCache<String, String>? = null
    /**
     * Set by needUpdateLatest() or the isNeedUpdateLatest setter and cleared only in updateLatest.
     */
    private var needUpdateLatest = false
    var currentLatestDataList: ArrayList<String>? = null
    /**
     * Goes false to true at most once per init, so maybeUpdateViewPager adds its extra indicator
     * circle only once.
     */
    private var isHasLatestEmojis = false

    init {
        LayoutInflater.from(context).inflate(R.layout.ui_emoji_layout, this)
        vEmojisVp = findViewById(R.id.vp_emojis)
        vIndicator = findViewById(R.id.indicator_page)
    }

    var isNeedUpdateLatest : Boolean
        get() = needUpdateLatest
        set(value) { needUpdateLatest = value }

    fun init(listener: IEmojiSelectedListener, iVwenEmojisCache: LruCache<String, String>?
             , latestList: ArrayList<String>?){
        currentLatestData = iVwenEmojisCache
        // The same list object goes to the adapter below, and updateLatest changes it in place
        // rather than replacing it.
        currentLatestDataList = latestList
        isHasLatestEmojis = !(latestList.isNullOrEmpty())
        adapter = EmojiPageAdapter(context, listener, latestList)
        vEmojisVp.adapter = adapter
        vEmojisVp.addOnPageChangeListener(object: ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // A flagged refresh is put off until page 0 is shown, and nothing happens if none is
            // flagged.
            override fun onPageSelected(pos: Int) {
                if (pos == 0){
                    if (isNeedUpdateLatest){
                        updateLatest()
                    }
                }
            }

        })
        navigator = CustomCircleNavigator(context)
        // Starts with one circle per adapter page, and maybeUpdateViewPager may add one more
        // later.
        navigator?.circleCount = adapter?.count ?: 0
        navigator?.setColors(
                Color.parseColor("#E1E1E1"),
                Color.parseColor("#9B9B9B")
        )
        vIndicator.navigator = navigator
        ViewPagerHelper.bind(vIndicator, vEmojisVp)
    }

    fun maybeUpdateViewPager(cache: LruCache<String, String>?) {
        // A null cache counts as size 0. Example: the list was empty at init and the cache now
        // holds 1 entry, so 3 circles become 4, the adapter flag is switched on and the list is
        // rebuilt.
        if (!isHasLatestEmojis && (cache?.size() ?: 0) > 0){
            isHasLatestEmojis = true
            navigator?.circleCount = (navigator?.circleCount ?: 0) + 1
            adapter?.setHasLatestEmojis(true)
            adapter?.notifyDataSetChanged()
            updateLatest()
        } else {
            if (needUpdateLatest){
                adapter?.notifyDataSetChanged()
                updateLatest()
            }
        }
    }

    fun needUpdateLatest(){
        needUpdateLatest = true
    }

    fun updateLatest() {
        needUpdateLatest = false
        // Clearing first leaves the list holding exactly the cache's current values, and a null
        // list stores nothing.
        currentLatestDataList?.clear()
        // Each cached emoji goes to the front, so the list ends up in reverse cache order
        currentLatestData?.snapshot()?.entries?.forEach {
            // LruCache.snapshot lists entries from least to most recently used, so entries a, b, c
            // become the list c, b, a.
            currentLatestDataList?.add(0,it.value)
        }
        adapter?.notifyLatestRefresh()
    }
}

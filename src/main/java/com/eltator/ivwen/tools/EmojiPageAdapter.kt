/*
 * Builds the pages of an emoji picker pager: one page per default emoji group, plus an extra first
 * page when recent emojis exist. Each call inflates a fresh layout and gives its grids new
 * adapters. Page position is turned into the tab index passed to EmojiAdapter, shifted down by one
 * when the extra page is present. Because getItemPosition answers POSITION_NONE, a pager data-set
 * change rebuilds every page.
 */
package com.eltator.ivwen.tools

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.R

class EmojiPageAdapter(private val context: Context, private val listener: IEmojiSelectedListener, latestData: List<String>?) : PagerAdapter() {
    private var adapter: EmojiAdapter? = null
    /**
     * Holds the recent-emoji adapter of the most recently built first page, the only one
     * notifyLatestRefresh refreshes.
     */
    private var latestAdapter: EmojiLatestAdapter? = null
    private val inflater: LayoutInflater
    private var latestData: List<String>? = null
    private var hasLatestEmojis: Boolean = false

    fun setHasLatestEmojis(hasLatestEmojis: Boolean) {
        this.hasLatestEmojis = hasLatestEmojis
    }

    init {
        this.latestData = latestData
        this.inflater = LayoutInflater.from(context)
        // The recent page is on only when the initial list is non-null and non-empty;
        // setHasLatestEmojis can override this later.
        this.hasLatestEmojis = !this.latestData.isNullOrEmpty()
    }

    override fun getCount(): Int {
        return if (hasLatestEmojis) {
            // With the two default groups this gives 3 pages when recent emojis are shown,
            // otherwise 2.
            Emojis.getDefaults().size + 1
        } else {
            Emojis.getDefaults().size
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val layout = inflater.inflate(R.layout.ui_latest_emoji_layout, container, false)
        val latest = layout.findViewById<RecyclerView>(R.id.rv_latest)
        val emojis = layout.findViewById<RecyclerView>(R.id.rv_emojis)
        val tvLabel = layout.findViewById<TextView>(R.id.tv_label)
        val divider = layout.findViewById<View>(R.id.divider)
        val guideLine = layout.findViewById<Guideline>(R.id.guide_line)
        val spanCount: Int
        var tab = position
        if (position == 0) {
            tvLabel.text = if (hasLatestEmojis) "最近使用" else ""
            // The guideline is set as a fraction of the parent: 42% when the recent grid is shown,
            // 0 when it is hidden.
            guideLine.setGuidelinePercent(if (hasLatestEmojis) 0.42f else 0.00f)
            divider.visibility = if (hasLatestEmojis) View.VISIBLE else View.GONE
            latest.visibility = if (hasLatestEmojis) View.VISIBLE else View.GONE
            spanCount = if (hasLatestEmojis) 4 else 8
            // -1 marks the recent page, so the group pages start at position 1.
            tab = if (hasLatestEmojis) -1 else 0
            latest.layoutManager = GridLayoutManager(context, 3)
            latest.addItemDecoration(SpacingItemDecoration(0, DensityUtils.dp2px(3f, context), false))
            latestAdapter = EmojiLatestAdapter(context, listener, latestData)
            latest.adapter = latestAdapter

        } else {
            tvLabel.text = ""
            guideLine.setGuidelinePercent(0f)
            divider.visibility = View.GONE
            latest.visibility = View.GONE
            spanCount = 8
            // Example: position 1 maps to tab 0 when the recent page exists, otherwise to tab 1.
            tab = if (hasLatestEmojis) position - 1 else position
        }
        emojis.layoutManager = GridLayoutManager(context, spanCount)
        emojis.addItemDecoration(SpacingItemDecoration(0, DensityUtils.dp2px(3f, context), false))
        adapter = EmojiAdapter(context, listener, tab)
        emojis.adapter = adapter

        container.addView(layout)
        // The inflated layout itself is the page key, which is why isViewFromObject compares by
        // identity and destroyItem casts the key back to a View.
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    fun notifyLatestRefresh() {
        latestAdapter?.notifyDataSetChanged()
    }

    override fun getItemPosition(item: Any): Int {
        // Makes the pager drop and re-instantiate every page on notifyDataSetChanged instead of
        // reusing existing ones.
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
}

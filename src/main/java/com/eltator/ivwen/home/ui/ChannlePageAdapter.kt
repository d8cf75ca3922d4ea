package com.eltator.ivwen.home.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * The pages of a channel pager: one fragment per channel, titled by the title at the same index.
 * The lists are held, not copied, so a caller that refills them and calls notifyDataSetChanged
 * gets every page built again.
 */
class ChannlePageAdapter(
    fm: FragmentManager,
    private val titles: List<String>,
    private val fragments: List<Fragment>
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getPageTitle(position: Int): CharSequence = titles.getOrNull(position) ?: ""

    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}

package com.eltator.ivwen.mpmine.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter

/**
 * The tabs of the mine page, one fragment each, in the order of [fragments]. The list can change
 * (the course tab is put in at index 1), so every page is asked for again after
 * notifyDataSetChanged.
 */
internal class MineFragmentAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    override fun getItemPosition(item: Any): Int = PagerAdapter.POSITION_NONE
}

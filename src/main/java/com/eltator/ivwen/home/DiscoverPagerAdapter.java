/*
 * Backs a ViewPager with a fixed list of tab fragments, one page per list element, and gives each
 * page a title.
 */
package com.eltator.ivwen.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class DiscoverPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Kept by reference, not copied, so getCount and getItem always read the caller's current
     * list.
     */
    private List<Fragment> fragments;  //每个Fragment对应一个Tab

    public DiscoverPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from List.get.
        return fragments.get(position);
    }

    //返回POSITION_NONE，notifyDataSetChanged时强制重建所有item
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only position 0 gets the first title; every other position, such as 1 or 2 in a
        // three-fragment list, gets the second.
        if (position == 0) {
            return "文章";
        } else {
            return "话题";
        }
    }
}

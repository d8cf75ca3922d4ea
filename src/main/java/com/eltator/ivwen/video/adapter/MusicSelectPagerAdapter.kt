package com.eltator.ivwen.video.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.eltator.ivwen.mpcommon.bean.other.MusicCategoriesEntity
import com.eltator.ivwen.video.MusicListFragment

/** One music list page per category, all made at once so that a tab's page can be found by its position. */
class MusicSelectPagerAdapter(fm: FragmentManager, private val categories: List<MusicCategoriesEntity>?, sourceTag: String,
                              createEntry: String, fromTemplate: Boolean) : FragmentPagerAdapter(fm) {

    private val fragments: List<Fragment> = categories.orEmpty().map { MusicListFragment.newInstance(it, sourceTag, createEntry, fromTemplate) }

    fun getCategories() = categories

    fun getFragments() = fragments

    fun getTitle(index: Int) = categories?.get(index)?.name ?: ""

    override fun getItem(position: Int) = fragments[position]

    /** The categories as they are now: the screen refreshes its tab row from this pager before it gets the next. */
    override fun getCount() = categories.orEmpty().size
}

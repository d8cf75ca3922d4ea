package com.eltator.ivwen.editor.ui

import androidx.viewpager.widget.ViewPager
import java.io.File

/** The page of an exported long image in view: the model's current page and the counter ("2/3"). */
class PageChangeListener(private val images: List<File>, private val view: BrowseImageView) : ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        view.model.setCurrentIndex(position)
        view.tvImageCount.text = "${position + 1}/${images.size}"
    }
}

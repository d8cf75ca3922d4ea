package com.umeng.apm.monitor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.eltator.gallery.model.ImageSelectModel
import java.io.File

/** The pages of the print picker's viewer: one picture per page, the pictures of the album shown in the picker (ImageSelectModel). */
class PrintPickerPagerAdapter(private val context: Context) : PagerAdapter() {

    override fun getCount(): Int = ImageSelectModel.getInstance().items.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(File(ImageSelectModel.getInstance().items[position].path)).into(image)
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}

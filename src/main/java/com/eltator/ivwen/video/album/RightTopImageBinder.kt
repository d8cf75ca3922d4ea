/*
 * Always hides a template item's top-right image; as an object, one instance serves every item.
 */
package com.eltator.ivwen.video.album

import android.view.View
import com.eltator.mpui.mpimageloader.MPDraweeView

object RightTopImageBinder :(com.eltator.mpui.mpimageloader.MPDraweeView)->Unit {
    override fun invoke(image: MPDraweeView) {
        hide(image)
    }

    private fun hide(image: MPDraweeView) {
        image.visibility=View.GONE
    }

}

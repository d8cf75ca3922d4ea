package com.eltator.ivwen.mpmine.main.other

import com.eltator.mpui.mpimageloader.MPDraweeView

internal class CoverTransformBinder(
    private val totalOffset: Int,
    private val offset: Int,
    private val maxDragHeight: Int
) : (MPDraweeView) -> Unit {

    override operator fun invoke(p1: MPDraweeView) {
        transform(p1)
    }


    // Moves the cover with half the pull offset, then zooms it once the pull passes totalOffset
    fun transform(receiver: MPDraweeView) {
        if (offset <= totalOffset) {
            // Integer halving, e.g. an offset of 81 gives a translationY of 40.
            receiver.translationY = (offset / 2).toFloat()
            receiver.scaleX = 1f
            receiver.scaleY = 1f
        } else {
            // With totalOffset 100, offset 150 and maxDragHeight 500, the scale is 1 + 50/500 =
            // 1.1. translationY is not updated in this branch.
            val scale = 1f + (offset - totalOffset).toFloat() / maxDragHeight.toFloat()
            receiver.scaleX = scale
            receiver.scaleY = scale
        }
    }
}

/*
 * Gives an MPDraweeView the aspect ratio held in two shared IntRef holders. The holders are read
 * at call time, so later writes are seen.
 */
package com.eltator.ivwen.home.ui.feedcard

import com.eltator.mpui.mpimageloader.MPDraweeView
import kotlin.jvm.internal.Ref

class AspectRatioApplier(
    private val imgWidth: Ref.IntRef,
    private val imgHeight: Ref.IntRef
) : (MPDraweeView) -> Unit {
    override fun invoke(v: MPDraweeView) {
        applyAspectRatio(v)
    }

    private fun applyAspectRatio(v: MPDraweeView) {
        with(v) {
            val newRatio = imgWidth.element.toFloat() / imgHeight.element.toFloat()
            val oldRatio = this.width.toFloat() / this.height.toFloat()
            // Example: 300x600 gives 0.5. An unmeasured view's 0/0 is NaN, which never compares
            // equal, so the ratio is then always applied.
            if (newRatio != oldRatio) {
                this.layoutParams.let {
                    it.width = imgWidth.element
                    this.layoutParams = it
                }

                setAspectRatio(newRatio)
            }
        }
    }
}

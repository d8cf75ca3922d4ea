/*
 * Creates a custom texture render view and attaches a render view to its container. Override a
 * ignores the effect, transform, customRender and mode arguments. It forwards the context,
 * container, rotation, both listeners and the constructor's type to CustomGSYTextureView.create,
 * and stores the result in b. The companion helper adds a render view centered in a FrameLayout or
 * RelativeLayout, sized by type.
 */
package com.eltator.ivwen.customvideo

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.shuyu.gsyvideoplayer.render.view.GSYVideoGLView
import com.shuyu.gsyvideoplayer.utils.MeasureHelper
import com.umeng.apm.monitor.RenderViewHolder
import com.umeng.apm.monitor.PlayerGLRenderer
import com.umeng.apm.monitor.RenderSurfaceListener

/**
 * type defaults to -1 and is only passed through to CustomGSYTextureView.create.
 */
class CustomRenderView(val type: Int = -1) : RenderViewHolder() {
    override fun a(
        context: Context?,
        textureViewContainer: ViewGroup?,
        rotate: Int,
        gsySurfaceListener: RenderSurfaceListener?,
        videoParamsListener: MeasureHelper.MeasureFormVideoParamsListener?,
        effect: GSYVideoGLView.ShaderInterface?,
        transform: FloatArray?,
        customRender: PlayerGLRenderer?,
        mode: Int
    ) {
        b =
            CustomGSYTextureView.create(
                context,
                textureViewContainer,
                rotate,
                gsySurfaceListener,
                videoParamsListener,
                type
            )
    }

    companion object {
        @JvmStatic
        fun addToParentWrapper(textureViewContainer: ViewGroup, render: View, type: Int) {
            // Only type 0 fills the container, for both width and height. Any other value,
            // including the default -1, gives WRAP_CONTENT on both axes.
            val surfaceParams =
                when (type) {
                    0 -> FrameLayout.LayoutParams.MATCH_PARENT
                    else -> FrameLayout.LayoutParams.WRAP_CONTENT
                }

            // A container of any other ViewGroup type matches no branch, so render is never added.
            when (textureViewContainer) {
                is FrameLayout -> {
                    val param =
                        FrameLayout.LayoutParams(surfaceParams, surfaceParams).apply {
                            // With wrap-content sizing, centering keeps a smaller view in the
                            // middle of the container.
                            gravity = Gravity.CENTER
                        }
                    textureViewContainer.addView(render, param)
                }

                is RelativeLayout -> {
                    val param =
                        RelativeLayout.LayoutParams(surfaceParams, surfaceParams).apply {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    textureViewContainer.addView(render, param)
                }
            }
        }
    }

}

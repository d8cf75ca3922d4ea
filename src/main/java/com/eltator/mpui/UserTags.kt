/*
 * Fills a view group with clickable icon tags built from a JSON array. Each object with a
 * non-empty "icon" inflates the given layout and loads that icon. Once the image arrives, the
 * icon's width is resized to keep its proportions. A click routes to the object's "uri". Any
 * exception stops the loop, and tags already added stay in the group.
 */
package com.eltator.mpui

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * The inflated layout must contain an MPDraweeView with id v_icon.
 */
fun JSONArray.attachUserTagsView(vUserTags: ViewGroup, resourceLayout: Int) {
    try {
        for (ele in this) {
            // Entries that are not JSON objects are skipped silently.
            if (ele is JSONObject) {
                val imgUrl = ele.getString("icon")
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Passing false for attachToRoot keeps the view detached, so the addView call
                    // below is what adds it exactly once.
                    val v = LayoutInflater.from(vUserTags.context).inflate(resourceLayout, vUserTags, false)
                    val vIcon: MPDraweeView = v.findViewById(R.id.v_icon)
                    vIcon.controllerListener = (object : BaseControllerListener<ImageInfo>() {
                        override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                            // scale the icon width to keep the image's aspect ratio at the layout height
                            val layoutParams = vIcon.layoutParams
                            // For example, a layout height of 40 and a 200x100 image give a width
                            // of 200 * (40 / 100) = 80.
                            layoutParams.width =
                                (imageInfo!!.width * (layoutParams.height.toFloat() / imageInfo.height)).toInt()
                            vIcon.layoutParams = layoutParams
                        }

                    })
                    vIcon.setImageUrl(imgUrl)
                    vUserTags.addView(v)
                    v.setOnClickListener(ClickUtils.disableReclick(View.OnClickListener {
                        val uri = ele.getString("uri")
                        // A missing "uri" becomes an empty string, and nothing navigates if
                        // buildPostcard returns null.
                        RouterWrapper.buildPostcard(uri ?: "")?.navigation(vUserTags.context)
                    }))
                }
            }
        }
    } catch (e: Exception) {
        // Errors are printed and swallowed, so the caller never sees them.
        e.printStackTrace()
    }
}

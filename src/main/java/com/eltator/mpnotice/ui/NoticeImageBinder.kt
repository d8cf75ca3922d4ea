/*
 * Binds the optional picture of a notice row and decides where tapping it leads. The class is used
 * as a function on an MPDraweeView, so invoke forwards to bindImage. With a non-empty img, the
 * view is shown and gets a listener that routes to ext.works_uri or to the row's uri. Without one,
 * the view is hidden. In either routed case, a route that cannot be found refreshes the notices
 * through the ItemBinder's controller.
 */
package com.eltator.mpnotice.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView

internal class NoticeImageBinder(private val outer: ItemBinder,
                                 private val mpView: MPView,
                                 private val jsonViewData: JSONObject) : (MPDraweeView) -> Unit {
    override fun invoke(imageView: MPDraweeView) {
        bindImage(imageView)
    }

    fun bindImage(imageView: MPDraweeView) {
        if (jsonViewData.containsKey("img") && !TextUtils.isEmpty(jsonViewData.getString("img"))) {
            imageView.visibility = View.VISIBLE
            imageView.setImageURI(jsonViewData.getString("img"))

            // flag stays null when ext is absent and becomes false when reading ext as an object
            // throws. It is true only when ext holds works_uri, and null and false both take the
            // uri branch.
            var flag: Boolean? = null

            try {
                flag = jsonViewData.getJSONObject("ext")?.containsKey("works_uri")
            } catch (e: Exception) {
                flag = false
            }

            if (flag == true) {
                // ext is read again when the tap happens, not taken from the check above.
                imageView.setOnClickListener {
                    RouterWrapper.buildPostcard(jsonViewData.getJSONObject("ext").getString("works_uri"))
                            ?.navigation(mpView.activity as Context, object : NavigationCallback {
                                override fun onFound(postcard: Postcard?) {

                                }

                                override fun onLost(postcard: Postcard?) {
                                    NoticeActivityController.refreshNotices(outer.controller)
                                }

                                override fun onArrival(postcard: Postcard?) {
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }

                            })

                }
            } else {
                imageView.setOnClickListener {
                    // Unlike the works_uri route, this one marks the postcard with isMessage=1.
                    RouterWrapper.buildPostcard(jsonViewData.getString("uri"))?.withInt("isMessage", 1)
                            ?.navigation(mpView.activity as Context, object : NavigationCallback {
                                override fun onFound(postcard: Postcard?) {

                                }

                                override fun onLost(postcard: Postcard?) {
                                    NoticeActivityController.refreshNotices(outer.controller)
                                }

                                override fun onArrival(postcard: Postcard?) {
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }
                            })
                }
            }

        } else {
            // Clearing the listener as well as hiding the view keeps a handler from an earlier
            // binding off an image-less row.
            imageView.setOnClickListener(null)
            imageView.visibility = View.GONE
        }
    }
}

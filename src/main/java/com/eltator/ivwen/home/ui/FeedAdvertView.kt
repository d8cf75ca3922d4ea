/*
 * Shows an advert card in the home feed. onComponentRender inflates the layout, keeps its title,
 * cover, name and close views, and makes this object the click listener for the card and the close
 * button; it has to run before any update or click, because those fields are lateinit. On a
 * "feeds:item:load" update, items of type 4 fill those views from the model's "advert" object and
 * set close visibility from "uninterest_option". A click is routed either to the close path or to
 * the card path, which may navigate through Route.
 */
package com.eltator.ivwen.home.ui

import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.FeedItemModel
import com.eltator.ivwen.router.Route
import com.umeng.apm.monitor.SafeJsonGetters

class FeedAdvertView(activity: FragmentActivity) : AbstractView<FeedItemModel>(activity), View.OnClickListener {

    private lateinit var vTextTitle: TextView
    private lateinit var vImageCover: SimpleDraweeView
    private lateinit var vClose: AppCompatImageView
    private lateinit var vName: AppCompatTextView

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)

        when (propertyName) {
            "feeds:item:load" -> {
                // Only type 4 is handled; any other type leaves the views with whatever they were
                // last given.
                when (model.data.getIntValue("type")) {
                    4 -> {
                        // A missing key gives an empty array, and a key holding null gives null,
                        // so both cases hide the close button below.
                        val options: JSONArray? = if (model.data.containsKey("uninterest_option")) {
                            model.data.getJSONArray("uninterest_option")
                        } else {
                            JSONArray()
                        }

                        // The close button only shows when there are uninterest options to offer
                        vClose.visibility = if (model.parent.isCloseHidden || options == null || options.size == 0) {
                            // INVISIBLE keeps the button's space in the layout, so the card's size
                            // does not change when it is hidden.
                            View.INVISIBLE
                        } else {
                            View.VISIBLE
                        }

                        // Without an "advert" object this returns after only the close visibility
                        // is set, so the title, cover and name keep their previous contents.
                        val card: JSONObject = model.data.getJSONObject("advert") ?: return

                        vTextTitle.text = SafeJsonGetters.a(card, "title", true)

                        // The height comes from the model and is set on each load; assigning the
                        // params back makes the view lay out again.
                        val params = vImageCover.layoutParams
                        if (params != null) {
                            params.height = model.height1Pic
                            vImageCover.layoutParams = params
                        }
                        val contronller = Fresco.newDraweeControllerBuilder()
                                .setUri(SafeJsonGetters.a(card, "image_url", true))
                                .setControllerListener(
                                        object : BaseControllerListener<ImageInfo>() {
                                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                                // advShow is reported only once a final image with
                                                // info has been set; failures and intermediate
                                                // images report nothing.
                                                if (imageInfo == null) return
                                                model.advShow()
                                            }

                                            override fun onIntermediateImageSet(id: String?, imageInfo: ImageInfo?) {
                                            }

                                            override fun onFailure(id: String?, throwable: Throwable?) {
                                            }

                                        }
                                )
                                .setAutoPlayAnimations(true)
                                .build()
                        // Each load sets a new controller on the cover, which replaces the one
                        // from the previous bind.
                        vImageCover.controller = contronller
                        vName.text = SafeJsonGetters.a(card, "name", true)
                    }
                }
            }
        }
    }

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        var view = inflater.inflate(R.layout.new_home_ui_feed_item_advert, container, false)
        view.setOnClickListener(this)
        vTextTitle = view.findViewById(R.id.home_feed_adv_title)
        vImageCover = view.findViewById(R.id.home_feed_adv_cover)
        vName = view.findViewById(R.id.home_feed_advert_name_tv)
        vClose = view.findViewById(R.id.home_feed_item_close)
        vClose.setOnClickListener(this)
        return view
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Only the close button has this id; a click anywhere else on the card goes to the
            // else branch.
            R.id.home_feed_item_close -> {
                val card = model.data.getJSONObject("advert")
                if (card != null) {
                    model.advUnlike()
                }
            }
            else -> {
                // Both calls run before the advert check, so they happen even when the item has no
                // "advert" object.
                model.advClick()
                model.feedCardUnlike()
                val card = model.data.getJSONObject("advert")
                if (card != null) {
                    val valueUri = if (card.containsKey("type_value")) {
                        card.getString("type_value")
                    } else {
                        ""
                    }
                    // An absent key gives "", and isEmpty also treats null as empty, so either
                    // case skips navigation.
                    if (!TextUtils.isEmpty(valueUri)) {
                        Route(valueUri).dispatch(activity)
                    }
                }
            }
        }
    }
}

/*
 * Binds a preview panel of template styles to property-change events on an MPView, with all data
 * read from the JSON array `controller.model.displayTemplateStyles`. A "try:use" event writes the
 * chosen option into one style entry's `current_item`. An "opts" event resizes the preview box and
 * redraws every style row from that array, picking a layout path per entry by its `display_style`.
 * A "load" event hands the style items container to `PreviewLoadBinder`. The redraw expects the
 * items container to hold at least one child per style entry, in the same order.
 */
package com.eltator.ivwen.editor.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.gridlayout.widget.GridLayout
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog

/**
 * Implements the function type `(MPView) -> Unit`, so an instance can be passed wherever a view
 * binder callback is expected; the same instance is also passed on to the click listeners and to
 * `PreviewLoadBinder`.
 */
class PreviewStyleBinder(
    val controller: TemplateStyleChooserController
) : (MPView) -> Unit {
    /**
     * Forwards straight to `bindPreviewStyle`, so calling the binder as a function and calling the
     * method directly have the same effect.
     */
    override fun invoke(view: MPView) = bindPreviewStyle(view)

    /**
     * Only registers a listener; nothing is drawn until an event arrives, and each event is
     * handled by matching its exact property name string.
     */
    fun bindPreviewStyle(view: MPView) {
        // `sender` carries the event payload. A property name that matches none of the branches
        // falls through the `when` and does nothing.
        view.onPropertyChanged { styleView: MPView, sender: Any, propertyName: String ->
            when (propertyName) {
                "TemplateStyleModel:event:apply:error" -> {
                }
                "TemplateStyleModel:event:try:use" -> {
                    // Payloads that are not a JSONObject are ignored. With fastjson, `getIntValue`
                    // returns 0 for a missing key, so a payload without `option_index` targets the
                    // first style entry.
                    if (sender is JSONObject) {
                        val optionIndex = sender.getIntValue("option_index");
                        val selectIndex = sender.getIntValue("selectIndex");

                        // Selected option in preview list
                        AppLog.d("tag", "event:try:use and option_index is: $optionIndex index is $selectIndex")
                        val styleItems = controller.model.displayTemplateStyles
                        // Scans for the entry whose position equals `optionIndex` and stops at the
                        // first match. An index outside 0 until size matches nothing, so no entry
                        // changes and neither call below is made. Example: with three entries and
                        // optionIndex 1, only entry 1 gets `current_item = selectIndex`.
                        for (i in 0 until styleItems.size) {
                            val item = styleItems.getJSONObject(i)
                            if (i == optionIndex) {
                                // The "opts" redraw reads this `current_item` value to decide
                                // which option of the entry shows its selected marker.
                                item["current_item"] = selectIndex
                                controller.model.a("TemplateStyleModel:event:opts")
                                controller.model.a("ThemeModel:event:displayArticleTemplateStyle")
                                break
                            }
                        }

                    }
                }
                "TemplateStyleModel:event:load" -> styleView.bindView(
                    R.id.editor_article_preview_style_items,
                    PreviewLoadBinder(this, styleView)
                )
                "TemplateStyleModel:event:opts" -> {
                    // Resize preview box according to style item count
                    styleView.withView<View>(R.id.layout_text) {
                        // More than one style gets a 270dp box; zero or one style gets 176dp.
                        if (controller.model.displayTemplateStyles.size > 1) {
                            val lp = it.layoutParams
                            lp.height = DensityUtils.dpToPx(270f, styleView.context.applicationContext)
                            // Assigning the layout params back is what makes the view pick up the
                            // new height.
                            it.layoutParams = lp
                        } else {
                            val lp = it.layoutParams
                            lp.height = DensityUtils.dpToPx(176f, styleView.context.applicationContext)
                            it.layoutParams = lp
                        }
                    }
                    // Display preview item according to encapsulated data
                    styleView.withView<ViewGroup>(R.id.editor_article_preview_style_items) {
                        // Entry i of the array is drawn into child i of the items container, so
                        // the container must already have at least as many children as there are
                        // entries.
                        val styleItems = controller.model.displayTemplateStyles
                        for (i in 0 until styleItems.size) {
                            val item = styleItems.getJSONObject(i)
                            // "1" and "2" have their own layouts. Any other value, including a
                            // missing key read as null, takes the RecyclerView path in the else
                            // branch.
                            val display = item.getString("display_style")
                            when (display) {
                                "1" -> {
                                    val options = item.a("options", true, JSONArray())
                                    // Exactly four options fill the fixed four-slot
                                    // ConstraintLayout. Any other count leaves the options to a
                                    // RecyclerView that is only asked to refresh.
                                    if (options.size == 4) {
                                        val itemView = it.getChildAt(i)
                                        val title = itemView.findViewById<TextView>(R.id.editor_article_preview_style_ui_layout_item_title)
                                        title.text = item.a("title", true)

                                        // Display PRO icon according to VIP requirement
                                        val icon = itemView.findViewById<ImageView>(R.id.article_preview_pb_img)
                                        // `getBooleanValue` yields false when `is_vip` is absent,
                                        // so the icon is hidden by default.
                                        icon.visibility = if (item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
                                        // A new listener is set on every redraw, replacing the
                                        // previous one on the same view.
                                        itemView.findViewById<ImageView>(R.id.article_preview_pb_img).setOnClickListener(VipClickListenerOne(this))

                                        val optionsContainer = itemView.findViewById<ConstraintLayout>(R.id.editor_article_preview_style_ui_layout_item_options)
                                        for (k in 0 until options.size) {
                                            val option = options.getJSONObject(k)

                                            // Option k goes into child k of the options container;
                                            // k runs 0 to 3 here because the count is four.
                                            val optionView = optionsContainer.getChildAt(k)
                                            val uiData = option.getJSONObject("ui_data")
                                            // Each slot has its own view ids. For example, k = 2
                                            // resolves to `layout_theme_item_img_2`, and k = 0
                                            // falls to the else case.
                                            val icon = when (k) {
                                                1 -> R.id.layout_theme_item_img_1
                                                2 -> R.id.layout_theme_item_img_2
                                                3 -> R.id.layout_theme_item_img_3
                                                else -> R.id.layout_theme_item_img_0
                                            }
                                            optionView.findViewById<MPDraweeView>(icon).setImageUrl(uiData.getString("icon"))
                                            val baseIcon = when (k) {
                                                1 -> R.id.layout_theme_item_txt_1
                                                2 -> R.id.layout_theme_item_txt_2
                                                3 -> R.id.layout_theme_item_txt_3
                                                else -> R.id.layout_theme_item_txt_0
                                            }
                                            optionView.findViewById<TextView>(baseIcon).text = uiData.getString("title")

                                            val selectedIcon =
                                                when (k) {
                                                    1 -> R.id.layout_theme_item_selected_1
                                                    2 -> R.id.layout_theme_item_selected_2
                                                    3 -> R.id.layout_theme_item_selected_3
                                                    else -> R.id.layout_theme_item_selected_0
                                                }
                                            // Only the slot whose index equals `current_item`
                                            // shows its selected marker. A missing `current_item`
                                            // reads as 0, so the first slot is marked. Example:
                                            // `current_item` 2 shows
                                            // `layout_theme_item_selected_2` and hides the other
                                            // three.
                                            optionView.findViewById<View>(selectedIcon).visibility = if (item.getIntValue("current_item") == k) View.VISIBLE else View.GONE
                                        }
                                    } else {
                                        // The same title and VIP handling as the four-option case,
                                        // but the options are drawn by a RecyclerView adapter.
                                        val itemView = it.getChildAt(i)
                                        val title = itemView.findViewById<TextView>(R.id.editor_article_preview_style_ui_layout_item_title)
                                        title.text = item.a("title", true)

                                        // Display PRO icon according to VIP requirement
                                        val icon = itemView.findViewById<ImageView>(R.id.article_preview_pb_img)
                                        icon.visibility = if (item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
                                        itemView.findViewById<ImageView>(R.id.article_preview_pb_img).setOnClickListener(VipClickListenerTwo(this))

                                        // The safe call skips the refresh when no adapter is set
                                        // yet.
                                        itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.editor_article_preview_style_ui_layout_item_options)
                                            .adapter?.notifyDataSetChanged()
                                    }
                                }
                                "2" -> {
                                    // The cast throws if child i is not a ViewGroup.
                                    val itemView = (it.getChildAt(i) as ViewGroup)
                                    val title = itemView.findViewById<TextView>(R.id.editor_article_preview_style_ui_layout_item_title)
                                    title.text = item.a("title", true)

                                    // Display PRO icon according to VIP requirement
                                    val icon = itemView.findViewById<ImageView>(R.id.article_preview_pb_img)
                                    icon.visibility = if (item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
                                    itemView.findViewById<ImageView>(R.id.article_preview_pb_img).setOnClickListener(VipClickListenerThree(this))

                                    val container =
                                        itemView.findViewById<GridLayout>(R.id.editor_article_preview_style_ui_layout_item_options)
                                    val options = item.a("options", true, JSONArray())

                                    // Option k is drawn into child k of the GridLayout, so the
                                    // grid needs at least as many children as there are options.
                                    for (k in 0 until options.size) {
                                        val option = options.getJSONObject(k)
                                        val optionView = container.getChildAt(k)
                                        val uiData = option.getJSONObject("ui_data")
                                        // An option is drawn as a colour swatch only when both
                                        // `color` and `selected_color` are present; otherwise it
                                        // is drawn as an image through the controller.
                                        if (uiData.containsKey("color") && uiData.containsKey("selected_color")) {
                                            val background =
                                                optionView.findViewById<View>(R.id.editor_article_preview_style_ui_layout_options_2_item)
                                            // A fresh drawable is built on every redraw. It gets
                                            // an oval shape and the `selected_color` fill only
                                            // when this option is the entry's `current_item`; the
                                            // others get a drawable with no colour set.
                                            val shape = GradientDrawable()
                                            if (item.getIntValue("current_item") == k) {
                                                shape.shape = GradientDrawable.OVAL
                                                // `Color.parseColor` throws IllegalArgumentException
                                                // for a string it cannot parse, which would abort
                                                // the whole redraw loop.
                                                shape.setColor(Color.parseColor(uiData.getString("selected_color")))
                                            }
                                            background.background = shape

                                            val img =
                                                optionView.findViewById<View>(R.id.editor_article_preview_style_ui_layout_options_2_item_color)
                                            val colorShape = GradientDrawable()
                                            container.visibility = View.VISIBLE
                                            colorShape.shape = GradientDrawable.OVAL
                                            colorShape.setColor(Color.parseColor(uiData.getString("color")))
                                            if (uiData.containsKey("border_color")) {
                                                // The stroke width is in pixels, so the border stays
                                                // 2px whatever the screen density.
                                                colorShape.setStroke(
                                                    2,
                                                    Color.parseColor(uiData.getString("border_color"))
                                                )
                                            }
                                            img.background = colorShape
                                            img.visibility = View.VISIBLE

                                            val img2 =
                                                optionView.findViewById<ImageView>(R.id.editor_article_preview_style_ui_layout_options_2_item_img)
                                            // Swatch and image share one option view, so each
                                            // branch sets both visibilities explicitly. Otherwise
                                            // a view reused from the other mode would keep showing
                                            // stale content.
                                            img2.visibility = View.GONE
                                        } else {
                                            // Clearing the background removes any selection oval
                                            // left from an earlier swatch render of this view.
                                            optionView.findViewById<View>(R.id.editor_article_preview_style_ui_layout_options_2_item).background =
                                                null
                                            val img =
                                                optionView.findViewById<View>(R.id.editor_article_preview_style_ui_layout_options_2_item_color)
                                            img.visibility = View.GONE
                                            val img2 =
                                                optionView.findViewById<ImageView>(R.id.editor_article_preview_style_ui_layout_options_2_item_img)

                                            // Receives the option's `ui_data`, the whole style
                                            // entry and the slot index, along with the target
                                            // image view.
                                            controller.bindOption(uiData, item, k, img2)
                                            img2.visibility = View.VISIBLE
                                        }
                                    }
                                }

                                else -> {
                                    // This branch shows no fixed option slots; it updates the
                                    // title and VIP icon, adjusts the list's bottom margin and
                                    // refreshes its adapter.
                                    val itemView = it.getChildAt(i)
                                    val title = itemView.findViewById<TextView>(R.id.editor_article_preview_style_ui_layout_item_title)
                                    title.text = item.a("title", true)

                                    val icon = itemView.findViewById<ImageView>(R.id.article_preview_pb_img)
                                    icon.visibility = if (item.getBooleanValue("is_vip")) View.VISIBLE else View.GONE
                                    itemView.findViewById<ImageView>(R.id.article_preview_pb_img).setOnClickListener(VipClickListenerFour(this))

                                    val container =
                                        itemView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.editor_article_preview_style_ui_layout_item_options)
                                    // More than one style gets a 22dp bottom margin under the
                                    // list, and a single style gets none, matching the taller box
                                    // chosen above. The casts below require the list's parent to
                                    // be a ConstraintLayout.
                                    if (controller.model.displayTemplateStyles.size > 1) {
                                        val lp = container.layoutParams
                                        (lp as ConstraintLayout.LayoutParams).bottomMargin = DensityUtils.dpToPx(22f, styleView.context.applicationContext)
                                        container.layoutParams = lp
                                    } else {
                                        val lp = container.layoutParams
                                        (lp as ConstraintLayout.LayoutParams).bottomMargin = 0
                                        container.layoutParams = lp
                                    }
                                    // The refresh runs after the margin change, so the adapter
                                    // rebinds with the updated layout params in place.
                                    container.adapter?.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

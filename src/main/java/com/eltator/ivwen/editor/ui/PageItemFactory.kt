/*
 * Builds the row view for each music entry in an MPList and rebinds its children whenever the
 * row's data is updated. Each update compares the row's JSONObject with the parent model's
 * currentMusic (by id) and selectedMusic (by equality). A match animates the cover, swaps the
 * plain title for the marquee title and shows the selected marker. The VIP badge, progress
 * indicator and click handling are handed to helper objects built from the same row data, while
 * the top-right image, bottom-right view and download frame are hidden by fixed binders.
 */
package com.eltator.ivwen.editor.ui

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.MusicModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * outer is kept so that its own outer can be passed to getCoverAnim when a matching cover is
 * animated.
 */
class PageItemFactory(val outer: MusicChooserController.PageFactory) : (MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>) -> MPView {
    override fun invoke(list: MPList<JSONArray, JSONObject, MusicModel.MusicAdapterModel>): MPView {
        return MPView(list.context, R.layout.editor_article_preview_music_ui_layout_item) {
            doUpdate { sender, propertyName ->
                val data = sender as JSONObject
                bindView<MPDraweeView>(R.id.layout_theme_item_img) {
                    // 62 dp is converted to pixels for this context and used as both width and
                    // height of the resize, so covers load square.
                    var cSize: Int = DensityUtils.dip2px(62f, this@doUpdate.context)
                    setupResizeOption(cSize, cSize)
                    val mUrl: String? = SafeJsonGetters.a(data, "cover_url", true)
                    // The literal "none" marks a missing cover and falls back to the default
                    // drawable; a null url goes to setImageURI unchanged.
                    if (mUrl == "none") {
                        setActualImageResource(R.drawable.editor_icon_moren_article)
                    } else {
                        setImageURI(mUrl)
                    }
                    // Only the playing (non-zero id) or selected music item gets the cover animation
                    val cm = list.adapterModel.parent.currentMusic
                    // If currentMusic is null, the id comparison is null against an Int and fails,
                    // so only selectedMusic can match; if currentMusic has id 0, no row matches by
                    // id.
                    if ((cm?.getIntValue("id") != 0 && cm?.getIntValue("id") == data.getIntValue("id"))
                            || list.adapterModel.parent.selectedMusic == data) {
                        startAnimation(MusicChooserController.getCoverAnim(outer.outer))
                    } else {
                        clearAnimation()
                    }
                }
                bindView<MusicChooserController.MarqueeTextView>(R.id.layout_theme_item_txt1) {
                    setText(data.getString("name"))
                    val cm = list.adapterModel.parent.currentMusic
                    // The marquee title and the plain title below use the same condition with
                    // opposite visibility, so exactly one of them shows per row.
                    setVisibility(if ((cm?.getIntValue("id") != 0 && cm?.getIntValue("id") == data.getIntValue("id"))
                                || list.adapterModel.parent.selectedMusic == data)
                        View.VISIBLE
                    else
                        View.GONE)
                }
                bindView<TextView>(R.id.layout_theme_item_txt2) {
                    setText(data.getString("name"))
                    val cm = list.adapterModel.parent.currentMusic
                    setVisibility(if ((cm?.getIntValue("id") != 0 && cm?.getIntValue("id") == data.getIntValue("id")) || list.adapterModel.parent.selectedMusic == data)
                        View.GONE
                    else
                        View.VISIBLE)
                }
                bindView(R.id.layout_theme_item_right_top_img, HideImage)
                bindView(R.id.layout_theme_item_right_top_vip, UpdateVipBadge(data))
                bindView<View>(R.id.layout_theme_item_selected) {
                    val cm = list.adapterModel.parent.currentMusic
                    // The selected marker is stricter than the title and cover checks: both the id
                    // and the url must match, and an id of 0 is not excluded.
                    setVisibility(if (cm?.getIntValue("id") == data.getIntValue("id") && TextUtils.equals(cm?.let { SafeJsonGetters.a(it, "url", true) }, SafeJsonGetters.a(data, "url", true)) || list.adapterModel.parent.selectedMusic == data)
                        View.VISIBLE
                    else
                        View.GONE)
                }
                bindView(R.id.layout_theme_item_right_bottom_iv, HideView)
                bindView(R.id.layout_theme_item_download, HideFrame)
                bindView(R.id.layout_theme_item_right_bottom_pb_circle, UpdateProgress(data))
                // The click handler receives this factory, the list, the row view and the row's
                // data object.
                onClick(ItemClickHandler(this@PageItemFactory, list, this, data))
            }
        }
    }
}

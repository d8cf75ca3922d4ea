/*
 * Builds each row view of the music chooser list: the factory serves as the item-creation function
 * passed to an MPList, and each MPView it makes registers a doUpdate block that rebinds the row's
 * child views from the row's JSONObject. A row counts as selected when its "id" equals the video
 * model's currentMusicId. The cover animation also needs the music file to exist at the path the
 * video model derives for that item. Several child views are bound through separate updater
 * objects that take the item, and clicks go to ItemClickListener along with the factory and the
 * row view.
 */
package com.eltator.ivwen.video.album

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.ivwen.mvvm2.ui.MPList
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.video.R
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import java.io.File

/**
 * The controller is kept so that rows can start its shared coverAnim on the selected cover, and so
 * the click listener can reach it through this factory.
 */
internal class MusicItemViewFactory(
    internal val controller: ImagesVideoMusicChooserController,
) : (MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>) -> MPView {

    override fun invoke(p1: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>): MPView {
        return createItemView(p1)
    }

    private fun createItemView(list: MPList<JSONArray, JSONObject, ImagesVideoModel.MusicChooserModel.MusicAdapterModel>): MPView {
        return MPView(list.context, R.layout.images_video_preview_music_ui_layout_item) {
            // This block runs on each rebind, so the cache file and the selection state are worked
            // out again for whatever item the recycled row now shows.
            doUpdate { sender, _ ->
                val item = sender as JSONObject
                val cacheFile =
                    File(list.model.chooserModel.videoModel.getMusicFilePath(item))

                // The cover is decoded at a square of 62 dp, converted to pixels for this
                // context's density; for example, at density 2 this is 124 px.
                bindView<MPDraweeView>(R.id.layout_theme_item_img) {
                    val size =
                        ScreenUtils.dpToPx(
                            62.0f,
                            this@doUpdate.context as Context
                        )
                    setupResizeOption(size, size)
                    val url = SafeJsonGetters.a(item, "cover_url", true)
                    // An empty cover URL falls back to the bundled image resource instead of
                    // loading from the network.
                    if (TextUtils.isEmpty(url)) {
                        setActualImageResource(R.mipmap.moren)
                    } else {
                        setImageURI(url)
                    }
                    // Only the current music animates, and only once its file exists; otherwise
                    // clearAnimation stops any animation a recycled row carried from an earlier
                    // item.
                    if (list.model.chooserModel.videoModel
                            .currentMusicId == item.getIntValue("id") && cacheFile.exists()
                    ) {
                        startAnimation(this@MusicItemViewFactory.controller.coverAnim)
                    } else {
                        clearAnimation()
                    }
                }
                bindView<ImagesVideoMusicChooserController.MarqueeTextView>(R.id.layout_theme_item_txt1) {
                    text = item.getString("name")
                    // 0 and 8 are View.VISIBLE and View.GONE. The marquee title shows only on the
                    // selected row and the plain title below shows on all the others, so exactly
                    // one of the two names is visible.
                    setVisibility(if (list.model.chooserModel
                            .videoModel.currentMusicId == item.getIntValue("id")
                    ) 0 else 8)
                }
                bindView<TextView>(R.id.layout_theme_item_txt2) {
                    text = item.getString("name")
                    setVisibility(if (list.model.chooserModel
                            .videoModel.currentMusicId == item.getIntValue("id")
                    ) 8 else 0)
                }
                bindView(R.id.layout_theme_item_right_top_img, HideDraweeView::hideView)
                bindView(
                    R.id.layout_theme_item_right_top_vip,
                    VipBadgeUpdater(item)
                )
                // The selected-state overlay follows the same id comparison as the marquee title.
                bindView<View>(R.id.layout_theme_item_selected) {
                    setVisibility(if (list.model.chooserModel.videoModel
                            .currentMusicId == item.getIntValue("id")
                    ) 0 else 8)
                }
                // The bottom-right indicator is given the same cacheFile that gates the cover
                // animation, so both decisions are based on one file path.
                bindView(
                    R.id.layout_theme_item_right_bottom_iv,
                    DownloadVisibilityUpdater(
                        item,
                        cacheFile
                    )
                )
                bindView(
                    R.id.layout_theme_item_download,
                    DownloadingOverlayUpdater(item)
                )
                bindView(
                    R.id.layout_theme_item_right_bottom_pb_circle,
                    ProgressCircleBinder(item)
                )
                // Passing the MPView itself lets the listener act on this specific row as well as
                // on the item data.
                onClick(ItemClickListener(this@MusicItemViewFactory, this, item))

            }
        }
    }
}

/*
 * Binds one short-content post in a collection-management list, built on the multitype
 * ItemViewBinder flow: onCreateViewHolder inflates the row, LocalHolder caches its views, and
 * onBindViewHolder fills them from the item's JSON data. Each bind fills the author and text, then
 * either a video player or an image grid, an optional location row and a publish-state footer.
 * Before handing item.data to the player, the bind writes derived keys into it (cover_img_url,
 * sScreenScaleRatio), so the item's data is changed in place. Every tap target calls the same
 * optional itemClick callback.
 */
package com.eltator.ivwen.home.collection.manage.binder

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.drakeet.multitype.ItemViewBinder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardVideoPlayer
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.GrowthEventTracker
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import java.io.File

/**
 * itemClick is optional; when it is null, every click handler set in onBindViewHolder does
 * nothing.
 */
class ManageShortContentViewBinder(
    val activity: Activity,
    val itemClick: (
        (item: CollectionItemBinder)->Unit
    )? = null
) : ItemViewBinder<CollectionItemBinder, ManageShortContentViewBinder.LocalHolder>() {
    /**
     * Width of one of three cells: screen width minus 39dp, divided by three with integer
     * truncation, computed once per binder, e.g. 1080px wide at density 3 gives (1080 - 117) / 3 =
     * 321.
     */
    private val imageWidth: Int = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(39f, activity)) / 3

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): LocalHolder {
        val view =
            inflater.inflate(R.layout.item_collection_manager_list_short_content, parent, false)
        return LocalHolder(view)
    }

    override fun onBindViewHolder(holder: LocalHolder, item: CollectionItemBinder) {
        ManageViewHelper.configAuthorView(activity, item.data, holder.authorView)
        // The empty lambda means this binder takes no action from that helper's callback.
        val shortContent = ManageViewHelper.configShortContent(activity, item.data) { }

        // The view is GONE rather than blank when there is no text, so it takes no space.
        if (shortContent.isNotEmpty()) {
            holder.shortContent.visibility = View.VISIBLE
            holder.shortContent.text = shortContent
        } else {
            holder.shortContent.visibility = View.GONE
        }

        val media = item.data.getJSONArray("media", true)
        val videoJson = media.getJSONObject(0, true)
        // Only the first media entry decides the layout: type "video" shows the player, anything
        // else shows the image grid.
        val isHasVideo = !media.isEmpty() && videoJson.getString("type", true) == "video"
        // A nullable cast: if the layout has no player view, neither the video nor the image grid
        // is set up.
        val player = holder.itemView.findViewById(R.id.item_video_manager_player) as FeedCardVideoPlayer?
        if (player != null) {
            if (isHasVideo) {
                player.visibility = View.VISIBLE
                holder.recyclerView.visibility = View.GONE
                // Posted so the size is applied after the player is attached, making it a square
                // imageWidth on each side.
                player.post(Runnable {
                    val lp = player.layoutParams
                    lp.height = imageWidth
                    lp.width = imageWidth
                    player.layoutParams = lp
                })
                val screenScale = MeipianImageUtils.realWidthAndHeight(videoJson.getIntValue("width").toFloat(),videoJson.getIntValue("height").toFloat())
                // Falls back to the video's own cover when the post has none; this writes into
                // item.data.
                if (TextUtils.isEmpty(item.data.getString("cover_img_url", true))) {
                    item.data["cover_img_url"] = videoJson.getString("cover_img_url", true)
                }
                // Stores width divided by height for the player to read from item.data, e.g. 1920
                // and 1080 give about 1.78.
                item.data["sScreenScaleRatio"] = screenScale.getFloatValue("width") / screenScale.getFloatValue("height")
                player.updateUi(activity, item.data, true)
                player.changeUiToNormal()
                // Multiplies the JSON duration by 1000, e.g. 15 becomes 15000.
                player.setDurationText(videoJson.getIntValue("duration") * 1000)
                // These three listeners replace whatever the player set on those views, so each of
                // those taps goes to itemClick.
                player.findViewById<View>(R.id.surface_container).setOnClickListener {
                    itemClick?.invoke(item)
                }
                player.findViewById<View>(R.id.start).setOnClickListener {
                    itemClick?.invoke(item)
                }
                player.findViewById<View>(R.id.video_item_play_mask_iv).setOnClickListener {
                    itemClick?.invoke(item)
                }
                // Set up on every bind: a cached, looping source tagged "feedcard" at position 0,
                // with a missing url becoming an empty string; build applies it to this player.
                VideoOptionBuilder()
                    .setUseCache(true)
                    .setUrl(videoJson.getString("url") ?: "")
                    .setPlayTag("feedcard")
                    .setPlayPosition(0)
                    .setCachePath(File(FileUtils.getCacheDirPath(MPApplication.getInstance())))
                    .setAutoFullWithSize(false)
                    .setReleaseWhenLossAudio(false)
                    .setShowFullAnimation(false)
                    .setShowPauseCover(false)
                    .setNeedShowWifiTip(false)
                    .setRotateViewAuto(false)
                    .setRotateWithSystem(false)
                    .setThumbPlay(false)
                    .setVideoTitle("")
                    .setIsTouchWiget(false)
                    .setIsTouchWigetFull(false)
                    .setCacheWithPlay(true)
                    .setLooping(true)
                    .build(player)
            } else {
                // Image posts hide the player and let the helper fill the grid, which also routes
                // its clicks to itemClick.
                player.visibility = View.GONE
                holder.recyclerView.visibility = View.VISIBLE
                ManageViewHelper.configImages(activity, item.data, holder.recyclerView) {
                    itemClick?.invoke(item)
                }
            }
        }

        // The row shows only if longitude is non-zero and the title is not blank; latitude is not
        // checked.
        if (0.0 != item.data.getDoubleValue("longitude") && !item.data.getString("address_title", true).isBlank()) {
            holder.locationRoot.visibility = View.VISIBLE
            holder.locationDesc.text = item.data.getString("address_title", true)
            // A tap opens the full location page, then reports the tap with the post's path.
            holder.locationRoot.setOnClickListener {
                ARouter.getInstance()
                    .build("/edit/location/full")
                    .withString("latitude", item.data.getDoubleValue("latitude").toString())
                    .withString("longitude", item.data.getDoubleValue("longitude").toString())
                    .withString("title", item.data.getString("address_title", true))
                    .withString("address", item.data.getString("address", true))
                    .navigation()
                // The path is the __path__ query parameter of detail_uri; any exception while
                // parsing gives "".
                val path = try {
                    Uri.parse(item.data.getString("detail_uri"))
                        ?.getQueryParameter("__path__") ?: ""
                } catch (e: Exception) {
                    ""
                }
                // Falls back to the card uri when the detail uri carries no path
                val mPath = if (path.isBlank()) {
                    // The same lookup on the card uri, used only when detail_uri gave a blank
                    // path.
                    try {
                        Uri.parse(item.data.getString("uri"))?.getQueryParameter("__path__")
                            ?: ""
                    } catch (e: Exception) {
                        ""
                    }
                } else path
                // mPath, possibly empty, is the only value put in the event payload.
                val jsonObj = a(
                    "path" to mPath
                )
                GrowthEventTracker.a().a(
                    "short_content_card",
                    "location_click",
                    jsonObj.toJSONString()
                )
            }
        } else {
            holder.locationRoot.visibility = View.GONE
        }

        // The management footer is shown only for published items.
        if (item.isPublished) {
            holder.managerState.visibility = View.VISIBLE
            ManageViewHelper.configBottomState(activity, item.data, holder.managerState)
        } else {
            holder.managerState.visibility = View.GONE
        }

        // The whole card also reports itemClick, in addition to the inner media targets.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(item)
        }
    }

    /**
     * Stops any running animation when the row leaves the window, so a recycled row does not carry
     * it on.
     */
    override fun onViewDetachedFromWindow(holder: LocalHolder) {
        holder.itemView.clearAnimation()
    }

    /**
     * Views are looked up once per holder; the video player is found again on each bind instead.
     */
    class LocalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val authorView: ConstraintLayout =
            itemView.findViewById(R.id.vin_author_common)
        val recyclerView: RecyclerView =
            itemView.findViewById(R.id.vrc_image)
        val shortContent: AppCompatTextView =
            itemView.findViewById(R.id.vtv_short_content)
        val locationRoot: ConstraintLayout =
            itemView.findViewById(R.id.locationRoot)
        val locationDesc: TextView =
            itemView.findViewById(R.id.tvLocationTitle)
        val managerState: ConstraintLayout =
            itemView.findViewById(R.id.vcl_bottom_manager_state)
    }
}

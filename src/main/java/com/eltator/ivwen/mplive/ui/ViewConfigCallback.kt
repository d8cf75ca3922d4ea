/*
 * Binds one JSON music item to a list row, setting its cover, title, singer, duration, favorite
 * icon and play-state views. Each bind first copies the player's playing flag onto the item when
 * it is the current track. Later views read that flag together with an id match against the
 * player's current JSON. Tapping the cover or the use button publishes the item. Then, on the UI
 * thread, it stops the old track, makes this one current and next, opens MPLiveActivity and
 * finishes the present activity. The favorite button flips the flag at once and lets the player
 * callback undo it.
 */
package com.eltator.ivwen.mplive.ui

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.MPLiveActivity
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpimageloader.MPDraweeView

/**
 * Used as a function value taking the row view, the bound item and a string; all shared player and
 * publishing state comes from the controller.
 */
class ViewConfigCallback(private val controller: MPLiveMusicListController) : (MPView, Any, String) -> Unit {
    override fun invoke(mpView: MPView, any: Any, extra: String) {
        // Only fastjson objects can be bound; any other item leaves the row exactly as it was
        // before this call.
        if (any !is JSONObject) {
            return
        }
        val vm = controller.liveMusicModel
        val musicId = any.getLongValue("")
        val currentJson = vm.player().currentJson()
        // Copy the playing state of the current track onto this item
        if (null != currentJson && musicId == currentJson.getLongValue("") ) {
            any["playing"] = vm.player().currentJson()?.getBooleanValue("playing")
        }
        mpView.withView(R.id.live_music_item_cover) { view: MPDraweeView ->
            view.setImageUrl(any.getString("cover_img_url"))
            // The cover animates only when the ids match and the item's playing flag is set, so a
            // matching track whose flag is false stays still.
            val playingId = any.getLongValue("")
            val playingMusic = vm.player().currentJson()
            if (null != playingMusic &&
                playingId == playingMusic.getLongValue("") &&
                any.getBooleanValue("playing")
            ) {
                view.startAnimation(controller.animation)
            }
            view.setOnClickListener {
                val musicPublisher = controller.publisher
                // The publish callback may arrive off the main thread, so player and activity work
                // is posted to the UI thread; the item is marked published before that post.
                musicPublisher.publish(any, arrayOf("url")) {
                    model -> any["publish"] = true
                    mpView.activity.runOnUiThread {
                        val oldCurrent = vm.player().currentJson()
                        // The old current track is stopped before this item replaces it as current
                        // and next; with no current track nothing is stopped.
                        oldCurrent?.let {
                            vm.player().stop(it)
                        }
                        vm.player().setCurrent(any)
                        vm.player().setNext(any)
                        mpView.activity.startActivity(Intent(mpView.activity, MPLiveActivity::class.java))
                        mpView.activity.finish();
                    }
                }
            }
        }

        mpView.withView(R.id.live_music_item_title) { view: TextView ->
            view.text = any.getString("name")
        }

        mpView.withView(R.id.live_music_item_singer) { view: TextView ->
            view.text = any.getString("singer")
        }

        mpView.withView(R.id.live_music_item_time) { view: TextView ->
            val duration = any.getIntValue("duration")
            // Whole seconds split into minutes and remainder, so a duration of 125 gives 2 and 5.
            val minute = duration / 60
            val seconds = duration % 60
            view.text = "${String.format("", minute)}:${String.format("", seconds)}"
        }

        // Shown only for the track now playing, using the same id and flag test as the cover
        // animation.
        mpView.withView(R.id.live_room_info_music_item_use) {view: View ->
            val playingId = any.getLongValue("")
            val playingMusic = vm.player().currentJson()
            if (null != playingMusic &&
                playingId == playingMusic.getLongValue("") &&
                any.getBooleanValue("playing")
            ) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
            view.setOnClickListener {
                val musicPublisher = controller.publisher
                musicPublisher.publish(any, arrayOf("url")) {
                    any["publish"] = true
                    mpView.activity.runOnUiThread {
                        val oldCurrent = vm.player().currentJson()
                        oldCurrent?.let {
                            vm.player().stop(it)
                        }
                        vm.player().setCurrent(any)
                        vm.player().setNext(any)
                        mpView.activity.startActivity(Intent(mpView.activity, MPLiveActivity::class.java))
                        mpView.activity.finish();
                    }
                }
            }
        }

        mpView.withView(R.id.live_music_item_fav) { view: ImageView ->
            if (any.getBooleanValue("favorite")) {
                view.setImageResource(R.mipmap.live_room_info_fav_on)
            } else {
                view.setImageResource(R.mipmap.live_room_info_fav_off)
            }
            view.setOnClickListener {
                val model = any
                // Optimistic update: the flag flips and the list refreshes before any request, and
                // the new value then chooses between favorite and unfavorite.
                model["favorite"] = !model.getBooleanValue("favorite")
                vm.refresh()
                if (model.getBooleanValue("favorite")) {
                    vm.player().favorite(model) {
                        // Any code other than 1000 reverts the toggle
                        if (it != 1000) {
                            model["favorite"] = !model.getBooleanValue("favorite")
                            vm.refresh()
                        } else {
                            ErrorToast.showToastMessage("")
                        }
                    }
                } else {
                    // Takes the same revert path as the favorite call when the code differs from
                    // 1000.
                    vm.player().unfavorite(model) {
                        if (it != 1000) {
                            model["favorite"] = !model.getBooleanValue("favorite")
                            vm.refresh()
                        } else {
                            ErrorToast.showToastMessage("")
                        }
                    }
                }
            }
        }

        // The same test picks the suspend icon for the playing track and the centre play icon for
        // every other row.
        mpView.withView(R.id.live_room_info_music_item_state) { view: ImageView ->
            val playingId = any.getLongValue("")
            val playingMusic = vm.player().currentJson()
            if (null != playingMusic &&
                playingId == playingMusic.getLongValue("") &&
                any.getBooleanValue("playing")
            ) {
                view.setImageResource(R.mipmap.live_video_icon_suspend)
            } else {
                view.setImageResource(R.mipmap.live_video_icon_play_centre)
            }
        }
    }
}

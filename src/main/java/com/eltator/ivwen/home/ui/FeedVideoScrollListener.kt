/*
 * Tracks the scrolling of a feed list to pick which video card's player is current and to start or
 * stop playback. While the list scrolls, onScrolled cancels any delayed task queued on the current
 * player. It also pauses the shared GSY manager once that player leaves the list's on-screen
 * bounds, and records a fully visible video card as the new current player through
 * CurrentVideoHolder. When scrolling stops, onScrollStateChanged mutes playback and then either
 * starts the current player or, for type 30 cards, posts ClearPlayerRunnable after 4000 ms.
 * FeedVideoChildAttachListener is registered with this listener in init.
 */
package com.eltator.ivwen.home.ui

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.umeng.apm.monitor.a
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.c

class FeedVideoScrollListener(
	recyclerView: RecyclerView,
	private val hasExtraItem: Boolean,
	private val items: JSONArray
) : RecyclerView.OnScrollListener() {
	/**
	 * The card whose player was last made current; onScrolled compares each fully visible
	 * candidate with it to decide whether playback should be paused again.
	 */
	private var lastItemView: View? = null

	/** [view] left the list: a later scroll treats the next card that holds a player as new. */
	fun forgetItemView(view: View) {
		if (view == lastItemView) {
			lastItemView = null
		}
	}

	init {
		recyclerView.addOnChildAttachStateChangeListener(FeedVideoChildAttachListener(this))
	}

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		val lm = recyclerView.layoutManager as LinearLayoutManager

		val firstCompletelyVisibleItemPosition = lm.findFirstVisibleItemPosition()
		val lastCompletelyVisibleItemPosition = lm.findLastVisibleItemPosition()

		// With hasExtraItem the adapter has one more row than the data, so 10 items give realSize
		// 11 and valid positions 0..10.
		val realSize: Int = if (hasExtraItem) items.size + 1 else items.size
		// Bail out when either visible position is unset (-1) or past the data, so the lookups
		// below never index out of range.
		if (firstCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition >= realSize
			|| lastCompletelyVisibleItemPosition < 0 || lastCompletelyVisibleItemPosition >= realSize
		) { //防止数组越界
			return
		}

		//可见区域内
		var itemRect = IntArray(2)
		// Screen-space top of the RecyclerView; a player must lie strictly inside yMin..yMax to
		// count as fully visible, e.g. a top of 200 and a height of 1600 give the band 200..1800.
		recyclerView.getLocationOnScreen(itemRect)

		val yMin = itemRect[1]
		val yMax = yMin + recyclerView.height

		if (CurrentVideoHolder.currentPlayer() != null) {
			//移除待执行的延时任务
			if (CurrentVideoHolder.pendingRunnable() != null) {
				// A new scroll cancels the delayed task posted when the previous scroll settled,
				// so it cannot fire after the user has moved on.
				CurrentVideoHolder.currentPlayer()!!
					.removeCallbacks(CurrentVideoHolder.pendingRunnable())
				CurrentVideoHolder.setPendingRunnable(null)
			}

			var playerItemRect = IntArray(2)
			CurrentVideoHolder.currentPlayer()!!.getLocationOnScreen(playerItemRect)

			val playTop = playerItemRect[1]
			val playBottom = playTop + CurrentVideoHolder.currentPlayer()!!.height

			AppLog.g("视频播放高度实时", "视频高度" + playBottom + " --- 列表可见区域高度" + yMax)

			//播放器不完全可见
			if (playerItemRect[1] <= yMin || playBottom >= yMax) {
				// Reached when the current player touches or crosses either edge of the band, e.g.
				// a player top of 150 with yMin 200; playback pauses, but the player stays
				// current.
				if (null != GSYVideoManager.instance()) {
					if (GSYVideoManager.instance().isPlaying) {
						GSYVideoManager.onPause()
					}
				}
			}
		}

		for (i in firstCompletelyVisibleItemPosition..lastCompletelyVisibleItemPosition) {
			val jsonObject: JSONObject
			if (hasExtraItem) {
				// Shift by one, since the extra row sits before the data.
				jsonObject = items.a(i - 1, true)
			} else {
				jsonObject = items.getJSONObject(i) ?: return
			}

			//定制化视频：存在额外项时 type == 15，且 short_content.media[0].type == video
			val videoType = hasExtraItem && jsonObject.getIntValue("type") == 15
					&& jsonObject
				.a("short_content", true, null as JSONObject?)
				.a("media", true, null as JSONArray?)
				.a(0, true)
				.a("type", true) == "video"

			//视频作品 works_type == 15，且 media[0].type == video
			val originType = jsonObject.getIntValue("works_type") == 15
					&& jsonObject.a("media", true, null as JSONArray?)
				.a(0, true)
				.a("type", true) == "video"

			val singleTypes = listOf(6,10)
			val isSmallVideo = jsonObject.containsKey("small_video") &&
					singleTypes.contains(jsonObject.c("type", true))
			// A card qualifies if its works_type is 6 or 10, it matches either video rule above,
			// its type is 30, or it has a small_video key alongside a type check against 6 and 10.
			if (jsonObject.getIntValue("works_type") == 6
				|| jsonObject.getIntValue("works_type") == 10
				|| videoType || originType || jsonObject.getIntValue("type")==30
				|| isSmallVideo
			) {
				val target = lm.findViewByPosition(i)

				var gsyVideoPlayer: FeedCardVideoPlayerNew? = null

				// Each kind of card keeps its player under its own view id, and the card's JSON is
				// stored as the player's tag, which onScrollStateChanged reads back to spot type
				// 30.
				if (jsonObject.getIntValue("type")==30) {
					gsyVideoPlayer =
						target?.findViewById(R.id.home_feed_card_item_video_player_live)

					gsyVideoPlayer?.tag = jsonObject
				}else if (videoType || originType) {
					gsyVideoPlayer =
						target?.findViewById(R.id.home_feed_card_item_video_player1)

					gsyVideoPlayer?.tag = jsonObject
				} else {
					gsyVideoPlayer = target?.findViewById(R.id.home_feed_card_item_video_player)

					gsyVideoPlayer?.tag = jsonObject
				}

				gsyVideoPlayer?.let {
					//可见区域内
					itemRect = IntArray(2)
					it.getLocationOnScreen(itemRect)

					val yItemMin = itemRect[1]
					val yItemMax = yItemMin + it.height

					// Only a player strictly inside the band can become current; a partly visible
					// player leaves the current one unchanged.
					if (yItemMin > yMin && yItemMax < yMax) {//完全可见
						// For the same card as last time, pausing and reassigning happen only when
						// nothing is playing; a different card always pauses and takes over, so
						// after a scroll past several video cards the last fully visible one is
						// current.
						if (target == lastItemView) { //与上次是同一个 view
							if (null != GSYVideoManager.instance() && !GSYVideoManager.instance().isPlaying) {
								GSYVideoManager.instance().pause()
								lastItemView = target
								CurrentVideoHolder.setCurrentPlayer(it)
							}
						} else {
							GSYVideoManager.instance().pause()
							lastItemView = target
							CurrentVideoHolder.setCurrentPlayer(it)
						}
					}
				}
			}

			if (i == lastCompletelyVisibleItemPosition) {
				break
			}
		}
	}

	override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
		when (newState) {
			// Runs once scrolling stops and repeats the bounds checks from onScrolled.
			RecyclerView.SCROLL_STATE_IDLE -> {
				val lm = recyclerView.layoutManager as LinearLayoutManager

				val firstCompletelyVisibleItemPosition = lm.findFirstVisibleItemPosition()
				val lastCompletelyVisibleItemPosition = lm.findLastVisibleItemPosition()

				val realSize: Int = if (hasExtraItem) items.size + 1 else items.size
				if (firstCompletelyVisibleItemPosition < 0 || firstCompletelyVisibleItemPosition >= realSize
					|| lastCompletelyVisibleItemPosition < 0 || lastCompletelyVisibleItemPosition >= realSize
				) { //防止数组越界
					return
				}

				//可见区域内
				var itemRect = IntArray(2)
				recyclerView.getLocationOnScreen(itemRect)

				val yMin = itemRect[1]
				val yMax = yMin + recyclerView.height

				if (CurrentVideoHolder.currentPlayer() != null) {
					var playerItemRect = IntArray(2)
					CurrentVideoHolder.currentPlayer()!!.getLocationOnScreen(playerItemRect)

					val playTop = playerItemRect[1]
					val playBottom = playTop + CurrentVideoHolder.currentPlayer()!!.height

					AppLog.g(
						"视频播放高度可见区域",
						"视频高度" + playBottom + " --- 列表可见区域高度" + yMax
					)

					// Acts only if the current player is fully inside the band and nothing is
					// playing; playback is muted before it starts.
					if (playerItemRect[1] > yMin && playBottom < yMax) {
						if (null != GSYVideoManager.instance()) {
							if (!GSYVideoManager.instance().isPlaying) {
								GSYVideoManager.instance().setNeedMute(true)
								// Type 30 cards get ClearPlayerRunnable posted on the player after
								// 4000 ms and stored as pending, so a scroll before then cancels
								// it in onScrolled; other cards start at once if the player is a
								// FeedCardVideoPlayerNew.
								if (CurrentVideoHolder.currentPlayer()?.tag is JSONObject
									&& (CurrentVideoHolder.currentPlayer()?.tag as JSONObject).getIntValue(
										"type"
									) == 30
								) {
									CurrentVideoHolder.setPendingRunnable(ClearPlayerRunnable)
									CurrentVideoHolder.currentPlayer()
										?.postDelayed(
											CurrentVideoHolder.pendingRunnable(),
											4000
										)
								}else{
									(CurrentVideoHolder.currentPlayer() as? FeedCardVideoPlayerNew)
										?.startPlayLogic()
								}
							}
						}
					}
				}
			}
		}
	}
}

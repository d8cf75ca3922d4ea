/*
 * Renders one row of a music picker and keeps it in step with the model's music player.
 * onComponentRender inflates the row and wires the click, seek and touch-area handlers. It also
 * passes a player-event listener to the hub on attach and on detach. When "music:item:load"
 * arrives, onComponentUpdate redraws the row from the model's item, and favorite events swap the
 * icon. onClick plays the item, uses it, or toggles its favorite, and category -1 gets a
 * confirmation dialog instead. The listener handles play, pause, prepare and position events, and
 * each one acts only on the row whose item is the event's sender.
 */
package com.eltator.ivwen.video.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.bean.MusicItemBean
import com.eltator.ivwen.video.logic.MusicListItemModel
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.VipDialogs
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.bct
import java.util.Random

class MusicListItemView(activity: FragmentActivity) : AbstractView<MusicListItemModel>(activity), View.OnClickListener {
    private lateinit var musicName: TextView
    private lateinit var singerName: TextView
    private lateinit var songDuration: TextView
    private lateinit var specialSongDuration: TextView
    private lateinit var coverImage: MPDraweeView
    private lateinit var playButton: ImageView
    private lateinit var collectView: ImageView
    private lateinit var seekView: SeekBar
    private lateinit var cropSongDuration: TextView
    private lateinit var clickView: View
    private lateinit var itemLayout: View
    private lateinit var seekLayout: View
    private lateinit var playingAnim: LottieAnimationView
    private lateinit var coverAnim: ObjectAnimator
    /**
     * Set only when a detach paused a running animation. Attach then resumes exactly that
     * animation and leaves alone one that was already paused or stopped.
     */
    private var coverAnimPausedOnDetach = false
    private lateinit var prepareProgress: ProgressBar
    private lateinit var useBtn: TextView
    private lateinit var vipLabel:ImageView
    private lateinit var sourcePlatformLabel:MPTextView
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.music_select_item, container, false)
        // listener is handed to AppPropertyChangeHub.a.a() on attach and again on detach, so this row only gets
        // player events while it is in a window.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(view: View?) {
                AppPropertyChangeHub.a.a().b(listener)
                // Pauses only a rotation that is running and not already paused, so a row paused
                // by the player is not resumed later by reattachment.
                if (coverAnim.isRunning && !coverAnim.isPaused) {
                    coverAnim.pause()
                    coverAnimPausedOnDetach = true
                }
            }

            override fun onViewAttachedToWindow(view: View?) {
                AppPropertyChangeHub.a.a().a(listener)
                // The flag is cleared before resuming, so a second attach with no detach in
                // between does not resume again.
                if (coverAnimPausedOnDetach) {
                    coverAnimPausedOnDetach = false
                    coverAnim.resume()
                }
            }
        })
        vipLabel = view.findViewById(R.id.image_vip_label)
        itemLayout = view.findViewById(R.id.item_layout)
        coverImage = view.findViewById(R.id.image_song_cover)
        if(coverImage.hierarchy ==null || !coverImage.hierarchy.hasPlaceholderImage()) {
            //先判断是否设置过背景图
            val bgs = intArrayOf(R.drawable.video_music_bg01, R.drawable.video_music_bg02, R.drawable.video_music_bg03, R.drawable.video_music_bg04,
                    R.drawable.video_music_bg05, R.drawable.video_music_bg06, R.drawable.video_music_bg07, R.drawable.video_music_bg08,
                    R.drawable.video_music_bg09, R.drawable.video_music_bg10)
            // Picks one of the ten backgrounds at random; for example, nextInt(10) returning 3
            // selects video_music_bg04. This runs only when no placeholder is set yet, so a view
            // that already has one keeps it.
            val bg = Random().nextInt(bgs.size)
            coverImage.hierarchy.setPlaceholderImage(bgs[bg])
        }
        playButton = view.findViewById(R.id.image_play_pause)
        musicName = view.findViewById(R.id.tv_music_name)
        singerName = view.findViewById(R.id.tv_singer_name)
        songDuration = view.findViewById(R.id.tv_duration)
        specialSongDuration = view.findViewById(R.id.tv_special_duration)
        collectView = view.findViewById(R.id.collect_image)
        seekView = view.findViewById(R.id.seek_music_select)
        cropSongDuration = view.findViewById(R.id.tv_crop_music_duration)
        clickView = view.findViewById(R.id.click_view)
        seekLayout = view.findViewById(R.id.layout_seek)
        playingAnim = view.findViewById(R.id.playing_anim)
        // The cover turns a full 360 degrees every 20 seconds, repeating forever with linear
        // timing. The load and player-event branches below start, pause, resume and end this
        // rotation.
        coverAnim = ObjectAnimator.ofFloat<View>(coverImage, View.ROTATION, 0.0f, 360.0f).setDuration(20 * 1000)
        coverAnim.repeatCount = ValueAnimator.INFINITE //无限循环音乐封面
        coverAnim.interpolator = LinearInterpolator() //线性动画
        prepareProgress = view.findViewById(R.id.progress_prepare)
        useBtn = view.findViewById(R.id.v_use_btn)
        // The use button, the row and the favorite icon all get disableReclick-wrapped listeners
        // that call back into onClick, which tells them apart by view id.
        useBtn.setOnClickListener(ClickUtils.disableReclick(this))
        sourcePlatformLabel = view.findViewById(R.id.music_source_platform_tv)
        val payView = (collectView.parent as View)
        // Posted so the icon has been laid out before getHitRect reads its bounds. The rectangle
        // grows by 8dp on each side and is handed to the icon's parent as a TouchDelegate, so a
        // 24dp icon becomes a 40dp target.
        payView.post {
            val delegateArea = DensityUtils.dp2px(8.0f,MPApplication.getInstance())
            val delegateRect = Rect()
            collectView.getHitRect(delegateRect)
            delegateRect.top -= delegateArea
            delegateRect.bottom += delegateArea
            delegateRect.left -= delegateArea
            delegateRect.right += delegateArea
            val expandedTouchDelegate = TouchDelegate(delegateRect, collectView)
            payView.setTouchDelegate(expandedTouchDelegate)
        }
        (ClickUtils.disableReclick(this)).let {
            // A single wrapped listener serves both the row and the favorite icon.
            itemLayout.setOnClickListener(it)
            collectView.setOnClickListener(it)
        }
        seekView.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Keeps at least 3 units between the thumb and the end of the bar. With max 180,
                // releasing at 179 snaps progress back to 177, so the crop text shows
                // formatDuration(3). The player then seeks to the clamped position.
                seekBar?.let {
                    //保证最小选中3s
                    if ((seekBar.max - seekBar.progress) < 3) {
                        seekBar.progress = seekBar.max - 3
                    }
                    model.getMusicPlayer().seekMusic(seekBar.progress)
                    cropSongDuration.text = DateDisplayUtils.formatDuration(seekBar.max - seekBar.progress)
                    // "video_music_hc" goes to GrowthEventTracker only when the player is not in
                    // article preview.
                    if (!model.getMusicPlayer().isFromArticlePreview()) {
                        GrowthEventTracker.a().a("music", "video_music_hc", model.getMusicPlayer().getMusicSelectFromPage())
                    }
                }
            }

        })
        return view
    }

    /**
     * Only "music:item:load" redraws the whole row. The favorite events just swap the icon or show
     * a toast, and any other name is ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "music:item:load" -> {
                // Nothing is drawn when the model has no item.
                model.getMusicItem()?.let {
                    // The VIP badge shows for any isVip above 0, and the cover is requested at
                    // 60dp square.
                    vipLabel.visibility = if(it.isVip >0 ) View.VISIBLE else View.GONE
                    val bigDp = DensityUtils.dp2px(60.0f, getActivity())
                    coverImage.setupResizeOption(bigDp,bigDp)
                    coverImage.setImageURI(it.coverUrl)
                    musicName.text = it.name
                    singerName.text = it.singer
                    //重置收藏状态
                    if (TextUtils.equals("local",model.getMusicItem()?.source)) {
                        // Local items hide the favorite icon with INVISIBLE rather than GONE, so
                        // the icon keeps its space in the layout.
                        collectView.visibility = View.INVISIBLE
                    }else{
                        collectView.visibility = View.VISIBLE
                    }
                    // The filled icon shows when isFavorited is 1 or the source is "upload". These
                    // are the same two cases that CollectCancelConfirmListener removes.
                    collectView.setImageResource(if(1 == it.isFavorited || "upload" == it.source) R.mipmap.video_icon_collect_pre else R.mipmap.video_icon_collect)
                    // A current item that the player is still preparing gets the dark overlay and
                    // a spinner in place of the play button. Otherwise the branches below set the
                    // overlay, use button and both animations, so values left by an earlier load
                    // on this view are replaced.
                    if (it == model.getMusicPlayer().currentMusicItemBean && model.getMusicPlayer().isPrepare()) {
                        coverImage.hierarchy.setOverlayImage( ColorDrawable(Color.parseColor("#88000000")))
                        playButton.visibility = View.GONE
                        playingAnim.visibility = View.GONE
                        prepareProgress.visibility = View.VISIBLE
                    } else {
                        // isPlayingById picks the pause icon while playing and the play icon
                        // otherwise, and it also chooses the branch below.
                        prepareProgress.visibility = View.GONE
                        //如果已经在播放并且是当前播放的歌曲，重置以下状态
                        playButton.visibility = View.VISIBLE
                        playButton.setImageResource(if (model.getMusicPlayer().isPlayingById(it)) R.mipmap.video_icon_suspend else R.mipmap.video_icon_play_centre)
                        if (model.getMusicPlayer().isPlayingById(it)) {
                            coverImage.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#88000000")))
                            useBtn.visibility = View.VISIBLE
                            playingAnim.visibility = View.GONE
                            playingAnim.playAnimation()
                            coverAnim.start()
                        } else if (it == model.getMusicPlayer().currentMusicItemBean) {
                            // The current item, when not playing, keeps its overlay and use button
                            // but pauses both animations, so the cover stays at its present angle.
                            coverImage.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#88000000")))
                            useBtn.visibility = View.VISIBLE
                            playingAnim.visibility = View.GONE
                            playingAnim.pauseAnimation()
                            coverAnim.pause()
                        } else {
                            // Any other item loses the overlay and use button, and both animations
                            // are cancelled or ended.
                            coverImage.hierarchy.setOverlayImage(null)
                            useBtn.visibility = View.GONE
                            playingAnim.cancelAnimation()
                            playingAnim.visibility = View.GONE
                            coverAnim.end()
                        }
                    }
                    if (it.isTruncate > 0) {
                        // Truncated items (isTruncate > 0) show specialSongDuration in place of
                        // the formatted duration.
                        songDuration.visibility = View.GONE
                        specialSongDuration.visibility = View.VISIBLE
                        sourcePlatformLabel.visibility = View.GONE
                        sourcePlatformLabel.text =""
                    } else {
                        specialSongDuration.visibility = View.GONE
                        songDuration.visibility = View.VISIBLE
                        songDuration.text = DateDisplayUtils.formatDuration(it.duration)
                    }
                    sourcePlatformLabel.visibility = if(TextUtils.isEmpty(model.getMusicItem()?.source_platform_label)) View.GONE else View.VISIBLE
                    sourcePlatformLabel.text = model.getMusicItem()?.source_platform_label
                    // The crop text shows the length left after the seek start; for example,
                    // duration 180 with currentSeek 30 gives formatDuration(150).
                    cropSongDuration.text = DateDisplayUtils.formatDuration(it.duration - it.currentSeek)
                    // max is set before progress so the new progress is not clamped against the
                    // previous item's max. Secondary progress shows the playback position.
                    seekView.max = it.duration
                    seekView.progress = it.currentSeek
                    seekView.secondaryProgress = it.currentPosition

                }
            }
            "music:event:delfav" -> {
                // delfav and addfav only swap the icon. The separate delfavsuc and addfavsuc
                // events show the toast.
                collectView.setImageResource(R.mipmap.video_icon_collect)
            }
            "music:event:delfavsuc" -> {
                ErrorToast.showToast(getActivity(), "已取消收藏")
            }
            "music:event:addfav" -> {
                collectView.setImageResource(R.mipmap.video_icon_collect_pre)
            }
            "music:event:addfavsuc" -> {
                ErrorToast.showToast(getActivity(), "收藏成功")
            }
            else -> {

            }
        }
    }


    /**
     * Dispatches by view id to the row, the use button or the favorite icon, and a null view is
     * ignored.
     */
    override fun onClick(v: View?) {
        v?.let {
            when {
                v.id == R.id.item_layout -> {
                    // Tapping the row hands the item to the player, but in category -1 the item is
                    // first marked isBelongLocalFav.
                    model.getMusicItem()?.let {
                        if(model.getListModel().getCurrentCategory()?.id == -1){
                            it.isBelongLocalFav = true
                        }
                        model.getMusicPlayer().playMusic(it)
                    }

                    // Tracking runs only when the list model allows it. The binding-phone value is
                    // "是" or "否" depending on bct.a().y(), and a missing name or id becomes an
                    // empty string.
                    if(!model.getListModel().isTrackingDisabled()) {
                        val name = model.getMusicItem()?.name ?: ""
                        val prefs = bct.a()
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf(
                                        "UM_Key_ButtonName" to name,
                                        "UM_Key_ButtonType" to "分类下音乐",
                                        "UM_Key_ContentType" to model.getListModel().getContentType(),
                                        "UM_Key_BindingPhone" to if (prefs.y()) {
                                            "是"
                                        } else {
                                            "否"
                                        },
                                        "UM_Key_MouldID" to "",
                                        "UM_Key_MusicID" to (model.getMusicItem()?.id ?: ""),
                                        "UM_Key_SourcePage" to getActivity().javaClass.simpleName,
                                        "UM_Key_CreateEntry" to model.getListModel().getCreateEntry()))
                    }
                }
                v.id == R.id.v_use_btn -> {
                    val config: bct = bct.a()
                    // When config.P() is false, a VIP item (isVip > 0) opens the member-center
                    // dialog instead of being used. When P() is true, every item is used directly.
                    // useMusic gets true only for category -1.
                    if (!config.P()) {
                        if ((model.getMusicItem()?.isVip ?: 0) > 0) {
                            VipDialogs.showMemberCenterLight(getActivity(), "exclusive_music")
                        } else {
                            model.getListModel().getMusicSelectModel().useMusic(model.getListModel().getCurrentCategory()?.id == -1)
                        }
                    } else {
                        model.getListModel().getMusicSelectModel().useMusic(model.getListModel().getCurrentCategory()?.id == -1)
                    }
                    if(!model.getListModel().isTrackingDisabled()) {
                        // The page label is "shortvideo" outside article preview. Inside it, the
                        // label is "photo" for image videos and "article" otherwise. The favorite
                        // events below repeat the same choice.
                        GrowthEventTracker.a().a("music", "use_click",
                                JSONObject().apply {
                                    // Fields missing because there is no item or category are put
                                    // as null.
                                    put("tag", model.getListModel().getCurrentCategory()?.name)
                                    put("music_id", model.getMusicItem()?.id)
                                    put("music_url", model.getMusicItem()?.url)
                                    put("singer", model.getMusicItem()?.singer)
                                    put("name", model.getMusicItem()?.name)
                                    put("is_vip", (model.getMusicItem()?.isVip ?: 0) > 0)
                                }.toJSONString(),if (!model.getMusicPlayer().isFromArticlePreview()) {
                                    "shortvideo"
                                } else {
                                    if (model.getMusicPlayer().isImagesVideo()) {
                                        "photo"
                                    } else {
                                        "article"
                                    }
                                })
                        val name = model.getMusicItem()?.name ?: ""
                        val prefs = bct.a()
                        UmengTracker.track("UM_Event_CreateProcessClick",
                                mapOf(
                                        "UM_Key_ButtonName" to name,
                                        "UM_Key_ButtonType" to "分类下音乐使用",
                                        "UM_Key_ContentType" to model.getListModel().getContentType(),
                                        "UM_Key_BindingPhone" to if (prefs.y()) {
                                            "是"
                                        } else {
                                            "否"
                                        },
                                        "UM_Key_MouldID" to "",
                                        "UM_Key_MusicID" to (model.getMusicItem()?.id ?: ""),
                                        "UM_Key_SourcePage" to getActivity().javaClass.simpleName,
                                        "UM_Key_CreateEntry" to model.getListModel().getCreateEntry()))
                    }
                }
                v.id == R.id.collect_image -> {
                    // On the favorite icon, category -1 asks for confirmation before removing, and
                    // category -2 does nothing. Any other category, or none at all, toggles the
                    // favorite based on isFavorited.
                    val entity = model.getListModel().getCurrentCategory()
                    if (entity != null && entity.id == -1){
                        //可移除操作
                        val jsonObject = JSONObject()
                        // The same name and singer JSON goes to the "coll_cancel" event and to
                        // both dialog listeners, so their events carry matching params.
                        jsonObject.put("music_name",model.getMusicItem()?.name)
                        jsonObject.put("singer",model.getMusicItem()?.singer)
                        GrowthEventTracker.a().a("music", "coll_cancel",jsonObject.toJSONString(), model.getMusicPlayer().getMusicSelectFromPage()?:"")
                        MeipianDialog.DialogBuilder(getActivity())
                                .setMessage("确定将所选音乐从列表中移除吗？")
                                .addButtonWithColor("取消", getActivity().resources.getColor(com.eltator.mpui.R.color.color_s1), true, CollectCancelNoConfirmListener(jsonObject,this,v))
                                .addButtonWithColor("移除", getActivity().resources.getColor(com.eltator.mpui.R.color.color_s8), true, CollectCancelConfirmListener(jsonObject,this,v))
                                .show3(getActivity().fragmentManager)
                                .showDialog()
                        // updateCollectState(3) runs as soon as the dialog is shown, before either
                        // button is pressed. The removal itself happens only in
                        // CollectCancelConfirmListener.
                        model.updateCollectState(3)
                    }else if (entity!=null && entity.id ==-2){

                    }else {
                        // Only isFavorited == 1 counts as favorited. Any other value, including a
                        // missing item, takes the add branch.
                        if (model.getMusicItem()?.isFavorited == 1) {
                            //取消收藏
                            model.getMusicItem()?.let {
                                GrowthEventTracker.a().a("music", "collect_qx",
                                        JSONObject().apply {
                                            put("tag", model.getListModel().getCurrentCategory()?.name)
                                            put("music_id", it.id)
                                            put("music_url", it.url)
                                            put("singer", it.singer)
                                            put("name", it.name)
                                            put("is_vip", it.isVip > 0)
                                        }.toJSONString(),if (!model.getMusicPlayer().isFromArticlePreview()) {
                                            "shortvideo"
                                        } else {
                                            if (model.getMusicPlayer().isImagesVideo()) {
                                                "photo"
                                            } else {
                                                "article"
                                            }
                                        })
                            }
                            // delFav is followed by updateCollectState(3), the same value used on
                            // the confirm-dialog path.
                            model.delFav()
                            model.updateCollectState(3)
                        } else {
                            //添加收藏
                            model.getMusicItem()?.let {
                                GrowthEventTracker.a().a("music", "collect_click",
                                        JSONObject().apply {
                                            put("tag", model.getListModel().getCurrentCategory()?.name)
                                            put("music_id", it.id)
                                            put("music_url", it.url)
                                            put("singer", it.singer)
                                            put("name", it.name)
                                            put("is_vip", it.isVip > 0)
                                        }.toJSONString(),if (!model.getMusicPlayer().isFromArticlePreview()) {
                                            "shortvideo"
                                        } else {
                                            if (model.getMusicPlayer().isImagesVideo()) {
                                                "photo"
                                            } else {
                                                "article"
                                            }
                                        })
                            }
                            // addFav receives the activity and is followed by
                            // updateCollectState(2).
                            model.addFav(getActivity())
                            model.updateCollectState(2)
                        }
                    }

                }
                else -> {

                }
            }
        }
    }

    /**
     * Every case compares the event's sender with this row's item, so rows showing other items
     * ignore the event.
     */
    private val listener = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            // The work is posted to the activity's UI thread because every branch touches views.
            activity.runOnUiThread {
                when (propertyName) {
                    "music:event:playcurrent" -> {
                        (sender as? MusicItemBean)?.let {
                            // playcurrent shows the pause icon and resumes both animations rather
                            // than restarting them, so the cover continues from where it paused.
                            if (it == model.getMusicItem()) {
                                playButton.setImageResource(R.mipmap.video_icon_suspend)
                                playingAnim.resumeAnimation()
                                coverAnim.resume()
                                model.getMusicPlayer().isFromArticlePreview()
                            }
                        }
                    }
                    "music:event:updatePosition" -> {
                        (sender as? MusicItemBean)?.let {
                            // Position updates refresh max and secondary progress but leave the
                            // seek progress alone. They also resume any animation that is not
                            // running.
                            if (it == model.getMusicItem()) {
                                seekView.max = it.duration
                                seekView.secondaryProgress = it.currentPosition
                                if (!playingAnim.isAnimating()) {
                                    playingAnim.resumeAnimation()
                                }
                                if (!coverAnim.isRunning) {
                                    coverAnim.resume()
                                }
                            }
                        }

                    }
                    "music:event:play" -> {
                        (sender as? MusicItemBean)?.let {
                            // A fresh play hides the spinner and shows the pause icon and use
                            // button. It starts the cover rotation from the beginning with
                            // start(), unlike playcurrent, which resumes.
                            if (it == model.getMusicItem()) {
                                prepareProgress.visibility = View.GONE
                                playButton.visibility = View.VISIBLE
                                playButton.setImageResource(R.mipmap.video_icon_suspend)
                                useBtn.visibility = View.VISIBLE
                                playingAnim.visibility = View.GONE
                                playingAnim.playAnimation()
                                coverAnim.start()
                                if (!model.getMusicPlayer().isFromArticlePreview()) {

                                }
                            }
                        }
                    }
                    "music:event:preparecurrent" -> {
                        (sender as? MusicItemBean)?.let {
                            // Matches the preparing state of the load branch: dark overlay, play
                            // button hidden and spinner shown.
                            if (it == model.getMusicItem()) {
                                coverImage.hierarchy.setOverlayImage( ColorDrawable(Color.parseColor("#88000000")))
                                playButton.visibility = View.GONE
                                playingAnim.visibility = View.GONE
                                prepareProgress.visibility = View.VISIBLE
                            }
                        }

                    }
                    "music:event:pausecurrent" -> {
                        (sender as? MusicItemBean)?.let {
                            // Pausing swaps to the play icon and pauses both animations, leaving
                            // the overlay and use button as they were.
                            if (it == model.getMusicItem()) {
                                playButton.setImageResource(R.mipmap.video_icon_play_centre)
                                playingAnim.pauseAnimation()
                                coverAnim.pause()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Plays gift animations for a live room from a JSON gift message. A full-screen effect goes to an
 * SVGA or an MP4 pipeline, chosen by the suffix of its template path. A runway effect goes to an
 * SVGA view already placed in the runway container. Each pipeline first passes the message parts
 * to fileCacheManager().download and then reads fields such as "template" and the image keys as
 * local file paths. Full-screen views and players come from pools and go back to them when
 * playback finishes or fails. Runway views are reused in place, and each view's tag keeps the
 * message it is showing so that a later gift from the same sender can continue it as a combo.
 */
package com.eltator.ivwen.mplive.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mplive.R
import com.eltator.ivwen.mplive.PlaceholderImageSpan
import com.eltator.ivwen.mplive.utils.AlphaMediaPlayerImpl
import com.eltator.ivwen.mplive.utils.MPLiveMP4PlayerController
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.ss.ugc.android.alpha_player.IPlayerAction
import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType
import com.ss.ugc.android.alpha_player.model.Configuration
import com.ss.ugc.android.alpha_player.model.DataSource
import com.ss.ugc.android.alpha_player.model.ScaleType
import com.ss.ugc.android.alpha_player.player.IMediaPlayer
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.a

import java.io.File
import java.io.FileInputStream
import java.lang.ref.SoftReference

/**
 * Checks that the message has "ext", "who" and ext's "fullscreen_effect", and that the template is
 * non-empty, returning silently if any is missing. It then hands the real work to an executor, so
 * the caller is not blocked by downloading or parsing.
 */
fun MPLiveRoomInfoController.playFullScreenGift(message: JSONObject) {
    val ext = message.getJSONObject("ext") ?: return
    val who = message.getJSONObject("who") ?: return
    val template = ext.getJSONObject("fullscreen_effect") ?: return
    if (TextUtils.isEmpty(template.getString("template"))) {
        return
    }
    // The suffix picks the pipeline, and no dot is checked. For example, ".../x.svga" goes to the
    // SVGA executor and ".../x.mp4" goes to the MP4 executor. A template such as ".../x.webp"
    // matches neither, so it is dropped with no playback.
    if (template.getString("template").endsWith("svga")) {
        holder().svgaExecutor().execute {
            playFullScreenSVGAGift(who, template)
        }
    } else if (template.getString("template").endsWith("mp4")) {
        holder().mp4Executor().execute {
            playFullScreenMP4Gift(who, template)
        }
    }
}

/**
 * Downloads the sender, the effect, its image keys and the room user's head image and nickname,
 * then takes a view holder from the SVGA pool. It parses the template, fills in each placeholder
 * layer, and plays the animation once in the gift container. Every path that ends playback is
 * meant to hand the holder back to the pool.
 */
fun MPLiveRoomInfoController.playFullScreenSVGAGift(who: JSONObject, effect: JSONObject) {
    // Kept outside the try so the outer catch can still return the holder to the pool if anything
    // after take() throws.
    var takenHolder: MPLiveRoomInfoController.SvgaViewHolder? = null
    try {
        // These calls run before any path is read, because the code below opens "template" and the
        // image-key values as files.
        fileCacheManager().download(who)
        fileCacheManager().download(effect)
        fileCacheManager().download(effect.getJSONObject("img_keys"))

        // Holds the room user's head image and nickname so that the "livemessage" layer can draw
        // them. It goes through the same download step as the other fields.
        val keeperInfo: JSONObject = JSONObject()
        keeperInfo["head_img_url"] = roomInfo().userInfo().getString("head_img_url")
        keeperInfo["nickname"] = roomInfo().userInfo().getString("nickname")
        fileCacheManager().download(keeperInfo)

        // The pool entry is reused across gifts. Its soft reference may have been cleared under
        // memory pressure, so the view is rebuilt when needed.
        val svgaViewHolder = holder().svgaPool().take() as MPLiveRoomInfoController.SvgaViewHolder
        takenHolder = svgaViewHolder
        // A new view is created only when the reference is empty or cleared. Its callback is
        // attached only here, so a reused view keeps the callback that captured this same holder.
        val svgaView: SVGAImageView = svgaViewHolder.reference?.get() ?: let {
            val view = SVGAImageView(activity())
            // With one loop, onFinished marks the end of a single play, which is when the view is
            // torn down.
            view.loops = 1
            svgaViewHolder.reference = SoftReference(view)
            view.callback = object: SVGACallback {
                override fun onFinished() {
                    // While the activity is finishing, the view is left as is and the holder is
                    // not returned to the pool.
                    if (activity().isFinishing) {
                        return
                    }
                    // Stops the animation and drops the drawable before detaching the view, so the
                    // pooled holder's view carries no old frames into the next gift.
                    view.stopAnimation(true)
                    view.setImageDrawable(null)
                    holder().giftContainer().removeView(view)
                    holder().svgaPool().offer( svgaViewHolder )
                }

                override fun onStep(frame: Int, percentage: Double) {
                    // 可以在这里根据播放进度做 UI 更新
                }

                override fun onPause() {
                }

                override fun onRepeat() {
                }
            }
            view
        }

        // The template path doubles as the parser's cache key, and the trailing true asks the
        // parser to close the stream. If the file is missing, FileInputStream throws before
        // parsing starts, and the outer catch returns the holder.
        val parser = SVGAParser.shareParser()
        parser.decodeFromInputStream(
            FileInputStream(File(effect.getString("template"))),
            effect.getString("template"),
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // 从 JSON 取出的 img_keys
                    val imgKeys = try {
                        effect.getJSONObject("img_keys")
                    } catch (e: Exception) {
                        null
                    } ?: run {
                        holder().svgaPool().offer( svgaViewHolder )
                        return
                    }

                    // 准备动态实体
                    val dynamicEntity = SVGADynamicEntity()

                    // 遍历每个 key，做对应的动态替换
                    for (i in 0 until imgKeys.size) {
                        // Walks the key set by position. If a key can't be read, it is skipped
                        // instead of ending the loop.
                        val key = try {
                            imgKeys.keys.elementAt(i)
                        } catch (e: Exception) {
                            continue
                        } ?: continue
                        // Each key is tried on its own, so one bad image or layout leaves the
                        // other layers in place. Keys not listed in the when below are ignored.
                        try {
                            when (key) {
                                "headimg", "giftimg", "userheadimg", "gift_a", "gift_b", "gift_c",
                                "gift_d", "gift_e", "gift_f", "gift_g",
                                "pos_1", "pos_2", "pos_3", "pos_4", "pos_5", "pos_6", "pos_7", "pos_8" -> {
                                    // 1) 尝试从缓存获取
                                    // 使用 SoftReference 缓存 Bitmap
                                    val cachedRef = bitmapCache().get(imgKeys.getString(key))
                                    // The cache is keyed by the image's file path. A cleared soft
                                    // reference yields null and forces a fresh decode.
                                    var bitmap = cachedRef?.get()
                                    // 2) 缓存中不到 or 已经被回收
                                    if (bitmap == null) {
                                        // If the decode returns null, the !! throws and the
                                        // per-key catch skips this key, leaving the placeholder
                                        // image as it is.
                                        bitmap = BitmapFactory.decodeFile(imgKeys.getString(key))
                                        // 3) 建立缓存
                                        bitmapCache().put(imgKeys.getString(key), SoftReference(bitmap!!))
                                    }
                                    // 4) 覆盖到 DynamicEntity
                                    dynamicEntity.setDynamicImage(bitmap, key)
                                }

                                "name", "giftname" -> {
                                    // 创建 TextPaint 用来绘制文字
                                    val textPaint = TextPaint()
                                    // 自定义颜色、大小
                                    textPaint.color = Color.parseColor("#FFC924")
                                    // The text size is in pixels, because TextPaint.textSize is
                                    // not scaled by density.
                                    textPaint.textSize = 28f

                                    // 获取文本内容
                                    val textValue = imgKeys.getString(key)

                                    // 使用 SVGADynamicEntity 的 setDynamicText
                                    // 这样当动画播放时，就可以看到这段文字
                                    dynamicEntity.setDynamicText(textValue, textPaint, key)
                                }

                                "livemessage" -> {
                                    // 创建动画层
                                    val frameLayout = LayoutInflater.from(activity()).inflate(R.layout.live_room_info_gift_keeper_layer, null)
                                    // 填充头像与昵称
                                    frameLayout.findViewById<TextView>(R.id.live_room_info_gift_keeper_layer_name)?.apply {
                                        // The text comes from keeperInfo, the room user's data,
                                        // and not from the image keys.
                                        text = keeperInfo.getString("nickname")
                                    }
                                    frameLayout.findViewById<ImageView>(R.id.live_room_info_gift_keeper_layer_img)?.apply {
                                        // The head image value is decoded as a file path, which
                                        // relies on the download step having been run on
                                        // keeperInfo.
                                        setImageBitmap(
                                            BitmapFactory.decodeFile(
                                                keeperInfo.getString(
                                                    "head_img_url"
                                                )
                                            )
                                        )
                                    }

                                    // 测量并布局
                                    frameLayout.measure(
                                        View.MeasureSpec.makeMeasureSpec(keeperWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    // The inflated layout has no parent, so it must be measured
                                    // and laid out by hand before its width and height are
                                    // non-zero. For example, if keeperWidth() returned 600 and the
                                    // content measured 120 high, the bitmap would be 600×120
                                    // ARGB_8888, which is 288,000 bytes. A zero size makes
                                    // createBitmap throw, and the key is then skipped.
                                    frameLayout.layout(
                                        0, 0,
                                        frameLayout.measuredWidth,
                                        frameLayout.measuredHeight
                                    )

                                    // 将 FrameLayout 转成 Bitmap
                                    val bitmap = Bitmap.createBitmap(
                                        frameLayout.width,
                                        frameLayout.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    // Renders the laid-out views into the bitmap, which then
                                    // stands in for the whole layer.
                                    frameLayout.draw(Canvas(bitmap))

                                    // 用这个“图层 Bitmap”来替换 "livemessage"
                                    dynamicEntity.setDynamicImage(bitmap, key)
                                }

                                "username" -> {
                                    // 创建动画层
                                    val frameLayout = LayoutInflater.from(activity())
                                        .inflate(R.layout.live_room_info_gift_keeper_name_layer, null)

                                    // Unlike "livemessage", this layer takes its text from the
                                    // image-key value itself.
                                    frameLayout.findViewById<TextView>(R.id.live_room_info_gift_keeper_layer_name)?.apply {
                                        text = imgKeys.getString(key)
                                    }

                                    // 测量并布局
                                    frameLayout.measure(
                                        View.MeasureSpec.makeMeasureSpec(keeperWidth(), View.MeasureSpec.EXACTLY),
                                        View.MeasureSpec.UNSPECIFIED
                                    )
                                    frameLayout.layout(
                                        0, 0,
                                        frameLayout.measuredWidth,
                                        frameLayout.measuredHeight
                                    )

                                    // 将 FrameLayout 转成 Bitmap
                                    val bitmap = Bitmap.createBitmap(
                                        frameLayout.width,
                                        frameLayout.height,
                                        Bitmap.Config.ARGB_8888
                                    )
                                    frameLayout.draw(Canvas(bitmap))

                                    // 用这个“图层 Bitmap”来替换 "username"
                                    dynamicEntity.setDynamicImage(bitmap, key)
                                }
                            }
                        }catch (e: Exception) {
                        }

                    }
                    // The drawable combines the parsed template with every replacement that
                    // succeeded. The view is added to the container before startAnimation so that
                    // it is visible while it plays.
                    try {
                        // 生成可以播放的 drawable
                        val drawable = SVGADrawable(videoItem, dynamicEntity)
                        svgaView.setImageDrawable(drawable)
                        holder().giftContainer().addView(svgaView)
                        svgaView.startAnimation()
                    } catch (e: Exception) {
                        // If setup fails, the view is undone in the reverse order it was set up
                        // before the holder goes back to the pool.
                        svgaView.setImageDrawable(null)
                        holder().giftContainer().removeView(svgaView)
                        holder().svgaPool().offer( svgaViewHolder )
                    }
                }

                // If the template can't be parsed, the view was never added, so only the holder is
                // returned.
                override fun onError() {
                    // 加载失败
                    holder().svgaPool().offer( svgaViewHolder )
                }
            }, true)
    } catch (e: Exception) {
        // Catches download, pool and file-open failures. The holder is returned only if take() had
        // already succeeded.
        e.printStackTrace()
        takenHolder?.let { holder().svgaPool().offer( it ) }
    }
}

// 播放 MP4 动画
fun MPLiveRoomInfoController.playFullScreenMP4Gift(who: JSONObject, effect: JSONObject) {
    // Downloads the same parts as the SVGA path, takes a player holder from the MP4 pool, and
    // builds a data source from the template file. It then attaches and starts the player on the
    // UI thread. The player releases itself and returns its holder when the video ends or fails to
    // start.
    try {
        fileCacheManager().download(who)
        fileCacheManager().download(effect)
        fileCacheManager().download(effect.getJSONObject("img_keys"))

        // 1) 尝试从 Pool 中获取可复用的播放器
        val playerHolder =
            holder().mp4Pool().take() as MPLiveRoomInfoController.Mp4PlayerHolder
        // 2) 若缓存池内暂无可用播放器，则创建新实例
        val player =
            playerHolder.reference?.get() ?: let {
                // 创建新的 AlphaMediaPlayer
                val proxy: IMediaPlayer =
                    AlphaMediaPlayerImpl(activity())
                // A new player is created only when the holder has no live player. It renders
                // through a GL texture view and uses an AlphaMediaPlayerImpl bound to the
                // activity.
                MPLiveMP4PlayerController.create(
                    Configuration(activity(), activity()).apply {
                        //可选：指定渲染视图类型
                        alphaVideoViewType = AlphaVideoViewType.GL_TEXTURE_VIEW
                    },
                    proxy
                )
            }


        // 3) 构造 DataSource
        val gifFile = File(effect.getString("template"))
        // The template's folder becomes the base directory and its file name is used for both
        // orientations, with the fixed values passed as shown. Looping is off, so endAction runs
        // once.
        val dataSource = DataSource()
            .setBaseDir(gifFile.parent)
            .setPortraitPath(
                gifFile.name,
                8
            )
            .setLandscapePath(
                gifFile.name,
                2
            )
            .setLooping(false)

        // The action is set before start so that the end of playback is always observed.
        player.setPlayerAction(object : IPlayerAction {
            override fun startAction() {

            }

            override fun endAction() {
                // While the activity is finishing, the player is not detached or released, and the
                // holder stays out of the pool.
                if (activity().isFinishing) {
                    return
                }
                // The player is detached from the container and released before the holder is
                // pooled, so the next user of the holder never finds a player still attached.
                player.detachAlphaView(holder().giftContainer())
                player.release()
                holder().mp4Pool().offer( playerHolder )
            }

            override fun onVideoSizeChanged( width: Int, height: Int, scaleType: ScaleType ) {
            }

        } )

        // Attaching the view and starting playback are posted to the UI thread, because the
        // surrounding code runs on the MP4 executor.
        activity().runOnUiThread {
            try {
                // An invalid source never plays, so the holder is returned at once without
                // attaching anything.
                if (dataSource.isValid()) {
                    // 4) 开始播放
                    player.attachAlphaView(holder().giftContainer())
                    player.start(dataSource)
                } else {
                    holder().mp4Pool().offer( playerHolder )
                }
            } catch (ignored: Exception) {
                // Cleanup after a failed start is best effort. A second failure is ignored so that
                // the holder is still returned.
                try {
                    player.detachAlphaView(holder().giftContainer())
                    player.release()
                } catch (e: Exception) { }
                holder().mp4Pool().offer( playerHolder )
            }
        }
    } catch (e: Exception) {
        // Errors here only print. Unlike the SVGA path, this catch returns no holder.
        e.printStackTrace()
    }
}

/**
 * Validates the message the same way as the full-screen path but reads "runway_effect". On the
 * runway executor, it picks the first suitable SVGA view in the runway container, or else queues
 * the message in the runway pool.
 */
fun MPLiveRoomInfoController.playRunwayGift(message: JSONObject) {
    val ext = message.getJSONObject("ext") ?: return
    val who = message.getJSONObject("who") ?: return
    val template = ext.getJSONObject("runway_effect") ?: return
    if (TextUtils.isEmpty(template.getString("template"))) {
        return
    }
    holder().runwayExecutor().execute {
        try {
            // Records whether a view accepted this message. It decides at the end whether the
            // message is queued.
            var playing = false
            // Only SVGAImageView children are considered. Other children are skipped.
            for (i in 0 until holder().runwayContainer().childCount) {
                val svgaImageView = holder().runwayContainer().getChildAt(i)
                if (svgaImageView is SVGAImageView) {
                    var startFrame = 0
                    val tag = svgaImageView.tag
                    // A combo needs "can_chain" to be true and a tagged message with the same
                    // gift_id and user_id. For example, if view 0 shows gift 5 from user 9, a new
                    // chainable gift 5 from user 9 takes view 0 even while it is playing and
                    // resumes at chain_num_show_frame_index. The same gift from user 10 skips a
                    // busy view 0 and moves on.
                    if (tag is JSONObject && ext.getBooleanValue("can_chain")
                        && tag.getJSONObject("ext")?.getLong("gift_id") == ext.getLong("gift_id")
                        && tag.getJSONObject("who")?.getLong("user_id") == who.getLong("user_id")) {
                        startFrame = template.getIntValue("chain_num_show_frame_index")
                        AppLog.c("SVGAParser", "combo ${svgaImageView.isAnimating}")
                    } else {
                        AppLog.c("SVGAParser", "no combo")
                        // A busy view is taken only for a combo. A non-combo message moves on to
                        // the next child.
                        if (svgaImageView.isAnimating) {
                            continue
                        }
                    }
                    // The image keys fall back to an empty object, so the download call always
                    // gets a non-null argument.
                    fileCacheManager().download(who)
                    fileCacheManager().download(template)
                    fileCacheManager().download(template.getJSONObject("img_keys") ?: JSONObject())
                    val parser = SVGAParser.shareParser()
                    // The template path is again the cache key and the stream is closed by the
                    // parser. The view is updated only in onComplete.
                    parser.decodeFromInputStream(
                        FileInputStream(File(template.getString("template"))),
                        template.getString("template"),
                        object : SVGAParser.ParseCompletion {
                            override fun onComplete(videoItem: SVGAVideoEntity) {
                                // 模板解析完成，开始发送到对应Runway 动效
                                AppLog.c("SVGAParser", "ParseCompletion")
                                // 替换 砖头位 占位文件
                                val lay = template.a("img_keys", true)
                                //Dynamic entity，动态内容组合
                                val dynamicEntity = SVGADynamicEntity()
                                // Keys are read by position, and a failure on one key is logged
                                // and skipped, so the other layers are still filled.
                                for (i in 0 until lay.size) {
                                    try {
                                        val key = try {
                                            lay.keys.elementAt(i)
                                        } catch (e: Exception) {
                                          // 解析失败
                                          AppLog.c(
                                              "SVGAParser",
                                              "error:${message.getString("text")}"
                                          )
                                          continue
                                        } ?: continue

                                        try {

                                            when(key) {
                                                "headimg", "giftimg", "pos_1", "pos_2", "pos_3", "pos_4", "pos_5", "pos_6", "pos_7", "pos_8" -> {
                                                    try {
                                                        // 使用 SoftReference 缓存 Bitmap
                                                        val cachedRef = bitmapCache().get(lay.getString(key))
                                                        var bitmap = cachedRef?.get()
                                                        if (bitmap == null) {
                                                            bitmap = BitmapFactory.decodeFile(lay.getString(key))
                                                            bitmapCache().put(lay.getString(key), SoftReference(bitmap!!))
                                                        }
                                                        dynamicEntity.setDynamicImage(
                                                            bitmap,
                                                            key
                                                        )
                                                    } catch (e: Exception) {
                                                        // A failed decode here is printed and the loop
                                                        // carries on. This layer keeps the template's own
                                                        // image.
                                                        e.printStackTrace()
                                                    }
                                                }
                                                "name" -> {
                                                    // The cache key is the name text alone, so a later
                                                    // gift with the same name reuses the earlier bitmap,
                                                    // level icon included.
                                                    val cachedRef = bitmapCache().get(lay.getString(key))
                                                    var bitmap = cachedRef?.get()
                                                    if (bitmap == null) {
                                                        val frameLayout =
                                                            LayoutInflater.from(activity()).inflate(R.layout.live_room_info_gift_user_text_layer, null)

                                                        // Builds the label as the level icon followed by the
                                                        // name. If the icon can't be loaded, only the name
                                                        // is used.
                                                        val ss = SpannableStringBuilder()
                                                        // 等级图标放在名称前
                                                        try {
                                                            val iconBitmap =
                                                                BitmapFactory.decodeFile(who.getString("level_icon"))
                                                            val levelIcon =
                                                                SpannableString("img ")
                                                            val imageSpan =
                                                                PlaceholderImageSpan(activity(), iconBitmap)
                                                            try {
                                                                // The span runs from 0 to length − 1. For "img "
                                                                // that is 0 to 3, so the icon replaces "img" and the
                                                                // trailing space stays as a gap before the name.
                                                                levelIcon
                                                                    .setSpan(
                                                                        imageSpan,
                                                                        0,
                                                                        levelIcon.length - 1,
                                                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                                                    )
                                                                ss.append(levelIcon)
                                                            } catch (e: java.lang.Exception) {
                                                            }
                                                        } catch (e: Exception) {
                                                        }
                                                        // 拼接名称
                                                        ss.append(lay.getString("name") ?: "")


                                                        // The ?.apply leaves the layer blank, but still
                                                        // rendered, if the layout has no view with this id.
                                                        frameLayout.findViewById<TextView>(R.id.live_room_info_gift_user_layer_name)
                                                            ?.apply {
                                                                text = ss
                                                            }

                                                        // Same as the full-screen layers: measure at
                                                        // giftWidth() exactly with an unbounded height, lay
                                                        // out at the measured size, then draw into a bitmap
                                                        // of that size.
                                                        frameLayout.measure(
                                                            View.MeasureSpec.makeMeasureSpec(
                                                                giftWidth(),
                                                                View.MeasureSpec.EXACTLY
                                                            ),
                                                            View.MeasureSpec.UNSPECIFIED
                                                        )
                                                        frameLayout.layout(
                                                            0, 0,
                                                            frameLayout.measuredWidth,
                                                            frameLayout.measuredHeight
                                                        )
                                                        bitmap = Bitmap.createBitmap(
                                                            frameLayout.width,
                                                            frameLayout.height,
                                                            Bitmap.Config.ARGB_8888
                                                        )
                                                        frameLayout.draw(Canvas(bitmap))
                                                        // Caching comes after drawing, so only fully
                                                        // rendered bitmaps are stored.
                                                        bitmapCache().put(lay.getString(key), SoftReference(bitmap!!))
                                                    }
                                                    dynamicEntity.setDynamicImage(
                                                        bitmap,
                                                        key
                                                    )
                                                }
                                                "giftname" -> {
                                                    // Gift names are cached by their text, just as user
                                                    // names are.
                                                    val cachedRef = bitmapCache().get(lay.getString(key))
                                                    var bitmap = cachedRef?.get()
                                                    if (bitmap == null) {
                                                        val frameLayout =
                                                            LayoutInflater.from(activity()).inflate(R.layout.live_room_info_gift_text_layer, null)

                                                        frameLayout.findViewById<TextView>(R.id.live_room_info_gift_user_layer_name)
                                                            ?.apply {
                                                                // Only this layer sets the text color in code. The
                                                                // user-name layer keeps its layout's own style.
                                                                setTextColor(Color.parseColor("#FFC924"))
                                                                text = lay.getString(key) ?: ""
                                                            }

                                                        frameLayout.measure(
                                                            View.MeasureSpec.makeMeasureSpec(
                                                                giftWidth(),
                                                                View.MeasureSpec.EXACTLY
                                                            ),
                                                            View.MeasureSpec.UNSPECIFIED
                                                        )
                                                        frameLayout.layout(
                                                            0, 0,
                                                            frameLayout.measuredWidth,
                                                            frameLayout.measuredHeight
                                                        )
                                                        bitmap = Bitmap.createBitmap(
                                                            frameLayout.width,
                                                            frameLayout.height,
                                                            Bitmap.Config.ARGB_8888
                                                        )
                                                        frameLayout.draw(Canvas(bitmap))
                                                        bitmapCache().put(lay.getString(key), SoftReference(bitmap!!))
                                                    }
                                                    dynamicEntity.setDynamicImage(
                                                        bitmap,
                                                        key
                                                    )
                                                }
                                            }
                                        } catch (e: Exception) {
                                            // 解析失败
                                            AppLog.c(
                                                "SVGAParser",
                                                "error:${message.getString("text")}"
                                            )
                                            continue
                                        }

                                    }catch (e: Exception) {
                                        AppLog.c("SVGAParser", "error:${message.getString("text")}")
                                    }

                                }

                                // Replacements that failed are absent from the entity, so those
                                // placeholders keep the template's own content.
                                val drawable = SVGADrawable(videoItem, dynamicEntity)

                                // Stopping first lets a combo that arrives mid-play replace the
                                // running animation cleanly.
                                svgaImageView.stopAnimation()
                                // Tagging the view with this message is what lets a later message
                                // match it as a combo.
                                svgaImageView.tag = message
                                svgaImageView.setImageDrawable(drawable)
                                // The true plays the animation from startFrame: 0 for a fresh
                                // gift, or the chain frame for a combo.
                                svgaImageView.stepToFrame(startFrame, true)
                            }

                            // A failed parse leaves the view unchanged and does not queue the
                            // message again.
                            override fun onError() {
                                //加载失败
                            }
                        }, true
                    )
                    // The view counts as taken once parsing starts, even before onComplete runs,
                    // so the message is not also queued.
                    playing = true
                    break
                }
            }
            // No idle view and no matching combo, so the message waits in the runway pool.
            if (!playing) {
                holder().runwayPool().offer( message )
            }
        } catch (e: Exception) {
            // An error here only prints, and the message is neither played nor queued.
            e.printStackTrace()
        }
    }
}

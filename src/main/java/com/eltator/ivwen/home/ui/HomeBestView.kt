/*
 * Builds and drives the home best screen. onComponentRender inflates the layout, looks up its
 * views, embeds the feed view from the model and installs a layout manager that passes leftover
 * upward scroll to the header view. onComponentUpdate reacts to model property names, either
 * sizing and loading the banner image or rebuilding the channel rows from JSON. A floating store
 * entry view slides in either at once from a property notification or later through
 * storeEntryMaybeShow, and the two flags below link those paths. onComponentRender must run before
 * the other methods, because they use the lateinit views it sets.
 */
package com.eltator.ivwen.home.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Animatable
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.image.ImageInfo
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.eltator.ivwen.ad.AdManager
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeBestViewModel
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.userguideview.GuideView
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

/**
 * The banner and its close button send their clicks to this class, because onComponentRender
 * passes this as their click listener.
 */
class HomeBestView(activity: FragmentActivity) : AbstractView<HomeBestViewModel>(activity), View.OnClickListener {

    private lateinit var banner: SimpleDraweeView
    private lateinit var bannerClose: View
    private lateinit var channelList: LinearLayout
    private lateinit var header: APHeaderView
    private lateinit var channelGroup: Group
    private lateinit var channelSpaceView: View
    private lateinit var channelGraySpaceView: View
    private lateinit var body: FrameLayout
    private lateinit var yuewenStoreEntry: CustomDragView
    /**
     * Set when a show request arrives so that storeEntryMaybeShow can show the entry later. This
     * class only ever sets it to true.
     */
    private var storeEntryRequested = false
    /**
     * Armed by resetShowEventForThisTime. The next storeEntryMaybeShow clears it and sends the
     * show event only if the entry is visible at that moment.
     */
    private var popEventPending = false

    private val propertyListener = object : PropertyChangeNotifier.a {
        override fun onPropertyChanged(sender: Any, propertyName: String) {
            // The property handling is posted to the UI thread, so the view changes run there
            // whichever thread sends the notification.
            activity.runOnUiThread {
                when (propertyName) {
                    "yuewen:hideStoreEntry" ->
                        yuewenStoreEntry.visibility = View.GONE
                    "yuewen:showStoreEntry" -> {
                        storeEntryRequested = true
                        // sender is compared with the Boolean true. Only then is the entry shown
                        // at once, without the guide; otherwise it waits for storeEntryMaybeShow,
                        // which shows it with the guide.
                        if (sender == true) {
                            showStoreEntryAnimated(false)
                            GrowthEventTracker.a().a("feed", "pop_book_show")
                        }
                    }
                }
            }
        }
    }

    lateinit var uiFeed: FeedView

    /**
     * Needs onComponentRender first, because it uses header and uiFeed. The work is posted to the
     * UI thread, and nothing happens if activity is null.
     */
    fun refreshCurrent(channelName: String, refreshType: String) {
        activity?.runOnUiThread {
            // The header offset is set to 0 before the list and the model feed reload the channel.
            header.behavior?.setHeaderOffset(0)
            uiFeed.refreshChannel()
            (model).feed.refresh(channelName, refreshType)
        }
    }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "home:best:banner" -> {
                model.banner?.run {
                    val imageWidth = getIntValue("image_width")
                    val imageHeight = getIntValue("image_height")
                    val lp = banner.layoutParams
                    // The banner height keeps the image aspect ratio at full screen width. For
                    // example, a 750x200 image on a 1080 px screen gives 750/1080 ≈ 0.694, and
                    // 200/0.694 ≈ 288 px.
                    lp.height = (imageHeight / (imageWidth.toFloat() / DensityUtils.getScreenWidth(MPApplication.instance))).toInt()
                    banner.layoutParams = lp
                    banner.visibility = View.VISIBLE
                    bannerClose.visibility = View.VISIBLE
                    val bannerLp = bannerClose.layoutParams
                    (bannerLp as? ViewGroup.MarginLayoutParams)?.run {
                        // The close button is centred inside a band of 150/1125 of the screen
                        // width. On a 1080 px screen the band is 150*1080/1125 = 144 px, so a 60
                        // px button gets a top margin of (144-60)/2 = 42.
                        val closeHeightRealPx = 150 * DensityUtils.getScreenWidth(MPApplication.instance).toInt() / 1125
                        topMargin = (closeHeightRealPx - bannerClose.layoutParams.height) / 2
                    }
                    val controller = Fresco.newDraweeControllerBuilder().apply {
                        setUri(getString("image_url"))
                        this.controllerListener = object : BaseControllerListener<ImageInfo>() {
                            override fun onFinalImageSet(id: String?, imageInfo: ImageInfo?, animatable: Animatable?) {
                                // The ad show is reported only when the final image arrives with
                                // image info.
                                imageInfo ?: return
                                model.onAdShow()
                            }
                        }
                        setAutoPlayAnimations(true)
                    }.build()
                    banner.controller = controller
                    // The gray spacer is hidden whenever a banner is displayed.
                    channelGraySpaceView.visibility = View.GONE
                }
            }
            "home:best:channels" -> {
                // channels is a list of rows, and each row is a JSONArray of JSONObjects that
                // carry icon and icon_name.
                model.channels?.also { channels ->
                    val inflater = LayoutInflater.from(activity)
                    // Old rows are cleared first, so a repeated update replaces the grid instead
                    // of appending to it.
                    channelList.removeAllViews()
                    // A row view is still added when rowList is not a JSONArray. Items that are
                    // not JSONObjects are skipped.
                    channels.forEach { rowList ->
                        val row = inflater.inflate(R.layout.home_ui_discover_best_channel, channelList, false) as ViewGroup
                        (rowList as? JSONArray)?.forEach { item ->
                            (item as? JSONObject)?.also { channel ->
                                val itemView = inflater.inflate(R.layout.home_ui_discover_best_channel_item, row, false)
                                val img: SimpleDraweeView = itemView.findViewById(R.id.home_discover_best_channel_img)
                                val iconWidth: Int
                                val iconHeight: Int
                                // A row with exactly 4 items gets 40dp icons, and any other count
                                // gets 36dp icons.
                                if ((rowList as JSONArray).size == 4) {
                                    iconWidth = DensityUtils.dp2px(40f, MPApplication.instance)
                                    iconHeight = DensityUtils.dp2px(40f, MPApplication.instance)
                                } else {
                                    iconWidth = DensityUtils.dp2px(36f, MPApplication.instance)
                                    iconHeight = DensityUtils.dp2px(36f, MPApplication.instance)
                                }
                                img.layoutParams = img.layoutParams.apply {
                                    width = iconWidth
                                    height = iconHeight
                                }
                                // The image is decoded at the icon's own pixel size rather than at
                                // its full source size.
                                val request = ImageRequestBuilder
                                    .newBuilderWithSource(Uri.parse(channel.getString("icon")))
                                    .setResizeOptions(ResizeOptions(iconWidth, iconHeight))
                                    .build()
                                // Passing the previous controller lets Fresco reuse it when the
                                // view is rebound.
                                img.controller = Fresco.newDraweeControllerBuilder()
                                    .setImageRequest(request)
                                    .setAutoPlayAnimations(true)
                                    .setOldController(img.controller)
                                    .build()
                                val txt: AppCompatTextView = itemView.findViewById(R.id.home_discover_best_channel_txt)
                                txt.text = channel.getString("icon_name")
                                // Each item gets a listener bound to its own channel JSON.
                                itemView.setOnClickListener(ChannelItemClickListener(channel))
                                row.addView(itemView)
                            }
                        }
                        channelList.addView(row)
                    }
                    channelGroup.visibility = View.VISIBLE
                    (model).feed.params["isShowSplitLine"] = channelList.childCount > 0
                    // Item 0 is re-rendered so it picks up the new isShowSplitLine value.
                    uiFeed.refreshItemView(0)
                    channelSpaceView.visibility = if (channelList.childCount > 0) View.VISIBLE else View.GONE
                }
            }
            "home:best:error" -> {
            }
        }
    }

    /**
     * View lookups happen here, and every later method depends on them.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_discover_best, container, false)
        // The same propertyListener instance is passed to the hub on attach and on detach. The
        // listener is therefore tied to the time the view spends in a window.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewDetachedFromWindow(v: View) {
                AppPropertyChangeHub.a.a().b(propertyListener)
            }

            override fun onViewAttachedToWindow(v: View) {
                AppPropertyChangeHub.a.a().a(propertyListener)
            }
        })
        // uiFeed must exist before feed.createView, which receives it.
        uiFeed = FeedView(activity)
        channelList = view.findViewById(R.id.home_discover_best_channel)
        banner = view.findViewById(R.id.home_discover_best_banner)
        banner.setOnClickListener(this)
        bannerClose = view.findViewById(R.id.home_discover_best_banner_close)
        bannerClose.setOnClickListener(this)
        channelGroup = view.findViewById(R.id.home_discover_best_channel_group)
        channelSpaceView = view.findViewById(R.id.feed_channel_space_view)
        channelGraySpaceView = view.findViewById(R.id.feed_channel_gray_space_view)
        yuewenStoreEntry = view.findViewById(R.id.yuewen_book_store_entry)
        initStoreEntry()

        body = view.findViewById(R.id.home_discover_best_body)
        var componentView = (model).feed.createView(container, uiFeed, false)
        body.addView(componentView)
        // swipe_target is the RecyclerView inside the feed view that was just added to body.
        val rv = body.findViewById<RecyclerView>(R.id.swipe_target)
        rv.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            // Upward scroll (dy < 0) that the list cannot consume goes to the header. For example,
            // if dy is -50 and the list moves -20, then remain is -30; the header scrolls within
            // -scrollRange..0, and its result is added to the returned total.
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                var scrollY = 0
                try {
                    scrollY = super.scrollVerticallyBy(dy, recycler, state)
                    if (dy < 0 && scrollY != dy) {
                        val remain = dy - scrollY
                        // Hand the scroll the list could not consume over to the header
                        header.behavior?.run {
                            scrollY += scroll(header.parent as CoordinatorLayout,header,remain,-header.scrollRange,0)
                        }
                    }
                } catch (e: Exception) {
                    // If scrolling throws, the exception is logged and the amount consumed so far
                    // is returned.
                    e.printStackTrace()
                }
                return scrollY
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // An IndexOutOfBoundsException during layout is logged instead of being thrown
                    // out of the layout pass.
                    super.onLayoutChildren(recycler, state)
                } catch (e: java.lang.IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        // header is assigned after the layout manager is created. That is fine because the manager
        // reads it only while scrolling, which happens later.
        header = view.findViewById(R.id.home_discover_best_header)
        // Header flings that are not consumed get a listener built with the RecyclerView.
        header.setOnHeaderFlingUnConsumedListener(HeaderFlingListener(rv))
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {

            R.id.home_discover_best_banner -> {
                model.onAdClick()
            }

            R.id.home_discover_best_banner_close -> {
                banner.visibility = View.GONE
                bannerClose.visibility = View.GONE
                // The banner stays hidden until a later banner update makes it visible again.
                model.onAdClose()
            }
        }
    }

    private fun initStoreEntry() {
        // The click, drag and left and right attach actions are shared objects. They are installed
        // once per render.
        yuewenStoreEntry.setOnClickListener(YuewenStoreEntryClickListener)
        yuewenStoreEntry.setDragAction(YuewenStoreEntryDragAction)
        yuewenStoreEntry.setAttachLeftAction(YuewenStoreEntryAttachLeftAction)
        yuewenStoreEntry.setAttachRightAction(YuewenStoreEntryAttachRightAction)
    }

    /**
     * Can be called again and again: showStoreEntryAnimated returns early when the entry is
     * already visible, and the event is sent at most once per resetShowEventForThisTime.
     */
    fun storeEntryMaybeShow() {
        if (storeEntryRequested) showStoreEntryAnimated(true)
        if (popEventPending) {
            popEventPending = false
            if (yuewenStoreEntry.visibility == View.VISIBLE)
                GrowthEventTracker.a().a("feed", "pop_book_show")
        }
    }

    /**
     * Marks that the next storeEntryMaybeShow should send the show event again.
     */
    fun resetShowEventForThisTime() {
        popEventPending = true
    }

    private fun showStoreEntryAnimated(showGuide: Boolean) {
        // Returning early when the entry is visible stops a second call from restarting the
        // slide-in.
        if (yuewenStoreEntry.visibility == View.VISIBLE) return
        var actionUrl = AdManager.INSTANCE_MANAGER.getYuewenStoreEntryIcon()
        // If AdManager gives an empty URL, no load is started and the view keeps its current
        // image.
        if (!TextUtils.isEmpty(actionUrl)) {
            Glide.with(activity)
                .load(actionUrl)
                .apply(RequestOptions().placeholder(R.drawable.icon_yuewen_store_entry))
                .into(yuewenStoreEntry)
        }
        // The entry starts 61dp to the right and becomes visible in that position before the
        // animation moves it.
        yuewenStoreEntry.translationX = DensityUtils.dp2px(61f, activity).toFloat()
        yuewenStoreEntry.visibility = View.VISIBLE
        AnimatorSet()
            .apply {
                // After 400 ms it slides in over 280 ms, then overshoots by 4dp over 240 ms.
                startDelay = 400
                val trans = ObjectAnimator
                    .ofFloat(yuewenStoreEntry, "translationX",
                        DensityUtils.dp2px(61f, activity).toFloat(), 0f).apply { duration = 280 }
                val overExpand = ObjectAnimator
                    .ofFloat(yuewenStoreEntry, "translationX",
                        0f, DensityUtils.dp2px(4f, activity).toFloat()).apply { duration = 240 }
                playSequentially(trans, overExpand)
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    override fun onAnimationEnd(animation: Animator?) {
                        // At the end, translationX snaps back to 0 and the width is fixed at 57dp,
                        // which undoes the 4dp overshoot.
                        yuewenStoreEntry.translationX = 0f
                        yuewenStoreEntry.layoutParams = yuewenStoreEntry.layoutParams.apply {
                            width = DensityUtils.dp2px(57f, activity)
                        }
                        // The highlight guide with its right-side text appears only on the path
                        // through storeEntryMaybeShow.
                        if (showGuide)
                            GuideView(activity)
                                .highlightWithStyle(yuewenStoreEntry, 3)
                                .addRightText("点击这里进入书城首页", DensityUtils.dp2px(15f, activity))
                                .showAnimated()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                })
            }.start()
    }
}

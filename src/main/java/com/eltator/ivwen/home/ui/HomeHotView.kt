/*
 * Builds the hot feed screen: a collapsing header, a row of channel buttons built from the model's
 * channel list, a feed list inside a body frame, and a tip text that fades in and out.
 * onComponentRender inflates the layout, binds every lateinit view, creates the feed view through
 * the feed model and installs a layout manager that passes leftover upward scroll to the header.
 * It must run before any other method that touches those views. While the root view is attached, a
 * property-change listener turns dislike events into tips. A channel-plugin update rebuilds the
 * channel buttons, and a button click changes the selected type, rebuilds the row and reloads the
 * feed.
 */
package com.eltator.ivwen.home.ui

import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeHotModel
import com.eltator.ivwen.home.widgets.APHeaderView
import com.eltator.ivwen.mptools.DensityUtils
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

/**
 * The model supplies the channel list and the feed model. This class is also the click listener
 * for the banner and its close button.
 */
class HomeHotView(activity: FragmentActivity) : AbstractView<HomeHotModel>(activity), View.OnClickListener {
    /**
     * Created in onComponentRender and handed to the feed model's createView. refreshCurrent
     * scrolls it back to the top.
     */
    lateinit var uiFeed: HotView
    private lateinit var vTips: TextView
    private lateinit var vChannelList: LinearLayout
    private lateinit var vBanner: SimpleDraweeView
    private lateinit var vBannerClose: View
    private lateinit var vChannel: Group
    private lateinit var vHeader: APHeaderView
    private lateinit var vBody: FrameLayout
    private lateinit var vChannelSpaceView:View
    /**
     * The two animations are chained in init: when the fade-in ends, the fade-out starts one
     * second later, and when the fade-out ends the tip is hidden.
     */
    private val anmiFadeIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
    private val anmiFadeOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)

    /**
     * Called when a header fling has distance left over. If the header has a behavior, the list is
     * scrolled by the negated amount. The negated amount is returned even when there is no
     * behavior.
     */
    private class HeaderFlingListener(val recyclerView: RecyclerView) : APHeaderView.FlingUnconsumedListener {
        override fun onFlingUnConsumed(header: APHeaderView, targetOffset: Int, unconsumed: Int): Int {
            header.behavior?.let {
                recyclerView.scrollBy(0, -unconsumed)
            }
            return -unconsumed
        }
    }

    init {
        anmiFadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // Posting on vTips keeps the tip fully visible for 1000 ms, and the fade-out then
                // starts on the UI thread.
                vTips.postDelayed({ vTips.startAnimation(anmiFadeOut) }, 1000)
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
        anmiFadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(p0: Animation?) {
            }

            override fun onAnimationEnd(p0: Animation?) {
                // GONE frees the tip's layout space. showTips sets it back to VISIBLE before each
                // new fade-in.
                vTips.visibility = View.GONE
            }

            override fun onAnimationStart(p0: Animation?) {
            }
        })
    }

    /**
     * Returns the screen to its starting state: the feed is scrolled to the top and the header is
     * fully expanded by setting its offset to 0.
     */
    fun refreshCurrent(channelName: String, refreshType: String) {
        // Both calls touch views, so they are posted to the UI thread.
        activity?.runOnUiThread {
            uiFeed.scrollToTop()
            vHeader.behavior?.setHeaderOffset(0)
        }
    }

    /**
     * Starting the fade-in on the tip starts the whole chain: fade-in, a one-second hold,
     * fade-out, then GONE.
     */
    private fun showTips(text: String) {
        vTips.setText(text)
        vTips.visibility = View.VISIBLE
        vTips.startAnimation(anmiFadeIn)
    }

    /**
     * Receives change events from the app-wide hub while the root view is attached. Names are
     * matched exactly. The three plain unlike events share one tip, the two author unlike events
     * share another, and any other name is ignored.
     */
    private val listener: PropertyChangeNotifier.a_2 = object : PropertyChangeNotifier.a_2 {
        override fun onPropertyChanged(sender: Any, propertyName: String) {
            // Posts to the UI thread before touching the tip view.
            activity.runOnUiThread {
                when (propertyName) {
                    "feeds:item:article:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                    "feeds:item:video:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                    "feeds:item:article:author:unlike" -> {
                        showTips("将不再推荐该作者的内容")
                    }
                    "feeds:item:video:author:unlike" -> {
                        showTips("将不再推荐该作者的内容")
                    }

                    "feeds:item:article:collection:unlike" -> {
                        showTips("将减少推荐此类内容")
                    }
                }
            }
        }
    }


    /**
     * Only the channel-plugin event is handled here, after the base class has seen every event. It
     * rebuilds the menu and refreshes feed item 0. The spacer shows only when the channel row has
     * children, which after a rebuild is the one container.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "home:hot:channels:plugin" -> {
                updateHotItemMenu()
                uiFeed.refreshItemView(0)
                vChannelSpaceView.visibility =  if (vChannelList.childCount > 0) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Rebuilds the whole channel row. The row is cleared, one container is inflated, one button is
     * added for each JSONObject entry (other entries are skipped), and then the container is added
     * and the group shown. If getChannels returns null, nothing changes, including the group's
     * visibility.
     */
    private fun updateHotItemMenu() {
        model.getChannels()?.let {
            val inflater = LayoutInflater.from(activity)

            var size = it.size
            vChannelList.removeAllViews()
            val container = inflater.inflate(R.layout.home_ui_discover_best_channel, vChannelList, false) as ViewGroup
            for (data in it) {
                if (data is JSONObject) {
                    val itemView = inflater.inflate(R.layout.home_ui_hot_channel_item, container, false)
                    val img = itemView.findViewById<SimpleDraweeView>(R.id.home_discover_best_channel_img)
                    val lpr = img.layoutParams
                    // The icon is a fixed 13 by 14 dp converted to pixels. The same size goes into
                    // ResizeOptions, so Fresco decodes the image at display size.
                    lpr.width = DensityUtils.dpToPx(13f, MPApplication.getInstance())
                    lpr.height = DensityUtils.dpToPx(14f, MPApplication.getInstance())
                    img.layoutParams = lpr
                    val menuLayout = itemView.findViewById<LinearLayout>(R.id.hot_channel_content_layout)
                    val txt = itemView.findViewById<AppCompatTextView>(R.id.home_discover_best_channel_txt)
                    txt.text = data.getString("title")
                    // fastjson's getIntValue gives 0 when the key is missing, so an entry with no
                    // type counts as type 0.
                    val type = data.getIntValue("type")

                    // The selected button uses the "on" background, white text and icon_on. Every
                    // other button uses the "off" background, blue text and icon_off.
                    if (type == model.getFeedModel().curSelectType) {
                        menuLayout!!.setBackgroundResource(R.drawable.hot_channel_menu_on_bg)
                        txt!!.setTextColor(Color.parseColor("#FFFFFF"))
                        // setOldController lets Fresco reuse the view's existing controller, and
                        // auto-play starts animated icons.
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getString("icon_on"))).setResizeOptions(ResizeOptions(lpr.width, lpr.height)).build())
                            .setAutoPlayAnimations(true)
                            .setOldController(img.controller)
                            .build()
                        img.controller = controller
                    } else {
                        menuLayout!!.setBackgroundResource(R.drawable.hot_channel_menu_off_bg)
                        txt.setTextColor(Color.parseColor("#2F92FF"))
                        val controller = Fresco.newDraweeControllerBuilder()
                            .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(data.getString("icon_off"))).setResizeOptions(ResizeOptions(lpr.width, lpr.height)).build())
                            .setAutoPlayAnimations(true)
                            .setOldController(img.controller)
                            .build()
                        img.controller = controller
                    }
                    // The new type is stored before the row is rebuilt, so the rebuild highlights
                    // the clicked button. Only then is the channel reloaded and the click tracked.
                    itemView!!.setOnClickListener {
                        model.getFeedModel().curSelectType = type
                        updateHotItemMenu()
                        model.getFeedModel().reloadChannel()
                        model.getFeedModel().trackChannelMenuClick(type)
                    }
                    container.addView(itemView)
                }
            }
            vChannelList.addView(container)
            vChannel.visibility = View.VISIBLE
        }
    }

    /**
     * Initializes every lateinit field. vHeader is assigned after the layout manager is installed,
     * which works because the manager reads it only while scrolling, and that happens after this
     * method returns.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_ui_discover_best, container, false)

        // The listener is registered with the hub when the view attaches and removed when it
        // detaches, so tips show only while the screen is on display. It is registered again on
        // each new attach.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {

            override fun onViewAttachedToWindow(v: View?) {
                AppPropertyChangeHub.a.a().a(listener)
            }

            override fun onViewDetachedFromWindow(v: View?) {
                AppPropertyChangeHub.a.a().b(listener)
            }

        })

        uiFeed = HotView(activity)


        vTips = view.findViewById(R.id.home_discover_best_tips) as TextView
        vChannelList = view.findViewById(R.id.home_discover_best_channel) as LinearLayout
        vBanner = view.findViewById(R.id.home_discover_best_banner) as SimpleDraweeView
        vBanner.setOnClickListener(this)
        vBannerClose = view.findViewById(R.id.home_discover_best_banner_close)
        vBannerClose.setOnClickListener(this)
        vChannel = view.findViewById(R.id.home_discover_best_channel_group)
        vChannelSpaceView = view.findViewById<View>(R.id.feed_channel_space_view)
        vBody = view.findViewById<FrameLayout>(R.id.home_discover_best_body) as FrameLayout
        // The feed view must be added here before swipe_target is looked up below, because that
        // RecyclerView lives inside it. The !! throws if createView returns null.
        vBody.addView(model.getFeedModel().createView(container, uiFeed, false)!!)

        // Hands the part of an upward scroll the list could not consume to the header behavior,
        // and ignores index errors thrown while laying out children.
        val recyclerView = vBody.findViewById(R.id.swipe_target) as RecyclerView
        val layoutManager = object : LinearLayoutManager(activity, RecyclerView.VERTICAL, false) {
            // Example: dy = -100 and the list can move only -40 before reaching the top. retDy is
            // then -40, so the header gets the remaining -60, limited to the range -scrollRange to
            // 0. If the header takes all of it, -100 is returned. Downward scrolls pass straight
            // through. If an exception is thrown, the value reached so far is returned (0 if the
            // list's own scroll threw).
            override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
                var retDy = 0
                try {
                    retDy = super.scrollVerticallyBy(dy, recycler, state)
                    if (dy < 0) {
                        if (retDy != dy) {
                            vHeader.behavior?.let {
                                // The cast requires the header's direct parent to be a
                                // CoordinatorLayout.
                                retDy += it.scroll(vHeader.parent as CoordinatorLayout, vHeader, dy - retDy, -vHeader.scrollRange, 0)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return retDy
            }

            override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
                try {
                    // Only IndexOutOfBoundsException is caught, and that layout pass is dropped.
                    // Any other exception still propagates.
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        vHeader = view.findViewById(R.id.home_discover_best_header)
        // The listener holds the list, so fling distance the header cannot use moves the list
        // instead.
        vHeader.setOnHeaderFlingUnConsumedListener(HeaderFlingListener(recyclerView))

        return view
    }

    override fun onClick(view: View) {
        when (view.id) {

        }
    }
}

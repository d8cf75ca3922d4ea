/*
 * Renders one video item in a home feed list and handles the taps on it. onComponentRender
 * inflates the layout, stores the child views and routes all seven tappable views to onClick.
 * onComponentUpdate reacts to model events. On load it fills the author, counters and praise state
 * from model.data and configures the player. On another event it swaps the animated pre-play share
 * icon back to the plain share button. A praise tap goes through a login-intercepted wrapper whose
 * body updates the count and label at once, then calls the service and rolls back on error. A
 * share tap opens a share sheet whose callbacks post the share, tracking events and share credit.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.HomeVideoPlayItemModel
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareView
import com.eltator.ivwen.share.ui.ShareActionListener
import com.eltator.ivwen.thirdparty.CreditDialog
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpfoundation.utils.CreditTaskManager
import com.eltator.mpui.widget.DrawableCenterTextView
import com.eltator.mpui.gsyvideo.base.MPGSYBaseVideoPlayer
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.VideoPraisedMessage
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ShortVideoService
import com.umeng.apm.monitor.AppPropertyChangeHub
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.eltator.mpui.gsyvideo.VideoOptionBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.text.DecimalFormat
import org.aspectj.lang.JoinPoint

//视频item
class HomeVideoPlayItemView(activity: FragmentActivity) : AbstractView<HomeVideoPlayItemModel>(activity), View.OnClickListener {

    /**
     * Must run before onComponentUpdate or onClick, because it assigns every lateinit view field
     * those methods read.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        // attachToRoot is false, so the caller is responsible for adding the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.new_video_ui_list_play_item_layout, container, false)

        vFace = this.rootView.findViewById(R.id.home_video_face)
        vNick = this.rootView.findViewById(R.id.home_video_nick)
        shareView = this.rootView.findViewById(R.id.home_video_item_share)
        vComment = this.rootView.findViewById(R.id.home_video_comment)
        vParise = this.rootView.findViewById(R.id.home_video_parise)
        vWxShare = this.rootView.findViewById(R.id.home_video_wx_share_sv)
        gsyVideoPlayer = this.rootView.findViewById(R.id.landlayoutVideo)

        //根布局
        rootLayout = this.rootView.findViewById(R.id.new_video_play_item_root_layout)

        // Each listener is this view wrapped by ClickUtils.disableReclick, so every tap reaches
        // onClick, which dispatches on the view id.
        shareView.setOnClickListener(ClickUtils.disableReclick(this))
        vFace.setOnClickListener(ClickUtils.disableReclick(this))
        vNick.setOnClickListener(ClickUtils.disableReclick(this))
        vComment.setOnClickListener(ClickUtils.disableReclick(this))
        vParise.setOnClickListener(ClickUtils.disableReclick(this))
        vWxShare.setOnClickListener(ClickUtils.disableReclick(this))
        rootLayout.setOnClickListener(ClickUtils.disableReclick(this))
        return rootView
    }

    /**
     * Dispatches on the event name string. Any name other than the two handled here is ignored.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            // 绑定当前条目的数据并准备播放器
            "VideoHomeListItem:event:load" -> {
                val data = model.data
                // Clears the query-parameter cache. Without this, parseUriMap would keep returning
                // the previous load's parameters, because it only parses when the map is empty.
                uriKeyMap = HashMap()
                val layoutParams = gsyVideoPlayer.layoutParams
                // Only the height is changed, taken from model.config. If layoutParams is null,
                // the safe call skips it and null is assigned back.
                layoutParams?.height = model.config.getVideoHeight()
                gsyVideoPlayer.layoutParams = layoutParams
                val authorData = data.getJSONObject("author")
                if (authorData != null) {
                    vFace.setImageURI(SafeJsonGetters.a(authorData, "head_img_url", true))
                    // A non-empty memo_name wins over nickname. If there is no author object, the
                    // face and nick views keep their previous content.
                    if (TextUtils.isEmpty(SafeJsonGetters.a(authorData, "memo_name", true))) {
                        vNick.text = SafeJsonGetters.a(authorData, "nickname", true)
                    } else {
                        vNick.text = SafeJsonGetters.a(authorData, "memo_name", true)
                    }
                }
                // Resets the share area to the plain button, because the pre-play share icon may
                // still be showing from an earlier bind until the player's listener shows it
                // again.
                shareView.visibility = View.VISIBLE
                vWxShare.visibility = View.GONE
                // Any nonzero is_praised counts as praised, and the praise icon is refreshed from
                // that flag.
                isPraised = data.getIntValue("is_praised") != 0
                updatePariseState()

                // Each counter shows an empty label for 0 and the raw number up to 10000. Above
                // 10000 it shows the count in tens of thousands with one decimal plus the
                // home_feed_tag string. For example, 12345 gives 1.2345, formatted by df as "1.2".
                // Exactly 10000 still shows "10000", because the test is strictly greater.
                val commentCount = data.getLongValue("comment_count")
                if (commentCount == 0L) {
                    vComment.text = ""
                } else {
                    vComment.text = if (commentCount > 10000) df.format(commentCount / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else commentCount.toString()
                }
                val praiseCount = data.getLongValue("praise_count")
                if (praiseCount == 0L) {
                    vParise.text = ""
                } else {
                    vParise.text = if (praiseCount > 10000) df.format(praiseCount / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else praiseCount.toString()
                }
                val shareCount = data.getLongValue("share_count")
                if (shareCount == 0L) {
                    shareView.text = ""
                } else {
                    shareView.text = if (shareCount > 10000) df.format(shareCount / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else shareCount.toString()
                }

                // Builds the player setup for this item. It caches while playing, into the app's
                // video cache directory. It turns off auto-fullscreen, rotation, the fullscreen
                // animation and the wifi tip, and it does not release the player on audio focus
                // loss.
                val optionBuilder = VideoOptionBuilder()
                optionBuilder.setUseCache(true)
                optionBuilder.setUrl(SafeJsonGetters.a(data, "url", true))
                optionBuilder.setPlayTag("landplayer")
                // The play tag together with the list position identifies this item to the player.
                optionBuilder.setPlayPosition(model.position)
                optionBuilder.setCachePath(File(FileUtils.getVideoCacheDir(MPApplication.getInstance())))
                optionBuilder.setAutoFullWithSize(false)
                optionBuilder.setReleaseWhenLossAudio(false)
                optionBuilder.setShowFullAnimation(false)
                optionBuilder.setNeedShowWifiTip(false)
                optionBuilder.setRotateViewAuto(false)
                optionBuilder.setRotateWithSystem(false)
                optionBuilder.setThumbPlay(true)
                optionBuilder.setVideoTitle(SafeJsonGetters.a(data, "description", true))
                optionBuilder.setIsTouchWiget(false)
                optionBuilder.setIsTouchWigetFull(false)
                optionBuilder.setCacheWithPlay(true)
                // build needs the MPGSYBaseVideoPlayer type, so the field's type is cast here.
                // changeUiToNormal then puts the player's controls into their initial state.
                optionBuilder.build(gsyVideoPlayer as MPGSYBaseVideoPlayer)
                gsyVideoPlayer.changeUiToNormal()
                // When the player fires this listener, the plain share button is replaced by the
                // animated share icon.
                gsyVideoPlayer.setShowWxShareIconListener { showShareWxIcon(true) }
                // Writes position and works_type into the item JSON before bindData, so the player
                // receives them with the rest of the item.
                data.put("position", model.position)
                model.data.put("works_type", WorksType.Video.value())
                gsyVideoPlayer.bindData(activity, model.data)
            }
            "VideoHomeListItem:event:hide_wxshare2" -> showShareWxIcon(false)
        }
    }

    /**
     * Toggles between the two share entries so exactly one of them is visible.
     */
    private fun showShareWxIcon(show: Boolean) {
        if (show) {
            AppLog.d("show_wxshare2", "show_wxshare2")
            shareView.visibility = View.GONE
            vWxShare.visibility = View.VISIBLE
            // Builds a res-scheme Uri whose path is the drawable id, so Fresco can load the local
            // animated drawable and play it automatically.
            val uri = Uri.Builder().scheme("res").path(R.drawable.video_wx_share.toString()).build()
            val controller = Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build()
            vWxShare.controller = controller
        } else {
            shareView.visibility = View.VISIBLE
            vWxShare.visibility = View.GONE
        }
    }

    /**
     * Dispatches a tap by view id. Every branch reads model.data and model.position at tap time,
     * not at bind time.
     */
    override fun onClick(view: View) {
        val i = view.id
        //头像或作者昵称
        if (i == R.id.home_video_nick || i == R.id.home_video_face) {
            // Author taps try the author's own uri through RouterWrapper first. If that gives no
            // postcard, nothing navigates. When the author object or its uri is missing, the code
            // falls back to the /user/column route with an author_id extra.
            val oldData = model.data
            val authorData = oldData.getJSONObject("author")
            if (authorData != null) {
                val uri = authorData.getString("uri")
                if (uri != null) {
                    val routerPostcard = RouterWrapper.buildPostcard(uri)
                    routerPostcard?.navigation(activity)
                    if (uri == null)
                        com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/column")
                                .withString("author_id", SafeJsonGetters.a(authorData, "", true))
                                .navigation(activity)
                } else {
                    com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/column")
                            .withString("author_id", SafeJsonGetters.a(authorData, "", true))
                            .navigation(activity)
                }
            } else {
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/user/column")
                        .withString("author_id", SafeJsonGetters.a(oldData, "", true))
                        .navigation(activity)
            }
        } else if (i == R.id.home_video_item_share) { //分享按钮
            val oldData = model.data
            // This share button and the pre-play share icon open the same sheet. The tracking log
            // records type 0 here and type 1 for the icon, so the two entry points can be told
            // apart.
            val shareUrl = SafeJsonGetters.a(oldData, "share_url", true)
            showShare(SafeJsonGetters.a(oldData, "share_title", true),
                    SafeJsonGetters.a(oldData, "share_description", true),
                    shareUrl, SafeJsonGetters.a(oldData, "url", true), SafeJsonGetters.a(oldData, "cover_url", true),
                    model.data.getIntValue("").toString())
            val eventTracker = GrowthEventTracker.a()
            val actionLog: JSONObject
            actionLog = JSONObject()
            actionLog.put("video_id", model.data.getIntValue(""))
            actionLog.put("type", 0)
            eventTracker.a("video_feed", "video_feed_share", actionLog.toJSONString())
        } else if (i == R.id.home_video_comment) { //评论按钮
            val oldData = model.data
            val eventTracker = GrowthEventTracker.a()
            val actionLog: JSONObject = JSONObject()
            actionLog.put("video_id", model.data.getIntValue(""))
            eventTracker.a("video_feed", "video_feed_comment", actionLog.toJSONString())
            // Opens the item's uri with scroll_comment set to true. The root-layout tap uses the
            // same route with false. When RouterWrapper returns null, the safe calls skip
            // navigation.
            RouterWrapper.buildPostcard(SafeJsonGetters.a(oldData, "uri", true))
                    ?.withBoolean("scroll_comment", true)
                    ?.withInt("position", model.position)
                    ?.withInt("video_id", model.data.getIntValue(""))
                    ?.navigation()
        } else if (i == R.id.home_video_parise) {
            actionParise(activity)
        } else if (i == R.id.home_video_wx_share_sv) {//播放前分享按钮
            val oldData = model.data
            val shareUrl = SafeJsonGetters.a(oldData, "share_url", true)
            showShare(SafeJsonGetters.a(oldData, "share_title", true),
                    SafeJsonGetters.a(oldData, "share_description", true),
                    shareUrl, SafeJsonGetters.a(oldData, "url", true), SafeJsonGetters.a(oldData, "cover_url", true), model.data.getIntValue("").toString())
            val eventTracker = GrowthEventTracker.a()
            val actionLog: JSONObject
            actionLog = JSONObject()
            actionLog.put("video_id", model.data.getIntValue(""))
            actionLog.put("type", 1)
            eventTracker.a("video_feed", "video_feed_share", actionLog.toJSONString())
        } else if (i == R.id.new_video_play_item_root_layout) {//进入详情页
            val oldData = model.data
            RouterWrapper.buildPostcard(SafeJsonGetters.a(oldData, "uri", true))
                    ?.withBoolean("scroll_comment", false)
                    ?.withInt("position", model.position)
                    ?.withInt("video_id", model.data.getIntValue(""))
                    ?.navigation()
        } else {
            // Fallback branch. It reads the config item at model.position, which must be a
            // JSONObject or the cast throws, and publishes it with its position as pid on
            // AppPropertyChangeHub under home:video:item:click.
            val items = model.config.getItems()
            val itemData = JSONObject()
            itemData.put("", SafeJsonGetters.b(items[model.position] as JSONObject, "", true))
            itemData.put("pid", model.position)
            AppPropertyChangeHub.a.a("home:video:item:click", itemData)
        }
    }

    @LoginInterceptor
    private fun actionParise(activity: Activity) = LoginAspect.advise(this, "actionParise", { ActivityAroundClosure(*it) }, activity)

    /**
     * Flips the praise state optimistically. It changes isPraised, praise_count and the label
     * right away, then sends the add or delete request, whose error callback undoes the change.
     * For example, 9 praises unpraised becomes 10 praised.
     */
    private fun actionPariseBody(activity: Activity) {
        var praise: Int
        val data = model.data
        if (!isPraised) {
            isPraised = true
            praise = data.getIntValue("praise_count")
            praise += 1
            data.put("praise_count", praise)
            // This branch always increments, so praise can only be 0 here if the stored count was
            // negative.
            if (praise == 0) {
                vParise.text = ""
            } else {
                vParise.text = if (praise > 10000) df.format(praise / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else praise.toString()
            }
            // The request is sent only after the local state has changed, so a failure callback
            // can revert by one step.
            shortVideoPraiseAdd(data.getIntValue(""))
            val eventTracker = GrowthEventTracker.a()
            val actionLog: JSONObject = JSONObject()
            actionLog.put("video_id", model.data.getIntValue(""))
            eventTracker.a("video_feed", "video_feed_praise", actionLog.toJSONString())
        } else {
            isPraised = false
            praise = data.getIntValue("praise_count")
            praise -= 1
            // The stored count is clamped at zero, so unpraising an item recorded with 0 praises
            // stores 0.
            data.put("praise_count", if (praise >= 0) praise else 0)
            if (praise == 0) {
                vParise.text = ""
            } else {
                vParise.text = if (praise > 10000) df.format(praise / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else praise.toString()
            }
            shortVideoPraiseDelete(data.getIntValue(""))
        }
        // Refreshes the icon from the new isPraised value in both branches.
        updatePariseState()
    }


    /**
     * Builds the request body from the item uri's query parameters plus video_id. video_id is
     * added last, so it overrides a query key of the same name.
     */
    private fun shortVideoPraiseAdd(video_id: Int) {
        val link = JSONObject()
        val linkData = model.data
        if (linkData != null) {
            val attachs = parseUriMap(SafeJsonGetters.a(linkData, "uri", true))
            if (attachs != null) {
                for (key in attachs.keys) {
                    link.put(key, attachs[key])
                }
            }
        }
        link.put("video_id", video_id)
        // Calls the service's d request on the IO scheduler, delivers to the main thread and
        // passes through ApiResultTransformer before the callbacks run.
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java).d(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe({ response: JSONObject ->
                    val praiseData = model.data
                    // The credit task type is 2 for creation_method 3 and 3 otherwise, the same
                    // rule grantShareCredit uses.
                    val taskType = if (model.data.getIntValue("creation_method") == 3) 2 else 3
                    CreditTaskManager.getInstance().reportTaskWithCredit(taskType, SafeJsonGetters.a(praiseData, "mask_id", true), "praise_content", CreditDialog.PARISE_VIDEO, null, null)
                    // Posts a VideoPraisedMessage on the default EventBus so other subscribers
                    // learn of the praise.
                    EventBus.getDefault().post(VideoPraisedMessage())
                }, { throwable: Throwable ->
                    // 点赞失败，恢复为未点赞状态
                    isPraised = false
                    updatePariseState()
                    val praiseData = model.data
                    if (praiseData != null) {
                        var praise = model.data.getIntValue("praise_count")
                        praise -= 1
                        praiseData.put("praise_count", praise)
                        if (praise == 0) {
                            vParise.text = ""
                        } else {
                            vParise.text = if (praise > 10000) df.format(praise / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else praise.toString()
                        }
                    }
                }, { })
    }

    /**
     * Mirror of shortVideoPraiseAdd for removing a praise. It builds the same body but calls the
     * service's e request, and it does nothing on success.
     */
    private fun shortVideoPraiseDelete(video_id: Int) {
        val link = JSONObject()
        val linkData = model.data
        if (linkData != null) {
            val attachs = parseUriMap(SafeJsonGetters.a(linkData, "uri", true))
            if (attachs != null) {
                for (key in attachs.keys) {
                    link.put(key, attachs[key])
                }
            }
        }
        link.put("video_id", video_id)
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java)
                .e(link)
                .subscribeOn(Schedulers.io())//指定Observable自身在哪个线程池执行
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe({ }, { throwable: Throwable ->
                    // 取消点赞失败，恢复为已点赞状态
                    isPraised = true
                    updatePariseState()
                    val praiseData = model.data
                    if (praiseData != null) {
                        var praise = model.data.getIntValue("praise_count")
                        praise += 1
                        praiseData.put("praise_count", praise)
                        if (praise == 0) {
                            vParise.text = ""
                        } else {
                            vParise.text = if (praise > 10000) df.format(praise / 10000.0f) + activity.resources.getString(R.string.home_feed_tag) else praise.toString()
                        }
                    }
                }, { })
    }



    /**
     * Picks the praised or unpraised drawable from isPraised.
     */
    private fun updatePariseState() {
        if (isPraised) {
            val drawable = activity.resources.getDrawable(R.drawable.video_detail_comment_parise)
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // minimum size first or the icon would not show at the right size.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            vParise.setCompoundDrawables(drawable, null, null, null)
        } else {
            val drawable = activity.resources.getDrawable(R.drawable.video_detail_parise)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            vParise.setCompoundDrawables(drawable, null, null, null)
        }
    }



    /**
     * Opens the share sheet for one video. The link share carries extra type 9. The sheet gets
     * three extra items (copy, report and message), and two listeners handle the result and item
     * taps. videoId arrives as a string of an Int, so parseInt in the result callback can read it
     * back.
     */
    private fun showShare(title: String, desc: String,
                          url: String, videoUrl: String, imgUrl: String, videoId: String) {
        val extra = JSONObject()
        extra.put("type", 9)
        val shareSheetFragment = MPShareView.newInstance(title, desc,
                url, imgUrl, "link", extra)
        val list = ArrayList<ShareItem>()
        list.add(ShareItem(R.drawable.logo_copy_selector, ""))
        list.add(ShareItem(R.drawable.logo_report_selector, ""))
        list.add(ShareItem(R.drawable.logo_shotmessage_selector, ""))

        shareSheetFragment.notifyListChanged(null, list,
                object : ShareResultListener {
                    // On a share result, a toast is shown and the share is reported with the
                    // result's data.
                    override fun a(shareData: MPShareData?) {
                        ErrorToast.showToast(activity, "")
                        shortVideoShare(Integer.parseInt(videoId), shareData)
                    }

                    override fun a() {
                    }

                    override fun a(i: Int) {
                    }
                })
        shareSheetFragment.setOnClickListener(object : ShareActionListener {
            // Set only when a social platform item is tapped, and kept for the life of this sheet.
            // On dismiss it decides whether share credit is granted. Copy-link and report taps
            // leave it false.
            private var socialShared = false
            override fun onItemClick(item: ShareItem, shareData: MPShareData): Boolean {
                if (item.logo == R.drawable.logo_wechatmoments_selector) {
                    socialShared = true
                    GrowthEventTracker.a().a("video", "video_share", "wechat_circles")
                } else if (item.logo == R.drawable.logo_wechat_selector) {
                    socialShared = true
                    GrowthEventTracker.a().a("video", "video_share", "wechat_friends")
                } else if (item.logo == R.drawable.logo_sinaweibo_selector) {
                    socialShared = true
                    GrowthEventTracker.a().a("video", "video_share", "weibo")
                } else if (item.logo == R.drawable.logo_qq_selector) {
                    socialShared = true
                    GrowthEventTracker.a().a("video", "video_share", "qq")
                } else if (item.logo == R.drawable.logo_qzone_selector) {
                    socialShared = true
                    GrowthEventTracker.a().a("video", "video_share", "qq_zone")
                } else if (item.logo == R.drawable.logo_copy_selector) {
                    GrowthEventTracker.a().a("video", "video_share", "link")
                } else if (item.logo == R.drawable.logo_report_selector) {
                    // Report opens the inner browser on a report page built from the configured
                    // host and videoId, with show_contorl false. It then dismisses the sheet and
                    // logs the click. Only this branch returns true; every other item returns
                    // false.
                    ARouter.getInstance().build("/browser/inner")
                            .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?videoid=" + videoId + "&from=appview")
                            .withBoolean("show_contorl", false)
                            .navigation(activity)
                    shareSheetFragment.dismissAllowingStateLoss()
                    GrowthEventTracker.a().a("report", "video_report_click")
                    val eventParams = JSONObject()
                    eventParams.put("", videoId)
                    val params = eventParams.toJSONString()
                    GrowthEventTracker.a().a("video", "video_hold", params)
                    return true
                }
                return false
            }

            // A long press on an item only logs the video_hold event with the video id.
            override fun onItemHold(item: ShareItem, shareData: MPShareData) {
                val eventParams = JSONObject()
                eventParams.put("", videoId)
                val params = eventParams.toJSONString()
                GrowthEventTracker.a().a("video", "video_hold", params)
            }

            override fun onDismiss() {
                if (socialShared) {
                    // mask_id is read at dismiss time from the current model data.
                    val mask_id = model.data.getString("mask_id")
                    grantShareCredit("share_content", mask_id)
                }
            }

            override fun onCancel() {

            }
        })
        val supportFragmentManager = activity.supportFragmentManager
        shareSheetFragment.show(supportFragmentManager, "video")
    }

    /**
     * Reports a completed share. share_to and first_share_to get the same platform, which is
     * "other" when no share data came back.
     */
    private fun shortVideoShare(video_id: Int, shareData: MPShareData?) {
        val link = JSONObject()
        link.put("video_id", video_id)
        val sharePlatform = if (shareData == null) "other" else ShareManager.getInstance().getShareTo(shareData)
        link.put("share_to", sharePlatform)
        link.put("first_share_to", sharePlatform)
        link.put("first_share_uid", bct.a().i())
        link.put("share_user_mpuuid", GrowthEventTracker.a().c().g())

        // Calls the service's i request. All subscriber callbacks are empty, so the result and any
        // error are discarded.
        MPApplication.getInstance().appComponent().api().a(ShortVideoService::class.java).i(link)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>())
                .subscribe({ }, { }, { }, { })

        // Runs right after the request is sent, without waiting for its response.
        model.recordShare(shareData, 1)
    }



    /**
     * Maps the task code to a CreditDialog constant. An unknown code leaves it at 0. The task type
     * follows the same creation_method rule as the praise path.
     */
    private fun grantShareCredit(taskCode: String, maskId: Any) {
        val order = model.data.getIntValue("creation_method")
        val taskType = if (order == 3) 2 else 3
        var difficulty = 0
        when (taskCode) {
            "share_content" -> difficulty = CreditDialog.SHARE_VIDEO
            "create_content" -> difficulty = CreditDialog.CREATE_VIDEO_CONTENT
            "praise_content" -> difficulty = CreditDialog.PARISE_VIDEO
            "comment_content" -> difficulty = CreditDialog.COMMENT_VIDEO
            "read_content" -> difficulty = CreditDialog.READ_VIDEO
        }
        CreditTaskManager.getInstance().reportTaskWithCredit(taskType, maskId, taskCode, difficulty, null, null)
    }



    /**
     * Returns the cached query-parameter map for the item uri. It parses only when the cache is
     * empty and uriPath is not empty. Otherwise it returns the cache as is, which may be empty.
     * For example, a uri ending in ?a=1&b=2 yields {a=1, b=2}. A repeated key keeps its first
     * value, because queryParameterNames is a set and getQueryParameter returns the first match.
     */
    private fun parseUriMap(uriPath: String): HashMap<String, String>? {
        if (uriKeyMap!!.size == 0 && !TextUtils.isEmpty(uriPath)) {
            try {
                val keyValues = Uri.parse(uriPath)
                val keySet = keyValues.queryParameterNames
                uriKeyMap = HashMap()
                for (key in keySet) {
                    uriKeyMap!!.put(key, keyValues.getQueryParameter(key))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return uriKeyMap
    }

    /**
     * The lateinit views below are assigned in onComponentRender and throw if read before it runs.
     */
    private lateinit var rootView: View
    private lateinit var vFace: SimpleDraweeView
    private lateinit var vNick: AppCompatTextView

    private lateinit var shareView: DrawableCenterTextView
    private lateinit var vComment: DrawableCenterTextView
    private lateinit var vParise: DrawableCenterTextView

    //播放前的分享按钮
    private lateinit var vWxShare: SimpleDraweeView

    /**
     * Supplied to this view. Its data JSON is both read and changed here, for example
     * praise_count, position and works_type.
     */
    override lateinit var model: HomeVideoPlayItemModel
    /**
     * Declared as LandLayoutPlayVideo and cast to MPGSYBaseVideoPlayer only when the options are
     * built.
     */
    private lateinit var gsyVideoPlayer: LandLayoutPlayVideo

    /**
     * Local mirror of the item's praise state. It is set on load, flipped on tap and restored by
     * the request error callbacks.
     */
    private var isPraised: Boolean = false

    /**
     * Formats counts in tens of thousands with exactly one decimal, for example 1.5.
     */
    private val df = DecimalFormat("0.0")

    /**
     * Cache filled by parseUriMap and cleared on each load. Every assignment in the code sets a
     * new map, so the non-null assertions hold.
     */
    private var uriKeyMap: HashMap<String, String>? = HashMap()
    //根布局
    private lateinit var rootLayout: ConstraintLayout

    /** The body of the sign-in-guarded action, as the login aspect's closure runs it. */
    companion object {
        @JvmStatic
        fun togglePraise(view: HomeVideoPlayItemView, activity: Activity, joinPoint: JoinPoint) = view.actionPariseBody(activity)
    }
}

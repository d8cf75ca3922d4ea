/*
 * Drives a full-screen feed of video and album works that pages one item at a time. It inflates
 * the layout, attaches a ViewPagerLayoutManager RecyclerView to the model's items, starts playback
 * on each selected page, and pauses the released page after saving its play position. The model
 * reports results back through onComponentUpdate, keyed by property-name strings for load,
 * decrypt, praise-failure and gift events; the controller then updates the refresh layout, the
 * adapter and the per-page views. Host lifecycle callbacks pause, resume and release players. The
 * top-right menu and the share sheet lead to edit, settings, delete, favorite, download, report
 * and moment-sharing flows, and several of these first refuse while a publish task is running.
 */
package com.eltator.ivwen.home.watch

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.drakeet.multitype.MultiTypeAdapter
import com.eltator.ivwen.ActivityHolder
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.foundation.enums.AlbumPrivacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.GiftDialogs
import com.eltator.ivwen.home.view.RainViewController
import com.eltator.ivwen.home.watch.binder.WatchBinder
import com.eltator.ivwen.home.watch.view.OnViewPagerListener
import com.eltator.ivwen.home.watch.view.VideoWatchRefreshFooterView
import com.eltator.ivwen.home.watch.view.ViewPagerLayoutManager
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.mpcommon.bean.other.SyncVideoInfoEvent
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.ShareMenuItem
import com.eltator.ivwen.share.logic.ShareManager
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareItemClickListener
import com.eltator.mpfoundation.FollowUiHelper
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.ContinueDelegate
import com.eltator.mpfoundation.aop.LoginInterceptorHandler
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.avatar.hollowed.HollowAvatarView
import com.eltator.mpui.circleprogressbutton.CircleProgressButton
import com.eltator.mpui.meipianDialog.MeipianDialog
import com.eltator.mpui.meipianDialog.showSave30DaysDialog
import com.eltator.mpui.refreshlayout.MPRefreshLayout
import com.eltator.mpui.video.VideoDownloadDialog
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.WorkPraiseChangedMessage
import com.umeng.apm.monitor.WorkSharedMessage
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.VideoWatchBean
import com.umeng.apm.monitor.BridgedFragmentViewController
import com.umeng.apm.monitor.ShareResultListener
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.ConfigStore
import com.umeng.apm.monitor.GlobalKvStore
import com.umeng.apm.monitor.TopRightMenuPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * The model is both the data source (items, current position, current player) and the target of
 * user actions. adapter.items is assigned from model.items() once, in setupRecyclerView. Rows
 * added later are announced with notifyItemRangeInserted, counted back from the end of
 * model.items().
 */
class VideoWatchController(
    activity: FragmentActivity,
    override var model: VideoWatchModel
) : BridgedFragmentViewController<VideoWatchModel>(activity) {

    private lateinit var btnBack: ViewGroup
    private lateinit var refreshLayout: MPRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: ViewPagerLayoutManager
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var ivMask: View
    private lateinit var vNetErrorContainer: View
    private lateinit var btnNetErrorRetry: View
    /**
     * These three hold views of the selected page and are set in onNewPageSelected. They are null
     * until the first page is found. If the layout manager returns no view for a position, they
     * keep the previously cached page's views.
     */
    private var tvShareCount: TextView? = null
    private var tvCommentCount: TextView? = null
    private var btnFollow: CircleProgressButton? = null
    /**
     * Timer that scrolls the one-time swipe hint back. It is disposed when the user starts
     * dragging and when the host is destroyed.
     */
    private var disposable: Disposable? = null
    private var isTopMenuShowing = false
    private val progressUtils = ProgressUtils()
    internal fun progressUtils() = progressUtils
    /**
     * Exposes w() under the JVM name hostActivity; shareListener uses it for its completion toast.
     */
    internal val activity: FragmentActivity
        @JvmName("hostActivity") get() = w()
    private var shouldUpdateSeekBarProgress: Boolean = true
    /**
     * Built from this controller and the constructor's activity, then handed to WatchBinder in
     * setupRecyclerView as the binder's delegate.
     */
    private val adapterDelegate = AdapterDelegate(this, activity)

    override fun shouldComponentUpdate(): Boolean {
        return true
    }

    override fun onComponentUpdateException(exp: Exception) {
    }

    /**
     * Builds the JSON array passed to TopRightMenuPopup. Album works get three entries, in the
     * order edit, settings, delete. Any other work type, including a null current item, gets only
     * settings and delete. Each entry has a name, a white color and a drawable id. The names must
     * equal the strings matched in getTopMenuPopupMenu's callback.
     */
    private fun getTopMenuParaString(): String {
        val menuJSONArray = JSONArray()
        val curWatchInfo = model.currentItem()
        if (curWatchInfo?.worksType == WorksType.Album) {
            val editJSONObject = JSONObject()
            editJSONObject.put("name", "编辑")
            editJSONObject.put("color", "#FFFFFF")
            editJSONObject.put("logo", R.drawable.home_menu_icon_edit_white)

            menuJSONArray.add(editJSONObject)

            val settingJSONObject = JSONObject()
            settingJSONObject.put("name", "设置")
            settingJSONObject.put("color", "#FFFFFF")
            settingJSONObject.put("logo", R.drawable.home_menu_icon_setting_white)

            menuJSONArray.add(settingJSONObject)


            val deleteJSONObject = JSONObject()
            deleteJSONObject.put("name", "删除")
            deleteJSONObject.put("color", "#FFFFFF")
            deleteJSONObject.put("logo", R.drawable.home_menu_icon_delete_white)

            menuJSONArray.add(deleteJSONObject)

            return menuJSONArray.toJSONString()
        }
        val settingJSONObject = JSONObject()
        settingJSONObject.put("name", "设置")
        settingJSONObject.put("color", "#FFFFFF")
        settingJSONObject.put("logo", R.drawable.home_menu_icon_setting_white)

        menuJSONArray.add(settingJSONObject)


        val deleteJSONObject = JSONObject()
        deleteJSONObject.put("name", "删除")
        deleteJSONObject.put("color", "#FFFFFF")
        deleteJSONObject.put("logo", R.drawable.home_menu_icon_delete_white)

        menuJSONArray.add(deleteJSONObject)

        return menuJSONArray.toJSONString()
    }

    /**
     * Opens the album editor unless any album publish is in progress. With needPull true, or with
     * no local album, the work is identified by mask_id; otherwise the local album's dbid is sent.
     * is_draft follows needPull alone, so needPull false with a null album sends mask_id with
     * is_draft true. If the editor returns RESULT_OK with is_publish set, the host activity is
     * finished.
     */
    private fun gotoEdit(item: VideoWatchBean, album: VideoAlbum?, needPull: Boolean) {
        if (MPWorksPublishService.hasAlbumWorksInPublishTask()) {
            ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
            return
        }
        val bundle = Bundle()
        if (needPull || album == null) {
            bundle.putString("mask_id", item.maskId)
        } else {
            bundle.putInt("dbid", album.dbid)
        }
        bundle.putString("analytics_mainpage", if (item.videoState == 3) "banned_review_edit_photo" else "yjxq_edit")
        bundle.putBoolean("is_draft", !needPull)
        bundle.putBoolean("newanim", true)
        RouterWrapper.startActivityForResult(w(), "/album/edit", bundle, object : AvoidOnResultHelper.ResultCallback {
            override fun onResult(resultCode: Int, data: Intent?) {
                if (resultCode == Activity.RESULT_OK && data != null && data.getBooleanExtra("is_publish", false)) {
                    w().finish()
                }
            }
        })
    }

    /**
     * Only album works are handled; other types do nothing. The album is loaded into the local
     * store first, then looked up by mask id. If the stored album has edit_mark 1 and nothing is
     * publishing, a dialog offers three choices. The first edits the stored album (needPull
     * false), the second edits by mask id (needPull true), and the third cancels. Without such a
     * record, it goes straight to the mask-id edit.
     */
    private fun onEdit(
        item: VideoWatchBean
    ) {
        if (item.worksType == WorksType.Album) {
            ActionService.ContentDao.loadAlbum(item.maskId)
            val editAlbumData = MPAlbumService.getAlbumByMaskId(item.maskId)
            if (editAlbumData != null && editAlbumData.edit_mark == 1) {
                // Publishing blocks the dialog when either this album's dbid has a task or any
                // album task exists.
                if (MPWorksPublishService.hasWorksInPublishTaskById(editAlbumData.dbid, WorksType.Album.value()) || MPWorksPublishService.hasAlbumWorksInPublishTask()) {
                    ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
                } else {
                    MeipianDialog.DialogBuilder(w())
                            .setMessage("该影集有草稿未完成，是否继续编辑草稿？")
                            .setCancelable3(true).addButtonWithColor("编辑草稿", Color.parseColor("#2F92FF"), true, object : MeipianDialog.ButtonListener {
                                override fun onButtonClick(
                                        dialogFragment: MeipianDialog,
                                        view: View,
                                        buttonText: CharSequence?
                                ) {
                                    gotoEdit(item, editAlbumData, false)
                                }
                            })
                            .addButtonWithColor("编辑原文", Color.parseColor("#191919"), true, object : MeipianDialog.ButtonListener {
                                override fun onButtonClick(
                                        dialogFragment: MeipianDialog,
                                        view: View,
                                        buttonText: CharSequence?
                                ) {
                                    gotoEdit(item, null, true)
                                }
                            }).addButtonWithColor("取消", Color.parseColor("#191919"), true,CancelEditListener())
                            .show3(
                                    w().fragmentManager
                            ).showDialog()
                }
            } else {
                gotoEdit(item, null, true)
            }
        }
    }

    /**
     * Albums are blocked while a publish task for their mask id runs; videos have no such check
     * here. Each branch looks up the local record by mask id and returns silently if it is
     * missing. It then shows the save-30-days dialog with a type-specific tag, and
     * DeleteAlbumAction or DeleteVideoAction as the confirm action.
     */
    private fun onDelete(item: VideoWatchBean) {
        if (item.worksType == WorksType.Album) {
            if (MPWorksPublishService.hasWorksInPublishTaskByMaskId(item.maskId, WorksType.Album.value())) {
                ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
                return
            }
            val albumData = ActionService.ContentDao.findAlbum(item.maskId) ?: return
            w().showSave30DaysDialog(
                    albumData.mask_id,
                    WorksType.Album.value(),
                    tag = "remover_album",
                    confirmDel = DeleteAlbumAction(albumData, this, item)
            )
        } else {
            val videoData = ActionService.ContentDao.findVideo(item.maskId) ?: return
            w().showSave30DaysDialog(
                    videoData.mask_id,
                    WorksType.Video.value(),
                    tag = "remover_video",
                    confirmDel = DeleteVideoAction(videoData, this, item)
            )
        }
    }


    /**
     * A new popup is built on every tap, so its entries match the work current at that moment. The
     * callback reads model.currentItem() again when an entry is chosen, so it acts on the page
     * current at selection time. It does nothing if there is no current item.
     */
    private fun getTopMenuPopupMenu(): TopRightMenuPopup {
        val topMenuPopup = TopRightMenuPopup(w(), getTopMenuParaString(), object : TopRightMenuPopup.b_2 {
            override fun a(name: String) {
                val targetWatchInfo = model.currentItem()
                if (targetWatchInfo != null) {
                    when (name) {
                        "编辑" -> {
                            onEdit(targetWatchInfo)
                        }
                        "设置" -> {
                            if (targetWatchInfo.worksType == WorksType.Album) {
                                updateAlbumSetting(false, targetWatchInfo)
                            } else {
                                updateVideoSetting(targetWatchInfo)
                            }
                        }
                        "删除" -> {
                            onDelete(targetWatchInfo)
                        }
                    }
                }
            }
        })
        topMenuPopup.isFocusable = true
        return topMenuPopup
    }

    /**
     * isShowPrivacy is passed on as show_privacy; the top menu passes false. Non-album items are
     * ignored. The settings screen's result goes to SettingResultCallback.
     */
    private fun updateAlbumSetting(isShowPrivacy: Boolean, item: VideoWatchBean) {
        if (item.worksType == WorksType.Album) {
            if (MPWorksPublishService.hasWorksInPublishTaskByMaskId(item.maskId, WorksType.Album.value())) {
                ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
                return
            }
            ActionService.ContentDao.loadAlbum(item.maskId)
            val bundle = Bundle()
            bundle.putString("mask_id", item.maskId)
            bundle.putString("from", "setting")
            bundle.putBoolean("show_privacy", isShowPrivacy)
            bundle.putInt("publishWorkType", WorksType.Album.value())
            RouterWrapper.startActivityForResult(w(), "/album/setting", bundle, SettingResultCallback())
        }
    }


    /**
     * Video counterpart of updateAlbumSetting. It uses the same route and keys, always sends
     * show_privacy false, sets publishWorkType to the video value, and sends the result to
     * SettingVideoResultCallback.
     */
    private fun updateVideoSetting(item: VideoWatchBean) {
        if (item.worksType == WorksType.Video) {
            if (MPWorksPublishService.hasWorksInPublishTaskByMaskId(item.maskId, WorksType.Video.value())) {
                ErrorToast.showToastMessage("作品正在发布中，请稍后再试")
                return
            }
            ActionService.ContentDao.loadVideo(item.maskId)
            val bundle = Bundle()
            bundle.putString("mask_id", item.maskId)
            bundle.putString("from", "setting")
            bundle.putBoolean("show_privacy", false)
            bundle.putInt("publishWorkType", WorksType.Video.value())
            RouterWrapper.startActivityForResult(w(), "/album/setting", bundle, SettingVideoResultCallback())
        }
    }


    /**
     * Handles model notifications by property name, with sender carrying the payload. The payload
     * type depends on the event: an Int count or index, a JSONObject, or a String. Every cast uses
     * as?, so a payload of the wrong type is ignored, as are unknown names.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        when (propertyName) {
            "video:watch:load:success" -> {
                vNetErrorContainer.visibility = View.INVISIBLE
                // There are three outcomes. When the model has no more data, refresh is finished
                // and no-more-data is set. A load that is not a load-more only finishes refresh. A
                // load-more finishes the footer and clears refreshing.
                if (!model.hasMore()) {
                    refreshLayout.finishRefresh()
                    refreshLayout.setNoMoreData(true)
                } else if (!model.isLoadMore()) {
                    refreshLayout.finishRefresh()
                } else {
                    refreshLayout.finishLoadMore(false)
                    refreshLayout.setRefreshing(false)
                }
                // sender is the number of appended items, taken to be the last newCount entries of
                // model.items(). For example, 5 items after appending 3 gives
                // notifyItemRangeInserted(2, 3). If that call throws, a full data-set change is
                // sent instead.
                val newCount = sender as? Int ?: 0
                if (newCount > 0) {
                    ivMask.visibility = View.INVISIBLE
                    try {
                        adapter.notifyItemRangeInserted(model.items().size - newCount, newCount)
                    } catch (e: Exception) {
                        adapter.notifyDataSetChanged()
                    }
                    val videoWatchList = model.items()
                    // the swipe hint is shown only once
                    if (videoWatchList.size > 1 && !GlobalKvStore.a.b("_video_watch_swipe", false)) {
                        GlobalKvStore.a.a("_video_watch_swipe", true)
                        // Posted so it runs after the inserted rows are laid out. It shows the
                        // hint container and scrolls down by ViewMetrics.a(68); the timer below
                        // scrolls back by the same amount after 3 seconds.
                        recyclerView.post {
                            try {
                                recyclerView.findViewById<View>(R.id.v_swipe_container).visibility = View.VISIBLE
                            } catch (e: Exception) {
                            }
                            recyclerView.scrollBy(0, ViewMetrics.a(68))
                        }
                        // Kept in disposable so a drag, or host destruction, can cancel the
                        // scroll-back before it runs.
                        disposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    try {
                                        recyclerView.findViewById<View>(R.id.v_swipe_container).visibility = View.GONE
                                    } catch (e: Exception) {
                                    }
                                    recyclerView.post {
                                        recyclerView.smoothScrollBy(0, -ViewMetrics.a(68))
                                    }
                                }, ErrorConsumer())
                        // The listener stays attached after the hint, so every later drag also
                        // disposes the timer and hides the container.
                        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                                super.onScrollStateChanged(recyclerView, newState)
                                when (newState) {
                                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                                        disposable?.dispose()
                                        try {
                                            recyclerView.findViewById<View>(R.id.v_swipe_container).visibility = View.GONE
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        })
                    }
                }
                // Opens a specific comment on entry. When the model holds a comment id, the
                // comment page opens in detail mode if a reply id is also set, and in list mode
                // otherwise. popupComments resets both ids to 0, so later loads do not open it
                // again.
                if (model.currentItem() != null) {
                    if (model.commentId() > 0) {
                        if (model.replyCommentId() > 0) {
                            popupComments(model.currentItem()!!, "detail", true)
                        } else {
                            popupComments(model.currentItem()!!, "list", true)
                        }
                    }
                }

            }
            "video:decrypt:success" -> {
                // The result applies only if its mask_id matches the current item, so a result
                // arriving after the user paged away is dropped. The play URL is swapped in,
                // videoState is set to 0 and the current row is rebound. The local val named model
                // shadows the controller's model, which is why the position uses this.model.
                val data = sender as? JSONObject
                if (data != null) {
                    val model = model.currentItem()
                    if (model != null) {
                        if (model.maskId == data.getString("mask_id")) {
                            model.videoUrl = data.getString("play_url")
                            model.videoState = 0
                            adapter.notifyItemChanged(this.model.currentPosition())
                        }
                    }
                }
            }
            "video:decrypt:error" -> {

            }
            "video:watch:load:error" -> {
                // The footer and refreshing state are cleared. The full-page error view with its
                // retry button appears only when nothing has loaded yet, so an existing list stays
                // visible after a failed load-more.
                refreshLayout.finishLoadMore(false)
                refreshLayout.setRefreshing(false)
                if (model.items().isEmpty()) {
                    vNetErrorContainer.visibility = View.VISIBLE
                }
            }
            "video:doFavorite:success" -> {
                val message = sender as? String
                if (message != null) {
                    ErrorToast.showToastMessage(message)
                }
            }
            "video:watch:praised:failed" -> {
                // sender is the index of the item whose praise request failed. The flag is flipped
                // and the count moved one step in the new flag's direction, clamped at 0. For
                // example, true with 10 becomes false with 9, and false with 0 becomes true with
                // 1. The row is rebound and the new state is posted as WorkPraiseChangedMessage.
                val maskIndex = sender as? Int
                if (maskIndex != null) {
                    val targetItem = model.items().getOrNull(maskIndex)
                    if (targetItem != null) {
                        targetItem.isPraised = !targetItem.isPraised
                        targetItem.praisedCount += if (!targetItem.isPraised) -1 else 1
                        targetItem.praisedCount = max(0, targetItem.praisedCount)
                        adapter.notifyItemChanged(maskIndex)
                        EventBus.getDefault().post(WorkPraiseChangedMessage(targetItem.isPraised, targetItem.maskId, targetItem.worksType.value()))
                    }
                }
            }
            "video:watch:query:gift" -> {
                // The flower strip needs a positive gift_amount and a non-empty list. The strip
                // view is found by a tag equal to the work's mask id, so only a bound page for
                // that work is updated. If none is bound nothing is shown, but the dialog check
                // below still runs.
                val data = sender as? JSONObject
                data?.let {
                    val giftAmount = data.getIntValue("gift_amount")
                    val giftRecords = SafeJsonGetters.f(data, "list") ?: emptyList()
                    if (giftAmount > 0 && giftRecords.isNotEmpty()) {
                        val llFlowers = recyclerView.findViewWithTag<ViewGroup>(data.getString("mask_id"))
                        llFlowers?.let {
                            llFlowers.visibility = View.VISIBLE
                            llFlowers.setOnClickListener(RouteClickListener(data, giftRecords))
                            val tvFlowersCount = llFlowers.findViewById<TextView>(R.id.tv_flowers_count)
                            tvFlowersCount.text = "${data.getIntValue("gift_amount")}朵花"
                            val flowerAvatarView = llFlowers.findViewById<HollowAvatarView>(R.id.v_multi_flower_avatar)
                            flowerAvatarView.setImages(giftRecords.mapNotNull { it.getString("avatar") })
                        }
                        // Only for the viewer's own work, RainViewController.ifShowReceiveDialog
                        // gets the type, mask id and amount. Its callback opens the gift level
                        // dialog, using empty strings when the avatar or badge URL is missing.
                        if (model.currentItem()?.isMyVideo == true) {
                            RainViewController.ifShowReceiveDialog(model.currentItem()!!.worksType.value(), model.currentItem()!!.maskId, giftAmount) { totalCount, nextLevelCount, title ->
                                GiftDialogs.showGiftLevelDialog(w().supportFragmentManager, model.currentItem()?.author?.getString("head_img_url") ?: "", model.currentItem()?.author?.getString("badge_img_url")
                                        ?: "", totalCount, nextLevelCount, title)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds the views, sets up the list and then starts the first load. Pull-to-refresh is
     * disabled; later pages are requested from onPageRelease when the bottom page is released, or
     * by the retry button after an empty failed load.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.home_fragment_video_watch, container, false)
        btnBack = view.findViewById(R.id.left_click_layout)
        DensityUtils.adjustTopPadding(w(), btnBack)
        btnBack.setOnClickListener {
            w().onBackPressed()
        }
        // The top-right menu (编辑/设置/删除) of the current work.
        view.findViewById<View>(R.id.right_click_layout).setOnClickListener {
            getTopMenuPopupMenu().showAsDropDown(it)
        }
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setRefreshFooter(VideoWatchRefreshFooterView(w()))
        refreshLayout.setRefreshEnabled(false)
        refreshLayout.setLoadMoreEnabled(true)
        recyclerView = view.findViewById(R.id.recyclerView)
        ivMask = view.findViewById(R.id.iv_mask)
        vNetErrorContainer = view.findViewById(R.id.v_container_net_error)
        btnNetErrorRetry = view.findViewById(R.id.btn_net_error_retry)
        btnNetErrorRetry.setOnClickListener {
            model.loadData()
        }
        // Must run before loadData so that layoutManager and adapter are initialised before any
        // load callback reaches the adapter.
        setupRecyclerView()
        model.loadData()
        return view
    }

    /**
     * Does nothing if there is no current item. Otherwise it opens the gift dialog with the
     * author's avatar and badge, the added count and the new total, then reports a send_gifts
     * event. The total is model.flowerCount() plus addCount, e.g. 12 + 3 = 15. GiftGivingAction is
     * the dialog's action.
     */
    fun thanksGiving(addCount: Int) {
        val model = model.currentItem() ?: return
        val headImgUrl = model.author.getString("head_img_url")
        GiftDialogs.showGiftDialog(
                w().supportFragmentManager,
                headImgUrl,
                model.author.getString("badge_img_url"),
                addCount,
                this.model.flowerCount() + addCount,
                GiftGivingAction(model, this, addCount)
        )
        this.model.reportEvent(model, "send_gifts")
    }

    /**
     * Caches the selected page's count and follow views for addShareCount, addCommentCount and
     * onFollowAuthorChanged.
     */
    private fun onNewPageSelected(position: Int) {
        val itemView = layoutManager.findViewByPosition(position)
        if (itemView != null) {
            tvShareCount = itemView.findViewById(R.id.tv_share)
            tvCommentCount = itemView.findViewById(R.id.tv_comment)
            btnFollow = itemView.findViewById(R.id.btn_follow)
        }
    }

    /**
     * GSYVideoType's show type is static, so it is set back to 0 on every resume in case another
     * screen changed it.
     */
    private fun resetPlayerOptions() {
        if (GSYVideoType.getShowType() != 0) {
            GSYVideoType.setShowType(0)
        }
    }

    override fun onHostResume(activity: Activity) {
        super.onHostResume(activity)
        resetPlayerOptions()
        model.currentPlayer()?.onVideoResume()
    }

    /**
     * Besides pausing, pause reports the current item's duration.
     */
    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity)
        model.currentPlayer()?.onVideoPause()
        val model = model.currentItem()
        model?.reportApiDuration()
    }

    /**
     * Releases the media player of every item, not only the current one, and cancels the hint
     * timer so it cannot touch views after destruction.
     */
    override fun onHostDestroy(activity: Activity) {
        disposable?.dispose()
        model.items().forEach {
            it.player?.gsyVideoManager?.releaseMediaPlayer()
        }
    }

    /**
     * Only when position 0 is current does back post a SyncVideoInfoEvent. The event carries the
     * source id, type and mask id, the play position (0 without a player) and whether playback is
     * active. From later pages nothing is posted.
     */
    override fun onHostBackPressed() {
        if (model.currentPosition() > 0) {
            return
        }
        val watchInfo = model.currentItem()
        if (watchInfo != null) {
            val currentPosition = model.currentPlayer()?.currentPositionWhenPlaying ?: 0
            val isPlaying = model.currentPlayer()?.currentPlayer?.isInPlayingState == true && model.currentPlayer()?.currentPlayer?.currentState != 5
            EventBus.getDefault().post(SyncVideoInfoEvent(
                    model.sourceId(),
                    watchInfo.worksType.value(),
                    watchInfo.maskId,
                    currentPosition.toLong(),
                    isPlaying
            ))
        }
    }

    /**
     * Opens the comment route over the top activity; without one, nothing happens. type becomes
     * the action parameter ("list" or "detail"). With needLocationComment, the model's comment and
     * reply ids are attached and then reset to 0, so the target comment is located only once.
     */
    private fun popupComments(watchInfo: VideoWatchBean, type: String = "list", needLocationComment: Boolean = false) {
        ActivityHolder.ActivityStack.topActivity?.let {
            val jumpCommentPostcard = RouterWrapper.buildPostcard("meipian://works/comment?action=$type&mask_id=${watchInfo.maskId}&works_type=${watchInfo.worksType.value()}")
                    ?.withString("author_id", watchInfo.author.getString("id"))
                    ?.withString("praise_count", watchInfo.data.getString("praise_count"))
                    ?.withString("comment_count", watchInfo.data.getString("comment_count"))
                    ?.withString("__path__", watchInfo.traceMap["__path__"] as String?)
                    ?.withString("video_comment", watchInfo.data.toJSONString())
                    ?.withString("detail_uri", SafeJsonGetters.a(watchInfo.data, "detail_uri", true))
            if (needLocationComment) {
                jumpCommentPostcard?.withString("comment_id", model.commentId().toString())
                jumpCommentPostcard?.withString("reply_comment_id", model.replyCommentId().toString())
                model.setCommentId(0)
                model.setReplyCommentId(0)
            }
            jumpCommentPostcard?.navigation(it)
        }
    }

    private fun setupRecyclerView() {
        layoutManager = ViewPagerLayoutManager(w())
        recyclerView.layoutManager = layoutManager
        adapter = MultiTypeAdapter()
        // Only VideoWatchBean is registered, so MultiTypeAdapter accepts no other item type in
        // model.items().
        adapter.register(VideoWatchBean::class.java, WatchBinder(adapterDelegate, w()))
        recyclerView.adapter = adapter
        adapter.items = model.items()
        layoutManager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
            }

            // Sets fromPage from the released item's type and requests more data when the released
            // page is the bottom one. It then saves the current player's position into the current
            // item, reports its duration and pauses. The local model shadows the controller's, so
            // the player is reached through this@VideoWatchController.
            override fun onPageRelease(isBottom: Boolean, position: Int) {
                model.items().getOrNull(position)?.let {
                    UmengTracker.fromPage = if (it.worksType == WorksType.Video) "ShortVideoDetail" else "PhotoDetail"
                }
                if (isBottom) {
                    model.loadMore()
                }
                val model = model.currentItem()
                if (model != null) {
                    model.videoPosition = this@VideoWatchController.model.currentPlayer()?.currentPositionWhenPlaying ?: 0
                    model.reportApiDuration()
                    this@VideoWatchController.model.currentPlayer()?.onVideoPause()
                }
            }

            // Copies the previous fromPage into fromPageV2 before sourcePage is set for the new
            // item. It then starts playback and reports a show event at most once per item,
            // guarded by the item's shown flag.
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                UmengTracker.fromPageV2 = UmengTracker.fromPage
                model.items().getOrNull(position)?.let {
                    UmengTracker.sourcePage = if (it.worksType == WorksType.Video) "ShortVideoDetail" else "PhotoDetail"
                }
                playCurrentVideo(position)
                model.items().getOrNull(position)?.let {
                    if (!it.shown) {
                        it.shown = true
                        model.reportEvent(it, "show")
                    }
                }
            }
        })
    }

    /**
     * The position is stored first, so the currentItem() read next refers to the target page. The
     * player is prepared with start-after-prepared set. The page's views are cached last.
     */
    private fun playCurrentVideo(targetPosition: Int) {
        model.setCurrentPosition(targetPosition)
        val watchInfo = model.currentItem()
        if (watchInfo != null) {
            model.preparePlayback(watchInfo)
            model.autoFullWithSize(watchInfo)
            watchInfo.onVideoPlayResume()
            watchInfo.player?.preparePlay()
            watchInfo.player?.setStartAfterPrepared(true)
        }
        onNewPageSelected(targetPosition)
    }

    private fun doShare(item: VideoWatchBean, mainPage: String) {
        if (!item.enableShare) {
            ErrorToast.showToastMessage("作品不能分享")
        } else if (!item.forbiddenShare) {
            ErrorToast.showToastMessage("对方设置了权限，你不能进行此操作")
        } else if (!item.canShare) {
            MeipianDialog.DialogBuilder(w())
                    .setTitle("私密影集不可分享，是否修改隐私设置？")
                    .addButton("取消", true, CancelShareListener())
                    .addButton("修改", true, object : MeipianDialog.ButtonListener {
                        override fun onButtonClick(
                                dialogFragment: MeipianDialog,
                                v: View,
                                text: CharSequence?
                        ) {
                            updateAlbumSetting(true, item)
                        }
                    })
                    .show3(w().fragmentManager)
                    .showDialog()
        } else {
            showShare(item, mainPage)
        }
    }

    /**
     * Increments the current item's share count and shows the plain label when the formatted count
     * is "0". The label belongs to the page last cached by onNewPageSelected.
     */
    fun addShareCount() {
        model.currentItem()?.let {
            val cur = it
            cur.shareCount++
            tvShareCount?.text = if (cur.shareCountString == "0") "分享" else cur.shareCountString
        }
    }

    /**
     * This handler and the next ones ignore events for other works: both the mask id and the
     * numeric type must match the current item.
     */
    fun onShareMessage(maskId: String, worksType: Int) {
        if (maskId == model.currentItem()?.maskId && worksType == model.currentItem()?.worksType?.value()) {
            addShareCount()
        }
    }

    fun onWorkCommentAdded(maskId: String, worksType: Int) {
        if (maskId == model.currentItem()?.maskId && worksType == model.currentItem()?.worksType?.value()) {
            addCommentCount()
        }
    }

    fun onWorkCommentRemoved(maskId: String, worksType: Int) {
        if (maskId == model.currentItem()?.maskId && worksType == model.currentItem()?.worksType?.value()) {
            removeCommentCount()
        }
    }

    /**
     * Sets the flag to the incoming state, moves the count one step toward it and clamps at 0. For
     * example, true with 4 gives 5, and false with 0 stays 0.
     */
    fun onPraiseChanged(maskId: String, worksType: Int, isPraise: Boolean) {
        if (maskId == model.currentItem()?.maskId && worksType == model.currentItem()?.worksType?.value()) {
            model.currentItem()?.let {
                it.isPraised = isPraise
                it.praisedCount += if (!it.isPraised) -1 else 1
                it.praisedCount = max(0, it.praisedCount)
                adapter.notifyItemChanged(model.currentPosition())
            }
        }
    }

    /**
     * Relation codes change as follows. Following maps 0 to 2 and 3 to 1; unfollowing maps 1 to 3
     * and 2 to 0; any other code is kept. The cached follow button is then shown, restyled by
     * FollowUiHelper and handed to FollowAuthorBinder. Author ids are compared as strings.
     */
    fun onFollowAuthorChanged(addFollow: Boolean, authorId: String) {
        if (authorId == model.currentItem()?.authorId?.toString()) {
            val authorModel = model.currentItem()!!
            val curRelation = authorModel.authorRelationType
            val automaticRelation = if (addFollow) {
                if (curRelation == 0) {
                    2
                } else if (curRelation == 3) {
                    1
                } else {
                    curRelation
                }
            } else {
                if (curRelation == 1) {
                    3
                } else if (curRelation == 2) {
                    0
                } else {
                    curRelation
                }
            }
            authorModel.authorRelationType = automaticRelation
            btnFollow?.let { b ->
                b.visibility = View.VISIBLE
                FollowUiHelper.updateButtonState(b, authorModel.authorRelationType)
                FollowAuthorBinder(b, authorModel, authorId).invoke()
            }
        }
    }

    /**
     * Uses the same label rule as addShareCount, applied to the comment count; removeCommentCount
     * mirrors it with a decrement.
     */
    private fun addCommentCount() {
        model.currentItem()?.let {
            it.commentCount++
            tvCommentCount?.text = if (it.commentCountString == "0") "评论" else it.commentCountString
        }
    }

    private fun removeCommentCount() {
        model.currentItem()?.let {
            it.commentCount--
            tvCommentCount?.text = if (it.commentCountString == "0") "评论" else it.commentCountString
        }
    }

    /**
     * Passes a ContinueDelegate to LoginInterceptorHandler.handle with code 39. The delegate
     * builds a work card from the current item: cover, id, description, title, author fields and
     * an is_encrypt flag. It opens the share-to-moments route, with ShareResultCallback receiving
     * the result.
     */
    @LoginInterceptor(loginType = 39)
    private fun gotoMoment(activity: Activity, shareData: MPShareData) = LoginInterceptorHandler.handle(true, 39, ContinueDelegate {
        model.currentItem()?.let {
            val dataMap = JSONObject()
            dataMap["cover"] = it.data.getString("cover_url")
            dataMap["id"] = it.maskId
            dataMap["abstract"] = SafeJsonGetters.a(it.shareJSON, "app_description", true)
            dataMap["title"] = SafeJsonGetters.a(it.shareJSON, "app_title", true)
            dataMap["uri"] = ""
            dataMap["type"] = it.worksType.value()
            dataMap["author_id"] = it.authorId
            dataMap["author_name"] = it.author.getString("friend_name")
            dataMap["author_avatar"] = it.author.getString("head_img_url")
            dataMap["is_encrypt"] = it.privacy == AlbumPrivacy.ENCRYPT.value()
            val data = Bundle()
            data.putSerializable("data", dataMap)
            data.putInt("from", 2)
            data.putString("trace_entry", if (WorksType.Album == it.worksType) "share_dynamic_detail_photo" else "share_dynamic_detail_video")
            data.putBoolean("isShowComment", it.enableComment)
            data.putString("detail_uri", it.data.getString("detail_uri"))

            RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", data, ShareResultCallback(this, it))
        }
    })

    /**
     * Favorite action from the share sheet, passed through LoginInterceptorHandler.handle with
     * code 24. The model's result message is toasted under "video:doFavorite:success".
     */
    @LoginInterceptor
    private fun onClickCollect(activity: Activity, item: VideoWatchBean) = LoginInterceptorHandler.handle(true, 24, ContinueDelegate {
        model.doFavorite(mutableMapOf(), item)
    })

    private fun afterCommentSuccess(content: String, id: Int, replyId: Int, bean: VideoWatchBean) {
        addCommentCount()
        val values = mapOf(
            "UM_Key_ContentID" to bean.maskId,
            "UM_Key_ContentType" to bean.worksType.nameInHans(),
            "UM_Key_CommentGrade" to if (replyId != 0) "二级评论" else "一级评论",
            "UM_Key_PublisherID" to bean.authorId
        )
        UmengTracker.track("UM_Event_ContentComment", values)
    }

    /**
     * Passed to the share view in showShare. On success it toasts, posts a WorkSharedMessage with
     * model.maskId() and model.worksType(), and reports the share to the model. The other two
     * callbacks do nothing.
     */
    private val shareListener = object : ShareResultListener {
        override fun a(shareData3: MPShareData) {
            ErrorToast.showToast(activity, "分享完成")
            EventBus.getDefault().post(WorkSharedMessage(model.maskId(), model.worksType().value()))
            model.reportShare(shareData3)
        }

        override fun a() {
        }

        override fun a(errCode: Int) {
        }
    }

    /**
     * Builds the share sheet for one work. The trace object holds a type of 17 for albums and 9
     * otherwise, a share title chosen by ownership, and a drawn title. It also includes the
     * mini-program path when present. Report appears only for other users' works. The favorite
     * entry reflects the current state. The dialog is shown only if the host activity is not
     * finishing.
     */
    fun showShare(bean: VideoWatchBean, main_page: String) {
        val workTitle = bean.shareTitle
        val workContent = bean.shareContent
        val shareUrl = bean.shareJSON.getString("share_url")
        val shareImageUrl = bean.shareJSON.getString("cover_image")
        val shareType = "link"
        val trace = JSONObject()
        trace["type"] = if (bean.worksType == WorksType.Album) 17 else 9
        trace["share_title"] = if (bean.isMyVideo) "我创作了一个小视频，点击播放" else "推荐你一个好看的小视频，点击播放"
        // The drawn title is empty when MPAlbumService.isDefaultTitle accepts the work's title;
        // the same expression is logged below.
        trace["share_draw_title"] = if (MPAlbumService.isDefaultTitle(bean.data.getString("title"), bct.a().l())) "" else bean.shareJSON.getString("title")
        trace["mask_id"] = bean.maskId
        trace["author_id"] = bean.authorId
        AppLog.i("log_share_title", if (MPAlbumService.isDefaultTitle(bean.data.getString("title"), bct.a().l())) "" else bean.shareJSON.getString("title"))
        if (!bean.shareJSON.getString("wxmp_share_path").isNullOrBlank()) {
            trace["wx_miniprogram_path"] = bean.shareJSON.getString("wxmp_share_path")
        }
        val dig = MPShareViewNew.newInstance(workTitle, workContent, shareUrl, shareImageUrl, shareType, trace)
        val meipianShareItems = ArrayList<ShareMenuItem>()
        meipianShareItems.add(ShareMenuItem("transmit", "我的动态", "", R.drawable.logo_moment_selector))
        meipianShareItems.add(ShareMenuItem("timeline", "朋友圈", "", R.drawable.logo_wechatmoments_selector))
        meipianShareItems.add(ShareMenuItem("wechat", "微信好友", "", R.drawable.logo_wechat_selector))
        meipianShareItems.add(ShareMenuItem("qq", "QQ", "", R.drawable.logo_qq_selector))
        meipianShareItems.add(ShareMenuItem("dingding", "钉钉", "", R.drawable.logo_dingding_selector))
        meipianShareItems.add(ShareMenuItem("wxwork", "企业微信", "", R.drawable.logo_wxwork_selector))
        meipianShareItems.add(ShareMenuItem("weibo", "新浪微博", "", R.drawable.logo_sinaweibo_selector))
        meipianShareItems.add(ShareMenuItem("qzone", "QQ空间", "", R.drawable.logo_qzone_selector))

        val meipianBottomShareItems = ArrayList<ShareMenuItem>()
        meipianBottomShareItems.add(ShareMenuItem("download", "存到本地", "", R.drawable.logo_download_selector))
        meipianBottomShareItems.add(ShareMenuItem("copy", "复制链接", "", R.drawable.logo_copy_selector))
        meipianBottomShareItems.add(ShareMenuItem("favorite", if (bean.isFavorited) "取消收藏" else "收藏", "", if (bean.isFavorited) R.drawable.logo_favorited_selector else R.drawable.logo_favorite_selector))
        if (!bean.isMyVideo) {
            meipianBottomShareItems.add(ShareMenuItem("report", "投诉", "", R.drawable.logo_report_selector))
        }
        meipianBottomShareItems.add(ShareMenuItem("other", "其他", "", R.drawable.logo_shotmessage_selector))

        dig.setShareData(meipianShareItems, meipianBottomShareItems, shareListener)
        dig.setItemClickListener(object : ShareItemClickListener {
            override fun onShow() {
            }
            override fun onDismiss() {
            }
            // Only copy results are reported to the model from this callback.
            override fun onShareResult(meipianShareItem: ShareMenuItem, shareData: MPShareData) {
                if (shareData.medium == "copy") {
                    model.reportShare(shareData)
                }
            }
            // Every click is tracked first. The method returns true for report, download and
            // transmit. It returns false for all other keys, including favorite and wechat after
            // their own handling.
            override fun onItemClick(meipianShareItem: ShareMenuItem, shareData: MPShareData): Boolean {
                val values = mutableListOf(
                        "UM_Key_ContentName" to workTitle,
                        "UM_Key_ContentID" to bean.maskId,
                        "UM_Key_ContentType" to bean.worksType.nameInHans(),
                        "UM_Key_PublisherID" to bean.authorId,
                        "UM_Key_ShareMedia" to ShareManager.getShareMediaName(meipianShareItem.key)
                )
                UmengTracker.track("UM_Event_ContentShare", values.toMap())
                when (meipianShareItem.key) {
                    "report" -> {
                        ARouter.getInstance()
                                .build("/browser/inner")
                                .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?mask_id=" + bean.maskId + "&works_type=" + bean.worksType.value() + "&from=appview")
                                .withBoolean("show_contorl", false)
                                .navigation(w())
                        dig.dismissAllowingStateLoss()
                        return true
                    }
                    "favorite" -> {
                        onClickCollect(w(), bean)
                    }
                    "wechat" -> {
                        // Album wechat shares switch medium to wechatmina when the
                        // ALBUM_SHARE_WX_MINA config equals 1 and a mini-program path exists;
                        // videos keep their medium.
                        if (bean.worksType == WorksType.Album) {
                            if (ConfigStore.a().n("ALBUM_SHARE_WX_MINA") == 1 && !bean.shareJSON.getString("wxmp_share_path").isNullOrBlank()) {
                                shareData.medium = "wechatmina"
                            } else {
                                shareData.medium = "wechat"
                            }
                        }
                    }
                    "download" -> {
                        // Without a video URL nothing is shown, yet the click still returns true.
                        val videoUrl = bean.videoUrl
                        if (!videoUrl.isNullOrBlank()) {
                            val dialog = VideoDownloadDialog()
                            dialog.setVideoUrl(videoUrl).show(w().supportFragmentManager, "VideoDownloadDialog")
                        }
                        return true
                    }
                    "transmit" -> {
                        gotoMoment(w(), shareData)
                        return true
                    }
                }
                return false
            }
        })
        if (!w().isFinishing) {
            val manager = w().supportFragmentManager
            dig.show(manager, "video")
        }
    }


}

/*
 * Runs a music search screen: it shows hot keywords and recent searches, starts keyword searches
 * through MusicSearchModel, lists the results, and lets the user preview, favourite and pick a
 * track. User actions go into the model (loadNewData, loadMoreData, refreshRecentSearch,
 * recomondMusic). The model answers through onComponentUpdate with string property names, which
 * switch the list, the suggestion panel and the dialogs. One shared MediaPlayer previews one row
 * at a time, and mSelected, playPosition, isPrepare and isPaused describe its state to the row
 * binder, so each change to them is followed by a list refresh. Picking a track either returns it
 * to the caller as an Intent result or downloads it and hands it to the parent's video model.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import org.aspectj.lang.JoinPoint
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.zaltatro.sdk.KGMiniPlayerSDK
import com.zaltatro.sdk.protocol.IMusicInfoProtocolListener
import com.zaltatro.sdk.player.entity.KGMusicWrapper
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.enums.SearchWordsType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.KeyboardUtils
import com.eltator.ivwen.service.AudioDownloader
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.bean.MusicHotKeyBean
import com.eltator.ivwen.video.bean.MusicItemBean
import com.eltator.ivwen.video.logic.MusicSearchModel
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.SchedulerTransformer
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.flowLayout.FlowLayout
import com.eltator.mpui.flowLayout.TagAdapter
import com.eltator.mpui.flowLayout.TagFlowLayout
import com.eltator.mpui.meipianDialog.BottomEditViewStyle1
import com.eltator.mpui.meipianDialog.showMemberCenterLight
import com.eltator.mpui.mpTextView.MPTextView
import com.eltator.mpui.mpwidgets.MPRecyclerView
import com.eltator.mpui.mpwidgets.MPSearchView
import com.eltator.mpui.mpwidgets.ScrollListener
import com.eltator.mpui.video.LoadingDialog
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.GrowThService
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.MusicFavoriteApi
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.GlobalKvStore
import net.idik.lib.slimadapter.SlimAdapter
import net.idik.lib.slimadapter.SlimInjector
import net.idik.lib.slimadapter.viewinjector.IViewInjector
import java.io.File
import java.util.Locale
import java.util.Random
import java.util.Timer
import java.util.TimerTask

/**
 * Everything here depends on onComponentRender having run first, because it assigns every lateinit
 * view and creates the Timer; model is supplied by AbstractView.
 */
class MusicSearchView(activity: FragmentActivity) : AbstractView<MusicSearchModel>(activity) {

    private lateinit var vSearch: MPSearchView
    private lateinit var vList: MPRecyclerView
    private lateinit var tvMiguMusic: TextView


    //搜索推荐内容
    private lateinit var vRlSearchRcmdContainer: View
    /**
     * Holds the hot keyword tags; it gets an adapter only when the model reports
     * "music:search:load:hotkey:success".
     */
    private lateinit var tagFlowLayout: TagFlowLayout
    private lateinit var vRlRecentSearchKeys: View
    private lateinit var vDivide: View
    private lateinit var vRecentClear: ImageView
    /**
     * Laid out with a wrapping flexbox, so recent keys flow like tags across lines instead of
     * forming one column.
     */
    private lateinit var mRvRecentSearch: RecyclerView
    /**
     * Holds the recent keys in reversed snapshot order; refreshTabFlow is the only place that
     * replaces its data.
     */
    private lateinit var mRecentSlimAdapter: SlimAdapter

    //搜索提示词
    private lateinit var containerSearchTips: ConstraintLayout
    /**
     * Shows the "搜一搜 “…”" prompt built in onTextChanged; tapping the surrounding
     * containerSearchTips is what runs the search.
     */
    private lateinit var mSearchBtn: TextView
    /**
     * Fresco animated loading image; it is hidden when the text is cleared or the search is
     * cancelled.
     */
    private lateinit var mLoadingView: SimpleDraweeView

    /**
     * Stays null until hot keys load, which is why clearHotSelected reaches it with a safe call.
     */
    private var mTagAdapter: TagAdapter<MusicHotKeyBean>? = null

    /**
     * Replaced by a new instance in several catch blocks and after a failed download, since
     * releaseMP releases it and a released MediaPlayer cannot be used again; always read the
     * field, never keep a reference to an old player.
     */
    private var mPlayer: MediaPlayer = MediaPlayer()

    /**
     * Index in model.arrayList of the row the user last tapped, -1 when none; useMusic does
     * nothing while it is -1.
     */
    private var mSelected = -1
    /**
     * Id of the track whose use button was tapped; written in the row binder before useMusic runs.
     */
    private var mSelectedId = -1
    /**
     * Index of the row the player is loaded with, -1 when none; a row is drawn as the playing row
     * only when this and mSelected both equal its index.
     */
    private var playPosition = -1
    /**
     * Handed from playMusicFromUrl to playMusic, which reads it as the player's data source.
     */
    private var playUrl = ""

    /**
     * Drives the wait dialog for recommendation requests; failed searches also close it.
     */
    private var progressUtils: ProgressUtils = ProgressUtils()

    /**
     * A single Animation instance shared by all rows; the binder starts it only on the selected,
     * loaded, unpaused row and clears it on every other row.
     */
    private val coverAnim = AnimationUtils.loadAnimation(activity, R.anim.images_video_music_cover)

    //数据相关

    var resultResumeTime = System.currentTimeMillis()

    /**
     * Milliseconds of listening accumulated for the current row and not yet reported;
     * musicStartTime of 0 means no listening span is open.
     */
    private var musicPlayTime: Long = 0 //音乐总播放时间
    private var musicStartTime: Long = 0 //音乐播放开始时间

    /**
     * Whole seconds (player position divided by 1000 in the timer task), drawn as the seek bar's
     * secondary progress.
     */
    private var currentPos: Int = 0 //当前播放进度
    /**
     * Whole seconds; it is the seek bar progress, the point playback jumps back to on completion,
     * and the start point useMusic passes on.
     */
    private var currentSeek: Int = 0 //当前选择时间点
    /**
     * Milliseconds from MediaPlayer.getDuration in onPrepared; divided by 1000 wherever it meets
     * the seek bar.
     */
    private var currentDuration: Int = 0//歌曲总时长
    /**
     * Set by pauseMP and cleared by resumeMP, resetPlayer and releaseMP; the binder uses it to
     * show the play icon and stop the cover rotation.
     */
    private var isPaused = false
    /**
     * True from resetPlayer(true, …) until onPrepared; meanwhile the selected row shows the
     * spinner instead of controls.
     */
    private var isPrepare = false
    private var isRcmdMusic: Boolean = false

    /**
     * Created in onComponentRender, cancelled and nulled in releaseMP, and created again only in
     * the download failure callback; while it is null the safe-call schedule in onPrepared
     * schedules nothing.
     */
    private var mTimer: Timer? = null
    /**
     * The progress task of the current track; a new one is built in each onPrepared and the old
     * one is cancelled by resetPlayer and resetAndPlay.
     */
    private var mTimerTask: TimerTask? = null

    /**
     * Entry for the recommend button; the call goes through LoginAspect.advise with a closure, and
     * the companion's onActivityAdvice ends in doUploadBody.
     */
    @LoginInterceptor(loginType = 4)
    fun doUpload(activity: Activity) = LoginAspect.advise(this, "doUpload", { ActivityAdviceClosureM(it) }, activity)

    /**
     * Opens the BottomEditViewStyle1 sheet with song and singer fields; only a submit calls
     * model.recomondMusic, and the wait dialog and "已提交" toast come from the
     * music:recommond:music:* cases in onComponentUpdate.
     */
    private fun doUploadBody(activity: Activity) {
        GrowThService.getInstance().a("music", "rcmd_click")
        val fragmentManager = activity.fragmentManager
        BottomEditViewStyle1.newInstance(fragmentManager, "推荐歌曲", "填写歌曲名", "填写歌手名", "你推荐的歌曲，青禾会尽快收录")
                .setOnSubmitListener(object : BottomEditViewStyle1.OnSubmitListener {
                    override fun onSubmit(musicName: String, singerName: String) {
                        model.recomondMusic(musicName, singerName)
                    }
                })
                .show()
    }

    /**
     * Order matters here: initSearchTips assigns containerSearchTips and mSearchBtn, which the
     * text watcher and recent-key clicks use, and mRecentSlimAdapter must exist before
     * initRecentSearch calls refreshTabFlow.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.music_search_ui, container, false)
        //搜索输入框
        vSearch = rootView.findViewById(R.id.v_search)
        //下拉刷新列表
        vList = rootView.findViewById(R.id.v_list)

        tvMiguMusic = rootView.findViewById(R.id.tv_migu_music)

        //搜索相关
        tagFlowLayout = rootView.findViewById(R.id.tagFlowLayout)
        vRlSearchRcmdContainer = rootView.findViewById(R.id.vll_search_rcmd_container)

        // 最近搜索
        vRlRecentSearchKeys = rootView.findViewById(R.id.rl_recent_key)
        vDivide = rootView.findViewById(R.id.v_divide_center)
        vRecentClear = rootView.findViewById(R.id.viv_clear)
        mRvRecentSearch = rootView.findViewById(R.id.vrv_recent_search_list)
        val layoutManager = FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP)
        mRvRecentSearch.setLayoutManager(layoutManager)

        // Recent-key binder: a selected bean gets the blue fill and text colour, any other bean
        // the grey ones, with 20dp corners, matching the hot tag views built in onComponentUpdate.
        mRecentSlimAdapter = SlimAdapter.create().register(R.layout.video_item_music_recent_search_list, SlimInjector<MusicHotKeyBean> { b, injector: IViewInjector<IViewInjector<*>> ->
            val view = injector.findViewById<MPTextView>(R.id.vmptv_item)
            view.setLineSpacing(0f, 1f)
            if (b.isSelect) {
                view.setNormalSolidColor(activity.resources.getColor(R.color.color_192F92FF))
                        .setAllCornerRadius(DensityUtils.dp(20f, MPApplication.getInstance())).refresh()
                view.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF2F92FF))
            } else {
                view.setNormalSolidColor(activity.resources.getColor(R.color.color_FFF1F2F6))
                        .setAllCornerRadius(DensityUtils.dp(20f, MPApplication.getInstance())).refresh()
                view.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF5C5E61))
            }
            view.text = b.name
            // Clears isSelect on the other recent entries, fills the search box with the key and
            // moves the cursor to its end, starts a History search, and puts the key again so
            // refreshRecentSearch and refreshTabFlow see it as the latest.
            view.setOnClickListener {
                val list = mRecentSlimAdapter.data
                val others = list.filter { it != b }
                others.forEach { (it as MusicHotKeyBean).isSelect = false }
                mRecentSlimAdapter.notifyDataSetChanged()
                vSearch.setText(b.name)
                vSearch.vSearchEdit.setSelection(vSearch.vSearchEdit.text.length)
                vSearch.clearEditFocus()
                model.loadNewData(b.name, SearchWordsType.History)
                clearHotSelected()
                model.recentSearchKeyList.put(b.name, b)
                model.refreshRecentSearch(b.name)
                // Making the suggestion panel INVISIBLE, not GONE, matters: the
                // "music:search:update:list" and empty-result handlers only show results while it
                // is INVISIBLE.
                vRlSearchRcmdContainer.visibility = View.INVISIBLE
                containerSearchTips.visibility = View.INVISIBLE
                KeyboardUtils.hideKeyboard(activity)
                GrowThService.getInstance().a("music", "item_click", b.name, model.searchTarget)
                UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "最近搜索音乐"))
            }
        })
                .attachTo(mRvRecentSearch)

        // Empties recentSearchKeyList and redraws, which hides the recent section because the list
        // is now empty, then calls GlobalKvStore.e with the same key initRecentSearch reads.
        vRecentClear.setOnClickListener {
            model.recentSearchKeyList.evictAll()
            refreshTabFlow()
            GlobalKvStore.e("MusicRecentSearchKeys")
        }
        initRecentSearch()

        initSearchTips(rootView)

        mLoadingView = rootView.findViewById(R.id.center_refresh_view)
        mLoadingView.controller = Fresco.newDraweeControllerBuilder()
                .setUri("res:///" + R.drawable.pull_to_refresh_03).setAutoPlayAnimations(true).build()
        // Progress tasks from onPrepared are scheduled on this Timer.
        mTimer = Timer()
        // Returning true marks errors as handled, so the completion listener is not called for
        // them; playMusic later replaces this listener with one that resets the row and shows a
        // toast.
        mPlayer.setOnErrorListener { mp, what, extra -> true }

        vSearch.setHint("输入歌曲名或歌手名")
        vSearch.textWatchListener = object : MPSearchView.TextWatchListener {
            // Every edit stops any preview and empties the result list, so old results never stay
            // under new text.
            override fun onTextChanged(target: String) {
                resetAndPlay()
                model.arrayList.clear()
                vList.setData(model.arrayList)
                tvMiguMusic.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(target)) {
                    vRlSearchRcmdContainer.visibility = View.INVISIBLE
                    containerSearchTips.visibility = View.VISIBLE
                    // "搜一搜 “" is five characters, so the colour span starts at index 5 and ends
                    // before the closing quote: for target "abc" the string is 9 characters and
                    // indices 5 to 7, the letters, are coloured.
                    val spannableString = SpannableString("搜一搜 “$target”")
                    spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#1D89FA")), 5, spannableString.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    mSearchBtn.text = spannableString
                } else {
                    vRlSearchRcmdContainer.visibility = View.VISIBLE
                    containerSearchTips.visibility = View.INVISIBLE
                    mLoadingView.visibility = View.GONE
                    // Back to the suggestions: the time spent on results since resultResumeTime is
                    // tracked in seconds with one decimal, e.g. 12345 ms gives "12.3"; the fixed
                    // locale keeps the decimal separator independent of the device locale.
                    model.searchResumeTime = System.currentTimeMillis()
                    val searchResumeTime = model.searchResumeTime
                    val resumeTime = (searchResumeTime - resultResumeTime).toFloat() / 1000.0
                    val duration = String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", resumeTime)
                    UmengTracker.track("UM_Event_PageView", mapOf(
                            "UM_Key_Duration" to duration,
                            "UM_Key_SourcePage" to "MusicSearchResult"
                    ))
                    // The "music:search:update:list" handler switches this back to
                    // MusicSearchResult when new results arrive.
                    UmengTracker.sourcePage = "MusicSearch"
                }
            }

            // Releases the player for good, closes the keyboard and lets the parent end the
            // search.
            override fun onClickCancel() {
                GrowThService.getInstance().a("music", "cancel_click")
                releaseMP()
                KeyboardUtils.hideKeyboard(activity)
                model.parent.finishSearch()
                mLoadingView.visibility = View.GONE
            }

            // With empty text this only hides the keyboard; otherwise a Default-type search starts
            // and the text is stored as a new, unselected recent key.
            override fun onClickDone(target: String) {
                resetAndPlay()
                if (!TextUtils.isEmpty(target)) {
                    model.loadNewData(target, SearchWordsType.Default)
                    clearHotSelected()
                    model.recentSearchKeyList.put(target, MusicHotKeyBean(target, false))
                    model.refreshRecentSearch(target)
                    containerSearchTips.visibility = View.INVISIBLE
                    GrowThService.getInstance().a("music", "search_click", target, model.searchTarget)
                }
                KeyboardUtils.hideKeyboard(activity, containerSearchTips)
            }

        }

        initListView()

        // The label text and visibility are set here only when ConfigSpUtils.getInstance().f()
        // returns non-empty text; onTextChanged also makes it visible and "music:search:hide:migu"
        // hides it.
        val miguTitle = ConfigSpUtils.getInstance().f()
        if (!TextUtils.isEmpty(miguTitle)) {
            tvMiguMusic.text = miguTitle
            tvMiguMusic.visibility = View.VISIBLE
            tvMiguMusic.setOnClickListener { }
        }

        // Each scrolled position is passed to exposureSearchResult; onScrolledTo is left empty.
        vList.setLoadMoreListener(listener = object : ScrollListener {
            override fun onScrolled(position: Int) {
                exposureSearchResult(position)
            }

            override fun onScrolledTo(position: Int, offset: Int) {

            }

        })

        return rootView
    }

    /**
     * Reacts to the property names the model posts; names not listed fall into the empty else
     * branch.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {
        super.onComponentUpdate(sender, propertyName)
        when (propertyName) {
            "music:search:update:list" -> {
                // A visible suggestion panel means the user is back to editing, so incoming
                // results are not put on screen.
                if (vRlSearchRcmdContainer.visibility == View.INVISIBLE) {
                    vList.stopLoading()
                    containerSearchTips.visibility = View.GONE
                    vList.visibility = View.VISIBLE
                    vList.setData(model.arrayList)
                    // Load more is on only for library searches that returned rows; image-video
                    // mode and every other case keep it off.
                    if (model.isImagesVideo) {
                        vList.setEnableLoadMore(false)
                    } else if (model.isLibMusic) {
                        vList.setEnableLoadMore(model.arrayList.size > 0)
                    } else {
                        vList.setEnableLoadMore(false)
                    }
                }
                // Only non-empty results begin a results visit: resultResumeTime is stamped and
                // the time since model.searchResumeTime, which onTextChanged sets when the text is
                // cleared, is tracked with source page MusicSearch.
                if (model.arrayList.isNotEmpty()) {
                    resultResumeTime = System.currentTimeMillis()
                    val resumeTime = (resultResumeTime - model.searchResumeTime).toFloat() / 1000.0
                    val duration = String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", resumeTime)
                    UmengTracker.track("UM_Event_PageView", mapOf(
                            "UM_Key_Duration" to duration,
                            "UM_Key_SourcePage" to "MusicSearch"
                    ))
                    UmengTracker.sourcePage = "MusicSearchResult"
                }
            }
            "music:search:load" -> {
                // Focuses the edit box and opens the keyboard on it.
                vSearch.vSearchEdit.requestFocus()
                KeyboardUtils.showKeyboard(activity as Context, vSearch.vSearchEdit)
            }
            "music:search:load:hotkey:success" -> {
                // The tags are rebuilt from model.keys each time hot keys load, and each bean's
                // isSelect decides its colour style.
                mTagAdapter = object : TagAdapter<MusicHotKeyBean>(model.keys) {
                    override fun getView(parent: FlowLayout, i: Int, keyBean: MusicHotKeyBean): View {
                        val tv = MPTextView(activity)
                        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Margins of 8dp on every side and padding of 12dp horizontal and 5dp
                        // vertical, converted to pixels through DensityUtils.dp.
                        val margin = DensityUtils.dp(8f, MPApplication.getInstance())
                        lp.setMargins(margin, margin, margin, margin)
                        tv.layoutParams = lp
                        tv.gravity = Gravity.CENTER
                        val horizontalPadding = DensityUtils.dp(12f, MPApplication.getInstance())
                        val verticalPadding = DensityUtils.dp(5f, MPApplication.getInstance())
                        tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
                        tv.setLineSpacing(0f, 1f)
                        if (keyBean.isSelect) {
                            tv.setNormalSolidColor(activity.resources.getColor(R.color.color_192F92FF))
                                    .setAllCornerRadius(DensityUtils.dp(20f, MPApplication.getInstance())).refresh()
                            tv.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF2F92FF))
                        } else {
                            tv.setNormalSolidColor(activity.resources.getColor(R.color.color_FFF1F2F6))
                                    .setAllCornerRadius(DensityUtils.dp(20f, MPApplication.getInstance())).refresh()
                            tv.setTextColor(ContextCompat.getColorStateList(activity, R.color.color_FF5C5E61))
                        }
                        tv.text = keyBean.name
                        tv.textSize = 14f
                        return tv
                    }

                    // Reads model.keys[i] for the text and the search, so tag order must match
                    // model.keys; the list is cleared and hidden before the HotWords search
                    // starts, so old rows do not show while it loads.
                    override fun onSelected(i: Int, view: View) {
                        super.onSelected(i, view)
                        for (hotKey in model.keys) {
                            hotKey.isSelect = false
                        }
                        notifyDataChanged()
                        model.arrayList.clear()
                        vList.notifyDataSetChanged()
                        vSearch.setText(model.keys[i].name)
                        vSearch.vSearchEdit.setSelection(vSearch.vSearchEdit.text.length)
                        vList.visibility = View.INVISIBLE
                        containerSearchTips.visibility = View.INVISIBLE
                        vSearch.clearEditFocus()
                        model.loadNewData(model.keys[i].name, SearchWordsType.HotWords)
                        clearHotSelected()
                        model.recentSearchKeyList.put(model.keys[i].name, model.keys[i])
                        model.refreshRecentSearch(model.keys[i].name)
                        vRlSearchRcmdContainer.visibility = View.INVISIBLE
                        KeyboardUtils.hideKeyboard(activity)
                        GrowThService.getInstance().a("music", "item_click", model.keys[i].name, model.searchTarget)
                        UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to "热门搜索音乐"))
                    }
                }
                // At most one tag can be selected; the tag click listener returns true for every
                // tag.
                tagFlowLayout.setMaxSelectCount(1)
                tagFlowLayout.adapter = mTagAdapter
                tagFlowLayout.setOnTagClickListener(TagFlowLayout.OnTagClickListener { view, position, parent -> true })
            }
            "music:search:load:hotkey:failed" -> vRlSearchRcmdContainer.visibility = View.INVISIBLE
            "music:search:load:loading:show" -> vList.setState(1, null)
            "music:search:load:loading:hide" -> {
                // The load-more listener is installed again with the same exposure callback that
                // onComponentRender installed.
                vList.setState(4, null)
                vList.resetLoadMoreListener(listener = object : ScrollListener {
                    override fun onScrolled(position: Int) {
                        exposureSearchResult(position)
                    }

                    override fun onScrolledTo(position: Int, offset: Int) {

                    }

                })
            }
            "music:search:update:failed" -> {
                // The retry button calls autoRefresh on the list; the wait dialog is closed as
                // well.
                vList.stopLoading()
                vList.setOnRetryClickListener(View.OnClickListener { vList.autoRefresh() })
                progressUtils.hideWaitDialog(activity)
            }
            "music:search:loadmore:failed" -> vList.stopLoading()
            "music:search:update:list:load:empty" -> {
                // Applies only while results are showing, as in the list update case; load more
                // stays on until model.mBottom is true.
                if (vRlSearchRcmdContainer.visibility == View.INVISIBLE) {
                    vList.stopLoading()
                    vList.setEnableLoadMore(!model.mBottom)
                    vList.vEmpty.visibility = View.VISIBLE
                    vList.vEmpty.setEmpty(R.drawable.default_search_empty, "", "暂无内容", "", -1, null)
                }
            }
            "music:recommond:music:loading" -> progressUtils.showWaitDialog(activity, "请稍后…")
            "music:recommond:music:failed" -> progressUtils.hideWaitDialog(activity)
            "music:recommond:music:success" -> {
                progressUtils.hideWaitDialog(activity)
                ErrorToast.showToastWithLayout("已提交", R.drawable.toast_right_icon, 1)
            }
            "music:search:recent:refresh" -> refreshTabFlow()
            "music:search:hide:migu" -> tvMiguMusic.visibility = View.GONE
            else -> {

            }
        }
    }


    /**
     * 清除热门搜索状态
     */
    private fun clearHotSelected() {
        // Called after every search start so no hot tag stays highlighted; tags redraw only once
        // mTagAdapter exists.
        for (hotKey in model.keys) {
            hotKey.isSelect = false
        }
        mTagAdapter?.notifyDataChanged()
    }

    //搜索音乐曝光
    private fun exposureSearchResult(pos: Int) {
        // model.arrayList also holds header, label and JSONObject rows registered in initListView,
        // so an out-of-range position or a non-MusicItemBean row sends no event.
        if (pos < 0 || pos >= model.arrayList.size) {
            return
        }
        val item = model.arrayList[pos] as? MusicItemBean ?: return
        UmengTracker.track("UM_Event_SearchContentExposure", hashMapOf<String, Any>().apply {
            put("UM_Key_SearchPortal", "搜索音乐")
            put("UM_Key_ResultType", "音乐")
            put("UM_Key_MusicPlatform", item.source_platform_label)
            put("UM_Key_MusicID", item.id)
            put("UM_Key_Location", pos)
        })
    }

    //搜索音乐点击
    private fun exposureSearchResultClick(pos: Int) {
        // Same checks as exposureSearchResult, but sends the click event for the row.
        if (pos < 0 || pos >= model.arrayList.size) {
            return
        }
        val item = model.arrayList[pos] as? MusicItemBean ?: return
        UmengTracker.track("UM_Event_SearchResultClick", hashMapOf<String, Any>().apply {
            put("UM_Key_SearchPortal", "搜索音乐")
            put("UM_Key_ResultType", "音乐")
            put("UM_Key_MusicPlatform", item.source_platform_label)
            put("UM_Key_MusicID", item.id)
            put("UM_Key_Location", pos)
        })
    }

    /**
     * Registers one binder per row type found in model.arrayList; SlimAdapter picks the binder by
     * the item's class.
     */
    private fun initListView() {
        vList.setEnableLoadMore(false)
        vList.setOnSwipeListener(object : MPRecyclerView.OnSwipeListener {
            override fun onRefresh() {
            }

            // Pulling for more calls model.loadMoreData; onRefresh is left empty.
            override fun onLoadMore() {
                model.loadMoreData()
            }

        })

        // Any scroll-state change, including the start of a drag, hides the keyboard.
        vList.vList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                KeyboardUtils.hideKeyboard(activity)
            }
        })

        //title
        vList.register(R.layout.music_search_header_ui_1, SlimInjector<MusicSearchModel.SearchHeaderBean> { data, injector ->
            val openCustomMusic = { _: Activity -> }
            injector.clicked(R.id.textView15, View.OnClickListener {
                openCustomMusic(activity)
                GrowThService.getInstance().a("music", "zdy_click", "", model.searchTarget)
            })
        })
                //热门搜索
                .register(R.layout.music_search_header_ui, SlimInjector<JSONObject> { data, injector: IViewInjector<IViewInjector<*>> ->
                    val tvRcmd = injector.findViewById<TextView>(R.id.textView15)
                    if (AccountSpUtils.getInstance().f()) {
                        tvRcmd.visibility = View.VISIBLE
                        tvRcmd.setOnClickListener { doUpload(activity) }
                    } else {
                        tvRcmd.visibility = View.GONE
                    }
                })
                //搜索标签
                .register(R.layout.music_select_label_item, SlimInjector<MusicSearchModel.SearchFooterLabel> { _, _ -> })
                //试听
                .register(R.layout.music_select_item, SlimInjector<MusicItemBean> { b, injector: IViewInjector<IViewInjector<*>> ->
                    val imgCover = injector.findViewById<SimpleDraweeView>(R.id.image_song_cover)
                    val imgPlay = injector.findViewById<ImageView>(R.id.image_play_pause)
                    val tvName = injector.findViewById<TextView>(R.id.tv_music_name)
                    val tvSinger = injector.findViewById<TextView>(R.id.tv_singer_name)
                    val tvDuration = injector.findViewById<TextView>(R.id.tv_duration)
                    val tvSpecialDuration = injector.findViewById<TextView>(R.id.tv_special_duration)
                    val imgCollect = injector.findViewById<ImageView>(R.id.collect_image)
                    val seek = injector.findViewById<SeekBar>(R.id.seek_music_select)
                    val durationCrop = injector.findViewById<TextView>(R.id.tv_crop_music_duration)
                    val clickView = injector.findViewById<View>(R.id.click_view)
                    val seekContainer = injector.findViewById<View>(R.id.layout_seek)
                    val seekDivider = injector.findViewById<View>(R.id.view_seek_divider)
                    val anim = injector.findViewById<LottieAnimationView>(R.id.playing_anim)
                    val rcmdProgress = injector.findViewById<ImageView>(R.id.progress_image)
                    val vUseMusic = injector.findViewById<TextView>(R.id.v_use_btn)
                    val imgVipTag = injector.findViewById<ImageView>(R.id.image_vip_label)
                    val tvSourcePlatform = injector.findViewById<TextView>(R.id.music_source_platform_tv)

                    // isVip and isTruncate are int flags where any value above zero counts as set;
                    // a truncated track shows tvSpecialDuration instead of the formatted duration.
                    imgVipTag.visibility = if (b.isVip > 0) View.VISIBLE else View.GONE
                    // The name is parsed as HTML, so markup inside it is rendered rather than
                    // shown as text.
                    tvName.text = Html.fromHtml(b.name)
                    tvSinger.text = b.singer
                    if (b.isTruncate > 0) {
                        tvDuration.visibility = View.GONE
                        tvSpecialDuration.visibility = View.VISIBLE
                    } else {
                        tvSpecialDuration.visibility = View.GONE
                        tvDuration.visibility = View.VISIBLE
                        tvDuration.text = DateDisplayUtils.formatDuration(b.duration)
                    }
                    tvSourcePlatform.visibility = if (TextUtils.isEmpty(b.source_platform_label)) View.GONE else View.VISIBLE
                    tvSourcePlatform.text = b.source_platform_label
                    // One of the ten background drawables is picked at random only when this
                    // view's hierarchy has no placeholder yet, so a recycled row keeps its first
                    // pick.
                    if (!imgCover.hierarchy.hasPlaceholderImage()) {
                        val drawableArrays = intArrayOf(R.drawable.video_music_bg01,
                                R.drawable.video_music_bg02,
                                R.drawable.video_music_bg03,
                                R.drawable.video_music_bg04,
                                R.drawable.video_music_bg05,
                                R.drawable.video_music_bg06,
                                R.drawable.video_music_bg07,
                                R.drawable.video_music_bg08,
                                R.drawable.video_music_bg09,
                                R.drawable.video_music_bg10)
                        val nextInt = Random().nextInt(drawableArrays.size)
                        imgCover.hierarchy.setPlaceholderImage(drawableArrays[nextInt])
                        imgCover.hierarchy.hasPlaceholderImage()
                    }
                    // The row's index is found by equality in model.arrayList; every state check
                    // below compares it with mSelected and playPosition.
                    imgCover.setImageURI(b.coverUrl)
                    val index = model.arrayList.indexOf(b)
                    // Tapped but still preparing: the spinner turns a full circle every 800 ms
                    // without end, the cover is dimmed with a translucent black overlay, and the
                    // play icon, lottie view and use button are hidden.
                    if (mSelected == index && isPrepare) {
                        val rotateAnimation = RotateAnimation(0.0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                        rotateAnimation.repeatMode = Animation.RESTART
                        rotateAnimation.repeatCount = Animation.INFINITE
                        rotateAnimation.duration = 800
                        rotateAnimation.interpolator = LinearInterpolator()
                        rcmdProgress.animation = rotateAnimation
                        rotateAnimation.start()
                        rcmdProgress.visibility = View.VISIBLE
                        imgPlay.visibility = View.GONE
                        anim.visibility = View.GONE
                        imgCover.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#88000000")))
                        vUseMusic.visibility = View.GONE
                    } else {
                        rcmdProgress.clearAnimation()
                        rcmdProgress.visibility = View.GONE
                        imgPlay.visibility = View.VISIBLE
                        // The pause icon shows only on the row that is selected, loaded and not
                        // paused; every other row shows the play icon.
                        imgPlay.setImageResource(if (playPosition == model.arrayList.indexOf(b) && mSelected == model.arrayList.indexOf(b) && !isPaused)
                            R.mipmap.video_icon_suspend else R.mipmap.video_icon_play_centre)
                        // The selected and loaded row gets the dimmed cover and the use button,
                        // and the shared coverAnim runs unless paused; clearing first restarts it
                        // from the beginning.
                        if (playPosition == model.arrayList.indexOf(b) && mSelected == model.arrayList.indexOf(b)) {
                            imgCover.hierarchy.setOverlayImage(ColorDrawable(Color.parseColor("#88000000")))
                            anim.setVisibility(View.GONE)
                            vUseMusic.visibility = View.VISIBLE
                            if (isPaused) {
                                anim.pauseAnimation()
                                imgCover.clearAnimation()
                            } else {
                                anim.playAnimation()
                                imgCover.clearAnimation()
                                imgCover.startAnimation(coverAnim)
                            }
                        } else {
                            // Other rows drop the overlay, lottie and rotation, because recycled
                            // views can still carry the look of the row they showed before.
                            imgCover.hierarchy.setOverlayImage(null)
                            anim.cancelAnimation()
                            anim.setVisibility(View.GONE)
                            imgCover.clearAnimation()
                            vUseMusic.visibility = View.GONE
                        }
                    }

                    //收藏按钮状态
                    imgCollect.setImageResource(if (b.isFavorited == 1) R.mipmap.video_icon_collect_pre else R.mipmap.video_icon_collect)
                    // Example: currentDuration 215000 ms and currentSeek 30 give a seek max of
                    // 215, progress 30 and a remaining label of 185 seconds; the bar is hidden in
                    // article preview mode.
                    if (!model.isFromArticlePreview && mSelected == model.arrayList.indexOf(b) && playPosition == model.arrayList.indexOf(b)) {
                        seek.max = currentDuration / 1000
                        seek.secondaryProgress = currentPos
                        seek.progress = currentSeek
                        seekContainer.visibility = View.VISIBLE
                        seek.isEnabled = true
                        durationCrop.text = DateDisplayUtils.formatDuration(currentDuration / 1000 - currentSeek)
                    } else {
                        seekContainer.visibility = View.GONE
                        seek.isEnabled = false
                    }

                    //点击音乐播放
                    clickView.setOnClickListener {
                        mSelected = model.arrayList.indexOf(b)
                        GrowThService.getInstance().a("music", "search_music_click",
                                JSONObject().apply {
                                    this["music_id"] = b.id
                                    this["music_url"] = b.url
                                    this["singer"] = b.singer
                                    this["name"] = b.name
                                }.toJSONString(), model.searchTarget)
                        playMusicAt(model.arrayList.indexOf(b))
                        KeyboardUtils.hideKeyboard(activity)
                        exposureSearchResultClick(model.arrayList.indexOf(b))
                    }

                    //收藏
                    imgCollect.setOnClickListener {
                        doCollect(activity, b, imgCollect)
                        KeyboardUtils.hideKeyboard(activity)
                    }

                    //播放进度
                    seek.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onStartTrackingTouch(seekBar: SeekBar) {
                        }

                        // Keeps at least 3 seconds before the end: with max 200 a release at 199
                        // becomes 197, the player seeks to 197000 ms and the label shows 3 seconds
                        // left; currentSeek is also where playback restarts on completion.
                        override fun onStopTrackingTouch(seekBar: SeekBar) {
                            try {
                                if (seekBar.max - seekBar.progress < 3) {
                                    seekBar.progress = seekBar.max - 3
                                }
                                currentSeek = seekBar.progress
                                mPlayer.seekTo(seekBar.progress * 1000)
                                durationCrop.text = DateDisplayUtils.formatDuration(seekBar.max - seekBar.progress)
                            } catch (e: Exception) {

                            }
                        }

                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        }

                    })

                    //使用背景音乐
                    vUseMusic.setOnClickListener {
                        mSelectedId = b.id
                        useMusic(b)
                        KeyboardUtils.hideKeyboard(activity)
                    }
                })
    }

    /**
     * 加载初始化最近搜索关键词
     */
    private fun initRecentSearch() {
        // Parses the string GlobalKvStore.a returns for MusicRecentSearchKeys as a JSON array of
        // MusicHotKeyBean and puts each bean under its name, so duplicate names leave one entry; a
        // parse failure calls GlobalKvStore.e on that key.
        val recentSearchKeysStr = GlobalKvStore.a("MusicRecentSearchKeys")
        try {
            if (!recentSearchKeysStr.isNullOrEmpty()) {
                val list = JSON.parseArray(recentSearchKeysStr, MusicHotKeyBean::class.java)
                if (list != null) {
                    for (item in list) {
                        model.recentSearchKeyList.put(item.name, item)
                    }
                }
            }
        } catch (err: Exception) {
            GlobalKvStore.e("MusicRecentSearchKeys")
        }
        // Runs even when nothing was read, so the recent section starts hidden when it has no
        // entries.
        refreshTabFlow()
    }

    /**
     * Copies the snapshot values in order and reverses them, so the entry at the end of the
     * snapshot is shown first; an empty result hides the recent header and the centre divider.
     */
    private fun refreshTabFlow() {
        val list = mutableListOf<MusicHotKeyBean>()
        val map = model.recentSearchKeyList.snapshot()
        for (me in map) {
            list.add(me.value)
        }
        list.reverse()
        mRecentSlimAdapter.updateData(list)
        if (list.isEmpty()) {
            vRlRecentSearchKeys.visibility = View.GONE
            vDivide.visibility = View.GONE
        } else {
            vRlRecentSearchKeys.visibility = View.VISIBLE
            vDivide.visibility = View.VISIBLE
        }
    }

    /**
     * Tapping the tips container searches the current text with type SearchHeader; unlike
     * onClickDone it does not put a new bean into recentSearchKeyList, it only calls
     * refreshRecentSearch.
     */
    private fun initSearchTips(rootView: View) {
        containerSearchTips = rootView.findViewById<View>(R.id.container_search_tips) as ConstraintLayout
        mSearchBtn = rootView.findViewById<View>(R.id.button_search) as TextView
        containerSearchTips.setOnClickListener {
            vSearch.clearEditFocus()
            KeyboardUtils.hideKeyboard(activity, containerSearchTips)
            if (!TextUtils.isEmpty(vSearch.getText())) {
                model.loadNewData(vSearch.getText(), SearchWordsType.SearchHeader)
                clearHotSelected()
                model.refreshRecentSearch(vSearch.getText())
                GrowThService.getInstance().a("music", "search_click", vSearch.getText(), model.searchTarget)
            }
        }
        // Opens the keyboard 200 ms later through vSearch's message queue rather than during
        // inflation.
        vSearch.postDelayed({ KeyboardUtils.showKeyboard(activity) }, 200)
    }

    /**
     * Routed through LoginAspect.advise like doUpload; the companion's onImageAdvice calls
     * doCollectBody.
     */
    @LoginInterceptor(loginType = 4)
    private fun doCollect(activity: Activity?, musicInfo: MusicItemBean, vCollectView: ImageView) = LoginAspect.advise(this, "doCollect", { ImageAdviceClosureN(it) }, activity, musicInfo, vCollectView)

    /**
     * Toggles by isFavorited: the icon flips at once, the request's success writes the new flag,
     * and an error redraws the icon from the unchanged flag, which undoes the flip; a null
     * activity does nothing.
     */
    private fun doCollectBody(activity: Activity?, musicInfo: MusicItemBean, vCollectView: ImageView) {
        if (activity == null) {
            return
        }
        if (musicInfo.isFavorited == 1) {
            // The last argument is "shortvideo" outside article preview, otherwise "photo" in
            // image-video mode and "article" in all other cases.
            GrowThService.getInstance().a("music", "collect_qx",
                    JSONObject().apply {
                        this["tag"] = if (!model.isLibMusic) "搜索无音乐推荐" else "搜索有音乐"
                        this["music_id"] = musicInfo.id
                        this["music_url"] = musicInfo.url
                        this["singer"] = musicInfo.singer
                        this["name"] = musicInfo.name
                        this["is_vip"] = musicInfo.isVip > 0
                    }.toJSONString(),
                    if (!model.isFromArticlePreview) "shortvideo" else if (model.isImagesVideo) "photo" else "article")
            vCollectView.setImageResource(R.mipmap.video_icon_collect)
            MPApplication.getInstance().appComponent().api().a(MusicFavoriteApi::class.java).b(JSONObject().apply {
                put("music_id", musicInfo.id)
            })
                    .compose(SchedulerTransformer())
                    .subscribe({
                        musicInfo.isFavorited = 0
                    }, {
                        vCollectView.setImageResource(if (musicInfo.isFavorited == 1) R.mipmap.video_icon_collect_pre else R.mipmap.video_icon_collect)
                    }, {}, {})
            // Reported right away with action 3, without waiting for the favourite request to
            // finish.
            musicBehaviorReportFunc(musicInfo, 3)
        } else {
            GrowThService.getInstance().a("music", "collect_click",
                    JSONObject().apply {
                        this["tag"] = if (!model.isLibMusic) "搜索无音乐推荐" else "搜索有音乐"
                        this["music_id"] = musicInfo.id
                        this["music_url"] = musicInfo.url
                        this["singer"] = musicInfo.singer
                        this["name"] = musicInfo.name
                        this["is_vip"] = musicInfo.isVip > 0
                    }.toJSONString(),
                    if (!model.isFromArticlePreview) "shortvideo" else if (model.isImagesVideo) "photo" else "article")
            vCollectView.setImageResource(R.mipmap.video_icon_collect_pre)
            MPApplication.getInstance().appComponent().api().a(MusicFavoriteApi::class.java).a(JSONObject().apply {
                put("music_id", musicInfo.id)
            })
                    .compose(SchedulerTransformer())
                    .subscribe({
                        musicInfo.isFavorited = 1
                    }, {
                        vCollectView.setImageResource(if (musicInfo.isFavorited == 1) R.mipmap.video_icon_collect_pre else R.mipmap.video_icon_collect)
                    }, {}, {})
            // Reported right away with action 2, before the request result arrives.
            musicBehaviorReportFunc(musicInfo, 2)
        }
    }

    /**
     * Hands the chosen track on, after the VIP check, either as an activity result or through a
     * download into the parent's video model.
     */
    private fun useMusic(musicInfo: MusicItemBean) {
        if (mSelected != -1) {
            val musicId = musicInfo.id
            val musicUrl = musicInfo.url
            val musicName = musicInfo.name
            val musicCoverUrl = musicInfo.coverUrl
            val musicSinger = musicInfo.singer
            val duration = musicInfo.duration
            val isVip = musicInfo.isVip
            val musicSeek = currentSeek

            GrowThService.getInstance().a("music", "use_click",
                    JSONObject().apply {
                        this["tag"] = if (model.isLibMusic) "搜索有音乐" else "搜索无音乐推荐"
                        this["music_id"] = musicId
                        this["music_url"] = musicUrl
                        this["singer"] = musicSinger
                        this["name"] = musicName
                        this["is_vip"] = isVip > 0
                    }.toJSONString(),
                    if (!model.isFromArticlePreview) "shortvideo" else if (model.isImagesVideo) "photo" else "article")

            // A VIP track (isVip > 0) while AccountSpUtils.getInstance().P() is false opens
            // showMemberCenterLight and stops there; the preview keeps playing.
            if (!AccountSpUtils.getInstance().P() && isVip > 0) {
                activity.showMemberCenterLight("exclusive_music", leftText = "试听")
            } else {
                // The player is released before leaving; only the download failure callback
                // creates a new one.
                releaseMP()
                val intent = Intent()
                intent.putExtra("select_id", musicId)
                intent.putExtra("select_cover", musicCoverUrl)
                intent.putExtra("select_url", musicUrl)
                intent.putExtra("select_name", musicName)
                // Seek and duration are in seconds and are sent in milliseconds: currentSeek 30
                // and duration 215 become 30000 and 215000.
                intent.putExtra("select_seek", musicSeek * 1000)
                intent.putExtra("select_duration", duration * 1000)
                // 是否VIP音乐
                intent.putExtra("is_vip", isVip)
                // 音乐来源
                intent.putExtra("data_music_source", 1)
                // 音乐来源平台
                if (musicInfo.source_platform == "kugou") {
                    // Only kugou items carry sdk_data in the Intent.
                    intent.putExtra("sdk_data", musicInfo.sdk_data.toJSONString())
                }
                intent.putExtra("source_platform", musicInfo.source_platform)
                // In article preview mode the Intent becomes the activity result and the screen
                // closes; otherwise the file is downloaded first.
                if (model.isFromArticlePreview) {
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.finish()
                } else {
                    // A non-cancellable dialog stays up while the file is downloaded into
                    // model.parent.videoModel.musicDir under the name taken from the URL path.
                    val dialog = LoadingDialog.Builder(activity as Context)
                            .setMessage("")
                            .setTitle("合成音乐中")
                            .setCancelable(false)
                            .setShowLoading(true).build()
                    dialog.show()
                    AudioDownloader.download(musicUrl,
                            model.parent.videoModel.musicDir,
                            FileUtils.getFilenameFromPath(musicUrl),
                            object : AudioDownloader.DownloadListener2 {
                                override fun onSuccess(file: File) {
                                    dialog.dismiss()
                                    val videoModel = model.parent.videoModel
                                    // The local file path, start point and duration in
                                    // milliseconds go to the video model before the screen closes.
                                    videoModel.setMusic(musicId, musicName, musicUrl, file.absolutePath, musicSeek * 1000, duration * 1000, isVip, 1)
                                    activity.finish()
                                }

                                override fun onFailed() {
                                    dialog.dismiss()
                                    // The player and timer were released above, so they are
                                    // created again to let preview work after a failed download.
                                    mPlayer = MediaPlayer()
                                    mTimer = Timer()
                                }

                                override fun onProgress(progress: Int) {

                                }

                            }
                    )
                }
                // Sent on both exits, right after the download or the result is started, not after
                // it finishes.
                GrowThService.getInstance().a("music",
                        if (isRcmdMusic) "rec_use_click" else "search_use_click",
                        JSONObject().apply {
                            this["music_id"] = musicId
                            this["music_url"] = musicUrl
                            this["singer"] = musicSinger
                            this["name"] = musicName
                        }.toJSONString(),
                        model.searchTarget)
            }
        }
    }


    /**
     * Stops the preview rather than starting one: it reports listening time, clears selection and
     * progress, cancels the progress task and pauses; the player is not reset here, and errors
     * from a released player are swallowed.
     */
    fun resetAndPlay() {
        try {
            stopMusicListen()
            mSelected = -1 //选中项目
            playPosition = -1 //播放位置
            currentSeek = 0
            currentPos = 0
            currentDuration = 0
            mTimerTask?.cancel()
            if (mPlayer.isPlaying) {
                mPlayer.pause()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Final teardown: after release, pauseMP and resumeMP fall into their catch blocks and create
     * a new MediaPlayer, and with the timer nulled no progress task is scheduled.
     */
    fun releaseMP() {
        stopMusicListen()

        try {
            mPlayer.release()
            playPosition = -1
            vList.notifyDataSetChanged()
            mTimer?.cancel()
            mTimer = null
            isPaused = false
        } catch (err: Exception) {

        }
    }

    /**
     * Acts only while playing; the flag and list refresh let the row show the play icon and stop
     * its animations.
     */
    fun pauseMP() {
        try {
            if (mPlayer.isPlaying) {
                mPlayer.pause()
                isPaused = true
                vList.notifyDataSetChanged()
            }
        } catch (err: Exception) {
            mPlayer = MediaPlayer()
        }
    }

    /**
     * Resumes only a player that pauseMP paused, so a row that finished preparing is never started
     * twice.
     */
    fun resumeMP() {
        try {
            if (isPaused && !mPlayer.isPlaying) {
                mPlayer.start()
                isPaused = false
                vList.notifyDataSetChanged()
            }
        } catch (err: Exception) {
            mPlayer = MediaPlayer()
        }
    }

    /**
     * stop then reset returns the player to idle, so playMusic can set a new data source;
     * isPrepare true marks the row at position as preparing, and (false, -1) clears row state
     * after errors.
     */
    fun resetPlayer(isPrepare: Boolean, position: Int) {
        playPosition = position
        currentPos = 0
        currentSeek = 0
        this.isPrepare = isPrepare
        isPaused = false
        mTimerTask?.cancel()
        mTimerTask = null
        vList.notifyDataSetChanged()
        mPlayer.stop()
        mPlayer.reset()
    }

    /**
     * 开始计时
     */
    fun startMusicListen(lastPlayPosition: Int, position: Int) {
        // Called with the previous playPosition before a tap is handled. Example: row 2 played 40
        // s and row 5 is tapped: 40000 ms is reported for row 2, the count restarts and a new span
        // opens; tapping row 2 again only closes its span.
        if (mPlayer.isPlaying && lastPlayPosition == position) {
            musicPlayTime += (System.currentTimeMillis() - musicStartTime)
            musicStartTime = 0
        } else if (mPlayer.isPlaying) {
            musicPlayTime += (System.currentTimeMillis() - musicStartTime)
            musicStartTime = System.currentTimeMillis()
            model.musicListenReportFunc(lastPlayPosition, musicPlayTime)
            musicPlayTime = 0
        } else {
            musicStartTime = System.currentTimeMillis()
            if (musicPlayTime > 0 && lastPlayPosition != position) {
                model.musicListenReportFunc(lastPlayPosition, musicPlayTime)
                musicPlayTime = 0
            }
        }
    }

    /**
     * 停止计时
     */
    fun stopMusicListen() {
        // isPlaying throws IllegalStateException on a released player, so it is read in a try and
        // treated as false; either way, accumulated time is reported for playPosition and the
        // counter cleared.
        var playing = false
        try {
            playing = mPlayer.isPlaying
        } catch (e: Exception) {

        }
        if (playing) {
            musicPlayTime += (System.currentTimeMillis() - musicStartTime)
            musicStartTime = 0
            model.musicListenReportFunc(playPosition, musicPlayTime)
            musicPlayTime = 0
        } else {
            musicStartTime = 0
            if (musicPlayTime > 0) {
                model.musicListenReportFunc(playPosition, musicPlayTime)
                musicPlayTime = 0
            }
        }
    }

    /**
     * Needs the idle state that resetPlayer leaves; prepareAsync returns at once and onPrepared
     * finishes the start.
     */
    private fun playMusic(position: Int) {

        try {

            mPlayer.setDataSource(playUrl)
            mPlayer.prepareAsync()
            mPlayer.isLooping = false
            // Clears the preparing state, records the duration in milliseconds, schedules progress
            // updates for this position and starts playback after the list refresh draws the
            // playing row.
            mPlayer.setOnPreparedListener { mp ->
                isPrepare = false
                playPosition = position
                currentDuration = mp.duration
                mTimerTask = object : TimerTask() {
                    override fun run() {
                        activity.runOnUiThread {
                            try {
                                if (mPlayer.isPlaying) {
                                    currentPos = mPlayer.currentPosition / 1000
                                    AppLog.c("music", "播放进度：${currentPos}")
                                    // Only the seek bar of this row is touched, and only when
                                    // findViewByPosition finds it on screen; off-screen rows get
                                    // the value when they are bound again.
                                    val layoutManager = vList.vList.layoutManager!!
                                    val childView = layoutManager.findViewByPosition(position)
                                    if (childView != null) {
                                        val seek = childView.findViewById<SeekBar>(R.id.seek_music_select)
                                        seek?.secondaryProgress = currentPos
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                mPlayer = MediaPlayer()
                            }
                        }
                    }
                }
                // After a 5 ms delay, the task runs every 500 ms and converts the player position
                // to whole seconds. The work is posted to the UI thread, where the player is also
                // reset, because Timer threads must not touch views.
                mTimer?.schedule(mTimerTask, 5, 500)
                vList.notifyDataSetChanged()
                mp.start()
            }
            // Replays from currentSeek seconds instead of stopping, as long as a row is loaded;
            // isLooping false leaves the restart point to this listener.
            mPlayer.setOnCompletionListener {
                try {
                    if (playPosition != -1) {
                        mPlayer.seekTo(currentSeek * 1000)
                        mPlayer.start()
                    }
                } catch (e: Exception) {
                    mPlayer = MediaPlayer()
                }
            }
            // Clears row state through resetPlayer(false, -1) and returns true so the error counts
            // as handled.
            mPlayer.setOnErrorListener { mp, what, extra ->
                resetPlayer(false, -1)
                ErrorToast.showToastMessage("音乐文件错误")
                true
            }

            //推荐歌曲曝光
            if (isRcmdMusic) {
                // The row at position is read again; only a MusicItemBean row has a name and
                // singer to send.
                val musicItem = model.arrayList[position]
                if (musicItem is MusicItemBean) {
                    GrowThService.getInstance().a("music", "rec_music_click",
                            JSONObject().apply {
                                this["music_name"] = musicItem.name
                                this["singer"] = musicItem.singer
                            }.toJSONString(), model.searchTarget)
                }
            }

        } catch (err: Exception) {
            // Any exception during setup is logged and shown as the music file error toast, and
            // the row stays in its current state.
            AppLog.d("music:search:view:play", err.message)
            ErrorToast.showToastMessage("音乐文件错误")
        }
    }

    /**
     * Plays the tapped row or toggles it; listening time is settled first against the row that was
     * loaded before the tap.
     */
    private fun playMusicAt(position: Int) {
        try {
            startMusicListen(playPosition, position)
            // Tapping the loaded row toggles pause and resume without touching the data source.
            if (playPosition != -1 && playPosition == position) {
                if (mPlayer.isPlaying) {
                    pauseMP()
                } else {
                    resumeMP()
                }
            } else {
                // A new row resets the player first; a non-MusicItemBean row makes the cast throw,
                // which lands in the catch and replaces mPlayer.
                val musicItem = model.arrayList[position] as MusicItemBean
                resetPlayer(true, position)
                val url = musicItem.url
                // For kugou items, a playable URL is fetched from KGMiniPlayerSDK using the hash
                // and album_audio_id in sdk_data; an error or an empty URL falls back to the
                // item's own url.
                if (musicItem.source_platform == "kugou") {
                    //获取url
                    val sdkData = musicItem.sdk_data
                    val hash = SafeJsonGetters.a(sdkData, "hash", true)
                    val audioId = SafeJsonGetters.a(sdkData, "album_audio_id", true)
                    AppLog.d("kugo", "hash is: $hash audioId is: $audioId")
                    KGMiniPlayerSDK.getInstance().fetchData(hash, audioId, object : IMusicInfoProtocolListener {
                        override fun onFetchDataError(e: Throwable?) = playMusicFromUrl(url, position)

                        override fun onFetchDataSuccess(bean: KGMusicWrapper.DataBean?) {
                            val jsonString = bean?.url
                            if (jsonString.isNullOrEmpty()) {
                                playMusicFromUrl(url, position)
                            } else {
                                playMusicFromUrl(jsonString, position)
                            }
                        }
                    })
                } else {
                    playMusicFromUrl(url, position)
                }
            }
        } catch (err: Exception) {
            mPlayer = MediaPlayer()
        }
    }

    /**
     * An empty URL shows the toast and clears the row through runOnUiThread, so it works from
     * whichever thread calls it, including the SDK callbacks.
     */
    private fun playMusicFromUrl(url: String, position: Int) {
        if (!TextUtils.isEmpty(url)) {
            playUrl = url
            playMusic(position)
        } else {
            activity.runOnUiThread {
                ErrorToast.showToastMessage("音乐文件错误")
                resetPlayer(false, -1)
            }
        }
    }

    /**
     * Local-favourite items send music_id and others send id; works_type maps searchTarget article
     * to 1, photo to 10 and shortvideo to 6, and any other value keeps 1.
     */
    private fun musicBehaviorReportFunc(musicItemBean: MusicItemBean, action: Int) {
        val body = JSONObject()
        body["music_url"] = musicItemBean.url
        body["music_id"] = if (musicItemBean.isBelongLocalFav) musicItemBean.music_id else musicItemBean.id
        body["device_id"] = GrowThService.getInstance().c().g()
        body["user_id"] = AccountSpUtils.getInstance().i()
        body["timestamp"] = System.currentTimeMillis()
        body["action"] = action
        body["device_type"] = 3
        body["entrance"] = 1
        body["works_id"] = ""
        var typeTag = 1
        when (model.searchTarget) {
            "article" -> {
                typeTag = 1
            }
            "photo" -> {
                typeTag = 10
            }
            "shortvideo" -> {
                typeTag = 6
            }
        }
        body["works_type"] = typeTag

        // The body goes through MusicLibraryApi's l call, and both its result and its error are
        // ignored.
        MPApplication.getInstance().appComponent().api().a(MusicLibraryApi::class.java).l(body)
                .subscribe({}, {})
    }

    /** The woven bodies that this view's closures (ActivityAdviceClosureM, ImageAdviceClosureN) run. */
    companion object {
        /** ActivityAdviceClosureM: the song recommendation sheet. */
        @JvmStatic
        fun onActivityAdvice(target: MusicSearchView, activity: Activity, joinPoint: JoinPoint) = target.doUploadBody(activity)

        /** ImageAdviceClosureN: [music] collected or taken out of the favourites, shown on [view]. */
        @JvmStatic
        fun onImageAdvice(target: MusicSearchView, activity: Activity, music: MusicItemBean, view: ImageView, joinPoint: JoinPoint) =
            target.doCollectBody(activity, music, view)
    }
}

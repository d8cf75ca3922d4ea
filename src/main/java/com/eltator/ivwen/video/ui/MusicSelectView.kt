/*
 * Drives the music picker screen: it binds a tab strip and pager of music categories, reacts to
 * named property updates from MusicSelectModel, and turns the chosen track into either a
 * model.videoModel.setMusic call or an Activity result before finishing. Taps and update events
 * lead into two flows. Remote tracks are downloaded through AudioDownloader. Local tracks go
 * through uploadMusic(MusicItemBean), which sends an md5 lookup first and only on error code 1062
 * continues to upload, doUpload and musicAdd. That chain shares the paths list, mUploadReq,
 * progressTemp and one ProgressDialog passed along. A search panel is created on demand inside
 * vSearchContainer and removed again on the hide:search event.
 */
package com.eltator.ivwen.video.ui

import android.app.Activity
import org.aspectj.lang.JoinPoint
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.other.QiniuUploadPath
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.service.AudioDownloader
import com.eltator.ivwen.service.QiniuService
import com.eltator.ivwen.video.MusicListFragment
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.adapter.MusicSelectPagerAdapter
import com.eltator.ivwen.video.bean.MusicItemBean
import com.eltator.ivwen.video.logic.MusicSearchModel
import com.eltator.ivwen.video.logic.MusicSelectModel
import com.eltator.ivwen.video.widgets.MusicCategoryTitleWithDot
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.net.MPApiThrowable
import com.eltator.mpui.video.LoadingDialog
import com.umeng.apm.monitor.AccountSpUtils
import com.umeng.apm.monitor.UriPathResolver
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.DpConverter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView as bsp
import java.io.File
import java.io.Serializable
import java.util.Locale
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

class MusicSelectView(activity: FragmentActivity) : AbstractView<MusicSelectModel>(activity), View.OnClickListener {

    /**
     * Serialized from a JSONObject with no entries; its only reader is the add_network event in
     * uploadMusicBody. The json assigned inside apply in onClick targets the MusicSearchModel
     * receiver, not this val.
     */
    private val json: String by lazy {
        JSONObject().toJSONString()
    }
    private lateinit var vSearchContainer: FrameLayout
    private lateinit var vCancel: TextView
    private lateinit var vSearchView: View
    private lateinit var vPlayingLayout: View
    private lateinit var vCancelPlaying: View
    private lateinit var vPlayingText: TextView
    private lateinit var vDone: View
    private lateinit var vIndicator: MagicIndicator
    private lateinit var vPager: ViewPager
    /**
     * Set by doUpload and reset to null in its onSuccess and onFailure callbacks; the cancel
     * listener in uploadMusic stops a running upload through this field.
     */
    private var mUploadReq: QiniuService? = null
    private lateinit var mPagerAdapter: MusicSelectPagerAdapter
    var musicSearchModel: MusicSearchModel? = null
    private var musicSearchView: MusicSearchView? = null
    private lateinit var mCommonNavigator: CommonNavigator
    /**
     * Last progress value reported by the upload listener; doUpload compares each new event
     * against it and onSuccess leaves it at 100. Nothing resets it before a new upload starts.
     */
    private var progressTemp: Int = 0
    /**
     * Files queued for the current upload: upload() clears and refills it, musicAdd clears it
     * after success, and the dialog's cancel listener deletes each listed file from disk before
     * clearing it.
     */
    private val paths: ArrayList<QiniuUploadPath> = arrayListOf<QiniuUploadPath>()

    /**
     * Runs when the view is rendered: it looks up child views inside container, restores a track
     * still being previewed, builds the pager and indicator from model.getCategories(), and picks
     * the start page. It returns container itself rather than a newly inflated view.
     */
    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View {

        vSearchContainer = container.findViewById(R.id.v_search_container)
        vCancel = container.findViewById(R.id.tv_cancel)
        vSearchView = container.findViewById(R.id.view_search_bg)
        vPlayingLayout = container.findViewById(R.id.layout_music_playing)
        vCancelPlaying = container.findViewById(R.id.tv_cancel_playing)
        vPlayingText = container.findViewById(R.id.tv_name_playing_song)
        vDone = container.findViewById(R.id.tv_done)
        // The custom upload button is visible only when AccountSpUtils.getInstance().f() returns
        // true; otherwise GONE removes it from the layout.
        val visibility = if (AccountSpUtils.getInstance().f()) View.VISIBLE else View.GONE
        vDone.visibility = visibility
        vIndicator = container.findViewById(R.id.indicator_music_select)
        vPager = container.findViewById(R.id.pager_music_select)
        vCancel.setOnClickListener(this@MusicSelectView)
        vSearchView.setOnClickListener(this@MusicSelectView)
        vDone.setOnClickListener(this@MusicSelectView)
        vCancelPlaying.setOnClickListener(this@MusicSelectView)


        // 当前正在试听的文件
        if (!TextUtils.isEmpty(model.getMusicPlayer().name) && !TextUtils.isEmpty(model.getMusicPlayer().url)) {
            // Reached only when the player's name and url are both non-empty, which is what makes
            // the !! on the next lines hold; the bar shows the name and playback restarts with the
            // same url.
            vPlayingLayout.visibility = View.VISIBLE
            vPlayingText.text = model.getMusicPlayer().name
            model.getMusicPlayer().playMusic(model.getMusicPlayer().url!!, model.getMusicPlayer().name!!)

        }

        // Built from the category list, source tag, create entry and template flag; both reload
        // cases in onComponentUpdate rebuild it with the same arguments.
        mPagerAdapter = MusicSelectPagerAdapter((getActivity() as AppCompatActivity).supportFragmentManager, model.getCategories(), model.getSourceTag(), model.getCreateEntry(), model.isFromTemplate())
        vPager.adapter = mPagerAdapter
        // ViewPager keeps this many pages on each side of the current one, so every category
        // fragment stays alive while switching tabs; with 6 categories the limit is 6.
        vPager.offscreenPageLimit = model.getCategories().size
        mCommonNavigator = CommonNavigator(getActivity())
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {

            // Called by the navigator per tab index. Only the first tab can get the dotted title,
            // and only when its category id equals 0xFFFFFFFE and there are more than two
            // categories; every other tab is a plain ClipPagerTitleView.
            override fun getTitleView(context: Context, index: Int): bsp {
                var cpt: ClipPagerTitleView
                val musicCategoriesBean = mPagerAdapter.getCategories()?.get(index)
                cpt = if (index == 0) {
                    if (null != musicCategoriesBean && musicCategoriesBean.id == 0xFFFFFFFE.toInt() && model.getCategories().size > 2) {
                        MusicCategoryTitleWithDot(context)

                    } else {
                        ClipPagerTitleView(context)

                    }
                } else {
                    ClipPagerTitleView(context)

                }
                cpt.setPadding(DpConverter.a(context, 18.0), 0, DpConverter.a(context, 18.0), 0)
                cpt.text = mPagerAdapter.getTitle(index)
                cpt.textSize = DpConverter.a(context, 15.0).toFloat()
                cpt.textColor = Color.parseColor("#5C5E61")
                // Categories with isVip greater than 0 get a different clip color from the rest; a
                // missing bean counts as isVip 0.
                cpt.clipColor = android.graphics.Color.parseColor(if ((musicCategoriesBean?.isVip ?: 0) > 0) "#FFCA963B" else "#000000")
                cpt.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Tapping a title pages the pager directly; the page-change listener below
                        // then moves the indicator and calls setGrowthEvent for that fragment.
                        vPager.currentItem = index
                        val jsonObject = JSONObject()

                        // Click tracking is skipped entirely when the picker was opened from a
                        // template.
                        if (!model.isFromTemplate()) {
                            GrowthEventTracker.a().a("music", "music_category_click", jsonObject.apply {
                                put("tag", model.getCategories()[index].name)
                                // pid is one-based: tapping the third tab (index 2) sends pid 3.
                                put("pid", index + 1)
                                put("mainpage", model.getMusicPlayer().musicSelectFromPage)
                                // type is "photo" for an article preview of an images video,
                                // "article" for any other article preview, and "shortvideo"
                                // otherwise.
                                put("type", if (model.getMusicPlayer().isFromArticlePreview) if (model.getMusicPlayer().isImagesVideo) "photo" else "article" else "shortvideo")
                            }.toJSONString())

                            val bct = AccountSpUtils.getInstance()
                            UmengTracker.track("UM_Event_CreateProcessClick", mapOf(
                                    "UM_Key_ButtonName" to model.getCategories()[index].name,
                                    "UM_Key_ButtonType" to "音乐分类",
                                    "UM_Key_ContentType" to model.getContentType(),
                                    "UM_Key_BindingPhone" to if (bct.y()) "是" else "否",
                                    "UM_Key_MouldID" to "",
                                    "UM_Key_MusicID" to "",
                                    "UM_Key_SourcePage" to (getActivity() as AppCompatActivity).javaClass.simpleName,
                                    "UM_Key_CreateEntry" to model.getCreateEntry()))
                        }
                    }
                })
                // This exposure event fires inside getTitleView, so it is sent each time the
                // navigator asks for this tab's title view, not once per screen.
                if (!model.isFromTemplate()) {

                    val bct = AccountSpUtils.getInstance()
                    UmengTracker.track("UM_Event_CreateProcessExposure", mapOf(
                            "UM_Key_ButtonName" to model.getCategories()[index].name,
                            "UM_Key_ButtonType" to "音乐分类",
                            "UM_Key_ContentType" to model.getContentType(),
                            "UM_Key_BindingPhone" to if (bct.y()) "是" else "否",
                            "UM_Key_MouldID" to "",
                            "UM_Key_MusicID" to "",
                            "UM_Key_SourcePage" to (getActivity() as AppCompatActivity).javaClass.simpleName,
                            "UM_Key_CreateEntry" to model.getCreateEntry()))
                }
                return cpt
            }

            override fun getCount(): Int {
                return mPagerAdapter.count

            }

            // Builds one line color per category, in category order, with VIP and other categories
            // colored differently. If getCategories() is null the color array is empty.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineHeight = DpConverter.a(context, 3.0).toFloat()
                indicator.lineWidth = DpConverter.a(context, 32.0).toFloat()
                val indicatorColors = arrayOfNulls<Int>(mPagerAdapter.getCategories()?.size ?: 0)
                var i = 0
                val categories = mPagerAdapter.getCategories()
                if (null != categories) {
                    for (musicCategoriesBean in categories) {
                        indicatorColors[i++] = Color.parseColor(if (musicCategoriesBean.isVip > 0) "#CA963B" else "#2F92FF")
                    }
                }
                indicator.setColors(*indicatorColors)
                indicator.roundRadius = 10F
                return indicator

            }

        }
        vIndicator.setNavigator(mCommonNavigator)
        // No helper binds the navigator to the pager here, so each pager callback is forwarded to
        // vIndicator by hand; without this the underline would not follow swipes.
        vPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                vIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                vIndicator.onPageSelected(position)
                // Looks up the fragment by position in the adapter's list; a null entry skips
                // setGrowthEvent.
                val fragment = mPagerAdapter.getFragments()[position] as MusicListFragment?
                fragment?.getMusicListView()?.setGrowthEvent()
            }

            override fun onPageScrollStateChanged(state: Int) {
                vIndicator.onPageScrollStateChanged(state)
            }
        })

        // Start page: with more than two categories that include both the collect and network
        // categories the pager opens on index 2, else on index 1 if there are at least two
        // categories, and a single category stays on 0. The model's selected tab is written only
        // while it is still -1, yet the pager moves regardless. Example: four categories
        // containing both special ones open on page 2.
        if (model.getCategories().size > 2 && model.getCategories().contains(model.getCollectCategory()) && model.getCategories().contains(model.getNetworkCategory())) {
            if (model.getSelectedTab() == -1) {
                model.setSelectedTab(2)
            }
            vPager.currentItem = 2
        } else if (model.getCategories().size > 1) {
            if (model.getSelectedTab() == -1) {
                model.setSelectedTab(1)
            }
            vPager.currentItem = 1
        }
        return container
    }


    /**
     * Dispatches model events by property name string; names not listed fall through with no
     * effect, and the showHud and hideHud names are accepted but do nothing.
     */
    override fun onComponentUpdate(sender: Any, propertyName: String) {

        when (propertyName) {

            "music:select:category:showHud" -> {

            }

            "music:select:category:hideHud" -> {

            }

            "music:select:cancelmusic" -> {
                vPlayingLayout.visibility = View.GONE
            }

            "music:select:upload:done" -> {


                // The sender carries the target tab index; a non-Int sender, a negative value or
                // an index at or past the page count or category count is ignored. With three
                // pages, sender 3 does nothing and sender 2 scrolls smoothly to the last tab.
                val index = (sender as? Int)
                if (null != index && index > -1 && index < mPagerAdapter.count && model.getCategories().size > index) {
                    vPager.setCurrentItem(index, true)
                }
            }

            "music:select:done" -> {
                // With no player url and no current item, the screen closes without setting any
                // result.
                if (TextUtils.isEmpty(model.getMusicPlayer().url) && null == model.getMusicPlayer().currentMusicItemBean) {
                    getActivity().finish()
                } else {
                    // Video flow: the choice goes into model.videoModel. It acts only when the
                    // player's name and url are both null and a current item exists; otherwise
                    // only the tracking call at the end of this case runs.
                    if (!model.getMusicPlayer().isFromArticlePreview) {
                        val music = model.getMusicPlayer().currentMusicItemBean
                        if ((model.getMusicPlayer().name == null) && (model.getMusicPlayer().url == null) && (null != music)) {
                            // Local files go through the md5 lookup and upload chain; any other
                            // source is first downloaded into model.videoModel.musicDir.
                            if (TextUtils.equals("local", music.source)) {
                                uploadMusic(music)
                            } else {
                                val dialog = LoadingDialog.Builder(getActivity()).setTitle("")
                                        .setMessage("合成音乐中").setCancelable(false).setCanceledOnTouchOutside(true).build()
                                dialog.show()
                                AudioDownloader.download(music.url, model.videoModel.musicDir, FileUtils.getFilenameFromPath(music.url), object : AudioDownloader.DownloadListener2 {
                                    override fun onSuccess(file: File) {
                                        dialog.dismiss()
                                        // Source 2 is passed for items flagged isBelongLocalFav
                                        // and 4 for the rest; currentSeek and duration are
                                        // multiplied by 1000 before being stored, so seek 12 and
                                        // duration 180 become 12000 and 180000.
                                        val source = if (music.isBelongLocalFav) 2 else 4
                                        model.videoModel.setMusic(music.id, music.name, music.url, file.absolutePath, music.currentSeek * 1000, music.duration * 1000, music.isVip, source)
                                        getActivity().finish()
                                    }

                                    // On failure the dialog closes but the activity stays open, so
                                    // another track can be picked.
                                    override fun onFailed() {
                                        dialog.dismiss()
                                    }

                                    override fun onProgress(progress: Int) {
                                    }
                                })
                            }
                        }
                    } else {
                        // Article-preview flow: the choice goes back to the caller as an Activity
                        // result instead of into videoModel.
                        val music = model.getMusicPlayer().currentMusicItemBean
                        // A Boolean sender selects music_id instead of id for the select_id extra.
                        // Any other sender counts as false.
                        val isSdkDataUseFansId = (sender as? Boolean) ?: false
                        if ((null != music) && TextUtils.equals("local", music.source)) {
                            uploadMusic(music)
                        } else {
                            val data = Intent()
                            // Player url and name take priority over the item's own fields; the
                            // item supplies id, cover and VIP flag, and is_vip falls back to 0
                            // when there is no item.
                            data.putExtra("select_id", (if (isSdkDataUseFansId) music?.music_id else music?.id) as Serializable?)
                            data.putExtra("select_url", if (null != model.getMusicPlayer().url) model.getMusicPlayer().url else music?.url)
                            data.putExtra("select_name", if (null != model.getMusicPlayer().name) model.getMusicPlayer().name else music?.name)
                            data.putExtra("select_cover", music?.coverUrl)
                            data.putExtra("is_vip", music?.isVip ?: 0)
                            if ((null != music) && music.isBelongLocalFav) {
                                data.putExtra("data_music_source", 2)
                            } else {
                                data.putExtra("data_music_source", 4)
                            }
                            // sdk_data is attached only when source_platform equals this literal;
                            // a null music makes the comparison false, so the !! inside cannot
                            // meet null.
                            if ("kugou" == music?.source_platform) {
                                data.putExtra("sdk_data", music!!.sdk_data.toJSONString())
                            }
                            data.putExtra("source_platform", music?.source_platform)
                            getActivity().setResult(Activity.RESULT_OK, data)
                            getActivity().finish()
                        }
                    }

                }

                // Runs after every branch of this case, including right after finish() and while a
                // download or upload is still pending.
                GrowthEventTracker.a().a("music", "video_music_dbwc", "", model.getMusicPlayer().musicSelectFromPage)
            }


            "music:select:hide:search" -> {

                // Removing the children drops the search panel; the next search tap builds a new
                // MusicSearchView.
                vSearchContainer.removeAllViews()
                vSearchContainer.visibility = View.GONE


                val endTime = System.currentTimeMillis()
                if (null != musicSearchModel) {
                    musicSearchModel?.let {
                        if (it.searchResumeTime > 0 && endTime > 0) {
                            if (endTime > it.searchResumeTime) {
                                // Time on the search page in seconds with one decimal: a
                                // searchResumeTime of 10000 and an end time of 13400 give "3.4".
                                // No event is sent unless searchResumeTime is positive and earlier
                                // than now.
                                val duration = (endTime - (it.searchResumeTime)).toFloat() / 1000.0
                                UmengTracker.track("UM_Event_PageView", mapOf(
                                        "UM_Key_Duration" to String.format(Locale.SIMPLIFIED_CHINESE, "%.1f", duration),
                                        "UM_Key_SourcePage" to "MusicSearch"))
                                // Switches the source page back from the MusicSearch value set by
                                // the search tap.
                                UmengTracker.sourcePage = "MusicSelect"
                            }
                        }
                    }
                }

                (getActivity() as? AbstractBaseActivity)?.recordClassName()
            }
            "music:select:reload" -> {
                // Rebuilds tabs and pages from the current model.getCategories(). Unlike the first
                // render it moves to page 2 only under the collect-and-network condition, has no
                // fallback to page 1, and leaves the model's selected tab alone.
                mCommonNavigator.notifyDataSetChanged()
                mPagerAdapter = MusicSelectPagerAdapter((getActivity() as AppCompatActivity).supportFragmentManager, model.getCategories(), model.getSourceTag(), model.getCreateEntry(), model.isFromTemplate())
                vPager.adapter = mPagerAdapter

                if (model.getCategories().size > 2 && model.getCategories().contains(model.getCollectCategory()) && model.getCategories().contains(model.getNetworkCategory())) {

                    vPager.currentItem = 2
                }
            }
            "music:select:reload:forLogin" ->{

                vPager.currentItem
                // Same rebuild as the reload case, but no page is chosen afterwards.
                mCommonNavigator.notifyDataSetChanged()
                mPagerAdapter = MusicSelectPagerAdapter((getActivity() as AppCompatActivity).supportFragmentManager, model.getCategories(), model.getSourceTag(), model.getCreateEntry(), model.isFromTemplate())
                vPager.adapter = mPagerAdapter

            }
        }
    }

    /**
     * Handles the four views given this listener in onComponentRender; any other id is ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel -> {
                getActivity().finish()
            }
            R.id.view_search_bg -> {
                // The preview is paused before the search panel appears; onHostPause and
                // onHostDestroy reach the panel's view through musicSearchView.
                model.getMusicPlayer().pauseMusic(true)
                this@MusicSelectView.vSearchContainer.removeAllViews()
                // A new MusicSearchModel is created per tap with the current time. Inside apply,
                // json and the other plain names resolve to the search model's properties first,
                // so this view's json val is untouched.
                musicSearchModel = MusicSearchModel(model,System.currentTimeMillis()).apply {
                        isFromArticlePreview = model.getMusicPlayer().isFromArticlePreview
                        json = model.getMusicPlayer().musicSelectFromPage ?: ""
                        isImagesVideo = model.getMusicPlayer().isImagesVideo
                        val view = MusicSearchView(getActivity()).also {
                            musicSearchView = it
                        }
                        // bindView receives the container, the new view and false; its result is
                        // added to the emptied container, which is made visible before load()
                        // runs.
                        this@MusicSelectView.vSearchContainer.addView(bindView(this@MusicSelectView.vSearchContainer, view, false));
                        vSearchContainer.visibility = View.VISIBLE
                        load()
                    }

                (getActivity() as? AbstractBaseActivity)?.traceOnPause()

                GrowthEventTracker.a().a("music", "search_button", "", model.getMusicPlayer().musicSelectFromPage)

                UmengTracker.track("UM_Event_SearchClick", mapOf("UM_Key_SearchPortal" to "搜索音乐"))
                // This source page stays set until the hide:search event switches it back to
                // MusicSelect.
                UmengTracker.sourcePage = "MusicSearch"
                (getActivity() as? AbstractBaseActivity)?.traceOnPause()


            }
            R.id.tv_done -> {
                GrowthEventTracker.a().a("music", "top_zdy_click")
                // Calls the Activity overload, which goes through LoginAspect rather than the
                // MusicItemBean upload chain.
                uploadMusic(getActivity())
            }
            R.id.tv_cancel_playing -> {
                model.getMusicPlayer().cancelCurrentMusic()

                // In the video flow the music is removed from videoModel. In article preview a
                // result with an empty url and the name 无背景音乐 (no background music) is set, but
                // the screen is not finished here.
                if (!model.getMusicPlayer().isFromArticlePreview) {
                    model.videoModel.removeMusic()


                } else {
                    // 无背景音乐
                    val data = Intent()
                    data.putExtra("select_url", "")
                    data.putExtra("select_name", "无背景音乐")
                    getActivity().setResult(Activity.RESULT_OK, data)
                }
            }
            else -> {}
        }
    }


    /**
     * Does not navigate itself: it passes this view, the method name, a factory for
     * ActivityAdviceClosureQ and the activity to LoginAspect.advise under loginType 4, while the
     * navigation code lives in uploadMusicBody.
     */
    @LoginInterceptor(loginType = 4)
    private fun uploadMusic(activity: Activity) = LoginAspect.advise(this, "uploadMusic", { ActivityAdviceClosureQ(it) }, activity)

    /**
     * Opens the route /videos/musicuploadweb for a result with request code 1002 and source 1,
     * using a bottom-enter animation; the result is handled outside this view. It then logs
     * add_network with the json field.
     */
    private fun uploadMusicBody(activity: Activity) {
        ARouter.getInstance()
                .build("/videos/musicuploadweb")
                .withInt("source", 1)
                .withTransition(com.eltator.mpfoundation.R.anim.popwindow_bottom_enter, com.eltator.mpfoundation.R.anim.selectposition_alpha)
                .navigation(activity, 1002)
        GrowthEventTracker.a().a("music", "add_network", json)
    }


    /**
     * Entry for a local track. For images videos only urls ending in .aac or .mp3, in any case,
     * pass; others get a toast and nothing is uploaded. It shows a cancelable progress dialog,
     * copies the file, hashes it and queries MusicLibraryApi with that md5. A reply with a data
     * object is applied at once; error 1062 leads to upload(); other errors close the dialog and
     * show a code.
     */
    private fun uploadMusic(music: MusicItemBean) {
        if (model.getMusicPlayer().isImagesVideo && !TextUtils.isEmpty(music.url)) {
            val lowerPath = music.url.lowercase()
            if (!lowerPath.endsWith(".aac") && !lowerPath.endsWith(".mp3")) {
                ErrorToast.showToastMessage("不支持该音乐格式")
                return
            }
        }
        var dialog: ProgressDialog? = ProgressDialog(getActivity())
        dialog!!.setMessage("正在上传" + music.name + "，请稍候…")
        dialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
        dialog!!.max = 100
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.setCancelable(true)
        dialog!!.setProgressNumberFormat(null)
        // Cancelling stops any running upload, deletes every file listed in paths and clears the
        // list. Since only upload() fills paths, a cancel during the md5 lookup has no files to
        // delete.
        dialog!!.setOnCancelListener { dlg ->
            mUploadReq?.cancel()
            for (file in paths) {
                val f = File(file.path)
                if (f.exists()) {
                    f.delete()
                }
            }
            paths.clear()
            if (dialog != null && dialog!!.isShowing()) {
                dialog!!.dismiss()
            }
            ErrorToast.showToast(getActivity(), "上传取消")

        }
        if (!dialog!!.isShowing()) {
            dialog!!.show()
        }



        var path = FileUtils.copyMusicFile(getActivity(), music.url)
        if (TextUtils.isEmpty(path)) {
            path = music.url
        }
        // The md5 is taken from the copied file when copying produced a path, otherwise from the
        // file at music.url.
        val md5 = CryptoUtils.md5(File(path))
        val jsonObjectKey = JSONObject();
        jsonObjectKey["md5"] = md5
        MPApplication.getInstance().appComponent().api().a(MusicLibraryApi::class.java).j(jsonObjectKey)
                .compose(ApiResultTransformer(false))
                .subscribe({ result ->
                    if (dialog!!.isShowing()) {
                        dialog!!.setProgress(dialog!!.max)
                        dialog!!.dismiss()
                    }
                    // A reply without a data object is ignored: the dialog closes but the screen
                    // stays open.
                    result?.getJSONObject("data")?.let {

                        if (!model.getMusicPlayer().isFromArticlePreview) {
                            // Stored with id 0, the local path, seek and duration multiplied by
                            // 1000, is_vip read from the reply and source 7.
                            model.videoModel.setMusic(0, music.name, music.url, path!!, music.currentSeek * 1000, music.duration * 1000, SafeJsonGetters.c(it, "is_vip", true), 7)
                            getActivity().finish();
                        } else {
                            val data = Intent()
                            data.putExtra("is_upload", true)
                            // In preview mode every field of the result comes from the reply's
                            // data object, not from the local item.
                            data.putExtra("select_id", SafeJsonGetters.c(it, "id", true))
                            data.putExtra("select_cover", SafeJsonGetters.a(it, "cover_img_url", true))
                            data.putExtra("select_url", SafeJsonGetters.a(it, "url", true))
                            data.putExtra("select_name", SafeJsonGetters.a(it, "name", true))
                            data.putExtra("select_duration", SafeJsonGetters.d(it, "duration", true))
                            data.putExtra("data_music_source", 7)
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }

                    }
                }, { e ->
                    if (e is MPApiThrowable && e.errorCode == 1062) {
                        // The same dialog and path are handed on, so the progress dialog keeps
                        // showing through the upload.
                        upload(music, path, dialog)
                    } else {
                        if (dialog!!.isShowing()) {
                            dialog!!.dismiss()
                        }
                        if(e is MPApiThrowable){
                            ErrorToast.showErrorCode(getActivity(), e.errorCode)
                        }
                        else{
                            // Errors that are not MPApiThrowable all show code 9004.
                            ErrorToast.showErrorCode(getActivity(), 9004)
                        }
                    }
                }, {}, {})
    }

    /**
     * Audio goes first as type 3. A cover is added as type 1 only if coverUrl resolves to an
     * existing local file ending in .jpg or .png; otherwise coverUrl is set to empty, so musicAdd
     * later sends an empty cover_img_url. Example: a cover resolving to a .webp file is dropped
     * and only the audio uploads.
     */
    private fun upload(music: MusicItemBean, path: String, dialog: ProgressDialog?) {
        paths.clear()
        paths.add(QiniuUploadPath(path, 0, 0, 3))
        if (TextUtils.isEmpty(music.coverUrl)) {
            doUpload(music, paths, path, dialog);
        } else {
            val uri = Uri.parse(music.coverUrl)
            val coverPath = UriPathResolver.a(getActivity(), uri)
            if (!TextUtils.isEmpty(coverPath) && File(coverPath).exists()) {
                if (coverPath.endsWith(".jpg") || coverPath.endsWith(".png")) {
                    paths.add(QiniuUploadPath(coverPath, 0, 0, 1))
                    doUpload(music, paths, path, dialog)
                    return
                }
            }

            music.coverUrl = ""
            doUpload(music, paths, path, dialog)

        }

    }

    /**
     * Each entry becomes an object with key, width, height and type, using the local path as key,
     * and all go out in one asyncSend call. The listener rewrites music.url and music.coverUrl as
     * files complete, then calls musicAdd on success.
     */
    private fun doUpload(music: MusicItemBean, list: List<QiniuUploadPath>, path: String, dialog: ProgressDialog?) {
        mUploadReq = QiniuService()
        val array = JSONArray()
        for (mediaFile in list) {
            val json = JSONObject()
            json["key"] = mediaFile.path
            json["width"] = mediaFile.width
            json["height"] = mediaFile.height
            json["type"] = mediaFile.type
            array.add(json)
        }
        mUploadReq?.asyncSend(array, object : QiniuService.OnUploadListener {
            override fun onProgress(event: Int) {
                // The dialog only moves forward from the last event, yet progressTemp always takes
                // the new value. Example: after 60, an event of 40 is not shown but becomes the
                // baseline, so a following 50 is. After an earlier success left it at 100, the
                // first event of a new upload is skipped the same way.
                if (progressTemp <= event) {
                    dialog?.setProgress(event)
                }
                progressTemp = event
            }

            override fun onCompleteFile(key: String, persistentId: String) {

                // The host is chosen by extension: .mp4 keys use the media host, the listed audio
                // extensions in lower or upper case use the audio host, and anything else the
                // image host. Example: key song.mp3 becomes the audio host plus /song.mp3.
                val realPath = when {
                    key.endsWith(".mp4") || key.endsWith(".MP4") -> AppEnvironment.getMediaHost() +"/"+ key
                    key.endsWith(".mp3") || key.endsWith(".MP3")||key.endsWith(".wav") || key.endsWith(".WAV")
                            ||key.endsWith(".aac") || key.endsWith(".AAC")||key.endsWith(".m4a") || key.endsWith(".M4A")
                            ||key.endsWith(".3gpp") || key.endsWith(".3GPP")||key.endsWith(".3gp") || key.endsWith(".3GP")
                            ||key.endsWith(".amr") || key.endsWith(".AMR")||key.endsWith(".flac")
                                    || key.endsWith(".FLAC") -> AppEnvironment.getAudioHost() +"/"+ key
                    else -> AppEnvironment.getImageHost() +"/"+  key
                }
                music?.let {
                    // A result ending in .jpg or .png replaces coverUrl and any other replaces
                    // url, so after an audio plus cover upload both fields hold hosted urls.
                    if (realPath.endsWith(".jpg") || realPath.endsWith(".png")) it.coverUrl = realPath
                    else it.url = realPath
                }
            }

            override fun onSuccess() {
                mUploadReq = null
                dialog?.setProgress(100)
                progressTemp = 100
                // musicAdd runs only from this callback, after url and coverUrl have been
                // rewritten by onCompleteFile.
                musicAdd(music, path, dialog)
            }

            override fun onFailure(code: Int) {
                mUploadReq = null
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss()
                }
                ErrorToast.showErrorCode(getActivity(), code)
            }

            // Nothing happens on cancel here; paths and the dialog are handled by the cancel
            // listener set in uploadMusic.
            override fun onCancel() {
            }
        })
    }

    /**
     * Registers the uploaded track: an empty name, singer or cover is sent as an empty string, and
     * url is the hosted url from onCompleteFile. On success the dialog closes, paths is cleared
     * and the track is applied with source 7 or returned with the id from the reply; on error only
     * the dialog closes and paths keeps its entries.
     */
    private fun musicAdd(music: MusicItemBean, path: String, dialog: ProgressDialog?) {
        val json = JSONObject()
        json["song_name"] = if (TextUtils.isEmpty(music.name)) "" else music.name
        json["singer"] =
                if (TextUtils.isEmpty(music.singer)) "" else music.singer
        json["cover_img_url"] =
                if (TextUtils.isEmpty(music.coverUrl)) "" else music.coverUrl
        json["url"] = music.url
        MPApplication.getInstance().appComponent().api().a(MusicLibraryApi::class.java).i(json)
                .compose(ApiResultTransformer(false))
                .subscribe({ result ->
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss()
                    }
                    paths.clear()

                    if (!model.getMusicPlayer().isFromArticlePreview) {
                        // This call keeps music.id and music.isVip, whereas the md5 branch uses id
                        // 0 and the reply's is_vip; the local copy path stays the file path.
                        model.videoModel.setMusic(music.id, music.name, music.url, path, music.currentSeek * 1000, music.duration * 1000, music.isVip, 7)
                        getActivity().finish();
                    } else {
                        val data = Intent()
                        data.putExtra("is_upload", true)
                        data.putExtra("select_id", result.getIntValue("id"))
                        data.putExtra("select_cover", music.coverUrl)
                        data.putExtra("select_url", music.url)
                        data.putExtra("select_name", music.name)
                        data.putExtra("select_duration", music.duration)
                        data.putExtra("data_music_source", 7)
                        getActivity().setResult(Activity.RESULT_OK, data)
                        getActivity().finish()
                    }
                }, {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss()
                    }
                }, {}, {})
    }

    /**
     * Destroy pauses the search panel through pauseMP while onHostPause below calls releaseMP;
     * both are skipped when no search panel was ever opened.
     */
    override fun onHostDestroy(activity: Activity) {
        super.onHostDestroy(activity);
        musicSearchView?.pauseMP()
    }

    override fun onHostPause(activity: Activity) {
        super.onHostPause(activity);
        musicSearchView?.releaseMP()
    }

    /** The woven body that this view's closure (ActivityAdviceClosureQ) runs. */
    companion object {
        /** ActivityAdviceClosureQ: the "upload music by link" page opens. */
        @JvmStatic
        fun navigateToMusicUpload(target: MusicSelectView, activity: Activity, joinPoint: JoinPoint) = target.uploadMusicBody(activity)
    }
}

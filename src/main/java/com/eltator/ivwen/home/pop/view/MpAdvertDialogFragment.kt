/*
 * Shows one promotional popup, either an image or a video, built from a JSON object passed through
 * setDataJSON before the view is created. initView reads that JSON once. It records an exposure
 * event and picks the content: a local image file if one is given, otherwise a downloaded image,
 * otherwise a video. Each loader widens its view to the ad's own width, capped at screen width
 * minus 85dp, and keeps the source aspect ratio. A taps on the content area navigates by uri or by
 * type, while taps on the root or close button dismiss. The isVideo flag, set by the loaders,
 * decides whether the lifecycle callbacks pause, resume or release the player.
 */
package com.eltator.ivwen.home.pop.view

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.leveldialog.MpLevelDialogBaseFragment
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpfoundation.R
import com.eltator.mpfoundation.utils.MainThreadHandler
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.eltator.mpui.mpwidgets.MPVideoPlayer
import com.eltator.mpui.video.OnInterceptTouchEventView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.GlobalKvStore
import java.io.File

class MpAdvertDialogFragment : MpLevelDialogBaseFragment(), View.OnClickListener {

    lateinit var ivCancel: ImageView//关闭按钮
    lateinit var ivAdvert: MPDraweeView//广告图
    lateinit var rlRoot: ConstraintLayout
    lateinit var vVideo : MPVideoPlayer
    private var dataJSON: JSONObject? = null
    //是否是视频
    private var isVideo = false
    /**
     * The tappable ad area. Its clicks navigate, unlike rlRoot, whose clicks only dismiss.
     */
    lateinit var vContentContainer :OnInterceptTouchEventView

    /**
     * Must be called before initView runs, because the content is chosen there only once. A later
     * call changes what onClick reads but does not reload the view.
     */
    fun setDataJSON(dataJSON: JSONObject?) {
        this.dataJSON = dataJSON
    }


    override fun getContentView(): Int {
        return R.layout.mp_advert_layout
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        ivCancel = rootView.findViewById(R.id.iv_cancel)
        ivAdvert = rootView.findViewById(R.id.iv_advert)
        rlRoot = rootView.findViewById(R.id.rl_root)
        vVideo = rootView.findViewById(R.id.v_video)
        vContentContainer = rootView.findViewById(R.id.v_content_container)
        ivCancel.setOnClickListener(this)
        rlRoot.setOnClickListener(this)
        vContentContainer.setOnClickListener(this)
        // The exposure is recorded whenever data is present, even if neither URL leads to loaded
        // content.
        dataJSON?.let {
            UmengTracker.track("UM_Event_ResourcesExposure", mapOf(
                "UM_key_ResourcesID" to SafeJsonGetters.a(it, "id", true),
                "UM_key_ResourcesName" to "弹窗"
            ))
        }
        //加载图片、视频
        dataJSON?.let {
            val imgUrl = SafeJsonGetters.a(it, "img_url", true)
            val videoUrl = SafeJsonGetters.a(it, "video_url", true)
            //如果image_url不为空，就加载图片
            if(!imgUrl.isNullOrEmpty()){
                val localImg = SafeJsonGetters.a(it, "advert_local_img", true)
                if(localImg.isNullOrEmpty()){
                    loadRemoteImage(imgUrl)
                }else{
                    loadLocalImage(localImg)
                }
            }else if(!videoUrl.isNullOrEmpty()){
                loadVideo(it)
            }
        }
    }

    private fun loadVideo(advertJson: JSONObject) {
        // Set first so that onPause, onResume and dialogDimiss treat the player as active.
        isVideo = true
        vVideo.visibility = View.VISIBLE
        ivAdvert.visibility = View.GONE
        val localImg = SafeJsonGetters.a(advertJson, "advert_local_video", true)
        var videoWidth = SafeJsonGetters.c(advertJson, "video_width", true)
        var videoHeight = SafeJsonGetters.c(advertJson, "video_height", true)

        // A zero width or height yields 0, which selects the 0.75 fallback below instead of an
        // infinite or undefined ratio. For example, 1280x720 gives about 1.78.
        val proportion = when {
            videoWidth == 0 || videoHeight == 0 -> {
                0f
            }else -> {
                videoWidth * 1f / videoHeight
            }
        }
        var equalAspectRatio  = if(proportion == 0f) 0.75f else proportion
        val params = vVideo.layoutParams
        val maxWidth = DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()) -
                DensityUtils.dp2px(85f, MPApplication.Companion.getInstance())
        // The reported width is kept only if it is positive and below maxWidth. For example, on a
        // 1080px screen at density 3, maxWidth is 1080 - 255 = 825. A 640px video keeps 640, and
        // its height is 640 / 1.78 ≈ 360. A 1280px video is capped to 825, and its height is about
        // 464.
        params.width = when {
            (videoWidth > 0 && videoWidth < maxWidth) ->  videoWidth
            else -> maxWidth.toInt()
        }
        // The height follows from the width. With the 0.75 fallback, a width of 825 gives a height
        // of 1100.
        params.height = (params.width / equalAspectRatio).toInt()
        // The player receives the advert_local_video value, not video_url.
        vVideo.setUp(localImg)
        GlobalKvStore.a.a("adver_tpopupresp_video", dataJSON?.getString("video_url"))
    }
    /**
     * 加载本地图片
     */
    private fun loadLocalImage(localImagePath: String) {
        isVideo = false
        vVideo.visibility = View.GONE
        ivAdvert.visibility = View.VISIBLE
        val options = BitmapFactory.Options()
        // Decodes only the bounds into outWidth and outHeight, without allocating pixels, so that
        // the size can be computed cheaply.
        options.inJustDecodeBounds = true
        options.inSampleSize = 1
        BitmapFactory.decodeFile(localImagePath, options)
        val proportion = options.outWidth * 1f / options.outHeight
        var equalAspectRatio  = if(proportion == 0f) 0.75f else proportion
        val params = ivAdvert.layoutParams
        val maxWidth = DensityUtils.getScreenWidth(MPApplication.Companion.getInstance()) -
                DensityUtils.dp2px(85f, MPApplication.Companion.getInstance())
        // Uses the same cap as the video. For example, a 600x800 image on an 825px limit keeps a
        // width of 600 and a ratio of 0.75.
        params.width = when {
            (options.outWidth > 0 && options.outWidth < maxWidth) -> options.outWidth
            else -> maxWidth.toInt()
        }
        // The height is not set directly. The drawee view derives it from this ratio and the
        // width.
        ivAdvert.aspectRatio = equalAspectRatio
        ivAdvert.setImageUrl(localImagePath)
        GlobalKvStore.a.a("adver_tpopupresp_image", dataJSON?.getString("img_url"))
    }
    /**
     * 加载网络图片
     */
    private fun loadRemoteImage(url: String) {
        val app = MPApplication.Companion.getInstance()
        // The cache file name comes from the URL's hash, so the same URL always maps to the same
        // file. On failure nothing is shown and the dialog stays empty.
        ImageLoader.download(Uri.parse(url), File(app.cacheDir, "advert_" + url.hashCode()), app, object : FetchImageListener<File> {
            override fun onSuccess(t: File) {
                MainThreadHandler.getInstance()
                // The downloaded file then goes through the same sizing and display path as a
                // preset local image.
                loadLocalImage(t.absolutePath)
            }
            override fun onFail() {}
        }
        )
    }

    override fun showFragment(manager: FragmentManager, tags: String) {
        super.showFragment(manager, tags)
    }

    override fun onClick(view: View?) {
        when(view?.id){
            R.id.v_content_container ->{
                dataJSON?.let {
                    val uri = it.getString("uri")
                    val type = SafeJsonGetters.c(it, "type", true)
                    //如果没有uri,换成旧的跳转
                    if(uri != null){
                        RouterWrapper.buildPostcard(uri)?.navigation()
                        dismissAllowingStateLoss()
                    }
                    if(uri == null){
                        //处理type
                        openLinkByType(type)
                    }
                }
                //友盟埋点
                dataJSON?.let {
                    UmengTracker.track("UM_Event_ResourcesClick", mapOf(
                        "UM_key_ResourcesID" to it.getString("id"),
                        "UM_key_ResourcesName" to "弹窗"
                    ))
                }
            }
            R.id.rl_root,R.id.iv_cancel -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Type 1 opens link_url in the inner browser. Type 2 opens an article detail, passing link_url
     * as mask_id with browse_from 16. Any other type does nothing, and the dialog stays open.
     */
    public fun openLinkByType(type: Int){
        when(type){
            1 -> {
                dataJSON?.let {
                    val linkUrl = it.getString("link_url")
                    ARouter.getInstance().build("/browser/inner")
                        .withString("link_url", linkUrl)
                        ?.navigation()
                    dismissAllowingStateLoss()
                }
            }
            2 -> {
                dataJSON?.let {
                    ARouter.getInstance().build("/article/detail")
                        .withString("mask_id", it.getString("link_url"))
                        .withInt("browse_from", 16).navigation()
                    dismissAllowingStateLoss()
                }
            }
        }
    }



    override fun dialogDimiss() {
       // Only a video popup holds a player to release. Image mode needs no cleanup.
       if(isVideo){
           vVideo.release()
       }

    }

    override fun onPause() {
        super.onPause()
        // Pauses playback when the fragment leaves the foreground, but only in video mode.
        if(isVideo){
            vVideo.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if(isVideo){
            // Resumes only if the player is not already playing, so that an active playback is not
            // disturbed.
            if(!vVideo.isPlaying()){
                vVideo.resume()
            }
        }
    }

    /**
     * Reports true to the base class's cancelable query.
     */
    override fun getDCancelable(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

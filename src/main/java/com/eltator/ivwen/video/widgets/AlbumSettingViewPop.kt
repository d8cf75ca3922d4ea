/*
 * Shows a bottom-anchored, screen-height dialog for editing the settings of either an album or a
 * video, chosen by the publishWorkType argument. onCreate inflates the layout, sets up the title
 * bar, then looks up the record by db id or mask id and hands it to an AlbumSettingModel, which
 * renders into the inflated root and an AlbumSettingPopView. onCreateDialog then reuses that same
 * root view as the dialog content. While alive, the fragment listens on the default EventBus for
 * container moves, cover crops and database id changes and passes them to the model. It
 * unregisters and reports how long it was open in onDestroyView.
 */
package com.eltator.ivwen.video.widgets

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.fastjson.JSON
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mpcommon.bean.db.VideoAlbum
import com.eltator.ivwen.service.MPAlbumService
import com.eltator.ivwen.service.MeipianVideoService
import com.eltator.ivwen.video.AlbumPublishSettingActivity
import com.eltator.ivwen.video.R
import com.eltator.ivwen.video.logic.AlbumSettingModel
import com.eltator.ivwen.video.ui.AlbumSettingPopView
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.utils.DensityUtils
import com.umeng.apm.monitor.WorkContainerMovedMessage
import com.umeng.apm.monitor.CoverCropResult
import com.umeng.apm.monitor.CodedEvent
import com.umeng.apm.monitor.ArticleDbChangedMessage
import com.umeng.apm.monitor.AlbumSettingDialogProvider
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.bct
import com.yanyusong.y_divideritemdecoration.Dp2Px
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * An instance reached through the provider interfaces acts as a factory through showDialog, and
 * property-change notifications are passed on to the pop view.
 */
class AlbumSettingViewPop: DialogFragment(),IProvider, AlbumSettingDialogProvider, PropertyChangeNotifier.a_2 {
    private lateinit var vRoot: ConstraintLayout
    private lateinit var actionBar: ConstraintLayout
    private lateinit var vBack: RelativeLayout
    private lateinit var ivBack: ImageView
    private lateinit var vTitle: TextView
    lateinit var rootView: View
    lateinit var albumSettingPopView: AlbumSettingPopView
    /**
     * Set only through setCallBack from showDialog, and invoked on each cancel.
     */
    private var callBackInterface: (() -> Unit)? = null
    /**
     * Created with the fragment; initModel fills its fields from the arguments.
     */
    var model: AlbumSettingModel = AlbumSettingModel()

    /**
     * Returns a separate fragment rather than reconfiguring this one, with arguments attached
     * before show so initModel can read them in onCreate.
     */
    fun newInstance(args: Bundle = Bundle()): AlbumSettingViewPop {
        val articleSettingPopView = AlbumSettingViewPop()
        articleSettingPopView.arguments = args
        return articleSettingPopView
    }
    override fun init(context: Context?) {

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        EventBus.getDefault().register(this)
        // Inflated without a parent because onCreateDialog, which runs after onCreate, installs it
        // as dialog content; initTitle and initModel both need it to exist first.
        rootView = LayoutInflater.from(activity).inflate(R.layout.album_setting_ui, null)
        albumSettingPopView = AlbumSettingPopView(activity!!)
        initTitle()
        initModel()
        // Start timestamp for the duration reported in onDestroyView.
        onResumeTime = System.currentTimeMillis()
        if (activity is AlbumPublishSettingActivity){
            (activity as AlbumPublishSettingActivity).onSettingPopCreated()
        }

    }

    private fun initTitle() {
        vRoot = rootView.findViewById(R.id.v_root)
        actionBar = rootView.findViewById(R.id.v_actionbar)
        vBack = rootView.findViewById(R.id.v_back)
        ivBack = rootView.findViewById(R.id.iv_actionbar_back)
        vTitle = rootView.findViewById(R.id.v_title)
        vTitle.text = "其他设置"
        // Requires an attached activity; the !! throws otherwise.
        vRoot.setBackgroundColor(activity?.resources!!.getColor(R.color.transprent))
        actionBar.setBackgroundResource(R.drawable.bg_round12_ffffff)
        ivBack.setImageResource(R.drawable.nav_icon_close)
        // 22 dp converted to pixels, e.g. 66 px at density 3.
        ivBack.layoutParams.height = Dp2Px.convert(activity, 22f)
        ivBack.layoutParams.width = Dp2Px.convert(activity, 22f)

        // cancel, unlike dismiss, goes through onCancel, so the pop view is notified and the
        // callback fires when the back area is tapped.
        vBack.setOnClickListener(ClickUtils.disableReclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (dialog!= null) {
                    dialog?.cancel()
                }
            }
        }))
    }

    private fun initModel() {
        val bundle = this.arguments
        bundle?.let {
            // Missing keys fall back to -1 for dbid, an empty mask id, "photo" for the main page,
            // and 0 for publishWorkType.
            val dbId = it.getInt("dbid", -1)
            val maskId = it.getString("mask_id") ?: ""
            val analyticsMainPage = it.getString("analytics_mainpage") ?: "photo"
            val showPrivacy = it.getBoolean("show_privacy", false)
            val workType = it.getInt("publishWorkType")

            model.dbID = dbId
            model.maskId = maskId

            model.analytics["mainpage"] = analyticsMainPage
            model.isChangeTitle = showPrivacy
            model.worksType = workType
            // Any work type other than the album value is handled as a video.
            if (workType == WorksType.Album.value()) {
                // The db id lookup is tried first, then the mask id; if both find nothing, return
                // leaves initModel entirely, so publishWorkType, render and load are all skipped.
                val album =
                    MPAlbumService.getAlbumByDbId(dbId) ?: MPAlbumService.getAlbumByMaskId(
                        maskId
                    ) ?: run {
                        return
                    }
                album.share_with_nickname = bct.a()
                    .b(album.share_with_nickname, 0)
                model.album = album
            } else {
                val video = MeipianVideoService.getVideoByDbid(dbId)
                    ?: MeipianVideoService.getVideoByVideoMaskId(maskId) ?: run {
                        return
                    }
                video.share_with_nickname =
                    bct.a().b(video.share_with_nickname, 0)
                model.mpVideo = video
            }
        }
        // Also reached when arguments are null, with the model keeping its defaults.
        model.publishWorkType = "publish"

        model.render(rootView as ViewGroup, albumSettingPopView, false)
        model.load()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.custom_action_shadow)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Depends on rootView having been inflated in onCreate.
        dialog.setContentView(rootView!!)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        window!!.setWindowAnimations(R.style.BottomDialogAnimStyle)
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Full screen height with bottom gravity, so the window covers the screen and its enter
        // animation starts from the bottom.
        layoutParams.height = DensityUtils.getScreenHeight(activity)
        window.attributes = layoutParams
        return dialog
    }

    /**
     * The pop view is resumed before the callback runs, and super.onCancel runs last.
     */
    override fun onCancel(dialog: DialogInterface) {
        albumSettingPopView.run { onHostResume(activity) }
        if(callBackInterface != null) {
            callBackInterface?.invoke()
        }
        super.onCancel(dialog)
    }

    /**
     * Exceptions from super.show, such as an IllegalStateException after state is saved, are
     * printed and not rethrown, so the caller gets no error.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try{
            super.show(manager, tag)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    override fun onPropertyChanged(sender: Any, propertyName: String) {
        albumSettingPopView.run { onComponentUpdate(sender, propertyName) }
    }

    /**
     * The callback is stored on the new instance before show; fragmentManager must be non-null or
     * the !! throws.
     */
    override fun showDialog(bundle: Bundle, fragmentManager: FragmentManager?, s: String, callBackInterface: (() -> Unit)?) {
        val articleSettingPopView = newInstance(bundle)
        articleSettingPopView.run { setCallBack(callBackInterface) }
        articleSettingPopView.show(fragmentManager!!, getTag())

    }

    private fun setCallBack(callBackInterface: (() -> Unit)?) {
        this.callBackInterface = callBackInterface
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun privacy(event: WorkContainerMovedMessage?) {
        // Null events are ignored; otherwise the message's value goes to updateContainerId.
        event?.run {
            model.updateContainerId(a())
        }
    }

    // Event code 1004 carries a cover update
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun <T> cover(event: CodedEvent<T>?) {
        if (event != null) {
            // Other codes, and payloads that are not a CoverCropResult, are ignored; both values
            // of the crop result go to updateCover.
            if (event.code == 1004) {
                if (event.data is CoverCropResult) {
                    val message = event.data as CoverCropResult
                    model.updateCover(message.a(), message.b())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeDB(message: ArticleDbChangedMessage) {
        // -1 means no current album id. Otherwise the new id is written to the model, to the
        // album, and into the album's edit_cache JSON, which is parsed and serialized again so the
        // cache carries the same id; an unparseable cache is left unchanged.
        if (MPAlbumService.currentAlbumDbid != -1) {
            model.dbID = MPAlbumService.currentAlbumDbid
            model.album?.dbid = MPAlbumService.currentAlbumDbid
            model.album?.let { album ->
                val jSONObject = JSON.parseObject(album.edit_cache, VideoAlbum::class.java)
                jSONObject?.run {
                    dbid = MPAlbumService.currentAlbumDbid
                    album.edit_cache = JSON.toJSONString(this)
                }
            }
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in onCreate; events after this no longer reach the model.
        EventBus.getDefault().unregister(this)
        onPauseTime = System.currentTimeMillis()
        // Nothing is reported when either timestamp is not positive or the span is not positive; a
        // span of 12345 ms is formatted as "12.3".
        if (onResumeTime <= 0 || onPauseTime <= 0 || onPauseTime - onResumeTime <= 0) {
            return
        }
        // Report the time spent on this page in seconds
        UmengTracker.track("UM_Event_PageView"
            , mapOf("UM_Key_Duration" to String.format(Locale.SIMPLIFIED_CHINESE
                , "%.1f", (onPauseTime - onResumeTime).toFloat() / 1000.0).toString()
                , "UM_Key_SourcePage" to javaClass.simpleName.toString()))
        if (activity is AlbumPublishSettingActivity){
            (activity as AlbumPublishSettingActivity).onSettingPopDestroyed()
        }
    }

    /**
     * Both start at construction time; onCreate resets onResumeTime and onDestroyView sets
     * onPauseTime.
     */
    var onResumeTime = System.currentTimeMillis()
    var onPauseTime = System.currentTimeMillis()

}

/*
 * Shows a bottom-anchored dialog for one music track described by a JSON string, with its title,
 * singer, duration and a cover that spins while the track is marked as playing. Tapping the cover
 * flips the play state and reports it to the web page through the bridge plugin. Tapping the
 * favorite button flips the favorite flag at once and sends the change through MusicLibraryApi,
 * flipping it back if the request fails. The parsed JSON sets both flags through the dataJSON
 * setter, but the views exist only after onCreateDialog, so that method replays the play state and
 * then asks for the favorite state. Every request's disposable goes into one CompositeDisposable,
 * which is cleared on dismissal.
 */
package com.eltator.ivwen.editor.view

import android.animation.ObjectAnimator
import android.app.Activity
import org.aspectj.lang.JoinPoint
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.DisposableCollector
import com.umeng.apm.monitor.MusicLibraryApi
import com.umeng.apm.monitor.bct
import io.reactivex.functions.Consumer
import io.reactivex.disposables.CompositeDisposable

/**
 * Listens to its own cover, cancel and favorite views; all view fields stay null until
 * onCreateDialog runs.
 */
class ArticleMusicFavDialog : DialogFragment(), View.OnClickListener {
    companion object {
        /** The advised body of [onFavTap] (the login check runs it; see ArticleMusicFavDialogAroundClosure). */
        @JvmStatic
        fun onFavTapAspect(dialog: ArticleMusicFavDialog, activity: Activity, joinPoint: JoinPoint) = dialog.onFavTapBody(activity)

        /**
         * The JSON travels in the fragment arguments under data_string, where onCreate reads it
         * back, while the plugin is kept only in a field.
         */
        fun newInstance(dataString: String, webPlugin: BridgeCompatPlugin?): ArticleMusicFavDialog {
            val dialog = ArticleMusicFavDialog()
            dialog.arguments = SafeJsonGetters.b("data_string" to dataString)
            dialog.webPlugin = webPlugin
            return dialog
        }
    }

    /**
     * Resolved once, when the fragment object is constructed.
     */
    private val musicService: MusicLibraryApi =
            MPApplication.Companion.getInstance().appComponent().api().a(MusicLibraryApi::class.java)

    /**
     * Holds every pending request, so clearing it on dismissal stops callbacks from reaching
     * setFav after the dialog closes.
     */
    private val bin: CompositeDisposable = CompositeDisposable()

    private var webPlugin: BridgeCompatPlugin? = null
    /**
     * Assigning it also sets isPlaying and the favorite flag; == true turns a missing key or a
     * null dataJSON into false.
     */
    private var dataJSON: JSONObject? = null
    set(value) {
        field = value
        isPlaying = dataJSON?.getBoolean("isPlaying") == true
        setFav(dataJSON?.getBoolean("music_is_fav") == true)
    }
    /**
     * Always records the flag, so the call made from the dataJSON setter during onCreate only
     * stores the value.
     */
    private fun setFav(fav: Boolean) {
        this.isFav = fav
        // views exist only after onCreateDialog has run
        btnFav ?: return
        btnFav!!.isSelected = isFav
        tvFav!!.text = if (isFav) "" else ""
        // The label and icon become visible on the first call that finds the views.
        tvFav!!.visibility = View.VISIBLE
        ivFav!!.visibility = View.VISIBLE
    }
    private var isFav = false
    private val musicTitle: String
    get() {
        return dataJSON?.getString("music_title").orEmpty()
    }
    private val musicId: Int
    get() {
        // A missing id or missing data gives 0, which the requests then use as is.
        return dataJSON?.getInteger("music_id") ?: 0
    }
    private val musicCover: String
        get() {
            return dataJSON?.getString("music_cover").orEmpty()
        }
    private val singer: String
        get() {
            return dataJSON?.getString("singer").orEmpty()
        }

    private val musicDuration: Int
        get() {
            return dataJSON?.getInteger("music_duration") ?: 0
        }
    private var isPlaying: Boolean = false
    set(value) {
        field = value
        if (vPlayIndicator != null && vPauseIndicator != null) {
            // Only one indicator is visible at a time: play while stopped, pause while playing.
            // INVISIBLE keeps the hidden one's space in the layout.
            vPlayIndicator!!.visibility = if (isPlaying) View.INVISIBLE else View.VISIBLE
            vPauseIndicator!!.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
        }
        toggleCoverAnim(isPlaying)
    }

    private var ivCover: MPDraweeView? = null
    private var btnFav: View? = null
    private var ivFav: View? = null
    private var tvFav: TextView? = null
    private var vPlayIndicator: View? = null
    private var vPauseIndicator: View? = null
    private var vCoverAnim: ObjectAnimator? = null
    /**
     * Does nothing until onCreateDialog has built the animator. The first true starts it from 0
     * degrees, later trues resume it, and false pauses it at its current angle, so the cover
     * continues from where it stopped.
     */
    private fun toggleCoverAnim(toggle: Boolean) {
        vCoverAnim ?: return
        if (toggle) {
            if (!vCoverAnim!!.isStarted) {
                vCoverAnim!!.start()
            } else {
                vCoverAnim!!.resume()
            }
        } else {
            vCoverAnim!!.pause()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        UmengTracker.track("UM_Event_LayerExposure", mapOf("UM_Key_LayerName" to ""))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored with its recreated activity has lost the plugin and the page's play
        // state, so it closes; the page can show it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style)

        // With no arguments or no data_string, dataJSON stays null, so every getter falls back to
        // an empty string, 0 or false.
        arguments?.getString("data_string")?.let {
            dataJSON = JSON.parseObject(it)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity!!
        val dialog = Dialog(activity)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.editor_dialog_article_music_fav, null)

        ivFav = view.findViewById(R.id.ivFav)
        tvFav = view.findViewById(R.id.tvFav)
        btnFav = view.findViewById(R.id.btnFav)
        btnFav?.setOnClickListener(this)

        vPlayIndicator = view.findViewById(R.id.ivMusicPlay)
        vPauseIndicator = view.findViewById(R.id.ivMusicPause)

        view.findViewById<View>(R.id.btnCancel).setOnClickListener(this)

        view.findViewById<TextView>(R.id.tvMusicTitle).text = musicTitle
        view.findViewById<TextView>(R.id.tvMusicAuthor).text = singer
        // Minutes come from integer division and seconds from the remainder, so 185 seconds gives
        // 3 and 5.
        view.findViewById<TextView>(R.id.tvMusicTime).text =
                "${String.format("", musicDuration/60)}:${String.format("", musicDuration%60)}"
        ivCover = view.findViewById(R.id.ivMusicCover)
        ivCover?.setImageUrl(musicCover)
        ivCover?.setOnClickListener(this)
        // One full turn takes 20 seconds at a constant rate and repeats without end, so there is
        // no speed change at the loop point.
        vCoverAnim =
                ObjectAnimator.ofFloat(ivCover!!, View.ROTATION, 0f, 360f).setDuration(20000L)
        vCoverAnim!!.repeatCount = ObjectAnimator.INFINITE
        vCoverAnim!!.interpolator = LinearInterpolator()
        // Assigning the same value reruns the setter now that the indicators and animator exist,
        // applying the play state parsed in onCreate.
        isPlaying = isPlaying

        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)

        val dialogWindow = dialog.window
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow?.setWindowAnimations(R.style.BottomDialogAnimStyle)
        val lp = dialogWindow?.attributes
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // The window is pinned to the bottom at full width and 216 dp tall, converted to pixels
        // for this activity.
        lp?.height = DensityUtils.dip2px(216f, activity)
        dialogWindow?.attributes = lp

        // Runs after the views are bound, so its result can update the button.
        checkMusicFav(musicId)
        return dialog
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivMusicCover -> {
                // The state flips locally before the page is told; if webPlugin is null or not a
                // JsBridgePlugin, only the dialog changes.
                isPlaying = !isPlaying
                (webPlugin as? JsBridgePlugin)?.mpCallJs("appPlayAudio", mapOf("playStatus" to isPlaying), null)
            }
            R.id.btnCancel -> {
                dismissAllowingStateLoss()
            }
            R.id.btnFav -> {
                // Without an attached activity, onFavTap is skipped, but the click is still
                // tracked.
                activity?.let { onFavTap(it) }
                UmengTracker.track("UM_Event_ModularClick", mapOf("UM_Key_ButtonName" to ""))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // clear disposes the pending requests yet leaves the composite usable, unlike dispose.
        bin.clear()
        super.onDismiss(dialog)
    }

    /**
     * Does not flip the flag itself: it hands this dialog and the activity to LoginAspect.advise
     * with a closure factory, and the flip happens in onFavTapBody, reached through
     * onFavTapAspect.
     */
    @LoginInterceptor
    private fun onFavTap(activity: Activity) = LoginAspect.advise(this, "onFavTap", { ArticleMusicFavDialogAroundClosure(it) }, activity)

    private fun onFavTapBody(activity: Activity) {
        // The button changes before the request, and toggleFav sends the new value, where true
        // means the track was just added.
        setFav(!isFav)
        toggleFav(isFav)
    }

    private fun toggleFav(add: Boolean) {
        // true calls musicService.c with the id and fav_channel 2; false calls musicService.d with
        // only the id.
        val ob = when (add) {
            true -> musicService.c(
                    SafeJsonGetters.a(
                            "music_id" to musicId,
                            "fav_channel" to 2
                    )
            )
            false -> musicService.d(SafeJsonGetters.a("music_id" to musicId))
        }

        // On success only a toast is shown, chosen by add. The error branch negates isFav as it
        // stands when the failure arrives, not the value that was sent.
        val disposable = ob.compose(ApiResultTransformer(true))
                .subscribe(Consumer<JSONObject> {
                    ErrorToast.showToastMessage(if (add) "" else "")
                }, Consumer<Throwable> {
                    // revert the optimistic toggle
                    setFav(!isFav)
                })
        DisposableCollector.a(disposable, bin)
    }

    private fun checkMusicFav(musicId: Int) {
        // takeIf yields null when bct.a().z() is true, and the run branch then shows the track as
        // not favored without sending a request.
        bct.a().takeIf { !it.z() } ?: run {
            setFav(false)
            return
        }

        val json = SafeJsonGetters.a(
                "music_ids" to listOf(musicId)
        )
        val disposable = musicService.m(json)
                .compose(ApiResultTransformer(false))
                .subscribe(Consumer<JSONObject> {
                    // Collects only the Int entries of data and skips anything else; a missing
                    // array leaves the list empty. Entries are not compared with musicId, so any
                    // Int marks the track favored: [42] gives true, [] gives false.
                    val list = ArrayList<Int>()
                    var ids: List<Int>? = null
                    it.getJSONArray("data")?.forEach {
                        (it as? Int)?.let {
                            list.add(it)
                        }
                    }
                    ids = list
                    setFav(ids?.isNotEmpty() == true)
                }, Consumer<Throwable> {
                    // Any failure shows the track as not favored.
                    setFav(false)
                })
        DisposableCollector.a(disposable, bin)
    }
}

/*
 * Shows a bottom-anchored dialog for one music track, built from a JSON string passed through the
 * fragment arguments, with title, singer, duration and a rotating cover. Parsing in onCreate goes
 * through the dataJSON setter, which seeds isPlaying before any view exists. onCreateDialog then
 * builds the views and the rotation animator and reassigns isPlaying, so the indicators and the
 * animation match that state. Tapping the cover flips isPlaying and sends the new state to the web
 * page through the bridge plugin. onDestroyView cancels the animator.
 */
package com.eltator.ivwen.editor.view

import android.animation.ObjectAnimator
import android.app.Dialog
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
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.JsBridgePlugin
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.mptools.ScreenUtils
import com.eltator.mpui.mpimageloader.MPDraweeView

class ArticleMusicCanNotCollectDialog : DialogFragment(), View.OnClickListener {

    companion object {
        fun newInstance(dataString: String, plugin: BridgeCompatPlugin?) =
                ArticleMusicCanNotCollectDialog().also {
                    it.arguments = bundleOf("data_string" to dataString)
                    // The plugin is kept only in this field and not in the arguments, so a
                    // recreated fragment has none.
                    it.webPlugin = plugin
                }
    }

    /**
     * These getters re-read dataJSON on every access, so before parsing, or when a key is missing,
     * they give an empty string or 0.
     */
    private val musicTitle: String
        get() = dataJSON?.getString("music_title") ?: ""

    private val musicCover: String
        get() = dataJSON?.getString("music_cover") ?: ""

    private val singer: String
        get() = dataJSON?.getString("singer") ?: ""

    private val musicDuration: Int
        get() = dataJSON?.getInteger("music_duration") ?: 0

    private var webPlugin: BridgeCompatPlugin? = null
    private var dataJSON: JSONObject? = null
        set(value) {
            field = value
            // Only a stored true counts as playing, so a missing or null key gives false. This
            // runs in onCreate, before the views and the animator exist.
            isPlaying = value?.getBoolean("isPlaying") == true
        }

    private lateinit var ivCover: MPDraweeView
    private lateinit var vCoverAnim: ObjectAnimator
    private lateinit var vPlayIndicator: View
    private lateinit var vPauseIndicator: View

    private var isPlaying: Boolean = false
        set(value) {
            field = value
            // The setter can run before onCreateDialog has assigned the indicators, and lateinit
            // fields throw if read before that.
            if (::vPlayIndicator.isInitialized && ::vPauseIndicator.isInitialized) {
                vPlayIndicator.visibility = if (value) View.INVISIBLE else View.VISIBLE
                vPauseIndicator.visibility = if (value) View.VISIBLE else View.INVISIBLE
            }
            toggleCoverAnim(value)
        }

    private fun toggleCoverAnim(play: Boolean) {
        if (::vCoverAnim.isInitialized) {
            if (play) {
                // The first play starts the animator. Later plays resume it, so the cover
                // continues from its paused angle and does not snap back to 0.
                if (!vCoverAnim.isStarted) {
                    vCoverAnim.start()
                } else {
                    vCoverAnim.resume()
                }
            } else {
                vCoverAnim.pause()
            }
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        UmengTracker.track(
                "UM_Event_LayerExposure",
                mapOf("UM_Key_LayerName" to "音乐收藏弹层")
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog restored with its recreated activity has lost the plugin and the page's play
        // state, so it closes; the page can show it again.
        if (savedInstanceState != null) dismissAllowingStateLoss()
        // The style must be set here, before the dialog is created, or it is not used.
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment_style)
        this.arguments?.getString("data_string")?.let {
            this.dataJSON = JSON.parseObject(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If onCreateDialog never ran, the animator was never assigned, and reading the lateinit
        // field would throw.
        if (::vCoverAnim.isInitialized) {
            vCoverAnim.cancel()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // This throws if the fragment is not attached to an activity.
        val mActivity = activity!!
        val dialog = Dialog(mActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val rootView: View = LayoutInflater.from(mActivity).inflate(R.layout.editor_dialog_article_music_can_not_collect, null)
        vPlayIndicator = rootView.findViewById(R.id.ivMusicPlay)
        vPauseIndicator = rootView.findViewById(R.id.ivMusicPause)
        rootView.findViewById<View>(R.id.btnCancel).also { it.setOnClickListener(this) }
        // music title
        rootView.findViewById<TextView>(R.id.tvMusicTitle).also { it.text = this.musicTitle }
        // author
        rootView.findViewById<TextView>(R.id.tvMusicAuthor).also {
            if (!TextUtils.isEmpty(singer)) {
                it.text = singer
            } else {
                it.visibility = View.GONE
            }
        }
        // duration
        if (musicDuration != 0) {
            // Worked example: 125 seconds gives "02" and "05", so the text is "02:05". Minutes are
            // not capped, so 3600 seconds gives "60:00". A duration of 0 leaves the layout's own
            // visibility on the time view.
            val minutes = String.format("%02d", musicDuration / 60)
            val seconds = String.format("%02d", musicDuration % 60)
            rootView.findViewById<TextView>(R.id.tvMusicTime)
                    .also {
                        it.text = "$minutes:$seconds"
                        it.visibility = View.VISIBLE
                    }
        }
        ivCover = rootView.findViewById(R.id.ivMusicCover)
        ivCover.also {
            it.setImageUrl(this.musicCover)
            it.setOnClickListener(this)
        }
        // The cover turns once every 20 seconds, repeats forever, and uses a linear interpolator
        // so the speed stays constant.
        vCoverAnim = ObjectAnimator.ofFloat(ivCover, View.ROTATION, 0F, 360F)
                .setDuration(20000).also {
                    it.repeatCount = ObjectAnimator.INFINITE
                    it.interpolator = LinearInterpolator()
                }
        // Assigning isPlaying to itself reruns its setter now that the indicators and the animator
        // exist, which applies the state parsed in onCreate.
        this.isPlaying = this.isPlaying
        dialog.setContentView(rootView)
        dialog.setCanceledOnTouchOutside(true)

        val window = dialog.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setWindowAnimations(R.style.BottomDialogAnimStyle)
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            // The window spans the full width and is 216 dp tall, converted to pixels for this
            // activity.
            lp.height = ScreenUtils.dip2px(216F, mActivity)
            window.attributes = lp
        }

        return dialog
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnCancel -> dismissAllowingStateLoss()
            R.id.ivMusicCover -> {
                // The local state flips first. The page is told only when the plugin is a
                // JsBridgePlugin; otherwise the UI changes and no call is made.
                this.isPlaying = !this.isPlaying
                (webPlugin as? JsBridgePlugin)?.mpCallJs("appPlayAudio", mapOf("playStatus" to this.isPlaying), null)
            }
        }
    }
}

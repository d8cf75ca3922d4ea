/*
 * Shows the live music picker as a bottom action sheet. The activity injects its model, closes on
 * a drag dismiss, and can offset the sheet by a dp top margin taken from the intent. It then hosts
 * an MPLiveMusicFragment built from the music_info bundle, which must be present. The same
 * action-sheet animation pair runs on open and in finish.
 */
package com.eltator.ivwen.mplive

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mplive.logic.MPLiveModel
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.mpui.scrollview.ElasticDragDismissLinearLayout
import javax.inject.Inject

class MPLiveMusicActivity : AbstractBaseActivity(), MPLiveScopeDependencyObject {

    override var component: MPLiveComponent? = null

    override fun getContentViewID(): Int {
        return R.layout.live_actionsheet_layout
    }

    @Inject
    lateinit var model: MPLiveModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)

        if (component == null) {
            MPLiveModule.sharedInstance(this, this)
        }

        // If there is still no component after the module call, the activity finishes instead of
        // injecting.
        component?.inject(this) ?: finish()

        findViewById<ElasticDragDismissLinearLayout>(R.id.works_comment_layout)?.addDragListener(object : ElasticDragDismissLinearLayout.DragListener() {
            override fun onDismiss() {
                finish()
            }
        })

        // A top_margin of 48 sets the root's top margin to dpToPx(48f) pixels. Any exception, such
        // as root params that are not FrameLayout params, is swallowed and skips the rest of this
        // block.
        if (intent.hasExtra("top_margin")) {
            try {
                val v = intent.getIntExtra("top_margin", 0).toFloat()
                val root = findViewById<View>(R.id.activity_root_container)
                if (root != null) {
                    val params = root.layoutParams as FrameLayout.LayoutParams
                    params.topMargin = DensityUtils.dpToPx(v, applicationContext)
                    root.layoutParams = params
                }
                // Only a positive margin makes a tap on click_area close the sheet.
                if (v > 0) {
                    findViewById<View>(R.id.click_area).setOnClickListener { finish() }
                }
            } catch (e: Exception) {
            }
        }
        val manager = supportFragmentManager.beginTransaction()
        // Without music_info the non-null assertion throws.
        val bundle = intent.getBundleExtra("music_info")!!
        manager.add(R.id.activity_root_container, MPLiveMusicFragment.newInstance(bundle)).commit()

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.actionsheet_dialog_in, R.anim.actionsheet_dialog_out)
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun hideActionBar(): Boolean {
        return false
    }


}

/*
 * Shows a feed for one tag chosen by the launching intent. When the content view is set, intent
 * extras configure FeedModel, a FeedView built through the model is added to the root and
 * refreshed, and an action bar titled with the tag name is built. The listener is passed to the
 * hub's a call in onCreate and its b call in onDestroy.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.logic.FeedModel
import com.eltator.ivwen.home.ui.FeedView
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

class PhotoGraphyTagActivity : AbstractBaseActivity() {
    private val model = FeedModel()
    lateinit var feedView: FeedView
    private val shalltear = AppPropertyChangeHub.a.a()
    private val listener = object : PropertyChangeNotifier.a_2 {
        private val name = "shalltear"
        override fun onPropertyChanged(sender: Any?, propertyName: String?) {
            runOnUiThread {
                when (propertyName) {

                }
            }
        }
    }

    override fun getContentViewID(): Int = R.layout.read_record_layout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shalltear.a(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        shalltear.b(listener)
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The layout root must be a ViewGroup, or this cast throws.
        val v = view as ViewGroup
        val type = intent.getStringExtra("type")
        // The type extra is required and must be an integer string; a missing value or text like
        // "abc" throws.
        model.setClassTag(Integer.parseInt(type!!))
        // The intent must carry an extras bundle; without a name the title is empty.
        model.setClassTagName(if (intent.extras!!.containsKey("name")) intent.getStringExtra("name")!! else "")
        model.setBelongClassName(if (intent.extras!!.containsKey("belong_classname")) intent.getStringExtra("belong_classname")!! else "摄影")
        model.setCloseHidden(true)
        model.setShowSplitLine(true)
        feedView = FeedView(this)
        v.addView(model.createView(v, feedView, false))
        feedView.refreshChannelData()
        ActionBarController.factory.buildWithRightColor(this,
                R.id.v_actionbar_root, 0, View.OnClickListener { onBackPressed() }, model.classTagName(), null, 0, null, 0).inflate()

    }

    override fun hideActionBar(): Boolean {
        return true
    }
}

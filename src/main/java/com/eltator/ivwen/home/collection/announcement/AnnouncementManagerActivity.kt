/*
 * Runs the announcement management screen. onCreate builds an AnnouncementManagerController around
 * a shared AnnouncementManagerModel, adds its view to the container and sets up an action bar
 * whose click goes back. It then reads the collection id from the intent and starts the model's
 * load. onDestroy detaches the controller before the base class runs, and reload events start a
 * new load when the announcement name has changed.
 */
package com.eltator.ivwen.home.collection.announcement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageCollectionReload
import com.eltator.ivwen.mvvm2.ui.ActionBarController
import com.umeng.apm.monitor.TypeMarker
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class AnnouncementManagerActivity : AbstractBaseActivity() {
    lateinit var main: AnnouncementManagerController
    /**
     * The model is created with the activity and shared with the controller. The same instance
     * receives the collection id and is reloaded by events.
     */
    private var model = AnnouncementManagerModel()
    private val shalltear = AppPropertyChangeHub.a.a()
    /**
     * The lambda ignores both arguments. The same instance goes to shalltear.a in onCreate and to
     * shalltear.b in onDestroy.
     */
    private val listener: PropertyChangeNotifier.a_2 = PropertyChangeNotifier.a_2 { _, _ -> }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        shalltear.a(listener)
        main = AnnouncementManagerController(this, model)
        val inflater = LayoutInflater.from(this)
        val container = findViewById<View>(R.id.container) as ViewGroup
        main.build(inflater, container)
        main.onHostCreate(this, null)
        val root = findViewById<ViewGroup>(R.id.container)
        // build received the container as its parent, but the controller's view is only attached
        // here.
        root.addView(main.view)
        ActionBarController.buildSimple(this, R.id.v_actionbar_root, View.OnClickListener { onBackPressed() }, "公告管理", null, "").inflate()
        if (intent != null) {
            // The int extra wins. When it is missing or 0, the string extra is parsed instead, so
            // "42" becomes 42.
            model.collectionId = intent.getIntExtra("collection_id", 0)
            if (model.collectionId == 0) {
                model.collectionId = intent.getStringExtra("collection_id")!!.toInt()
            }
        }
        // This runs after the id is set. With an id of 0, the model only posts its completion
        // event.
        model.load()
    }

    override fun getContentViewID(): Int {
        return R.layout.activity_collection_manager
    }

    override fun onDestroy() {
        main.onHostDestroy(this)
        shalltear.b(listener)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: MessageCollectionReload) {
        var announcement_name: String? = message.bundle.getString("announcement_name")
        // A missing name gives null, which never equals the non-null field, so the model reloads.
        if (model.announcementName != announcement_name) {
            model.load()
        }
    }

    override fun hideActionBar(): Boolean {
        return true
    }
}

/*
 * Hosts a course screen. The base class receives the layout id college_course_ui, and
 * setContentView creates MPCourseView and binds it to MPCourseModel. onCreate then resolves the
 * course id, fills the model's extra parameters and source keys, and starts loadData. The view
 * follows the host lifecycle through onHostCreate and onHostDestroy, the id is saved across
 * recreation, and a login event reloads the model.
 */
package com.eltator.ivwen.mpcollege

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.mplive.R
import com.umeng.apm.monitor.LoginEvent
import com.umeng.apm.monitor.TypeMarker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@TypeMarker
class MPCourseActivity : AbstractBaseActivity() {
    /**
     * Set only in setContentView, which must run before onCreate reaches onHostCreate; otherwise
     * reading this lateinit property throws UninitializedPropertyAccessException.
     */
    private lateinit var mainView: MPCourseView
    var model = MPCourseModel()


    override fun hideActionBar(): Boolean {
        return true
    }

    override fun getContentViewID(): Int {
        return R.layout.college_course_ui
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        mainView = MPCourseView(this)
        model.bindView(view as ViewGroup, mainView, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes priority over the intent, so a recreated activity keeps its course; a
        // course link gives the id as text; if neither has "course_id", the id is 0.
        model.courseId = savedInstanceState?.getInt("course_id", 0)
            ?: intent.getIntExtra("course_id", intent.getStringExtra("course_id")?.toIntOrNull() ?: 0)
        mainView.onHostCreate(this, savedInstanceState)
        setTranslucentStatusDark()
        val extraParams = model.extraParams
        // Reads courseId after it has been resolved above, so a course with no id is reported as
        // 0.
        extraParams["talk_id"] = model.courseId
        extraParams["path"] = sourcePath
        val sourceKeyMap = sourceKeyMap
        model.updateSourceKeyMap(sourceKeyMap)
        model.loadData()
    }

    override fun onDestroy() {
        // The view is released before super.onDestroy, while the activity is still intact.
        mainView.onHostDestroy(this)
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("course_id", model.courseId)
    }

    /**
     * EventBus calls this on the main thread. A null event does nothing; any non-null event
     * reloads the model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent?) {
        event?.apply {
            model.reload()
        }
    }
}

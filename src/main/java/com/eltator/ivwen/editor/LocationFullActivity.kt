package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.editor.logic.LocationFullModel
import com.eltator.ivwen.editor.ui.LocationFullView
import com.umeng.apm.monitor.ActivityPageFrame

/**
 * A place of a work on the full map (/edit/location/full, opened from a work's location with its latitude,
 * longitude, title and address): LocationFullView.
 */
class LocationFullActivity : AbstractBaseActivity() {
    private val model = LocationFullModel()
    private lateinit var page: LocationFullView

    override fun getContentViewID(): Int = R.layout.editor_location_frame

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = findViewById<ViewGroup>(R.id.location_frame)
        page = LocationFullView(ActivityPageFrame(this))
        container.addView(model.render(container, page))
        page.onHostCreate(this, savedInstanceState)
        model.load()
    }

    override fun onResume() {
        super.onResume()
        page.onHostResume(this)
    }

    override fun onPause() {
        super.onPause()
        page.onHostPause(this)
    }

    override fun onDestroy() {
        page.onHostDestroy(this)
        model.onUnload()
        super.onDestroy()
    }
}

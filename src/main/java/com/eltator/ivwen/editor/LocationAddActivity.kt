package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.logic.LocationAddModel
import com.eltator.ivwen.editor.ui.LocationAddView
import com.umeng.apm.monitor.ActivityPageFrame

/**
 * The location picker (/edit/location, opened by MPRoute.locationOperation): the map with the places around its
 * centre and the search page over it (LocationAddView); the place picked goes back through MPRoute's callback 1016.
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
class LocationAddActivity : AbstractBaseActivity() {
    private val model = LocationAddModel()
    private lateinit var page: LocationAddView

    override fun getContentViewID(): Int = R.layout.editor_location_frame

    override fun hideActionBar(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        LifecycleProviders.of(this)
        super.onCreate(savedInstanceState)
        LifecycleProviders.of(EditorScope::class)?.inject(model)
        model.mainPage = intent.getStringExtra("mainPage")
        model.isRestoreOnCancel = intent.hasExtra("location")
        val container = findViewById<ViewGroup>(R.id.location_frame)
        page = LocationAddView(ActivityPageFrame(this))
        container.addView(model.render(container, page))
        page.onHostCreate(this, savedInstanceState)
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

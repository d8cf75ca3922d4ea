package com.eltator.ivwen.editor.template

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.DependencyBinding
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.EditorDependencyObject
import com.eltator.ivwen.editor.EditorScope
import com.eltator.ivwen.editor.R

/**
 * The template store, opened from the preview's template chooser: the store's theme tabs and
 * their templates (ThemeStoreController over [store]), with a search. It shares the editor scope
 * with the preview, so a template picked here applies to the article being edited.
 */
@DependencyBinding(scope = EditorScope::class, dependency = EditorDependencyObject::class)
class EditorStoreActivity : AbstractBaseActivity() {

    /** Set by the editor component (EditorStoreActivityMembersInjector). */
    lateinit var store: ThemeStoreModel

    private lateinit var controller: ThemeStoreController

    override fun getContentViewID(): Int {
        LifecycleProviders.of(EditorScope::class)?.inject(this)
        return R.layout.editor_activity_editor_store
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        controller = ThemeStoreController(this, store)
        val container = view.findViewById<FrameLayout>(R.id.v_container)
        container.addView(controller.build(layoutInflater, container),
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.onHostCreate(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        controller.onHostStart(this)
    }

    override fun onResume() {
        super.onResume()
        controller.onHostResume(this)
    }

    override fun onPause() {
        controller.onHostPause(this)
        super.onPause()
    }

    override fun onStop() {
        controller.onHostStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        controller.onHostDestroy(this)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.popwindow_bottom_out)
    }

    override fun hideActionBar(): Boolean = true
}

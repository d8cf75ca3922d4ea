/*
 * Sets up the puzzle editor screen. onCreate asks the EditorScope lifecycle provider to inject the
 * model, and finishes early if no model was injected. Once the model exists, it gets the parsed
 * splicing-template JSON under the "templates" key and a cache path in the editor directory. The
 * model is then handed to an EditorPuzzleActivityController, whose inflated view is added to the
 * root container. Later lifecycle callbacks reach the controller through null-safe calls, so they
 * do nothing after an aborted onCreate.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.IoUtils
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.app.LifecycleProviders
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.editor.ui.EditorPuzzleActivityController
import com.eltator.ivwen.mptools.FileUtils
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.AppCrashReporter

/**
 * 拼图主界面。
 */
class EditorPuzzleActivity : AbstractBaseActivity() {

    private var controller: ViewController? = null
    lateinit var model: EditorPuzzleModel

    override fun getContentViewID(): Int {
        return R.layout.activity_root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LifecycleProviders.of(EditorScope::class.java)?.inject(this)
        // Injection can leave model unset, for example when the provider lookup returns null.
        // Finishing here keeps the lines below from reading an uninitialized lateinit, and
        // controller stays null.
        if(!this::model.isInitialized) {
            finish()
            AppCrashReporter.a.a(RuntimeException("Unable to start activity ComponentInfo{com.eltator.ivwen/com.eltator.ivwen.editor.EditorPuzzleActivity}: kotlin.UninitializedPropertyAccessException: lateinit property model has not been initialized"))
            return
        }
        model.data["templates"] = JSONObject.parseObject(IoUtils.readRawResourceAsString(applicationContext, R.raw.image_splicing_template))
        // "puzzle" is appended directly to the returned directory path, and no separator is added
        // here.
        model.dataCachePath = FileUtils.getEditorDirPath(application) + "puzzle"
        controller = EditorPuzzleActivityController(this, model)
        (findViewById(R.id.activity_root_container) as FrameLayout).run {
            addView(controller!!.a(LayoutInflater.from(this@EditorPuzzleActivity), this))
        }
        controller!!.a(this, savedInstanceState)
    }

    /**
     * The controller is called after super on start and resume, and before super on pause, stop
     * and destroy.
     */
    override fun onStart() {
        super.onStart()
        controller?.a(this)
    }

    override fun onResume() {
        super.onResume()
        controller?.b(this)
    }

    override fun onPause() {
        controller?.c(this)
        super.onPause()
    }

    override fun onStop() {
        controller?.d(this)
        super.onStop()
    }

    override fun onDestroy() {
        controller?.e(this)
        super.onDestroy()
    }

    override fun hideActionBar(): Boolean {
        return true
    }

}

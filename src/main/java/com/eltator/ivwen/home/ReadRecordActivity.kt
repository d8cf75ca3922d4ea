/*
 * Shows the read-record screen. setContentView appends the view that ReadRecordModel renders with
 * a ReadRecordAdapter to the layout root. The activity passes one property-change listener to a
 * hub object in onCreate and again in onDestroy. Callbacks are handled on the main thread and
 * branch on the property key string.
 */
package com.eltator.ivwen.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.eltator.ivwen.app.AbstractBaseActivity
import com.eltator.ivwen.home.logic.ReadRecordModel
import com.eltator.ivwen.home.ui.ReadRecordAdapter
import com.umeng.apm.monitor.PropertyChangeNotifier
import com.umeng.apm.monitor.AppPropertyChangeHub

class ReadRecordActivity : AbstractBaseActivity() {
    var model = ReadRecordModel()

    override fun getContentViewID(): Int {
        return R.layout.read_record_layout
    }

    private val shalltear: AppPropertyChangeHub = AppPropertyChangeHub.a.a()
    val listener: PropertyChangeNotifier.a_2 =
        object : PropertyChangeNotifier.a_2 {
            private val tag = "shalltear"

            override fun onPropertyChanged(o: Any?, s1: String?) {
                // runOnUiThread runs the block at once when already on the main thread and
                // otherwise posts it, so the handler always runs on the main thread.
                runOnUiThread {
                    kotlin.run {
                        when (s1) {
                            "read:record:list:size" -> {
                                // The cast throws ClassCastException if the value sent with this
                                // key is not an Int.
                                val size = o as Int
                            }
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same listener instance is passed here and in onDestroy, so both calls refer to one
        // object.
        shalltear.a(listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        shalltear.b(listener)
    }

    override fun hideActionBar(): Boolean {
        return true
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        // The cast throws ClassCastException if the layout's root view is not a ViewGroup.
        val root: ViewGroup = view as ViewGroup

        // The rendered view is added as the root's last child, after the layout's existing
        // children.
        root.addView(
            model.renderView(
                root,
                ReadRecordAdapter(this@ReadRecordActivity),
                false
            )
        )
    }
}

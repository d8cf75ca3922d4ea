package com.eltator.ivwen.home.ui

import androidx.fragment.app.FragmentActivity
import com.umeng.apm.monitor.PropertyChangeNotifier

/**
 * What the editor-picked list ([HomeSelectedSubView]) hears on the app's event bus while it is on
 * screen: like the page around it ([HomeSelectedView]), it acts on none of the events, on the UI
 * thread.
 */
class HomeSelectedSubViewListener(private val activity: FragmentActivity) : PropertyChangeNotifier.a_2 {
    override fun onPropertyChanged(sender: Any, propertyName: String) {
        activity.runOnUiThread {
            when (propertyName) {
            }
        }
    }
}

/** The hot list ([HotView]) hears the bus the same way. */
typealias HotViewPropertyListener = HomeSelectedSubViewListener

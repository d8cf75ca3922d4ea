/*
 * Sizes and colours a Blank spacer row: the rootView's height and background come straight from
 * the Blank's height and color.
 */
package com.umeng.apm.monitor

import net.idik.lib.slimadapter.viewinjector.IViewInjector
import android.view.View
import com.eltator.ivwen.home.R
import net.idik.lib.slimadapter.SlimInjector

/**
 * A injector to weave [Blank] into view.
 */

class BlankInjector : SlimInjector<Blank> {
    override fun onInject(data: Blank, injector: IViewInjector<IViewInjector<*>>) {
        with(injector.findViewById<View>(R.id.rootView)) {
            // This changes the view's existing layout params object in place rather than assigning
            // a new one.
            layoutParams.height = data.height
            setBackgroundColor(data.color)
        }
    }
}

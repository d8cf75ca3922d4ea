/*
 * Launch task that runs FlavorInitializer with the Application; unlike the push and X5 tasks, it
 * runs without any ActivityHolder.isInitAllowed() check.
 */
package com.eltator.ivwen.launchtasks

import android.app.Application
import com.eltator.ivwen.FlavorInitializer
import com.umeng.apm.monitor.Task

class ProductFlavorTask(private val app: Application): Task(PRODUCT_FLAVOR_TASK, true) {
    companion object{
        const val PRODUCT_FLAVOR_TASK = "PRODUCT_FLAVOR_TASK"
    }
    override fun run(name: String) {
        FlavorInitializer.initialize(app)
    }
}

/*
 * Refreshes the adapter list when a publish-load event arrives and at least one publish task
 * exists, but only when the model's isAnother flag is false.
 */
package com.eltator.ivwen.home.ui

import com.eltator.ivwen.mpworks.MPWorksPublishService
import com.eltator.ivwen.mvvm2.ui.MPLayout

internal class PublishLoadChangeListener(
    private val layoutConfigurer: LayoutConfigurer
) : Function3<MPLayout, Any, String, Unit> {
    override fun invoke(p1: MPLayout, p2: Any, p3: String) {
        onTaskPublishLoad(p1, p2, p3)
    }

    private fun onTaskPublishLoad(view: MPLayout, sender: Any, propertyName: String) {
        if (!layoutConfigurer.controller.model.isAnother) {
            // Every other property name is ignored, and the view and sender are never read.
            when (propertyName) {
                "Task:publish:load" -> {
                    if (MPWorksPublishService.getAllPublishTask().size > 0) {
                        layoutConfigurer.controller.model.adapterModel.refreshList()
                    }
                }
            }
        }
    }
}

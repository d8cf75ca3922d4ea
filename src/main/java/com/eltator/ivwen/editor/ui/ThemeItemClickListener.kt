/*
 * A click loads templates for the adapter model stored under templateId in the controller's model,
 * and a missing key does nothing.
 */
package com.eltator.ivwen.editor.ui

import android.view.View
import com.eltator.ivwen.editor.template.ThemeTemplateAdapterModel

class ThemeItemClickListener(private  val controller: ThemeChooserController,private val templateId:String):View.OnClickListener {
    override fun onClick(v: View?) {
        (controller.model.adapterModels[this.templateId] as ThemeTemplateAdapterModel?)?.loadTemplates()
    }
}

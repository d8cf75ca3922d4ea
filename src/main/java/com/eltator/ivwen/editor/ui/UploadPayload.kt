package com.eltator.ivwen.editor.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.eltator.ivwen.editor.logic.YoukuSelectUploadModel

/** The videos the Youku account uploaded (the second list of YoukuSelectView): a tap on one inserts it. */
class UploadPayload(activity: FragmentActivity) : AbstractView<YoukuSelectUploadModel>(activity) {

    private lateinit var rows: LinearLayout

    override fun onComponentRender(inflater: LayoutInflater, container: ViewGroup): View = youkuVideoList(activity).also { rows = it.getChildAt(0) as LinearLayout }

    override fun onComponentUpdate(sender: Any, propertyName: String) {
        if (propertyName == "youku:select:upload:list:refresh") showYoukuVideos(activity, rows, model.data)
    }
}

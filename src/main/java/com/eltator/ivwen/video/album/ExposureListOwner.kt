package com.eltator.ivwen.video.album

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPList

/** Holds the list of one template category, whose fully visible templates [ExposureReporter] reports. */
interface ExposureListOwner {
    val list: MPList<JSONArray, JSONObject, ImagesVideoModel.TemplateChooserModel.TemplateAdapterModel>
}

/*
 * Variant of ShortContentDetailActivity that, before super.onCreate runs, sets the works type to
 * DynamicContent and a JS template URL on the host returned by ConfigSpUtils.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
open class DynamicContentDetailActivity : ShortContentDetailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        mModel.worksType = WorksType.DynamicContent.value()
        mModel.jsTemplate = "https://${ConfigSpUtils.getInstance().S()}/raise/dynamic-content"
        super.onCreate(savedInstanceState)
    }
}

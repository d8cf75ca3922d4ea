/*
 * Sets up the inherited detail screen's model as a RegisterEvent work with its user-event
 * endpoint, then hands off to the base activity.
 */
package com.eltator.ivwen.editor

import android.os.Bundle
import com.eltator.ivwen.foundation.enums.WorksType
import com.umeng.apm.monitor.ConfigSpUtils
import com.umeng.apm.monitor.TypeMarker

@TypeMarker
open class RegisterEventDetailActivity : ShortContentDetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        mModel.setWorksType(WorksType.RegisterEvent.value())
        mModel.setUserEventUrl("https://${ConfigSpUtils.getInstance().getStoredDomain()}/raise/user-event")
        // Runs last, so the base setup already sees both model values.
        super.onCreate(savedInstanceState)
    }
}

/*
 * Initializes Beacon's UserAction, passing the current privacy consent as the first setLogAble
 * flag.
 */
package com.eltator.ivwen.home.service

import android.app.Application
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.tencent.beacon.event.UserAction
import com.umeng.apm.monitor.Task

class UserActionInitTask constructor(private val app:Application) :Task("USER_ACTION_AFTER_PRIVACY_TASK",true) {

    override fun run(name: String) {
        // setLogAble is called before initUserAction.
        UserAction.setLogAble(AppEnvironment.isPrivacyGranted(),false)
        UserAction.initUserAction(app,false)
    }
}

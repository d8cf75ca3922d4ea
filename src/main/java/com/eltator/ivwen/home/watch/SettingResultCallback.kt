package com.eltator.ivwen.home.watch

import android.app.Activity
import android.content.Intent
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.umeng.apm.monitor.CodedBusEvent
import org.greenrobot.eventbus.EventBus

/** The album's settings were saved: the works lists reload (event 1001). */
internal class SettingResultCallback : AvoidOnResultHelper.ResultCallback {
    override fun onResult(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) EventBus.getDefault().post(CodedBusEvent(1001))
    }
}

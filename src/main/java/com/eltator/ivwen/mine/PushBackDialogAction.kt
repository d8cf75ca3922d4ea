package com.eltator.ivwen.mine

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.eltator.ivwen.app.MPApplication

/** "Turn on" in the push-permission dialog: opens the app's page in the system settings. */
class PushBackDialogAction private constructor() : () -> Unit {
    override fun invoke() {
        val app = MPApplication.getInstance()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(intent)
    }

    companion object {
        @JvmField
        val instance = PushBackDialogAction()
    }
}

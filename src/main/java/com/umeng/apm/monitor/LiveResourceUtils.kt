package com.umeng.apm.monitor

import android.content.Context
import java.io.File

/** Where the beauty-effect engine of the live room finds its models, licence and makeup nodes. */
object LiveResourceUtils {
    @JvmStatic
    fun getModelDir(context: Context): String = File(azt.b(context), "ModelResource.bundle").path

    @JvmStatic
    fun getLicensePath(context: Context): String = File(azt.b(context), "LicenseBag.bundle/license.licbag").path

    /** Ends with a slash: node names are appended to it. */
    @JvmStatic
    fun getComposerDir(context: Context): String = File(azt.b(context), "ComposeMakeup.bundle/ComposeMakeup").path + "/"
}

/*
 * Describes the update dialog as a level-50 entry tagged TYPE_UPDATE, whose data JSON is read only
 * when show runs. show fetches a fragment from the ARouter path, copies the update fields from
 * data into a Bundle, and shows the fragment under the tag. setDisplayIgnored writes into data, so
 * it affects the dialog only if it is called before show. The companion keeps one download flag
 * shared by every instance.
 */
package com.eltator.ivwen.leveldialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.umeng.apm.monitor.SafeJsonGetters

class UpdateDialogModel : MpLevelDialogBean() {
    var data:JSONObject? =null
    init {
        level = 50
        tag = "TYPE_UPDATE"
    }
    override fun show(manager: FragmentManager) {
        super.show(manager)
        val postcard: Postcard? = ARouter.getInstance().build("/dialog/update")
        val temp = postcard?.navigation()
        // If navigation returns null or some other type, nothing is shown and data is not read.
        if (temp is MpLevelDialogBaseFragment){
            val fragment = temp
            val args = Bundle()
            // The fallbacks (0, "" or true) apply when data is null or the getter returns null.
            val updateType = data?.let { SafeJsonGetters.c(it, "update_type", true) }?:0
            val versionCode = data?.let { SafeJsonGetters.c(it, "version_code", true) }?:0
            val versionName = data?.let { SafeJsonGetters.a(it, "version_name", true) }?:""
            val updateInfo = data?.let { SafeJsonGetters.a(it, "update_info", true) }?:""
            val url = data?.let { SafeJsonGetters.a(it, "url", true) }?:""
            val hash = data?.let { SafeJsonGetters.a(it, "hash", true) }?:""
            val displayIgnore = data?.let { SafeJsonGetters.a(it, "display_ignore", true, true) }?:true

            args.putInt("level", level)
            args.putString("tag", tag)
            args.putInt("update_type", updateType)
            args.putInt("version_code", versionCode)
            args.putString("version_name", versionName)
            args.putString("update_info", updateInfo)
            args.putString("url", url)
            args.putString("hash", hash)
            args.putBoolean("display_ignore", displayIgnore)
            args.putBoolean("isDiscoveryShow", isDiscoveryShow)
            fragment.arguments = args
            fragment.showLevelDialog(manager, tag)
        }
    }

    /** Whether the dialog offers to ignore this version (display_ignore of data, set before). */
    fun setDisplayIgnored(displayIgnore: Boolean) {
        // This does nothing when data is null.
        data?.put("display_ignore", displayIgnore)
    }

    companion object{
        var IS_DOWNLOAD_ING = false

        @JvmStatic
        fun isDownloading() = IS_DOWNLOAD_ING
    }
}

package com.eltator.ivwen.mpcommon

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.explorer.BaseBridgeService
import com.eltator.ivwen.explorer.BridgeCompatPlugin
import com.eltator.ivwen.explorer.CallBackFunction
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.mptools.CryptoUtils
import com.eltator.ivwen.mptools.FileUtils
import java.io.File

/**
 * /js/customtakphoto: the page has the user take a photo with the phone's camera, into a new file of the app's
 * pictures folder shared through the app's FileProvider (as ImageCaptureHelper does). The answer gives the photo as
 * the pickers give theirs ("mp:image_select" + its path), or code -1 when the camera could not be opened or no photo
 * was taken.
 */
class JSTakePhoto : BaseBridgeService() {
    override fun go(plugin: BridgeCompatPlugin, path: String, params: Map<String, Any>?, callback: CallBackFunction?) {
        val activity = plugin.activity ?: return
        val photo = File(FileUtils.getPicturesDirPath(activity) + CryptoUtils.generateUuid() + ".jpg")
        val intent = try {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, "com.eltator.ivwen.fileprovider", photo))
        } catch (e: IllegalArgumentException) {
            callback?.onCallBack("{\"code\": -1}")
            return
        }
        AvoidOnResultHelper(activity).startForResult(intent) { resultCode, _ ->
            callback?.onCallBack(if (resultCode == Activity.RESULT_OK && photo.length() > 0) {
                JSONObject().fluentPut("code", 1000).fluentPut("path", "mp:image_select" + photo.absolutePath).toJSONString()
            } else {
                "{\"code\": -1}"
            })
        }
    }
}

/*
 * Turns upload callbacks into an UploadHeadListener result. Each completed file adds the file host
 * plus its name to fileUrls, and overall success reports only the first URL collected.
 */
package com.eltator.mplogin.service

import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.service.QiniuService

internal class ImageUploadListener(
    private val fileUrls: ArrayList<String>,
    private val listener: LoginAuthService.UploadHeadListener
) : QiniuService.OnUploadListenter {
    override fun onProgress(l: Int) {

    }

    override fun onSuccess() {
        if (0 < fileUrls.size) {
            listener.onSuccess(fileUrls[0])
        } else {
            // Success before any completed file has been recorded reports the fixed code 9004
            // instead of a URL.
            listener.onError(9004)
        }
    }

    override fun onFailure(i: Int) {
        listener.onError(i)
    }

    override fun onCancel() {

    }

    override fun onCompleteFile(fileName: String, id: String) {
        fileUrls.add("${AppEnvironment.getFileHost()}/$fileName")
    }
}

package com.eltator.ivwen.mpmine.account.userinfo

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.mine.MPUserService
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.service.QiniuService
import com.eltator.ivwen.tools.DeviceIdUtils
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import com.umeng.apm.monitor.AccountPrefs
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * The signed-in user's avatar: [show] opens it full screen, [upload] lets the user pick and crop
 * a new picture, sends it to the image host, writes its address to the profile (user/update) and
 * to the stored account, then calls back.
 */
class AvatarUploader(hasHeadAttach: Boolean = false) : AvatarPreviewer(hasHeadAttach) {

    private val progressUtils = ProgressUtils()

    fun upload(activity: Activity, currentUrl: String?, cacheKey: Any?, onDone: () -> Unit) {
        WeakActivityHolder.of(activity)
            .newRequest()
            .setSingleSelect(true)
            .setMaxCount(1)
            .setTitle("相机胶卷")
            .setShowCamera(true)
            .setSource("header")
            .enableCrop(true)
            .setShowVideo(false)
            .showGif(false)
            .setCropRoute("meipian://gallery/imagecrop?maxWidth=640&aspectX=1&aspectY=1")
            .request()
            .filter(ResultOkPredicate())
            .safeSubscribe(object : Observer<ActivityResult> {
                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {}

                override fun onError(e: Throwable) {}

                override fun onNext(result: ActivityResult) {
                    val path = result.getData().getStringExtra("path")
                    if (!path.isNullOrEmpty()) send(activity, path, onDone)
                }
            })
    }

    private fun send(activity: Activity, path: String, onDone: () -> Unit) {
        progressUtils.showWaitDialog(activity, "正在上传头像…")
        val uploadList = JSONArray()
        val file = JSONObject()
        file["key"] = path
        file["width"] = 0
        file["height"] = 0
        file["type"] = 1
        uploadList.add(file)
        QiniuService().asyncSend(uploadList, object : QiniuService.OnUploadListenter {
            override fun onCompleteFile(key: String, persistentId: String) {
                val url = AppEnvironment.getImageHost() + "/" + key
                val params = JSONObject()
                params["device_id"] = DeviceIdUtils.getDeviceIdentifier(MPApplication.getInstance())
                params["head_img_url"] = url
                MPUserService.userUpdate(params)
                    .subscribeOn(Schedulers.from(MPApplication.getInstance().executor()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ApiResultTransformer<JSONObject>(true))
                    .subscribe({
                        AccountPrefs.getInstance().setHeadImgUrl(url)
                        progressUtils.hideWaitDialog(activity)
                        onDone()
                    }, {
                        progressUtils.hideWaitDialog(activity)
                    })
            }

            override fun onSuccess() {}

            override fun onCancel() {}

            override fun onFailure(errorCode: Int) {
                progressUtils.hideWaitDialog(activity)
                ErrorToast.showToastMessage("头像上传失败")
            }

            override fun onProgress(progress: Int) {}
        })
    }
}

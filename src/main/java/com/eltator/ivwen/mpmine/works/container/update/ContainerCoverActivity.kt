package com.eltator.ivwen.mpmine.works.container.update

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.WeakActivityHolder
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mpenv.app.AppEnvironment
import com.eltator.ivwen.mpmine.works.container.setting.ContainerSettingApi
import com.eltator.ivwen.service.QiniuService
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpfoundation.utils.ProgressUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Picks a new cover for a collection (/container/cover): the user picks and crops a picture, it
 * goes to the image host, the collection ("container_id", "container_name") takes it as its cover
 * on the server (works/container/update), and the page closes with RESULT_OK and its address
 * ("container_cover_img_url"). Leaving the picker closes the page with no result.
 */
class ContainerCoverActivity : AppCompatActivity() {

    private val progressUtils = ProgressUtils()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        WeakActivityHolder.of(this)
            .newRequest()
            .setSingleSelect(true)
            .setMaxCount(1)
            .setTitle("相机胶卷")
            .setShowCamera(true)
            .setSource("container_cover")
            .enableCrop(true)
            .setShowVideo(false)
            .showGif(false)
            .setCropRoute("meipian://gallery/imagecrop?maxWidth=1080&aspectX=147&aspectY=90")
            .request()
            .filter(ResultOkPredicate())
            .safeSubscribe(object : Observer<ActivityResult> {
                private var picked = false

                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {
                    if (!picked) finish()
                }

                override fun onError(e: Throwable) {
                    finish()
                }

                override fun onNext(result: ActivityResult) {
                    picked = true
                    val path = result.getData().getStringExtra("path")
                    if (path.isNullOrEmpty()) finish() else upload(path)
                }
            })
    }

    private fun upload(path: String) {
        progressUtils.showWaitDialog(this, "正在上传封面…")
        val files = JSONArray()
        files.add(JSONObject().apply {
            this["key"] = path
            this["width"] = 0
            this["height"] = 0
            this["type"] = 1
        })
        QiniuService().asyncSend(files, object : QiniuService.OnUploadListenter {
            override fun onCompleteFile(key: String, persistentId: String) {
                saveCover(AppEnvironment.getImageHost() + "/" + key)
            }

            override fun onSuccess() {}

            override fun onCancel() {
                progressUtils.hideWaitDialog(this@ContainerCoverActivity)
                finish()
            }

            override fun onFailure(errorCode: Int) {
                progressUtils.hideWaitDialog(this@ContainerCoverActivity)
                ErrorToast.showToastMessage("封面上传失败")
                finish()
            }

            override fun onProgress(progress: Int) {}
        })
    }

    private fun saveCover(url: String) {
        val body = JSONObject()
        body["container_id"] = intent.getIntExtra("container_id", 0)
        body["container_name"] = intent.getStringExtra("container_name")
        body["cover_img_url"] = url
        MPApplication.getInstance().appComponent().api().a(ContainerSettingApi::class.java).update(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(ApiResultTransformer<JSONObject>(true))
            .subscribe({
                progressUtils.hideWaitDialog(this)
                setResult(Activity.RESULT_OK, Intent().putExtra("container_cover_img_url", url))
                finish()
            }, {
                progressUtils.hideWaitDialog(this)
                finish()
            })
    }
}

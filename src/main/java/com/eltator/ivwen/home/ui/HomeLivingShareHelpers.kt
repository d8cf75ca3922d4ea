package com.eltator.ivwen.home.ui

import android.app.Activity
import android.os.Bundle
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper
import com.eltator.ivwen.router.ActivityResultCallback
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.mpimageloader.FetchImageListener
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

/** What a course card's share sends: its picture (img_path), title and link. */
private fun courseShare(jsonData: JSONObject) = JSONObject().apply {
    this["cover"] = jsonData.getString("img_path")
    this["title"] = jsonData.getString("title")
    this["abstract"] = jsonData.getString("title")
    this["uri"] = jsonData.getString("uri")
    this["message"] = jsonData.getString("title")
}

/** After the phone check, posts the course card to the user's moments (/notice/share/pop); [action] runs once it went out. */
internal class LoginGoToMomentCallback(
    private val jsonData: JSONObject,
    private val activity: Activity,
    private val action: () -> Unit,
) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val bundle = Bundle().apply {
            putSerializable("data", courseShare(jsonData))
            putInt("from", 2)
        }
        RouterWrapper.startActivityForCallBack(activity, "/notice/share/pop", bundle, object : ActivityResultCallback {
            override fun onResult(result: ActivityResult) {
                if (result.isOk) action()
            }
        })
    }
}

/** After the phone check, sends the course card in a private message (/notice/share); [action] runs when the screen closes. */
internal class LoginGoToNoticeShareCallback(
    private val jsonData: JSONObject,
    private val activity: Activity,
    private val action: () -> Unit,
) : OneKeyBindHelper.ContinueCallback {
    override fun continues() {
        val bundle = Bundle().apply { putSerializable("data", courseShare(jsonData)) }
        RouterWrapper.startActivityForResult(activity, "/notice/share", bundle, AvoidOnResultHelper.ResultCallback { _, _ -> action() })
    }
}

/** The card's picture was fetched: [action] shows the share board. */
internal class ImageDownloadCallback(private val action: () -> Unit) : FetchImageListener<File> {
    override fun onSuccess(t: File) {
        action()
    }

    override fun onFail() {
    }
}

/** Copies the picture at [src] to [dst] (the gallery), telling whether it went. */
internal class ShareFileObservable(private val dst: String, private val src: String?) : ObservableOnSubscribe<Boolean> {
    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val copied = try {
            File(src!!).copyTo(File(dst), true)
            true
        } catch (e: Exception) {
            false
        }
        emitter.onNext(copied)
        emitter.onComplete()
    }
}

/** The gallery copy ended: [action] runs either way. */
internal class ShareFileObserver(private val action: () -> Unit) : Observer<Boolean> {
    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: Boolean) {
    }

    override fun onError(e: Throwable) {
        action()
    }

    override fun onComplete() {
        action()
    }
}

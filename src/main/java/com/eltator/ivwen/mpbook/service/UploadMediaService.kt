/*
 * Wraps ImageUploadService callbacks in RxJava Observables so uploads can be chained. Each method
 * reads the top activity from the "/foundation/context" ContextService when called, while the
 * upload starts only on subscription inside Observable.create. Results are forwarded only while
 * the emitter is not disposed, and a null top activity fails the subscription with an error.
 * Overloads without isPrivate pass false.
 */
package com.eltator.ivwen.mpbook.service

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo
import com.eltator.ivwen.mpcommon.bean.image.YPUploadImageInfo
import com.eltator.ivwen.router.service.ContextService
import com.umeng.apm.monitor.ImageInfoCompressor
import io.reactivex.Observable

class UploadMediaService : IProvider {
    /**
     * Stored from init, but the upload methods take their activity from ContextService instead.
     */
    var mContext: Context? = null
    override fun init(context: Context?) {
        mContext = context
    }

    fun uploadMedias(
        images: List<ImageInfo>,
        isPrivate: Boolean = false
    ): Observable<List<String>> {
        val service: ContextService =
            ARouter.getInstance().build("/foundation/context").navigation() as ContextService
        // Captured at call time, not at subscription, so a delayed subscribe still uses the
        // activity that was on top when this ran.
        val context: Activity? = service.topActivity
        return Observable.create<List<String>> { emitter ->
            val activity: Activity = context ?: throw Exception("context is null")
            ImageUploadService.getInstance()
                .uploadImages(activity, images, isPrivate, object : ImageUploadService.UploadCallback {
                    override fun onSuccess(list: MutableList<String>?) {
                        if (!emitter.isDisposed) {
                            // A null list becomes an error with message "none"; a non-null list,
                            // even an empty one, is emitted once and then completed.
                            if (list != null) {
                                emitter.onNext(list)
                                emitter.onComplete()
                            } else {
                                emitter.onError(Exception("none"))
                            }
                        }
                    }

                    override fun onError(errorCode: Int) {
                        if (!emitter.isDisposed) {
                            // The code survives only in the message text; for example, code 3
                            // gives "errorCode: 3".
                            emitter.onError(Exception("errorCode: $errorCode"))
                        }
                    }

                })
        }
    }

    /**
     * Java callers cannot use Kotlin default arguments, so this overload supplies isPrivate =
     * false explicitly.
     */
    fun uploadMedias(images: List<ImageInfo>): Observable<List<String>> {
        return uploadMedias(images, false)
    }

    fun uploadMpMedias(images: List<YPUploadImageInfo>, skuId: String): Observable<YPUploadImageInfo> {
        val service: ContextService =
            ARouter.getInstance().build("/foundation/context").navigation() as ContextService
        val context: Activity? = service.topActivity
        return Observable.create<YPUploadImageInfo> { emitter ->
            val activity: Activity = context ?: throw Exception("context is null")
            ImageUploadService.getInstance()
                .makeWorks(activity, skuId, images, object : ImageUploadService.WorksCallback {
                    // Subscribers receive completion only; the list passed to onSuccess is not
                    // emitted.
                    override fun onSuccess(list: List<YPUploadImageInfo>?) {
                        if (!emitter.isDisposed) {
                            emitter.onComplete()
                        }
                    }

                    override fun onError(errorCode: Int) {
                        if (!emitter.isDisposed) {
                            emitter.onError(Exception("errorCode: $errorCode"))
                        }
                    }

                })
        }
    }

    fun uploadMedias(
        imagePath: String,
        uploadPath: String,
        isPrivate: Boolean = false
    ): Observable<List<String>> {
        val service: ContextService =
            ARouter.getInstance().build("/foundation/context").navigation() as ContextService
        val context: Activity? = service.topActivity
        return Observable.create<List<String>> { emitter ->
            val activity: Activity = context ?: throw Exception("context is null")
            // The single path is wrapped in a list and passed to ImageInfoCompressor.a with null;
            // its result, not the raw path, is uploaded under uploadPath.
            val compressImages = ImageInfoCompressor.a(arrayListOf(imagePath), null)
            ImageUploadService.getInstance()
                .uploadImagesWithKey(
                    activity,
                    compressImages,
                    uploadPath,
                    isPrivate,
                    object : ImageUploadService.UploadCallback {
                        override fun onSuccess(list: MutableList<String>?) {
                            if (!emitter.isDisposed) {
                                if (list != null) {
                                    emitter.onNext(list)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(Exception("none"))
                                }
                            }
                        }

                        override fun onError(errorCode: Int) {
                            if (!emitter.isDisposed) {
                                emitter.onError(Exception("errorCode: $errorCode"))
                            }
                        }

                    })
        }
    }

    /**
     * Same as the three-argument call with isPrivate false.
     */
    fun uploadMedias(imagePath: String, uploadPath: String): Observable<List<String>> {
        return uploadMedias(imagePath, uploadPath, false)
    }
}

/*
 * Drives the puzzle editing screen. On construction it reads the selected images' JSON from the
 * activity intent into the model. When its view is created, it decodes those images, caps their
 * size and hands them to a main layout and a tools layout inside one MPPage. That page, stored in
 * main, receives every forwarded property change and lifecycle callback, so it must be built
 * before any of them arrive. getImages and loadBitmaps load further bitmaps one at a time, reading
 * the model's cache files first and otherwise fetching or downloading them, and keep the results
 * per key in a map the caller owns.
 */
package com.eltator.ivwen.editor.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONArray
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.EditorPuzzleModel
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPPage
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpfoundation.utils.ProgressUtils
import com.eltator.mpui.mpimageloader.FetchImageListener
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.NotifyingViewModel
import com.umeng.apm.monitor.ModelBoundViewController
import com.umeng.apm.monitor.ViewController
import com.umeng.apm.monitor.GlobalKvStore
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody

class EditorPuzzleActivityController(activity: FragmentActivity, @get:JvmName("puzzleModel") val model: EditorPuzzleModel)
    : ModelBoundViewController<NotifyingViewModel>(activity) {
    private lateinit var main: ViewController
    /**
     * Initialised from GlobalKvStore with the key below and true passed as the second argument.
     */
    var isCanShowTips =
        GlobalKvStore.a.b("EditorPuzzleActivityController:canShowTips", true)
    private var hiddenResourceId = R.drawable.editor_icon_jp_icon_down
    fun getModel(): EditorPuzzleModel  = model

    /**
     * Hands the base class the same EditorPuzzleModel that was passed to the constructor.
     */
    override fun b(): NotifyingViewModel = getModel()

    val progressUtils = ProgressUtils()

    init {
        // A null intent skips all setup, and an intent without the selection extra finishes the
        // activity without writing anything to the model.
        activity.intent?.let {
            if (!it.hasExtra("extra_result_selection_path_json")) {
                activity.finish()
            } else {
                try {
                    val dataJson = it.getStringExtra("extra_result_selection_path_json")
                    val dataArray = JSONArray.parseArray(dataJson)
                    // A single selection is doubled, so the list holds two entries referring to
                    // the same JSON object.
                    if (dataArray.size == 1) {
                        //只有一张图的时候先这样处理一下
                        dataArray.add(dataArray.getJSONObject(0))
                    }
                    getModel().data["sourceImages"] = dataArray
                    // sectionPosition arrives as a string; a non-numeric value throws on toInt,
                    // and the catch turns that into finishing the activity.
                    getModel().data["sectionPosition"] =
                        if (it.hasExtra("sectionPosition")) it.getStringExtra("sectionPosition").toInt() else 0

                } catch (e: Exception) {
                    activity.finish()
                }
            }
        }
    }

    private fun getImageIcon(picPath: String): Bitmap? {
        val iconFile = getModel().getCacheFile(picPath)
        return if (iconFile.exists()) {
            BitmapFactory.decodeFile(iconFile.absolutePath)
        } else {
            null
        }
    }

    fun getImages(
        key: String,
        images: ArrayList<String>,
        cacheBitmaps: HashMap<String, ArrayList<Bitmap>>,
        isTargetSize: Boolean = true,
        onSuccess : (ArrayList<Bitmap>) -> Unit
    ) {
        // The entry is created empty before loading starts, so a repeat call with the same key
        // gets that same list back even if it is still being filled.
        if (cacheBitmaps.containsKey(key)) {
            onSuccess(cacheBitmaps[key]!!)
        } else {
            cacheBitmaps[key] = ArrayList()
            loadBitmaps(images, cacheBitmaps[key]!!, 0, isTargetSize,onSuccess)
        }
    }

    // 按顺序逐张加载图片，全部加载完成后回调
    private fun loadBitmaps(
        images: ArrayList<String>,
        bitmaps: ArrayList<Bitmap>,
        index: Int,
        isTargetSize: Boolean,
        onSuccess: (ArrayList<Bitmap>) -> Unit
    ) {
        // Recursion ends once index passes the last image; an empty list calls onSuccess at once
        // with no bitmaps.
        if (index >= images.size) {
            onSuccess(bitmaps)
            return
        }
        val cacheFile = getModel().getCacheFile(images[index])
        // Cached files are decoded synchronously and the next index follows immediately; otherwise
        // the next step runs only inside the async callback, so bitmaps keep the order of images.
        if (cacheFile.exists()) {
            if (isTargetSize) {
                val source = BitmapFactory.decodeFile(cacheFile.absolutePath)
                // Scales to the width of B() while keeping the aspect ratio: a 1000x2000 source
                // with width 500 becomes 500x1000.
                bitmaps.add(Bitmap.createScaledBitmap(source!!, B()!!.width, (B()!!.width.toFloat() * (source.height.toFloat() / source.width)).toInt(), false))
            } else {
                bitmaps.add(BitmapFactory.decodeFile(cacheFile.absolutePath))
            }
            loadBitmaps(images, bitmaps, index + 1,isTargetSize,onSuccess)
        } else {
            if (isTargetSize) {
                ImageLoader.fetchImage(Uri.parse(images[index]), object : FetchImageListener<Bitmap> {
                    override fun onSuccess(t: Bitmap) {
                        bitmaps.add(Bitmap.createScaledBitmap(t, B()!!.width, (B()!!.width.toFloat() * (t.height.toFloat() / t.width)).toInt(), false))
                        loadBitmaps(images, bitmaps, index + 1,isTargetSize,onSuccess)
                    }

                    override fun onFail() {
                    }
                })
            } else {
                // Without target sizing, the image is downloaded through the model and decoded at
                // its own size from the response stream.
                getModel().downloadImage(images[index])
                    .safeSubscribe(object : Observer<ResponseBody> {
                        override fun onNext(t: ResponseBody) {
                            bitmaps.add(BitmapFactory.decodeStream(t.byteStream()))
                            loadBitmaps(images, bitmaps, index + 1,isTargetSize,onSuccess)
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onError(e: Throwable) {
                        }
                    })
            }
        }
    }

    /**
     * main is lateinit and is only assigned in the view-building a(), so a notification that
     * arrives before that throws.
     */
    override fun a(sender: Any, propertyName: String) {
        super.a(sender, propertyName)
        main.a(sender, propertyName)
    }

    override fun a(layoutInflater: LayoutInflater, container: ViewGroup): View {
        val bitmaps = arrayListOf<Bitmap>()
        AppLog.c("拼图张数：",getModel().sourceImages.size.toString())
        for (i in 0 until getModel().sourceImages.size) {
            val currentImage = getModel().sourceImages.getJSONObject(i)
            val compressPath = currentImage.getString("path")
            val orgPath = currentImage.getString("org_path")
            AppLog.c("拼图压缩路径：",compressPath)
            AppLog.c("拼图原路径：",orgPath)
            // The compressed path is tried first. org_path is used only when that decode yields
            // null and org_path is non-empty, and an image that fails both is dropped, so bitmaps
            // may be shorter than sourceImages.
            var bitmap = BitmapFactory.decodeFile(compressPath)
            if (bitmap==null) {
                if(orgPath.isNotEmpty()){
                    AppLog.c("拼图压缩失败：","")
                    bitmap =  BitmapFactory.decodeFile(orgPath)
                }
            }
            bitmap?.let {
                AppLog.c("拼图成功：","")
                // 限制长宽为5000px
                var bitmap = it
                val maxSize = 5000
                // Height is capped first, then width, each step keeping the aspect ratio:
                // 4000x10000 becomes 2000x5000 and needs no width step.
                if (bitmap.height > maxSize) {
                    bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        (maxSize * (bitmap.width.toFloat() / bitmap.height)).toInt(),
                        maxSize,
                        false
                    )
                }
                if (bitmap.width > maxSize) {
                    bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        maxSize,
                        (maxSize * (bitmap.height.toFloat() / bitmap.width)).toInt(),
                        false
                    )
                }
                bitmaps.add(bitmap)
            }
        }
        //图片缓存
        val cacheBitmaps = hashMapOf<String, ArrayList<Bitmap>>()
        // Both layouts receive the same bitmaps list built above, and this controller is passed to
        // ActionBinder, PuzzleLayoutSetup and PuzzleToolsBuilder.
        main = MPPage(
            D(),
            MPView(
                D(),
                R.layout.actionbar_common,
                ActionBinder(this)
            ),
            null,
            MPLayout(
                D(),
                R.layout.editor_puzzle_ui_main,
                init = PuzzleLayoutSetup(this, cacheBitmaps, bitmaps)
            ),
            MPLayout(
                D(),
                R.layout.ui_mvvm_frame_layout,
                init = { PuzzleToolsBuilder(this@EditorPuzzleActivityController, bitmaps).buildLayout(this) }
            )
        )
        e(main.a(layoutInflater, container))
        //进入拼图的时候做统计
        GrowthEventTracker.a().a("jigsaw", "pt_show")
        return B()!!
    }

    override fun a(activity: Activity, savedInstanceState: Bundle?) {
        super.a(activity, savedInstanceState)
        main.a(activity,savedInstanceState)
    }

    override fun a(activity: Activity) {
        super.a(activity)
        main.a(activity)
    }

    override fun b(activity: Activity) {
        super.b(activity)
        main.b(activity)
        // The model's onResume runs after both the base class and main have handled b.
        getModel().onResume()
    }

    /**
     * For c, d and e, main is notified before super, which reverses the order used in a and b.
     */
    override fun c(activity: Activity) {
        main.c(activity)
        super.c(activity)
    }

    override fun d(activity: Activity) {
        main.d(activity)
        super.d(activity)
    }

    override fun e(activity: Activity) {
        main.e(activity)
        super.e(activity)
    }
}

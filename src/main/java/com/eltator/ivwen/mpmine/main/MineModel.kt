/*
 * MineModel keeps a snapshot of the signed-in account's profile fields, read from bct.a() getters,
 * plus work and container counts. load, login, logout and the MineService fetch callbacks all run
 * initAccountData and then pass an event string to a(). Sharing loads a QR code bitmap, first from
 * a base64 text cache in internal storage and otherwise from the API, which then fills that cache.
 * Saving asks for storage permission, draws the QR layout into a bitmap, centers it on a
 * background drawable, writes a PNG to the camera folder and asks the gallery to scan it.
 */
package com.eltator.ivwen.mpmine.main

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.mine.MineRefreshListener
import com.eltator.ivwen.mine.MineService
import com.eltator.ivwen.mpmine.AbstractViewModel
import com.eltator.ivwen.mpmine.R
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.mptools.GalleryUtils
import com.eltator.ivwen.permission.PermissionCallback
import com.eltator.ivwen.permission.PermissionRequest
import com.eltator.ivwen.service.ActionService
import com.eltator.ivwen.service.ContainerService
import com.eltator.ivwen.share.ui.MPQRCodeView
import com.eltator.mpfoundation.image.MeipianImageUtils
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mpui.meipianDialog.showCertainPermissionDialog
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.AppLog
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.ays
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.util.Calendar

class MineModel : AbstractViewModel() {

    val account = bct.a()

    /**
     * Each field starts with the value read at construction and is reassigned only by
     * initAccountData, since the setters are private.
     */
    var userId: String = bct.a().i()
        private set

    var nickname: String = bct.a().l()
        private set

    var headImage: String = bct.a().s()
        private set
    var headAttachImage = bct.a().t()
        private set
    var coverImage: String = bct.a().coverImageUrl
        private set

    /**
     * Unlike its neighbours, badgeImage keeps a public setter, so outside code can change it until
     * the next initAccountData.
     */
    var badgeImage: String = bct.a().n()

    var signature: String = bct.a().m()
        private set

    var followCount: Int = bct.a().R()
        private set

    var followerCount: Int = bct.a().Q()
        private set

    var favoriteCount: Int = bct.a().S()
        private set

    var visitCount: Int = bct.a().ac()
        private set

    var totalMPWorksVisitCount: String = bct.a().totalMPWorksVisitCount
        private set

    var totalShortContentVisitCount: String = bct.a().totalShortContentVisitCount
        private set

    var totalPraiseCount: String = bct.a().totalPraiseCount
        private set


    /**
     * worksCount and containerCount stay 0 until initAccountData or updateWorksCount runs, which
     * load does at once.
     */
    var worksCount: Long = 0

    var containerCount: Int = 0

    var currPage = -1

    val mineService = MineService()

    override fun load() {
        initAccountData()
        a("mine:init:data:success")
    }

    fun refreshAccountData() {
        initAccountData()
        a("mine:refresh:account:data")
    }


    //更新当前页索引值
    fun setCurrentPosition(mineColumn: String) {
        // An input of "2" emits position 2. Non-numeric text such as "abc" throws
        // NumberFormatException, which is caught and printed, so no event is emitted.
        try {
            val position = mineColumn.toInt()
            a("mine:update:select:item", position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun onRefresh() {
        // When bct.a().z() is true, the cancel event is sent and the method returns before any
        // fetch starts.
        if (bct.a().z()) {
            a("mine:refresh:cancel")
            return
        }
        mineService.fetchData(true, false, object : MineRefreshListener {
            override fun onSuccess() {
                initAccountData()
                a("mine:refresh:success")
            }

            override fun onError(code: Int) {
                a("mine:refresh:error")
            }
        })

        // This runs as soon as fetchData returns, whether or not the listener has fired yet.
        MineService.navigate(null)
    }

    fun initAccountData() {
        userId = bct.a().i()
        nickname = bct.a().l()
        headImage = bct.a().s()
        coverImage = bct.a().coverImageUrl
        badgeImage = bct.a().n()
        signature = bct.a().m()
        headAttachImage = bct.a().t()
        followCount = bct.a().R()
        followerCount = bct.a().Q()
        favoriteCount = bct.a().S()
        visitCount = bct.a().ac()
        totalMPWorksVisitCount = bct.a().totalMPWorksVisitCount
        totalShortContentVisitCount = bct.a().totalShortContentVisitCount
        totalPraiseCount = bct.a().totalPraiseCount

        // Counts come from the local services, not the account object, so they are refreshed
        // together with the profile fields.
        worksCount = ActionService.countWorks()
        containerCount = ContainerService.getList(false).size
    }

    fun logout() {
        // The cancel event is sent before the data is cleared, and the fields are re-read
        // afterwards so they show the cleared state.
        a("mine:refresh:cancel")
        mineService.clearData()
        initAccountData()
        a("mine:logout:success")
    }

    fun login() {
        initAccountData()
        a("mine:login:success")
    }


    /** Reloads the profile (counts, course info) and then tells the view [event]. */
    fun refreshUserStat(event: String) {
        mineService.fetchData(true, true, object : MineRefreshListener {
            override fun onSuccess() {
                initAccountData()
                a(event)
            }

            // A failed fetch emits nothing, so callers hear about [event] only on success.
            override fun onError(code: Int) {
            }
        })
    }

    fun destory() {
        dispose()
    }

    fun updateWorksCount() {
        worksCount = ActionService.countWorks()
        containerCount = ContainerService.getList(false).size
        a("mine:update:works:count")
    }


    /**
     * 处理QRcode 业务
     * */
    fun getQrCodeResult(authorId: Int?, context: Context) {
        AppLog.g("MPShareQRCodeView", "用户id:$authorId")
        // The cache file is named per author, so 42 gives qrCode42.txt and a null authorId gives
        // qrCodenull.txt.
        val fileName = "qrCode$authorId.txt"
        val base64: String? = FileUtils.readInternalFile(fileName, context)

        // A null or empty cache gives a null bitmap, and so does a failed decode, so both cases
        // fall through to the network request.
        val decodeBitmapByBase64: Bitmap? = when {
            base64?.isNotEmpty() == true -> {
                MeipianImageUtils.base64ToBitmap(base64)
            }
            else -> {
                null
            }
        }

        if (decodeBitmapByBase64 != null) {
            //成功回调
            a("mine:qrCode:success", decodeBitmapByBase64)
            AppLog.g("MPShareQRCodeView", "获取到了本地图片")
        } else {
            //开启二维码 动画
            a("mine:qrCode:playLottie")
            // The request runs on the io scheduler and its callbacks arrive on the main thread, so
            // the events and the cache write below happen there.
            MPApplication.getInstance().appComponent().api().a(ays::class.java).L(JSONObject().apply {
                put("page_type", 2)
                put("author_id", authorId)
                put("width", 250)
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ApiResultTransformer<JSONObject>(true))
                .subscribe({ jsonData ->
                    //关闭二维码 动画
                    a("mine:qrCode:displayLottie")
                    // Only a response whose data key holds a non-empty string counts as success.
                    // The bitmap is emitted first and the base64 text is cached afterwards for the
                    // next call.
                    if (jsonData != null && jsonData.containsKey("data") && jsonData.getString("data") != null && jsonData.getString("data").isNotEmpty()) {
                        val base64Str = jsonData.getString("data")
                        val bitmap = MeipianImageUtils.base64ToBitmap(base64Str)
                        //成功回调
                        a("mine:qrCode:success", bitmap)
                        FileUtils.saveTextToInternalFile(fileName, context, base64Str)
                    } else {
                        //加载失败
                        a("mine:qrCode:error")
                        AppLog.d("MPShareQRCodeView", "获取二维码为空")
                    }
                }, {
                    //加载失败
                    a("mine:qrCode:error", it)
                    AppLog.d("MPShareQRCodeView", "解析二维码数据异常：${it.message}")
                })
        }
    }

    private fun saveFile(bmp: Bitmap, fileName: String, context: Context) {
        // The file name is appended directly to the camera directory path string.
        val appDir = File(FileUtils.getCameraDirPath("Camera", MPApplication.getInstance()) + fileName)
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(appDir)
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
            fos.flush()
            fos.close()

            GrowthEventTracker.a().a("mine", "graph_save_success")
            a("mine:qrCode:saveSuccess")
        } catch (e: Exception) {
            ErrorToast.showToastMessage("保存失败")
            e.printStackTrace()
        } finally {
            try {
                // This second close covers the case where compress or flush threw before the close
                // in the try block.
                fos?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The gallery scan runs even when writing failed.
        GalleryUtils.scanFile(context, appDir.absolutePath)
    }


    fun saveImageQrCode(activity: Activity, ext: JSONObject, mpQrCodeView: MPQRCodeView, bitmap: Bitmap) {

        // The share click is tracked before permission is asked, so denials are counted too.
        GrowthEventTracker.a().a("mine", "fx_click", JSONObject().apply { put("share_to", "download") }.toJSONString())

        PermissionRequest.with(activity)
            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .callback(object : PermissionCallback {
                override fun onGranted(granted: MutableList<String>, isAll: Boolean) {
                    // The save info is applied before the capture. Posting the capture queues it
                    // on the view's message queue, so it runs after this callback returns.
                    mpQrCodeView.setQRCodeInfoSave(ext, bitmap)
                    val qrLayoutQrCode = mpQrCodeView.findViewById<RelativeLayout>(R.id.layout_qr_no_click)
                    mpQrCodeView.post(Runnable {
                        val id = ext.getString("author_id")
                        val configQRCodeBitmap = configQRCodeBitmap(copyByCanvas(qrLayoutQrCode), activity)
                        // For a time of 1234 ms and author_id 42, the name is 1234&42.png.
                        val fileName = Calendar.getInstance().timeInMillis.toString() + "&" + id + ".png"
                        saveFile(configQRCodeBitmap, fileName, activity)
                    })

                }

                override fun onDenied(denied: MutableList<String>, isAll: Boolean) {
                    activity?.let {
                        // The cancel action is empty, so dismissing the dialog just ends the flow.
                        showCertainPermissionDialog(it, Manifest.permission.WRITE_EXTERNAL_STORAGE, cancelAction = {})
                    }

                }
            })
    }


    private fun copyByCanvas(view: View): Bitmap {
        // The bitmap uses the view's measured size. A view that was never measured has size 0, and
        // Bitmap.createBitmap throws on zero dimensions.
        val bmBg = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val targetCanvas = Canvas(bmBg)
        view.draw(targetCanvas)
        targetCanvas.save()
        return bmBg
    }


    private fun configQRCodeBitmap(bitmap: Bitmap, appCompatActivity: Activity): Bitmap {
        // The output takes the background drawable's size, not the QR bitmap's size.
        val bitmapbg = BitmapFactory.decodeResource(appCompatActivity.resources, R.drawable.img_bg_qr_code)

        val widthbg = bitmapbg.width
        val heightbg = bitmapbg.height
        var newbmp = Bitmap.createBitmap(widthbg, heightbg, Bitmap.Config.ARGB_8888);
        try {

            var width = bitmap.width
            var height = bitmap.height;

            var cavas = Canvas(newbmp)

            cavas.drawBitmap(bitmapbg, 0f, 0f, null)
            // Int minus Int divided by 2f is float division. A 601-wide background with a 400-wide
            // QR image gives x = 100.5. A QR image larger than the background gets a negative
            // offset and is cropped.
            cavas.drawBitmap(bitmap, (widthbg - width) / 2.toFloat(), (heightbg - height) / 2.toFloat(), null)
            cavas.save()
            cavas.restore()

        } catch (e: Exception) {
            // On failure the toast is shown, and the partly drawn newbmp is still returned and
            // saved.
            ErrorToast.showToastMessage("保存失败")
            e.printStackTrace()
        }

        return newbmp
    }

    companion object
}

/*
 * Opens a share dialog for a live-course card and saves images to the gallery, through a stateless
 * object. share() builds a local JPEG path in the pictures directory. If that file exists it shows
 * the dialog at once; otherwise it downloads the image there first and shows the dialog from the
 * download callback. The dialog's click listener sends the "private_message" and "transmit" keys
 * through phone binding and logs every other key to UmengTracker. saveToGallery() does its file
 * work on the IO scheduler and hands the result to an observer on the main thread.
 */
package com.eltator.ivwen.home.ui

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.umeng.UmengTracker
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.FileUtils
import com.eltator.ivwen.share.Data.MPShareData
import com.eltator.ivwen.share.Data.MPShareItemNew
import com.eltator.ivwen.share.ui.MPShareViewNew
import com.eltator.ivwen.share.ui.ShareOnClickListener
import com.eltator.mpfoundation.net.ErrorToast
import com.eltator.mplogin.service.OneKeyBindHelper
import com.eltator.mpui.mpimageloader.ImageLoader
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.MPShareListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import java.io.File

// 首页直播-课程卡片
object HomeLivingControllerService {

    // 直播授课活动朋友圈
    private fun goToMoment(activity: Activity, jsonData: JSONObject, action: () -> Unit) {
        // Phone binding comes before the moment post, and LoginGoToMomentCallback is given the
        // card data, the activity and the action to run afterwards.
        OneKeyBindHelper.bindPhone(activity, LoginGoToMomentCallback(jsonData, activity, action))
    }


    // 直播 直播授课活动私信发送
    private fun goToNoticeShare(activity: Activity, jsonData: JSONObject, action: () -> Unit) {
        // Same binding-first pattern as goToMoment, but with LoginGoToNoticeShareCallback for the
        // private-message path.
        OneKeyBindHelper.bindPhone(
            activity,
            LoginGoToNoticeShareCallback(jsonData, activity, action)
        )
    }

    // 直播 - 课程卡片 - 分享
    fun share(
        activity: FragmentActivity,
        jsonViewData: JSONObject,
        action: (shareMenuItem: MPShareData) -> Unit
    ) {
        // ext is passed as the last argument of MPShareViewNew.newInstance together with the title
        // and image path.
        val ext = JSONObject()
        ext["type"] = 6
        val title = SafeJsonGetters.a(jsonViewData, "title", true)
        val fileName = "course_${jsonViewData.getIntValue("")}.jpg"
        // The directory path and file name are joined as they are, with no separator added, so the
        // path string from FileUtils decides the final layout.
        val filePath = FileUtils.getPicturesDirPath(activity) + fileName
        val file = File(filePath)

        // This is kept as a lambda so it can run either at once or after the download. It writes
        // img_path into the caller's jsonViewData object before the view is built.
        val showShareDialog = {
            jsonViewData["img_path"] = file.absolutePath
            val mpsvn = MPShareViewNew.newInstance(title, "", "", filePath, "", ext)
            val shareDataList = ArrayList<MPShareItemNew>()
            shareDataList.add(
                MPShareItemNew(
                    "transmit",
                    "",
                    "",
                    R.drawable.logo_moment_selector
                )
            )
            shareDataList.add(
                MPShareItemNew(
                    "private_message",
                    "",
                    "",
                    R.drawable.logo_chat_msg_selector
                )
            )
            shareDataList.add(
                MPShareItemNew(
                    "timeline",
                    "",
                    "",
                    R.drawable.logo_wechatmoments_selector
                )
            )
            shareDataList.add(
                MPShareItemNew(
                    "wechat",
                    "",
                    "",
                    R.drawable.logo_wechat_selector
                )
            )
            shareDataList.add(
                MPShareItemNew(
                    "weibo",
                    "",
                    "",
                    R.drawable.logo_sinaweibo_selector
                )
            )
            shareDataList.add(
                MPShareItemNew(
                    "qq",
                    "QQ",
                    "",
                    R.drawable.logo_qq_selector
                )
            )
            val operationDataList = ArrayList<MPShareItemNew>()
            operationDataList.add(
                MPShareItemNew(
                    "other",
                    "",
                    "",
                    R.drawable.logo_shotmessage_selector
                )
            )
            mpsvn.setShareListener(
                shareDataList,
                operationDataList,
                object :
                    MPShareListener {
                    // Only a successful share reaches the caller's action; cancel and error are
                    // ignored.
                    override fun onSuccess(data: MPShareData) {
                        if (data != null) {
                            action(data)
                        }
                    }

                    override fun onCancel() {
                    }

                    override fun onError(code: Int) {
                    }
                })
            mpsvn.setOnClickListener(object : ShareOnClickListener {
                // The first when picks a tracking label for the clicked key, and the second
                // decides whether to hand off to a binding flow or just log the event.
                override fun onClickBefore(
                    meipianShareItem: MPShareItemNew,
                    shareData: MPShareData
                ): Boolean {
                    var shareTo = ""
                    // A key with no branch here keeps shareTo at its initial value.
                    when (meipianShareItem.key) {
                        "timeline" -> shareTo =
                            ""
                        "wechat" -> shareTo = ""
                        "qq" -> shareTo = "qq"
                        "weibo" -> shareTo = ""
                        "qzone" -> shareTo = "qzone"
                        "other" -> shareTo = "other"
                        "copy" -> shareTo = "copy"
                        "private_message" -> shareTo =
                            "private_message"
                        "transmit" -> shareTo = "transmit"
                        "wechatmina" -> shareTo = "miniprogram"
                        "browser" -> shareTo = "browser"
                        else -> {
                        }
                    }
                    // For these two keys, shareData reaches the caller's action only through the
                    // binding callbacks. No tracking event is sent for them.
                    when (meipianShareItem.key) {
                        "private_message" -> {
                            goToNoticeShare(activity, jsonViewData) {
                                action(shareData)
                            }
                            shareTo =
                                "private_message"
                        }
                        "transmit" -> {
                            goToMoment(activity, jsonViewData) {
                                action(shareData)
                            }
                            shareTo = "transmit"
                        }
                        else -> {
                            // Every key other than the two binding keys is logged here with the
                            // label chosen above, including the keys that have no label branch.
                            UmengTracker.track(
                                "UM_Event_ShareCertificate",
                                mapOf(
                                    "UM_key_CourseID" to
                                        SafeJsonGetters.a(jsonViewData, "", true),
                                    "UM_key_ShareTo" to shareTo
                                )
                            )
                        }
                    }
                    // The result is true only for "private_message" and "transmit" and false for
                    // every other key, including "other" and the WeChat keys.
                    return TextUtils.equals(
                        meipianShareItem.key,
                        "private_message"
                    ) || TextUtils.equals(
                        meipianShareItem.key,
                        "transmit"
                    )
                }

                override fun onCancel() {
                }

                override fun onDismiss() {
                }

                override fun onClickAfter(
                    meipianShareItem: MPShareItemNew,
                    mpShareWeb: MPShareData
                ) {
                }

            })
            mpsvn.show(activity.supportFragmentManager, "article_mine")
        }

        // A file from an earlier share with the same name is reused without downloading again, so
        // a changed image_download_url is not fetched while the old file exists.
        if (file.exists()) {
            showShareDialog()
        } else {
            // The image from img_download_url is downloaded into the target file, and the dialog
            // appears only when ImageDownloadCallback fires.
            ImageLoader.download(
                Uri.parse(jsonViewData.getString("img_download_url")),
                file,
                activity,
                ImageDownloadCallback {
                    showShareDialog()
                })
        }
    }

    // 保存图片到相册
    fun saveToGallery(
        local_path: String?,
        dst: String,
        action: () -> Unit
    ) {
        // A null or empty local_path ends the method early. The action still runs, so the caller's
        // follow-up is not skipped.
        val isCopySuccess = !TextUtils.isEmpty(local_path)
        if (!isCopySuccess) {
            ErrorToast.showToastMessage("")
            action()
            return
        }
        // ShareFileObservable gets dst and local_path and is subscribed on Schedulers.io().
        // Results reach ShareFileObserver on the main thread, and that observer holds the action.
        Observable
            .create(ShareFileObservable(dst, local_path))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ShareFileObserver(action))
    }
}

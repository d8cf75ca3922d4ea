/*
 * Uploads a list of local images through one QiniuService task while a horizontal progress dialog
 * is shown, then returns a list of paths to an UploadCallback. A local map is first seeded with
 * each image's file name pointing to its local path. Each completed file then replaces or extends
 * its entry with a prefixed remote path, and on success the map's values, in insertion order,
 * become the result. The instance keeps uploadTask, progressDialog and lastProgress between
 * callbacks. The cancel listener, the failure handler and the success handler each clear
 * uploadTask so that a later upload() can start.
 */
package com.eltator.mplogin.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mpcommon.bean.other.MediaFile;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.service.QiniuService;
import com.umeng.apm.monitor.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageUploader {
    /**
     * Created lazily by getInstance(); the class lock keeps concurrent first calls from building
     * two instances.
     */
    private static ImageUploader instance;
    private QiniuService uploadTask;
    private ProgressDialog progressDialog;
    /**
     * Last value passed to onProgress, compared with the next one so that a drop in progress is
     * not drawn.
     */
    private int lastProgress;

    public static synchronized ImageUploader getInstance() {
        if (instance == null) {
            instance = new ImageUploader();
        }
        return instance;
    }

    public void upload(final Activity activity, List<ImageInfo> images, final UploadCallback callback) {
        // While a task is still held, a second call returns without showing a dialog or ever
        // calling back.
        if (uploadTask != null) {
            return;
        }
        //上传图片模块
        final Map<String, String> tmpKeyMap = new LinkedHashMap<>();
        final List<String> keyList = new LinkedList<>();
        List<MediaFile> list = new ArrayList<>();
        // The map is keyed by FileUtils.getFileNameFromUrl(path), and LinkedHashMap keeps the
        // order of the images. Two images with the same file name share one entry holding the
        // later path.
        for (ImageInfo imageInfo : images) {
            list.add(new MediaFile(imageInfo.path, imageInfo.width, imageInfo.height, 1));
            tmpKeyMap.put(FileUtils.getFileNameFromUrl(imageInfo.path), imageInfo.path);
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在上传，请稍候…");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // A null format hides the numeric "progress/max" text, so only the bar and the percentage
        // are shown.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling stops the task and clears both fields so a new upload can start; the
                // UploadCallback is not called on this path.
                if (uploadTask != null) {
                    uploadTask.cancel();
                    uploadTask = null;
                }
                progressDialog = null;
            }
        });
        progressDialog.show();
        // From here uploadTask is non-null, which is what makes a re-entrant upload() return
        // early.
        uploadTask = new QiniuService();
        JSONArray jsonArray = new JSONArray();
        for (MediaFile mediaFile : list) {
            JSONObject jsonObject1 = new JSONObject();
            // The local path is sent as the file key, alongside the size and type taken from the
            // MediaFile.
            jsonObject1.put("key", mediaFile.path);
            jsonObject1.put("width", mediaFile.width);
            jsonObject1.put("height", mediaFile.height);
            jsonObject1.put("type", mediaFile.type);
            jsonArray.add(jsonObject1);
        }
        uploadTask.asyncSend(jsonArray, new QiniuService.OnUploadListenter() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onCompleteFile(String filePath, String response) {
                String savePath;
                // The extension picks the prefix: .mp4 uses the video prefix, the listed audio
                // extensions use the audio prefix, and anything else uses the image prefix. Only
                // all-lowercase or all-uppercase forms match, so "a.Mp4" gets the image prefix,
                // and "x.jpg" becomes imagePrefix + "/x.jpg".
                if (filePath.endsWith(".mp4") || filePath.endsWith(".MP4")) {
                    savePath = AppEnvironment.AppEnvInfo.getVideoPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".mp3") || filePath.endsWith(".MP3")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".wav") || filePath.endsWith(".WAV")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".aac") || filePath.endsWith(".AAC")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".m4a") || filePath.endsWith(".M4A")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".3gpp") || filePath.endsWith(".3GPP")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".3gp") || filePath.endsWith(".3GP")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".amr") || filePath.endsWith(".AMR")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else if (filePath.endsWith(".flac") || filePath.endsWith(".FLAC")) {
                    savePath = AppEnvironment.AppEnvInfo.getAudioPrefix() + "/" + filePath;
                } else {
                    savePath = AppEnvironment.AppEnvInfo.getImagePrefix() + "/" + filePath;
                }
                AppLog.g("uploadiamge2", savePath);
                // Uses the same FileUtils call as upload(). When both give the same name, the
                // local path is replaced; otherwise a new entry is added at the end.
                String key = FileUtils.getFileNameFromUrl(savePath);

                tmpKeyMap.put(key, savePath);
            }

            @Override
            public void onFailure(int errorCode) {
                // Clearing the task first lets the caller start a new upload from inside onError.
                uploadTask = null;
                // The dialog is dismissed only while the activity is not destroyed and the dialog
                // is still showing.
                if (!activity.isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                callback.onError(errorCode);
            }

            @Override
            public void onProgress(int progress) {
                //进度回退时不更新进度条
                if (lastProgress <= progress && progressDialog != null) {
                    AppLog.g("process", "progress==" + progress);
                    progressDialog.setProgress(progress);
                }
                lastProgress = progress;
            }

            @Override
            public void onSuccess() {
                uploadTask = null;
                if (!activity.isDestroyed() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
                // The values are copied in map order, so entries that no completed file replaced
                // still hold their local path.
                for (String key : tmpKeyMap.keySet()) {
                    keyList.add(tmpKeyMap.get(key));
                }

                callback.onSuccess(keyList);
            }
        });
    }

    /**
     * onSuccess receives the ordered path list built in upload(); onError receives the code passed
     * to QiniuService's onFailure.
     */
    public interface UploadCallback {
        void onSuccess(List<String> paths);

        void onError(int code);
    }
}

/*
 * Runs three upload flows and one download through a single shared instance, each showing a
 * ProgressDialog while QiniuService sends files. uploadImages and uploadImagesWithKey send local
 * files and return the local or remote path for each file, in input order. makeWorks picks the
 * items that still need an upload and starts an ImageProcessThread. That thread builds a processed
 * item for each one from per-sku settings and then posts uploadStitchedImages to the main thread,
 * which writes remote URLs back into the shared maps. Callers then read the merged result through
 * getImagesWithUrls. The uploader field blocks new work while it is non-null, and the processing
 * and cancelled flags coordinate makeWorks, its worker thread and the dialogs.
 */
package com.eltator.ivwen.mpbook.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.model.JSONImageModel;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mpcommon.bean.image.PrintUploadImageItem;
import com.eltator.ivwen.mpcommon.bean.other.MediaFile;
import com.eltator.ivwen.mpenv.app.AppEnvironment;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.service.QiniuService;
import com.eltator.mpfoundation.utils.MainThreadHandler;
import com.eltator.mpui.mpimageloader.FetchImageListener;
import com.eltator.mpui.mpimageloader.ImageLoader;
import com.umeng.apm.monitor.ImageInfoCompressor;
import com.umeng.apm.monitor.SkuImageCompressor;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ConfigStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 图片网络上传服务
 */

public class ImageUploadService {
    /**
     * Background worker for makeWorks that handles each queued item in order, filling imagesByHash
     * and sortMap on the outer instance and counting progress. It hands the collected files to
     * uploadStitchedImages only when the loop finishes without interruption or cancellation.
     */
    public class ImageProcessThread extends Thread {
        List<PrintUploadImageItem> images;
        WorksCallback callback;
        Context context;
        ProgressListener progressListener;
        String skuId;
        JSONImageModel model;
        public ImageProcessThread(Context context, String skuId,JSONImageModel model,List<PrintUploadImageItem> images, WorksCallback callback, ProgressListener progressListener) {
            super();
            this.images = images;
            this.callback = callback;
            this.context = context;
            this.progressListener = progressListener;
            this.skuId = skuId;
            this.model = model;
        }

        @Override
        public void run() {
            synchronized (this) {
                // Filled on this worker thread and captured by the main-thread runnable below,
                // which only reads it after the loop has finished.
                final List<MediaFile> mediaFiles = new ArrayList<>();
                AppLog.d("tag", "waitComList size si: " + images.size());
                for (int i = 0; i < images.size(); i++) {
                    // Checked before every item, so a cancel from the makeWorks dialog takes
                    // effect between items; returning here starts no upload and calls no callback.
                    if (this.isInterrupted() || cancelled) {
                        return;
                    }
                    // A null entry ends the whole run, not just that item, so the items before it
                    // are never uploaded either.
                    if (images.get(i) == null) {
                        return;
                    }
                    // Items flagged as origin take the origin-specific limits from the model, and
                    // all other items take the general ones; the same choice is repeated for size,
                    // quality range and quality values.
                    int max_edge = 0;
                    boolean isOrigin = images.get(i).isOrigin();
                    if (isOrigin){
                        max_edge = model.getOrigin_max_edge();
                    }
                    else {
                        max_edge = model.getMax_edge();
                    }

                    int max_size = 0;
                    isOrigin = images.get(i).isOrigin();
                    if (isOrigin){
                        max_size = model.getOrigin_max_size();
                    }
                    else {
                        max_size = model.getMax_size();
                    }

                    List<Integer>  quality_range = null;
                    isOrigin = images.get(i).isOrigin();
                    if (isOrigin){
                        quality_range = model.getOrigin_quality_range();
                    }
                    else {
                        quality_range = model.getQuality_range();
                    }

                    List<Float>  quality_value = null;
                    isOrigin = images.get(i).isOrigin();
                    if (isOrigin){
                        quality_value = model.getOrigin_quality_value();
                    }
                    else {
                        quality_value = model.getQuality_value();
                    }

                    // A zero or null origin-specific setting falls back to the general one, e.g.
                    // an origin item with origin_max_edge 0 and max_edge 2000 ends with 2000; for
                    // non-origin items this reads the same getter again and changes nothing.
                    if(max_edge == 0){
                        max_edge = model.getMax_edge();
                    }
                    if(max_size == 0){
                        max_size = model.getMax_size();
                    }
                    if(quality_range == null){
                        quality_range = model.getQuality_range();
                    }
                    if(quality_value == null){
                        quality_value = model.getQuality_value();
                    }
                    // The returned item's path is the file that gets uploaded, and its thumbnail
                    // filename becomes the key in imagesByHash, next to the entry makeWorks stored
                    // under the original path's filename.
                    PrintUploadImageItem imageInfo = SkuImageCompressor.b(images.get(i), skuId,quality_range,quality_value,max_edge,max_size);
                    MediaFile mediaFile = new MediaFile(imageInfo.getPath(), imageInfo.getWidth(), imageInfo.getHeight(), 1);
                    mediaFiles.add(mediaFile);
                    imagesByHash.put(FileUtils.getFileNameFromUrl(imageInfo.getThumbnail_path()), imageInfo);

                    // Links the uploaded file's name to the imagesByHash key, because the upload
                    // listener only learns the remote filename; e.g. path .../a1.jpg with
                    // thumbnail .../t1.jpg gives sortMap a1.jpg -> t1.jpg and imagesByHash t1.jpg
                    // -> item.
                    sortMap.put(FileUtils.getFileNameFromUrl(imageInfo.getPath()), FileUtils.getFileNameFromUrl(imageInfo.getThumbnail_path()));

                    // Reports a 1-based count of finished items, which the listener passed in by
                    // makeWorks turns into a percentage.
                    progressListener.onProgress(i + 1);
                }
                // The upload is posted to the main thread because uploadStitchedImages creates and
                // shows a ProgressDialog, which Android requires on the UI thread.
                if (!this.isInterrupted() && !cancelled) {
                    MainThreadHandler.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadStitchedImages(context, mediaFiles, callback);
                        }
                    });
                }
            }
        }
    }

    /**
     * The one dialog field used by every flow; each flow replaces it with a new dialog, and
     * uploadStitchedImages first dismisses the one makeWorks showed.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by every upload listener and never reset, so it carries the last value of one upload
     * into the next.
     */
    private int lastProgress;
    final Map<String, PrintUploadImageItem> imagesByPath = new LinkedHashMap<>();
    /**
     * Keyed by file name and holding the items that need an upload; the upload listener sets their
     * URL and path, and getImagesWithUrls copies them onto the matching items.
     */
    final Map<String, PrintUploadImageItem> imagesByHash = new LinkedHashMap<>();
    /**
     * Every item handed to makeWorks, in order, whether or not its file exists; getImagesWithUrls
     * returns these same objects.
     */
    final List<PrintUploadImageItem> images = new ArrayList<>();
    final List<PrintUploadImageItem> uploadedImages = new LinkedList<>();
    /**
     * Maps an uploaded file's name to its key in imagesByHash; filled by ImageProcessThread and
     * read by the listener in uploadStitchedImages.
     */
    Map<String, String> sortMap = new LinkedHashMap<>();
    private static ImageUploadService instance;

    /**
     * Creates the instance lazily, and the method lock makes concurrent first calls get the same
     * object; every caller therefore shares all fields and the busy guards.
     */
    public static synchronized ImageUploadService getInstance() {
        if (instance == null) {
            instance = new ImageUploadService();
        }
        return instance;
    }

    /**
     * For each item in images, looks up its thumbnail filename in imagesByHash and copies url,
     * path and size from the match; unmatched items keep their values. The returned list is new
     * but holds the same item objects, so it reflects the state after makeWorks has reported back.
     */
    public List<PrintUploadImageItem> getImagesWithUrls() {
        final List<PrintUploadImageItem> imagesWithUrls = new ArrayList<>();
        AppLog.d("upload", "needUploadImage size is: " + imagesByHash.size());
        for (int i = 0; i < images.size(); i++) {
            String filename = FileUtils.getFileNameFromUrl(images.get(i).getThumbnail_path());
            if (imagesByHash.containsKey(filename)) {
                images.get(i).setUrl(imagesByHash.get(filename).getUrl());
                images.get(i).setPath(imagesByHash.get(filename).getPath());
                images.get(i).setSize(imagesByHash.get(filename).getSize());
            }
        }
        imagesWithUrls.addAll(images);
        return imagesWithUrls;
    }

    public void downloadImage(String url, String filename, final DownloadCallback callback) {
        // The target is the camera directory from FileUtils plus filename and ".jpg", so a name
        // already ending in .jpg ends up with the extension twice.
        String file_dir = FileUtils.getCameraDirPath("Camera", MPApplication.Companion.getAppContext()) + filename + ".jpg";
        ImageLoader.download(Uri.parse(url), new File(file_dir), MPApplication.Companion.getAppContext(), new FetchImageListener<File>() {
            @Override
            public void onSuccess(final File file) {
                // Both outcomes are passed to the application's executor, so the callback runs
                // there rather than on the loader's thread; on failure the fixed code 9004 is
                // passed.
                MPApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(file.getAbsolutePath());
                    }
                });
            }

            @Override
            public void onFail() {
                MPApplication.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(9004);
                    }
                });
            }
        });
    }

    /**
     * Returns without calling the callback while another upload holds uploader. img first maps
     * each local filename to its local path. A completed file whose filename matches replaces that
     * value with its remote path, keeping input order, e.g. local /sdcard/x/a.jpg is stored under
     * a.jpg and then replaced by imageDir/a.jpg. A completion with a different name is added at
     * the end, and the local path stays in the list.
     */
    public void uploadImages(Activity activity, List<ImageInfo> images, final boolean toCamera, final UploadCallback callback) {
        if (uploader != null) {
            return;
        }
        final Map<String, String> img = new LinkedHashMap<>();
        final List<String> list = new LinkedList<>();
        final List<MediaFile> mediaFiles = new ArrayList<>();

        for (ImageInfo item : images) {
            // Every file is sent with type 1.
            MediaFile mediaFile = new MediaFile(item.path, item.width, item.height, 1);
            mediaFiles.add(mediaFile);
            img.put(FileUtils.getFileNameFromUrl(item.path), item.path);
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在上传，请稍候…");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressNumberFormat(null);
        // A back-press cancel stops the service and clears uploader, so later uploads are not
        // blocked; the caller's callback is not invoked from here, and the listener's onCancel is
        // empty.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploader != null) {
                    uploader.cancel();
                    uploader = null;
                }
            }
        });
        progressDialog.show();

        // Setting uploader before sending is what makes uploadImages, uploadImagesWithKey and
        // makeWorks return early until success, failure or cancel clears it.
        uploader = new QiniuService();
        // Each file is described by its local path as key, plus width, height and type.
        JSONArray data = new JSONArray();
        for (MediaFile mediaFile : mediaFiles) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("key", mediaFile.path);
            jsonObj.put("width", mediaFile.width);
            jsonObj.put("height", mediaFile.height);
            jsonObj.put("type", mediaFile.type);
            data.add(jsonObj);
        }
        uploader.asyncSend(data, new QiniuService.OnUploadListener() {
            @Override
            public void onCompleteFile(String url, String key) {
                // toCamera overrides the extension check. Otherwise only all-lowercase or
                // all-uppercase extensions match, so "v.mp4" becomes videoDir/v.mp4 while "v.Mp4"
                // falls through to the image directory.
                if (toCamera) {
                    url = AppEnvironment.info.getCameraDir() + "/" + url;
                } else if (url.endsWith(".mp4")
                        || url.endsWith(".MP4")) {
                    url = AppEnvironment.info.getVideoDir() + "/" + url;
                } else if (url.endsWith(".mp3")
                        || url.endsWith(".MP3")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".wav")
                        || url.endsWith(".WAV")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".aac")
                        || url.endsWith(".AAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".m4a")
                        || url.endsWith(".M4A")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gpp")
                        || url.endsWith(".3GPP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gp")
                        || url.endsWith(".3GP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".amr")
                        || url.endsWith(".AMR")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".flac")
                        || url.endsWith(".FLAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else {
                    url = AppEnvironment.info.getImageDir() + "/" + url;
                }
                AppLog.g("uploadiamge2", url);
                String filename = FileUtils.getFileNameFromUrl(url);
                img.put(filename, url);
                ImageInfoCompressor.b(filename);
            }

            @Override
            public void onProgress(int progress) {
                // Draws only values not below the previous one, but always records the new one, so
                // after a drop the bar resumes at the next rise; e.g. 40, 30, 35 shows 40 and then
                // 35, skipping 30.
                if (lastProgress <= progress) {
                    AppLog.g("process", "progress==" + progress);
                    progressDialog.setProgress(progress);
                }
                lastProgress = progress;
            }

            @Override
            public void onSuccess() {
                // Cleared before the callback, so the callback itself may start another upload.
                uploader = null;
                // Does not dismiss when the activity is finishing, and skips a dialog that is
                // already gone or hidden.
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // LinkedHashMap iteration keeps the order of the input list, with completions
                // under new names at the end.
                for (String hash : img.keySet()) {
                    String url = img.get(hash);
                    list.add(url);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int code) {
                uploader = null;
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                callback.onError(code);
            }

        }, toCamera);
    }

    private QiniuService uploader;

    /**
     * Behaves like uploadImages but sends through sendFromJSSDKUpload with the given key. The busy
     * check runs before the delegation, and a null or empty key hands the whole call to
     * uploadImages.
     */
    public void uploadImagesWithKey(Activity activity, List<ImageInfo> images, String key, final boolean toCamera, final UploadCallback callback) {
        if (uploader != null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            uploadImages(activity, images, toCamera, callback);
            return;
        }
        final Map<String, String> img = new LinkedHashMap<>();
        final List<String> list = new LinkedList<>();
        final List<MediaFile> mediaFiles = new ArrayList<>();

        for (ImageInfo item : images) {
            MediaFile mediaFile = new MediaFile(item.path, item.width, item.height, 1);
            mediaFiles.add(mediaFile);
            img.put(FileUtils.getFileNameFromUrl(item.path), item.path);
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在上传，请稍候…");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploader != null) {
                    uploader.cancel();
                    uploader = null;
                }
            }
        });
        progressDialog.show();

        uploader = new QiniuService();
        JSONArray data = new JSONArray();
        for (MediaFile mediaFile : mediaFiles) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("key", mediaFile.path);
            jsonObj.put("width", mediaFile.width);
            jsonObj.put("height", mediaFile.height);
            jsonObj.put("type", mediaFile.type);
            data.add(jsonObj);
        }
        // In onCompleteFile below, the listener's own key parameter hides this method's key, and
        // the body uses neither.
        uploader.sendFromJSSDKUpload(data, key, new QiniuService.OnUploadListener() {
            @Override
            public void onCompleteFile(String url, String key) {
                if (toCamera) {
                    url = AppEnvironment.info.getCameraDir() + "/" + url;
                } else if (url.endsWith(".mp4")
                        || url.endsWith(".MP4")) {
                    url = AppEnvironment.info.getVideoDir() + "/" + url;
                } else if (url.endsWith(".mp3")
                        || url.endsWith(".MP3")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".wav")
                        || url.endsWith(".WAV")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".aac")
                        || url.endsWith(".AAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".m4a")
                        || url.endsWith(".M4A")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gpp")
                        || url.endsWith(".3GPP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gp")
                        || url.endsWith(".3GP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".amr")
                        || url.endsWith(".AMR")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".flac")
                        || url.endsWith(".FLAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else {
                    url = AppEnvironment.info.getImageDir() + "/" + url;
                }
                AppLog.g("uploadiamge2", url);
                String filename = FileUtils.getFileNameFromUrl(url);
                img.put(filename, url);
                ImageInfoCompressor.b(filename);
            }

            @Override
            public void onProgress(int progress) {
                if (lastProgress <= progress) {
                    AppLog.g("process", "progress==" + progress);
                    progressDialog.setProgress(progress);
                }
                lastProgress = progress;
            }

            @Override
            public void onSuccess() {
                uploader = null;
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                for (String hash : img.keySet()) {
                    String url = img.get(hash);
                    list.add(url);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int code) {
                uploader = null;
                if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                callback.onError(code);
            }

        }, toCamera);
    }

    /**
     * Set by the makeWorks dialog cancel and by the end of the stitched upload, and polled by
     * ImageProcessThread between items; makeWorks resets it at each start.
     */
    private boolean cancelled = false;
    /**
     * True from the start of makeWorks until an early return, a dialog cancel, or the end of the
     * stitched upload; while true, makeWorks ignores new calls.
     */
    private boolean processing = false;
    /**
     * Kept so the makeWorks cancel listener can reach the running worker.
     */
    ImageProcessThread imageThread;

    /**
     * Clears all shared collections, then reads the sku's JSON settings. It queues existing,
     * non-empty files that have no URL yet, shows a dialog and starts ImageProcessThread. The
     * results reach callback through uploadStitchedImages.
     */
    public void makeWorks(final Context context, final String skuId, List<PrintUploadImageItem> images, final WorksCallback callback) {
        AppLog.d("ImageService", "isProcessing is: " + processing + "skuid: " + skuId);
        if (uploader != null) {
            return;
        }
        if (processing) {
            return;
        }
        processing = true;
        cancelled = false;
        imagesByPath.clear();
        this.images.clear();
        uploadedImages.clear();
        sortMap.clear();
        imagesByHash.clear();

        // Settings come from the string returned by ConfigStore.a().b for the key skuId plus the
        // fixed suffix, with an empty default.
        String jsonImage = ConfigStore.a().b(skuId+"APP_PICK_IMAGE_FOR_MP_IMAGE", "");
        AppLog.d("ImageService", "isProcessing is jsonImage : " + jsonImage);
        // No settings means no work: processing is reset and the callback is never called.
        if(TextUtils.isEmpty(jsonImage)){
            processing = false;
            return;
        }
        final List<PrintUploadImageItem> waitComList = new ArrayList<>();
        for (PrintUploadImageItem item : images) {
            // The "mp:image_select" marker is removed before checking the file, because
            // uploadStitchedImages adds that marker to paths it rewrites.
            final File f = new File(item.getPath().replace("mp:image_select", ""));
            if (f.exists() && f.length() > 0) {
                item.setExist(true);
                // Only items that exist and have no URL are queued and indexed by their path's
                // filename; items already uploaded or missing are still added to images so the
                // final list keeps every entry.
                if (TextUtils.isEmpty(item.getUrl())) {
                    waitComList.add(item);
                    imagesByHash.put(FileUtils.getFileNameFromUrl(item.getPath()), item);
                }
            } else {
                item.setExist(false);
            }
            this.images.add(item);
            AppLog.d("ImageService", "jdoe  "+item.getId()+"   "+item.getPath());
        }
        // When nothing needs uploading, success is reported at once with null and no dialog is
        // shown.
        if (waitComList.size() == 0) {
            callback.onSuccess(null);
            processing = false;
            return;
        }

        JSONImageModel model = JSONObject.parseObject(jsonImage, JSONImageModel.class);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在生成作品");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        // Sets the flags and interrupts the worker, which stops before its next item.
        // imageThread.sleep is the static Thread.sleep, so it pauses the calling thread for 10 ms,
        // not the worker. Any exception is dropped.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                try {
                    if (imageThread != null){
                        cancelled = true;
                        processing = false;
                        imageThread.sleep(10);
                        imageThread.interrupt();
                    }
                }catch (Exception e){

                }
            }
        });
        progressDialog.show();
        try {
            imageThread = new ImageProcessThread(context,skuId, model,waitComList, callback, new ProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // Converts the 1-based item count to a percentage with integer division, e.g.
                    // the 3rd of 4 items gives 300 / 4 = 75.
                    progressDialog.setProgress(progress * 100 / waitComList.size());
                }
            });
            imageThread.start();
        }catch (Exception e){

        }
    }

    /**
     * Reached on the main thread from ImageProcessThread. It swaps the processing dialog for an
     * upload dialog, sends the processed files, and writes remote URLs back into imagesByHash
     * through sortMap.
     */
    public void uploadStitchedImages(Context context, final List<MediaFile> mediaFiles, final WorksCallback callback) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("拼命上传中");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setProgressNumberFormat(null);
        // Cancelling only changes state while an upload is active, and then also releases the
        // makeWorks guard so a new run can start.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (uploader != null) {
                    uploader.cancel();
                    uploader = null;
                    processing = false;
                    cancelled = true;
                }
            }
        });
        progressDialog.show();

        uploader = new QiniuService();
        JSONArray data = new JSONArray();
        for (MediaFile mediaFile : mediaFiles) {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("key", mediaFile.path);
            jsonObj.put("width", mediaFile.width);
            jsonObj.put("height", mediaFile.height);
            jsonObj.put("type", mediaFile.type);
            data.add(jsonObj);
        }
        uploader.asyncSend(data, new QiniuService.OnUploadListener() {
            @Override
            public void onCompleteFile(String url, String key) {
                // Same extension-to-directory mapping as the other uploads, without a camera
                // option.
                if (url.endsWith(".mp4")
                        || url.endsWith(".MP4")) {
                    url = AppEnvironment.info.getVideoDir() + "/" + url;
                } else if (url.endsWith(".mp3")
                        || url.endsWith(".MP3")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".wav")
                        || url.endsWith(".WAV")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".aac")
                        || url.endsWith(".AAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".m4a")
                        || url.endsWith(".M4A")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gpp")
                        || url.endsWith(".3GPP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".3gp")
                        || url.endsWith(".3GP")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".amr")
                        || url.endsWith(".AMR")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else if (url.endsWith(".flac")
                        || url.endsWith(".FLAC")) {
                    url = AppEnvironment.info.getAudioDir() + "/" + url;
                } else {
                    url = AppEnvironment.info.getImageDir() + "/" + url;
                }
                AppLog.g("uploadiamge2", url);
                String filename = FileUtils.getFileNameFromUrl(url);
                AppLog.d("ImageService", "onCompleteFile and file name is: " + filename);
                // Only files recorded in sortMap update an item. The item gets the full remote
                // URL, and its path becomes the marker plus its thumbnail path; e.g. remote a1.jpg
                // -> sortMap t1.jpg -> item path "mp:image_select" + .../t1.jpg.
                if (sortMap.containsKey(filename)) {
                    AppLog.d("ImageService", "onCompleteFile and sortMap.containsKey(filename) ");
                    String mhash3 = sortMap.get(filename);
                    imagesByHash.get(mhash3).setUrl(url);
                    imagesByHash.get(mhash3).setPath("mp:image_select" + imagesByHash.get(mhash3).getThumbnail_path());
                    AppLog.d("upload", "filename is: " + filename + " url si: " + url);
                }
                ImageInfoCompressor.b(filename);
            }

            @Override
            public void onProgress(int progress) {
                if (lastProgress <= progress) {
                    AppLog.d("upload", "progress==" + progress);
                    progressDialog.setProgress(progress);
                }
                lastProgress = progress;
            }

            @Override
            public void onSuccess() {
                // Both end states release processing and set cancelled; makeWorks resets cancelled
                // at its next start.
                processing = false;
                cancelled = true;
                uploader = null;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Reports success with null; the caller reads the merged items through
                // getImagesWithUrls.
                callback.onSuccess(null);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFailure(int code) {
                AppLog.d("upload", "upload errorcode id: " + code);
                processing = false;
                cancelled = true;
                uploader = null;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On failure, each listed item whose thumbnail filename is in imagesByHash still
                // has its path rewritten to the marker plus thumbnail path, as on success, but no
                // URL is set before the error code is passed on.
                for (int i = 0; i < images.size(); i++) {
                    String filename = FileUtils.getFileNameFromUrl(images.get(i).getThumbnail_path());
                    if (imagesByHash.containsKey(filename)) {
                        images.get(i).setPath("mp:image_select" + images.get(i).getThumbnail_path());
                    }
                }
                callback.onError(code);
            }

        });
    }

    /**
     * Receives either the list of local or remote paths from uploadImages and uploadImagesWithKey,
     * or the failure code from QiniuService.
     */
    public interface UploadCallback {
        public void onSuccess(List<String> imgs);

        public void onError(int errorCode);
    }

    /**
     * onSuccess receives the absolute local path of the downloaded file; onFailure receives 9004
     * from downloadImage.
     */
    public interface DownloadCallback {
        public void onSuccess(String url);

        public void onFailure(int errorCode);
    }

    /**
     * Completion of makeWorks; every onSuccess call in this class passes null, and onError carries
     * the upload failure code.
     */
    public interface WorksCallback {
        public void onSuccess(List<PrintUploadImageItem> images);

        public void onError(int errorcode);
    }

    /**
     * Called by ImageProcessThread on its own thread with the number of items finished so far.
     */
    public interface ProgressListener {
        public void onProgress(int progress);
    }

}

/*
 * Edit screen for one chosen image. It loads the image named by the "image" extra, downloading it
 * first when the resolved local path is an http URL, and lets the user rotate it, crop it, apply
 * one of ten GPU filters, swap it for another album image or delete it. Every edit replaces one
 * shared working bitmap, currentBitmap. Crop mode and the filter bar are modal states closed by
 * resetConfiguration and onPauseTrace, and most actions call these first so a pending crop is
 * committed before the next edit. The right action-bar button encodes the result and returns it
 * both as the activity result and through an optional router callback keyed by the request code.
 * GIFs skip editing: the tools are disabled and the file path is returned unchanged.
 */
package com.eltator.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.CropImageView;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.ResultOkPredicate;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.router.ActivityRouteHandler;
import com.eltator.ivwen.router.MPRoute;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.meipianDialog.MeipianDialog;
import com.eltator.mpui.mpimageloader.FetchImageListener;
import com.eltator.mpui.mpimageloader.ImageLoader;
import com.eltator.mpui.photoview.PhotoView;
import com.umeng.apm.monitor.ImageCompressJob;
import com.umeng.apm.monitor.SingleCompressListener;
import com.umeng.apm.monitor.ImageInfoCompressor;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.umzid.pro.EarlyBirdFilter;
import com.umeng.apm.monitor.CoolToneFilter;
import com.umeng.apm.monitor.WarmToneFilter;
import com.umeng.apm.monitor.VividFilter;
import com.umeng.apm.monitor.FadedFilmFilter;
import com.umeng.apm.monitor.CoolFadedFilter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * 图片选中之后的编辑页面
 *
 */

public class CheckImageActivity extends AbstractBaseActivity {

    /**
     * Main preview. Its visibility also marks crop mode: it is INVISIBLE only while cropImageView
     * is shown, and resetConfiguration tests exactly that.
     */
    private PhotoView imageView;

    ProgressBar progressBar;
    /**
     * Crop editor, shown in place of imageView while cropping; it holds a screen-scaled copy of
     * currentBitmap, not the full-size bitmap.
     */
    CropImageView cropImageView;
    Button cancelButton;
    ImageButton rotateButton;
    ImageButton cropButton;
    ImageButton filterButton;
    Button doneButton;
    RelativeLayout toolbarLayout;

    ImageView shadeView;

    ImageView filterPreview0;
    ImageView filterPreview1;
    ImageView filterPreview2;
    ImageView filterPreview3;
    ImageView filterPreview4;
    ImageView filterPreview5;
    ImageView filterPreview6;
    ImageView filterPreview7;
    ImageView filterPreview8;
    ImageView filterPreview9;
    ImageView filterPreview10;

    /**
     * Filter thumbnails strip. INVISIBLE means filter mode is closed, which is the state onFilter
     * tests before opening it.
     */
    HorizontalScrollView filterBar;

    /**
     * Working image that rotate, crop and filter replace in turn; it is the bitmap encoded when
     * the user confirms, so it stays null until a load succeeds and the edit actions return early
     * until then.
     */
    private Bitmap currentBitmap;
    /**
     * Raw value of the "image" extra, sent back unchanged as org_image_url.
     */
    private String imagePath;

    /**
     * Local file of the original image; after an http download it points at the downloaded copy.
     */
    private String localImagePath = "";
    /**
     * Path of a replacement picked through onChange, after compression; empty until one is picked,
     * in which case the GIF branch falls back to localImagePath.
     */
    private String selectedImagePath = "";

    /**
     * Snapshot of currentBitmap taken when the filter bar opens, so each filter is applied to the
     * same base and filters never stack.
     */
    private Bitmap filterSourceBitmap;
    /**
     * Index i matches preview view filter i and the numeric tag read in onApplyFilter; slot 0 is
     * null because index 0 means "no filter" and is never passed to GPUImage.
     */
    private final jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter[] filterEffects = new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter[]{
            null,
            new jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(1.5f),
            new jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f),
            new EarlyBirdFilter(this),
            new CoolToneFilter(this),
            new WarmToneFilter(this),
            new jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter(),
            new VividFilter(this),
            new CoolFadedFilter(this),
            new FadedFilmFilter(this),
            new jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter()
    };


    private TextView titleText;
    private TextView rightButtonText;
    private RelativeLayout rightButtonLayout;
    private TextView leftButtonText;
    private RelativeLayout leftButtonLayout;

    /**
     * Result of BitmapUtils.getImageType for the current source; the value "gif" disables the edit
     * tools and changes how the result is produced.
     */
    private String mediaType = "";

    /**
     * Read from the "resquest_code" extra and used both to look up routerCallback and as the code
     * passed back to it.
     */
    private int requestCode;
    private ActivityRouteHandler routerCallback;

    /**
     * Set once a replacement image has been compressed and loaded; it decides which file the EXIF
     * data is read from and is returned as source_changed.
     */
    private boolean sourceChanged = false;
    /**
     * When non-empty, every user action reports an "upload_pic" event to GrowthEventTracker with
     * this payload.
     */
    private String growthData = "";

    /**
     * Layout the base activity inflates before onCreate binds the views below.
     */
    @Override
    protected int getContentViewID2() {
        return R.layout.activity_check_image;
    }

    /**
     * Views are bound before initData because initData and the action-bar setup it starts call
     * methods on them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleText = findViewById(R.id.text_title);
        rightButtonLayout = findViewById(R.id.button_right_text);
        rightButtonText = findViewById(R.id.tv_actionbar_right_text);
        leftButtonLayout = findViewById(R.id.button_left_text);
        leftButtonText = findViewById(R.id.tv_actionbar_left_text);

        progressBar = (ProgressBar) findViewById(R.id.loading);
        cropImageView = (CropImageView) findViewById(R.id.image_crop);
        cancelButton = (Button) findViewById(R.id.button_cancel);
        rotateButton = (ImageButton) findViewById(R.id.button_rotate);
        cropButton = (ImageButton) findViewById(R.id.button_crop);
        filterButton = (ImageButton) findViewById(R.id.button_filter);
        doneButton = (Button) findViewById(R.id.button_done);
        toolbarLayout = (RelativeLayout) findViewById(R.id.layout_toolbar);

        shadeView = (ImageView) findViewById(R.id.shade);
        filterPreview0 = (ImageView) findViewById(R.id.filter0);
        filterPreview1 = (ImageView) findViewById(R.id.filter1);
        filterPreview2 = (ImageView) findViewById(R.id.filter2);
        filterPreview3 = (ImageView) findViewById(R.id.filter3);
        filterPreview4 = (ImageView) findViewById(R.id.filter4);
        filterPreview5 = (ImageView) findViewById(R.id.filter5);
        filterPreview6 = (ImageView) findViewById(R.id.filter6);
        filterPreview7 = (ImageView) findViewById(R.id.filter7);
        filterPreview8 = (ImageView) findViewById(R.id.filter8);
        filterPreview9 = (ImageView) findViewById(R.id.filter9);
        filterPreview10 = (ImageView) findViewById(R.id.filter10);

        filterBar = (HorizontalScrollView) findViewById(R.id.filterBar);

        initData();
    }

    /**
     * Reads the intent, resolves the image to a local file and starts the bitmap load. Loading is
     * asynchronous, so currentBitmap may still be null when this returns.
     */
    protected void initData() {
        getSelectedItems();

        // Without an image path there is nothing to edit, so the activity closes at once.
        this.imagePath = getIntent().getStringExtra("image");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }

        this.growthData = getIntent().getStringExtra("growthData");
        requestCode = getIntent().getIntExtra("resquest_code", 0);
        // May return null; every later use checks for that before calling it.
        routerCallback = MPRoute.Companion.get().getCallBack(requestCode);

        // Disables rotate, crop and filter until the media type is known, which for a remote image
        // is only after the download finishes.
        setStatusBarDarkMode(false);
        imageView = (PhotoView) findViewById(R.id.image);
        AppLog.g("image_url", imagePath);

        localImagePath = GalleryFiles.Companion.toLocalPath(imagePath);

        // A path that still starts with "http" has no local copy yet, so the file is downloaded
        // first and the type check and load run afterwards.
        if (this.localImagePath.startsWith("http")) { //如果是网络图片
            String extension = FileUtils.getFileExtension(localImagePath);
            // Target is the app pictures directory with a fresh UUID file name and the source
            // extension, e.g. "<dir>/<uuid>.jpg", so repeated downloads do not overwrite each
            // other.
            String file_local_path = FileUtils.getPicturesDirPath(MPApplication.Companion.getAppContext()) + CryptoUtils.generateUuid() + '.' + extension; //获取的是现在本地设置的图片资源路径
            ImageLoader.Companion.download(Uri.parse(localImagePath), new File(file_local_path), MPApplication.Companion.getAppContext(), new FetchImageListener<File>() {
                @Override
                public void onSuccess(final File resource) {
                    // This work touches views and fields, so it is posted to the UI executor
                    // instead of running in the listener directly.
                    MPApplication.getInstance().getUiExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            localImagePath = resource.getAbsolutePath();
                            mediaType = BitmapUtils.getImageType(localImagePath);
                            loadBitmap(localImagePath);
                            updateToolsState();
                        }
                    });
                }

                @Override
                public void onFail() {
                    MPApplication.getInstance().getUiExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });

                }
            });
        } else {
            mediaType = BitmapUtils.getImageType(localImagePath);
            loadBitmap(localImagePath);
            updateToolsState();
        }

        // Placeholder for the crop view; onCrop replaces it with the real image before the view is
        // shown.
        cropImageView.setImageResource(R.drawable.long_image_logo);
        cropImageView.setGuidelines(1);

        // The filter bar starts closed, matching the INVISIBLE test in onFilter.
        filterBar.setVisibility(View.INVISIBLE);

        doneButton.setEnabled(true);
    }

    /**
     * GIFs get the edit tools disabled, all other types get them enabled; called after every
     * change of mediaType.
     */
    private void updateToolsState() {
        if (getSelectionCollection()) {
            //判断是否为GIF图片
            setStatusBarDarkMode(false);
        } else {
            setStatusBarDarkMode(true);
        }
    }

    /**
     * Loads a file into currentBitmap and the preview, shrinking it when its longest side exceeds
     * 8000 px. It is asynchronous, and callers run updateToolsState right after starting it.
     */
    private void loadBitmap(String imagePath) {
        ImageLoader.Companion.loadBitmap(new File(imagePath), new FetchImageListener<Bitmap>() {
            @Override
            public void onSuccess(Bitmap resource) {
                if (resource != null) {
                    progressBar.setVisibility(View.GONE);
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    int length = Math.max(width, height);
                    // The aspect ratio is kept. For example, 12000x6000 gives a ratio of 1.5 and a
                    // scaled size of 8000x4000, while 8000x3000 is used as is.
                    if (length > 8000) {
                        double ratio = (length / 8000f);
                        int newWidth = (int) Math.round(width / ratio);
                        int newHeight = (int) Math.round(height / ratio);
                        currentBitmap = Bitmap.createScaledBitmap(resource, newWidth, newHeight, true);
                    } else {
                        currentBitmap = resource;
                    }
                    imageView.setImageBitmap(currentBitmap);
                } else {
                    // A null bitmap is handled like a failure: the spinner is hidden and the
                    // previous currentBitmap, if any, stays in place.
                    progressBar.setVisibility(View.GONE);
                    //图片加载失败
                }

            }

            @Override
            public void onFail() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * True only when mediaType is exactly "gif".
     */
    private boolean getSelectionCollection() {
        return TextUtils.equals("gif", mediaType);
    }

    /**
     * Enables or disables the rotate, crop and filter buttons together; the done button is not
     * affected.
     */
    private void setStatusBarDarkMode(boolean isEanble) {
        rotateButton.setEnabled(isEanble);
        cropButton.setEnabled(isEanble);
        filterButton.setEnabled(isEanble);
    }

    /**
     * Sets up the action bar: the left button closes without a result, and the right button builds
     * and returns the result.
     */
    private void getSelectedItems() {
        setTitleText("");
        setLeftButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(growthData)) {
                    GrowthEventTracker.a().a("upload_pic", "", growthData);
                }
                // Commits a pending crop into currentBitmap before encoding and then closes the
                // filter bar, so the result matches what is on screen.
                resetConfiguration();
                onPauseTrace();
                try {
                    // GIFs are not re-encoded from the bitmap, because that would lose the
                    // animation; the file itself is handed to ImageInfoCompressor.a.
                    if (getSelectionCollection()) {
                        if (TextUtils.isEmpty(selectedImagePath)) { //如果都没选择过文件，默认取本地原文件,构建一个ImageInfo
                            selectedImagePath = localImagePath;
                        }
                        ImageInfo osz = ImageInfoCompressor.a(selectedImagePath);
                        // The launching intent is reused, so its original extras travel back
                        // together with the new ones.
                        Intent data = getIntent();
                        data.putExtra("path", osz.path);
                        data.putExtra("width", osz.width);
                        data.putExtra("height", osz.height);
                        data.putExtra("size", osz.size);
                        data.putExtra("exif", osz.exif);
                        data.putExtra("org_image_url", imagePath);
                        data.putExtra("source_changed", sourceChanged);
                        setResult(Activity.RESULT_OK, data);

                        // The same fields go to the router callback as JSON for callers that did
                        // not start this screen for a result.
                        if (routerCallback != null) {
                            JSONObject result = new JSONObject();
                            result.put("path", osz.path);
                            result.put("width", osz.width);
                            result.put("height", osz.height);
                            result.put("size", osz.size);
                            result.put("exif", osz.exif);
                            result.put("org_image_url", imagePath);
                            result.put("source_changed", sourceChanged);

                            routerCallback.handle(requestCode, result);
                        }

                        finish();
                    } else {
                        // Non-GIF images are encoded from the edited currentBitmap, with EXIF
                        // taken from the file the bitmap came from. If currentBitmap is still null
                        // the tap does nothing.
                        if (currentBitmap != null) {
                            // After a replacement, the EXIF must come from the replacement file
                            // and not from the original.
                            ExifInterface origExif = new ExifInterface(sourceChanged ? selectedImagePath : localImagePath);
                            ImageInfoCompressor.a_2 processedImage = new ImageInfoCompressor.a_2(currentBitmap, null, 0, 0);
                            ImageInfo osz = ImageInfoCompressor.a(processedImage, false, origExif);
                            // A null ImageInfo leaves the activity open with no result set.
                            if (osz != null) {
                                AppLog.g("path", osz.path);
                                Intent data = getIntent();
                                data.putExtra("path", osz.path);
                                data.putExtra("width", osz.width);
                                data.putExtra("height", osz.height);
                                data.putExtra("size", osz.size);
                                data.putExtra("exif", osz.exif);
                                data.putExtra("org_image_url", imagePath);
                                data.putExtra("source_changed", sourceChanged);
                                setResult(Activity.RESULT_OK, data);

                                if (routerCallback != null) {
                                    JSONObject result = new JSONObject();
                                    result.put("path", osz.path);
                                    result.put("width", osz.width);
                                    result.put("height", osz.height);
                                    result.put("size", osz.size);
                                    result.put("exif", osz.exif);
                                    result.put("org_image_url", imagePath);
                                    result.put("source_changed", sourceChanged);

                                    routerCallback.handle(requestCode, result);
                                }

                                finish();
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The text is shown even when empty, and the view is made visible either way.
     */
    protected void setTitleText(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Also re-enables the layout, so a button disabled earlier becomes usable again.
     */
    protected void setLeftButton(String title, View.OnClickListener listener) {
        leftButtonLayout.setVisibility(View.VISIBLE);
        leftButtonText.setText(title);
        leftButtonLayout.setOnClickListener(listener);
        leftButtonLayout.setEnabled(true);
    }

    protected void setRightButton(String title, View.OnClickListener listener) {
        rightButtonLayout.setVisibility(View.VISIBLE);
        rightButtonText.setText(title);
        rightButtonLayout.setOnClickListener(listener);
        rightButtonLayout.setEnabled(true);
    }


    /**
     * Replaces the image with one picked from the system album. A pending crop is committed and
     * the filter bar closed first, although the new image will replace currentBitmap once it
     * loads.
     */
    public void onChange(View view) {
        if (!TextUtils.isEmpty(growthData)) {
            GrowthEventTracker.a().a("upload_pic", "", growthData);
        }


        onPauseTrace();
        resetConfiguration();

        // Single selection only, of at most one album image, without camera or video; GIFs may be
        // picked, and only RESULT_OK results reach onNext.
        WeakActivityHolder.of(CheckImageActivity.this).newRequest()
                .systemAlbumOnly(true)
                .setShowCamera(false)
                .setMaxCount(1)
                .setTitle("")
                .setSingleSelect(true)
                .setSource("article_dt")
                .showGif(true)
                .setShowVideo(false)
                .request().filter(new ResultOkPredicate()).safeSubscribe(new Observer<ActivityResult>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(ActivityResult value) {
                handleResult(value);
            }

            public void handleResult(ActivityResult result) {
                // The picker returns its selection as a JSON array of objects, each with a "path"
                // key.
                JSONArray selImages = JSONArray.parseArray(result.getData().getStringExtra("extra_result_selection_path_json"));
                int selCount = selImages.size();
                // An empty selection shows a toast and keeps the current image.
                if (selCount == 0) {
                    ErrorToast.showToastMessage("");
                    return;
                }
                doneButton.setEnabled(true);
                JSONObject selFile = (JSONObject) selImages.get(0);

                AppLog.g("image_path", selFile.getString("path"));
                selectedImagePath = selFile.getString("path");
                File f = new File(selectedImagePath);

                progressBar.setVisibility(View.VISIBLE);


                // The picked file is compressed into the pictures directory, and only the
                // resulting path is loaded; the spinner turned on above is hidden by loadBitmap or
                // by the error callback.
                if (f.exists()) {
                    ImageCompressJob.a(f, new File(FileUtils.getPicturesDirPath(CheckImageActivity.this))).b(2000).c(10000).a(3).a(true).b(true).a(new SingleCompressListener() {
                        @Override
                        public void a(JSONObject result) {
                            if (result.containsKey("path")) {
                                selectedImagePath = result.getString("path");
                                mediaType = BitmapUtils.getImageType(selectedImagePath);
                                loadBitmap(selectedImagePath);
                                updateToolsState();
                                // The type check and tool state are redone for the new file, since
                                // a GIF can replace a still image or the other way round.
                                sourceChanged = true;
                            }

                        }

                        @Override
                        public void a(Throwable error) {

                            // On compression failure the previous image and selectedImagePath
                            // stay, and sourceChanged is left as it was.
                            progressBar.setVisibility(View.GONE);

                        }

                        @Override
                        public void a() {

                        }
                    });
                }

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Rotates currentBitmap 90 degrees clockwise. resetConfiguration runs first, so a crop in
     * progress is applied before the rotation.
     */
    public void onRotate(View view) {
        if (!TextUtils.isEmpty(growthData)) {
            GrowthEventTracker.a().a("upload_pic", "", growthData);
        }

        if (currentBitmap == null) {
            return;
        }
        doneButton.setEnabled(true);
        onPauseTrace();

        resetConfiguration();
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // createBitmap with the rotation matrix swaps the dimensions, e.g. 400x300 becomes
        // 300x400.
        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
                currentBitmap.getHeight(), matrix, true);

        imageView.setImageBitmap(currentBitmap);
    }

    /**
     * Toggles crop mode. The first tap opens the crop editor; the second tap commits the crop and
     * returns to the preview.
     */
    public void onCrop(View view) {
        if (!TextUtils.isEmpty(growthData)) {
            GrowthEventTracker.a().a("upload_pic", "", growthData);
        }

        if (currentBitmap == null) {
            return;
        }
        doneButton.setEnabled(true);
        onPauseTrace();

        if (imageView.getVisibility() == View.VISIBLE) {
            // The crop editor gets a copy scaled to the screen, so the committed crop has that
            // copy's resolution and not the full bitmap's.
            Bitmap bkFilter = BitmapUtils.scaleToScreen(currentBitmap, MPApplication.Companion.getAppContext());
            cropImageView.setImageBitmap(bkFilter);

            imageView.setVisibility(View.INVISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            cropButton.setImageResource(R.drawable.action_crop_selected);
        } else {
            // Leaving crop mode goes through resetConfiguration, which takes the cropped bitmap.
            resetConfiguration();
        }
    }

    /**
     * Toggles the filter bar. Opening it commits any crop first, then snapshots currentBitmap as
     * the base for all previews and applied filters.
     */
    public void onFilter(View view) {
        if (!TextUtils.isEmpty(growthData)) {
            GrowthEventTracker.a().a("upload_pic", "", growthData);
        }
        if (currentBitmap == null) {
            return;
        }
        doneButton.setEnabled(true);
        resetConfiguration();

        if (filterBar.getVisibility() == View.INVISIBLE) {
            // Taken after resetConfiguration, so the filter base already includes the committed
            // crop.
            filterSourceBitmap = this.currentBitmap;
            applyFilterPreviews();

            filterBar.setVisibility(View.VISIBLE);
            filterButton.setImageResource(R.drawable.action_filter_selected);
        } else {
            // Closing the bar keeps whatever filter was last applied in currentBitmap.
            onPauseTrace();
        }
    }

    /**
     * Asks for confirmation and, on the second button, returns is_delete=true instead of an edited
     * image; the first button only closes the dialog.
     */
    public void onDelete(View view) {
        if (!TextUtils.isEmpty(growthData)) {
            GrowthEventTracker.a().a("upload_pic", "", growthData);
        }
        (new MeipianDialog.DialogBuilder(CheckImageActivity.this)).setTitle("")
                .setMessage("\u4e0d\u4f1a\u5220\u9664\u7cfb\u7edf\u76f8\u518c\u4e2d\u7684\u56fe\u7247")
                .addButton("", true, null)
                .addButton("", true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialogFragment, View view, CharSequence btnText) {
                        // A fresh Intent is used, so none of the launch extras are returned with
                        // the delete result.
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_delete", true);
                        data.putExtras(bundle);
                        setResult(Activity.RESULT_OK, data);

                        if (routerCallback != null) {
                            JSONObject result = new JSONObject();
                            result.put("is_delete", true);

                            routerCallback.handle(requestCode, result);
                        }
                        finish();
                    }
                }).show3(getFragmentManager()).showDialog();
    }

    /**
     * Called from a preview view whose tag is its index as a string, "0" to "10"; it replaces
     * currentBitmap with the filtered base and redraws the preview.
     */
    public void onApplyFilter(View view) {
        int index = Integer.parseInt((String) view.getTag());

        // Index 0 restores the unfiltered snapshot, since slot 0 of filterEffects holds no filter.
        if (index == 0) {
            this.currentBitmap = filterSourceBitmap;
        } else {
            // The filter runs on the full-size snapshot, not on the 100 px thumbnail used for the
            // previews.
            GPUImage gpuImage = new GPUImage(this);
            gpuImage.setFilter(filterEffects[index]);
            gpuImage.setImage(filterSourceBitmap);
            this.currentBitmap = gpuImage.getBitmapWithFilterApplied();
        }

        imageView.setImageBitmap(currentBitmap);
    }

    /**
     * Makes a centered 100x100 square thumbnail by scaling the shorter side to 100 and cropping
     * the middle of the longer side. If either side is already at most 100, the input is returned
     * unchanged and may not be square.
     */
    private Bitmap createThumbnail(Bitmap bitmap) {
        int THUMBNAIL_SIZE = 100;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        if (h <= THUMBNAIL_SIZE || w <= THUMBNAIL_SIZE) {
            return bitmap;
        }

        int max = Math.max(w, h);
        int min = Math.min(w, h);

        // The longer side is scaled in proportion. For 400x200, m = 400*100/200 = 200, so the
        // bitmap is scaled to 200x100 and then cropped at x=50, y=0.
        int m = max * THUMBNAIL_SIZE / min;

        int width = w > h ? m : THUMBNAIL_SIZE;
        int height = w > h ? THUMBNAIL_SIZE : m;

        bitmap = Bitmap.createScaledBitmap(bitmap, width, height,
                true);
        bitmap = Bitmap.createBitmap(bitmap,
                (width - THUMBNAIL_SIZE) / 2,
                (height - THUMBNAIL_SIZE) / 2,
                THUMBNAIL_SIZE,
                THUMBNAIL_SIZE);
        return bitmap;
    }

    /**
     * Leaves crop mode if it is active: the cropped bitmap becomes currentBitmap, or the old one
     * is kept when the crop is null, and the preview is shown again. It does nothing when not
     * cropping.
     */
    private void resetConfiguration() {
        //save crop result if the crop view is currently shown
        if (imageView.getVisibility() != View.VISIBLE) {
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped != null) {
                currentBitmap = cropped;
                imageView.setImageBitmap(currentBitmap);
            }

            imageView.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.INVISIBLE);
            cropButton.setImageResource(R.drawable.action_crop);
        }
    }

    /**
     * Hides the filter bar and resets its icon; the bitmap is left as it is.
     */
    private void onPauseTrace() {
        filterBar.setVisibility(View.INVISIBLE);
        filterButton.setImageResource(R.drawable.action_filter);
    }

    /**
     * Renders one thumbnail per filter into preview views filter0 to filter10, all from the same
     * thumbnail of currentBitmap.
     */
    private void applyFilterPreviews() {
        Bitmap tiny = createThumbnail(currentBitmap);

        // One GPUImage instance is reused; each setFilter call replaces the previous filter, so
        // every preview shows a single filter.
        GPUImage gpuImage = new GPUImage(this);
        gpuImage.setImage(tiny);

        ImageView filterPreview;

        // Preview 0 shows the plain thumbnail, matching index 0 in onApplyFilter.
        filterPreview = (ImageView) findViewById(R.id.filter0);
        filterPreview.setImageBitmap(tiny);

        filterPreview = (ImageView) findViewById(R.id.filter1);
        gpuImage.setFilter(filterEffects[1]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter2);
        gpuImage.setFilter(filterEffects[2]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter3);
        gpuImage.setFilter(filterEffects[3]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter4);
        gpuImage.setFilter(filterEffects[4]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter5);
        gpuImage.setFilter(filterEffects[5]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter6);
        gpuImage.setFilter(filterEffects[6]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter7);
        gpuImage.setFilter(filterEffects[7]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter8);
        gpuImage.setFilter(filterEffects[8]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter9);
        gpuImage.setFilter(filterEffects[9]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());

        filterPreview = (ImageView) findViewById(R.id.filter10);
        gpuImage.setFilter(filterEffects[10]);
        filterPreview.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
    }


    /**
     * Always true, so the swipe-back gesture stays enabled on this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }


}

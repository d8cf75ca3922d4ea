/*
 * Lets the user pick images from device storage in a three-column grid, switch folders from a
 * drop-down popup, preview the selection and confirm it. Image and selection state live in the
 * ImageModel singleton. loadImages scans storage into it once storage permission is confirmed, and
 * the grid adapter and folder popup read from it. The header counter and preview button are
 * refreshed from its selected count. On confirm, the chosen images are imported under a progress
 * dialog and then sent as an "images" JSON list to the route callback looked up by this request
 * code, while a camera capture takes its own path through onActivityResult.
 */
package com.eltator.gallery;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.ImageInfo;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.KeyboardUtils;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.AppPermissionChecker;
import com.eltator.ivwen.permission.PermissionConstants;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.router.ActivityRouteHandler;
import com.eltator.ivwen.router.MPRoute;
import com.eltator.ivwen.tools.ImageCaptureHelper;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.kprogresshud.KProgressHUD;
import com.eltator.mpui.meipianDialog.CertainPermissionDialogKt;
import com.eltator.mpui.video.CommonDialog;
import com.umeng.apm.monitor.ConfigPrefs;
import com.umeng.apm.monitor.EventTracker;
import com.umeng.apm.monitor.HudUtils;
import com.eltator.gallery.ImageGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageSelectActivity extends AbstractBaseActivity {

    private ImageView tabLine, backIcon;
    private RelativeLayout backButton, rightButton;
    /**
     * Route callback looked up by the request code from the launching intent. Each confirm path
     * hands it the selected ImageInfo list as a JSON object under "images"; when it is null, the
     * selection is only signalled through setResult.
     */
    private ActivityRouteHandler resultRouter;
    /**
     * Read from the "resquest_code" extra, defaulting to 0, not from the code passed to
     * startActivityForResult. It is used both to look up resultRouter and as the first argument of
     * every handle call.
     */
    private int requestCode;
    private TextView titleText, rightText;

    private RecyclerView recyclerView;
    private TextView selectDirButton;
    private FolderPopupWindow dirPopup;
    private ImageGridAdapter adapter;
    private TextView previewButton;

    /**
     * Request code for the camera capture; onActivityResult matches it to run the single-photo
     * import branch.
     */
    private static final int REQUEST_CODE_CAMERA = 1;

    /**
     * A positive value set before initViews runs is kept; otherwise the "maxCount" extra is used,
     * defaulting to 0. It feeds the title counter, the adapter and the detail screen.
     */
    protected int maxCount = 0; // 最大张数
    private List<String> allImages = new ArrayList<>(); // 所有图像
    private List<String> selectedImages = new ArrayList<>(); // 当前文件夹的图像

    /**
     * 是否展示引导
     */
    private boolean showGuide;
    /**
     * Launch mode from the "from" extra, 0 when absent. 1002 switches on the guide dialog,
     * importImagesForVideo and staying open after sending; 1001 only changes the extras built in
     * onPause.
     */
    private int from;
    /**
     * Prevents a second load: it is set by requestPermissions or onResume once storage access is
     * confirmed, and cleared on denial.
     */
    private boolean permissionGranted = false;

    /**
     * Blocking dialog for the confirm flows; in the video flow onPause dismisses it while
     * composing.
     */
    private ProgressDialog progressDialog;
    /**
     * Created on first use and reused afterwards, relabelled on each show.
     */
    private KProgressHUD progressHud;
    private int minLimit = -1;// 最少选择的张数
    /**
     * A non-empty value turns on tracking of the back and confirm clicks, with this value
     * attached.
     */
    private String growthData = "";

    /**
     * Passes an empty growthData, which leaves the growth tracking in setupActionBar switched off.
     */
    public static void start(Activity activity, int currCount, int maxCount, boolean showGuide, int requestCode) {
        start(activity, currCount, maxCount, showGuide, "", requestCode);
    }

    /**
     * When currCount is zero or below, only a toast is shown and nothing is launched. Otherwise
     * the counts, guide flag and growthData go into extras, the activity starts for a result, and
     * a custom enter animation is applied after the start call.
     */
    public static void start(Activity activity, int currCount, int maxCount, boolean showGuide, String growthData, int requestCode) {
        if (currCount <= 0) {
            String text = "最多选择" + maxCount + "张图";
            ErrorToast.showToastMessage(text);
            return;
        }
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra("currCount", maxCount);
        intent.putExtra("maxCount", currCount);
        intent.putExtra("showGuide", showGuide);
        intent.putExtra("growthData", growthData);
        intent.putExtra("newanim", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.popwindow_bottom_enter,R.anim.selectposition_alpha);
    }

    /**
     * 展示导入图片引导
     */
    private void showImportGuide() {
        // Shows only when ConfigPrefs allows it. The dialog is not cancelable, so clicking the
        // finish text is the way to close it, and that dismissal fires the listener that reports
        // back to ConfigPrefs.
        if (ConfigPrefs.getInstance().shouldShowGuideVideoUploadPhoto()) {
            new CommonDialog.DialogBuilder(this)
                    .setCancelable(false)
                    .setContentView(R.layout.video_ui_import_photo_guide)
                    .setOnShowListener(new CommonDialog.DialogShowListener() {
                        @Override
                        public void onShow(final Dialog dialog) {
                            dialog.findViewById(R.id.video_import_guide_fin_txt)
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    })
                    .setOnDismissListener(new CommonDialog.DialogDismissListener() {
                        @Override
                        public void onDismiss(Dialog dialog) {
                            ConfigPrefs.getInstance().dismissGuideVideoUploadPhoto();
                        }
                    })
                    .build()
                    .show();

        }
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_image_select_1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired trace calls bracket the lifecycle work: true at entry, false at exit.
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(android.R.color.white);

        // Header views must be found before initViews, because setupActionBar writes to the title,
        // back and right button views and would hit null references otherwise.
        titleText = findViewById(R.id.text_title);
        rightButton = findViewById(R.id.button_right_text);

        rightText = findViewById(R.id.tv_actionbar_right_text);
        tabLine = findViewById(R.id.mine_tab_line);
        backIcon = findViewById(R.id.iv_actionbar_back_icon);

        backButton = findViewById(R.id.button_back_iv_text);
        // The router lookup below uses this same value, so a missing extra looks up the callback
        // for 0.
        requestCode = this.getIntent().getIntExtra("resquest_code",0);
        resultRouter = MPRoute.Companion.get().getCallBack(
                requestCode);
        initViews();
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onCreate", false);
    }

    protected void initViews() {

        maxCount = maxCount <= 0 ? getIntent().getIntExtra("maxCount", 0)
                : maxCount;
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        from = getIntent().getIntExtra("from", 0);
        minLimit = getIntent().getIntExtra("min_limit", -1);
        growthData = getIntent().getStringExtra("growthData");
        credit = getIntent().getStringExtra("credit");

        // Runs after maxCount and from are read, because the title counter and the right button
        // label depend on them.
        setupActionBar();

        recyclerView = findViewById(R.id.recycleview);
        // Three columns. The spacing decoration converts 4 dp to pixels using the application's
        // display density.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DensityUtils.dpToPx(4.0f, MPApplication.Companion.getInstance())));
        selectDirButton = findViewById(R.id.button);
        selectDirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the folder list dims the grid to 40% opacity and tints the status bar;
                // the popup's dismiss listener restores both.
                dirPopup.showAsDropDown(selectDirButton, 0, 0);
                recyclerView.setAlpha(0.4f);
                setWindowStatusBarColor(R.color.text_gray_light);
                EventTracker.getInstance().trackViewClick("video", "video_cj_zx_qh");
            }
        });

        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ImageSelectActivity.this.getWindowManager().getDefaultDisplay()
                .getMetrics(mDisplayMetrics);
        View v = LayoutInflater.from(this).inflate(
                R.layout.popup_dir_list, null);
        // Full-width popup at 70% of the screen height. For example, a 2000 px display gives 1400
        // px, and the int cast truncates any fraction.
        dirPopup = new FolderPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (mDisplayMetrics.heightPixels * 0.7));
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView.setAlpha(1f);
                setWindowStatusBarColor(R.color.transprent);
            }
        });

        // Switching folders updates the button label and moves ImageModel's current folder, then
        // shows that folder's images from the top. The adapter check covers a folder chosen before
        // the scan has built the adapter.
        dirPopup.setOnDirSelectedListener(
                new FolderPopupWindow.OnDirSelectedListener() {
                    @Override
                    public void onDirSelected(String path, int position) {
                        selectDirButton.setText(ImageModel.getInstance().getFolderName(position));
                        ImageModel.getInstance().setCurrentFolder(position);

                        selectedImages = ImageModel
                                .getInstance().getCurrentImages();
                        if (recyclerView != null && adapter != null) {
                            adapter.setData(selectedImages);
                            adapter.notifyDataSetChanged();
                            recyclerView.smoothScrollToPosition(0);
                        }
                        dirPopup.dismiss();
                    }
                });

        previewButton = findViewById(R.id.textView);
        previewButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preview does nothing when nothing is selected; refreshTitleAndPreview also
                // disables the button in that state.
                if (ImageModel.getInstance().getSelectedCount() == 0) {
                    return;
                }
                ImageDetailActivity.start(ImageSelectActivity.this,
                        ImageSelectActivity.this.from,
                        1, maxCount, 0, true, minLimit,credit);
                EventTracker.getInstance().trackViewClick("video", "video_cj_yx_yl");
            }
        });


        // 是否要显示导入引导
        if (from == 1002) {
            showImportGuide();
        }

        // The permission request comes last because the scan callback uses the recycler view,
        // folder popup and fields set up above.
        if (!permissionGranted) requestPermissions();
    }

    private void requestPermissions() {
        // Both read and write storage access are required; if either is missing, the whole storage
        // group is requested.
        if (AppPermissionChecker.getInstance().hasStoragePermission(this) && AppPermissionChecker.getInstance().hasStorageWritePermission(this)) {
            permissionGranted = true;
            loadImages();
        } else {
            PermissionRequest.of(this)
                    .permissions(PermissionConstants.PermissionGroups.STORAGE)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant leaves permissionGranted false, so onResume checks
                            // again later and may load then.
                            if (all) {
                                permissionGranted = true;
                                loadImages();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Denial shows an explanation dialog naming READ_EXTERNAL_STORAGE.
                            permissionGranted = false;
                            CertainPermissionDialogKt.showCertainPermissionDialog(ImageSelectActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 with RESULT_OK sends the current selection. In the video flow a composing
        // progress dialog opens and the activity stays open. Other flows set RESULT_OK and finish
        // even when no router exists.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (resultRouter != null) {
                if (from == 1002) {
                    //合成视频
                    composing = true;
                    progressDialog = ProgressDialog.show(this, null, "正在合成…");
                }
                //回传选择的图片信息
                List<ImageInfo> infos = ImageModel.getInstance().getSelectedImages();
                JSONObject json = new JSONObject();
                json.put("images", infos);
                resultRouter.handle(this.requestCode, json);
            }
            if (from != 1002) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK
                && !TextUtils.isEmpty(cameraHelper.getImagePath())) {
            // Runs only when the helper holds a non-empty image path. The single captured path is
            // added to ImageModel; once that completes, the HUD closes, the selection is sent and
            // the activity finishes with RESULT_OK.
            showProgressMessage("正在导入图片…");
            // This local list shadows the selectedImages field and holds only the new photo.
            List<String> selectedImages = new ArrayList<>();
            selectedImages.add(cameraHelper.getImagePath());
            ImageModel.getInstance().addImages(selectedImages, new ImageModel.ImageLoadCallback() {

                @Override
                public void onComplete() {
                    hideProgressHud();
                    if (resultRouter != null) {
                        //回传选择的图片信息
                        List<ImageInfo> images = ImageModel.getInstance().getSelectedImages();
                        JSONObject json = new JSONObject();
                        json.put("images", images);
                        resultRouter.handle(ImageSelectActivity.this.requestCode, json);
                    }
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onProgress(int progress) {

                }
            });
        }
    }

    private void setupActionBar() {
        // The initial title shows zero selected, e.g. "选择图片（0/9）" for maxCount 9.
        // refreshTitleAndPreview rewrites it as the selection changes.
        String title = "选择图片（0/" + maxCount + "）";
        setTitleText(title);
        setBackButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(growthData)) {
                    EventTracker.getInstance().trackViewClickExt1("upload_pic", "ch_can", growthData);
                }
                KeyboardUtils.hideKeyboard(ImageSelectActivity.this);
                onBackPressed();
            }
        });
        String btnTitle = from == 1002 ? "生成视频" : "完成";
        setRightButton(btnTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(growthData)) {
                    EventTracker.getInstance().trackViewClickExt1("upload_pic", "ch_conf", growthData);
                }
                // A minLimit of -1 means no minimum. With minLimit 3 and two images selected, a
                // toast appears and nothing is imported.
                if (minLimit != -1 && ImageModel.getInstance().getSelectedCount() < minLimit) {
                    ErrorToast.showToast(ImageSelectActivity.this, "至少选择" + minLimit + "张照片才能生成视频");
                    return;
                }
                if (!isFinishing()) {
                    progressDialog = ProgressDialog.show(ImageSelectActivity.this, null, "正在导入图片…");
                }
                // Outside the video flow, importImages reports progress. On completion it closes
                // the dialog if still visible, sends the selection and finishes with RESULT_OK.
                if (from != 1002) {
                    ImageModel.getInstance().importImages(new ImageModel.ImageLoadCallback() {

                        @Override
                        public void onComplete() {
                            if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (resultRouter != null) {
                                //回传选择的图片信息
                                List<ImageInfo> images = ImageModel.getInstance().getSelectedImages();
                                JSONObject json = new JSONObject();
                                json.put("images", images);
                                resultRouter.handle(ImageSelectActivity.this.requestCode, json);
                            }
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onProgress(final int progress) {
                            // Progress counts are posted through runOnUiThread before the dialog
                            // is touched, so the update runs on the main thread whichever thread
                            // delivers it.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.setMessage("正在导入第" + progress + "张图片…");
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // Video flow: after import the dialog switches to the composing message,
                    // composing becomes true and the selection is sent. The activity does not
                    // finish here, and onPause may dismiss the dialog later.
                    ImageModel.getInstance().importImagesForVideo(new ImageModel.ImageLoadCallback() {

                        @Override
                        public void onComplete() {
                            composing = true;
                            if (progressDialog != null) {
                                progressDialog.setMessage("正在合成…");
                            }
                            if (resultRouter != null) {
                                //回传选择的图片信息
                                List<ImageInfo> images = ImageModel.getInstance().getSelectedImages();
                                JSONObject json = new JSONObject();
                                json.put("images", images);
                                resultRouter.handle(ImageSelectActivity.this.requestCode, json);
                            }
                        }

                        @Override
                        public void onProgress(final int progress) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null) {
                                        progressDialog.setMessage("正在导入第" + progress + "张图片…");
                                    }
                                }
                            });
                        }
                    });
                    EventTracker.getInstance().trackViewClick("video", "video_cj_sc");
                    // The extra tracking event fires only when the credit extra equals the literal
                    // "credit".
                    if (!TextUtils.isEmpty(credit) && TextUtils.equals("credit", credit)) {
                        EventTracker.getInstance().trackViewClickExt1("credit", "next", "yyxc");
                    }
                }
            }
        });
        // Confirm starts disabled; refreshTitleAndPreview enables it once at least one image is
        // selected.
        setRightEnabled(false);
    }

    /**
     * Reads the selected count from the shared ImageModel. With 3 selected and maxCount 9, the
     * title becomes "选择图片（3/9）", the preview label shows the count and both buttons are enabled.
     * At zero, both are disabled and the label drops its count.
     */
    private void refreshTitleAndPreview() {
        String title = "选择图片（" + ImageModel.getInstance().getSelectedCount()
                + "/" + maxCount + "）";
        setTitleText(title);
        int curr = ImageModel.getInstance().getSelectedCount();
        if (curr > 0) {
            String preview = "预览（" + curr + "）";
            previewButton.setText(preview);
            previewButton.setEnabled(true);
            setRightEnabled(true);
        } else {
            String preview = "预览";
            previewButton.setText(preview);
            previewButton.setEnabled(false);
            setRightEnabled(false);

        }
    }

    /**
     * Makes the back button visible, attaches the listener and enables it.
     */
    protected void setBackButtonListener(View.OnClickListener listener) {
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(listener);
        backButton.setEnabled(true);
    }

    protected void setTitleText(String text) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(text);
    }

    /**
     * Enables the right button on setup; setupActionBar disables it again straight afterwards.
     */
    protected void setRightButton(String title,
                                  View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightText.setText(title);
        rightButton.setOnClickListener(listener);
        rightButton.setEnabled(true);
    }

    /**
     * Both the container and its text view change state, so the label follows the button's enabled
     * state.
     */
    public void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        rightText.setEnabled(enabled);
    }

    /**
     * With a spacing of 8 px, each cell gets 8 on top and 4 on each side, so neighbours in a row
     * sit 8 px apart. An odd spacing such as 9 gives 4 per side through integer division, so
     * neighbours end up 8 px apart.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // 每个格子顶部留整份间距，左右各留一半
            outRect.top = spacing;
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }
    }


    /**
     * Scans storage into ImageModel after turning its loading flag off. On completion the loader
     * with id 1 is destroyed and the current folder's images fill a new adapter whose selection
     * listener refreshes the header. The folder popup then builds its list. onScanEmpty only
     * toasts and leaves adapter null, which the null checks in onResume and folder switching allow
     * for.
     */
    private void loadImages() {
        ImageModel.getInstance().setLoadingEnabled(false);
        ImageModel.getInstance().scanImages(this, new ImageModel.ImageScanCallback() {

            @Override
            public void onScanComplete() {
                getSupportLoaderManager().destroyLoader(1);
                if (ImageModel.getInstance().isEmpty()) {
                    ErrorToast.showToastMessage("没找到任何图片");
                }
                allImages = ImageModel.getInstance().getCurrentImages();
                adapter = new ImageGridAdapter(ImageSelectActivity.this, maxCount, showGuide, from, new ImageGridAdapter.SelectionChangeListener() {
                    @Override
                    public void onSelectionChanged() {
                        refreshTitleAndPreview();
                    }
                }, minLimit,credit);
                adapter.setData(allImages);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                dirPopup.initList();
            }

            @Override
            public void onScanEmpty() {
                ErrorToast.showToastMessage("没找到任何图片");
            }
        });

    }

    /**
     * Value of the "credit" extra. It is passed to the adapter and the detail screen and compared
     * with "credit" for tracking.
     */
    private String credit = "";


    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onResume", true);
        super.onResume();
        // Checks storage access again on each resume until it is granted. A grant made outside the
        // request callback, such as after the denial dialog, therefore still triggers one load.
        if (!permissionGranted) {
            if (AppPermissionChecker.getInstance().hasStoragePermission(this) && AppPermissionChecker.getInstance().hasStorageWritePermission(this)) {
                permissionGranted = true;
                loadImages();
            }
        }
        // Header and grid refresh on every resume because ImageModel is a shared singleton, so the
        // selection may have changed on another screen.
        refreshTitleAndPreview();
        if (recyclerView != null && adapter != null) adapter.notifyDataSetChanged();
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onResume", false);
    }

    /**
     * Holds the path of the last capture, which the camera branch of onActivityResult reads.
     */
    private ImageCaptureHelper cameraHelper = new ImageCaptureHelper();

    /**
     * Capture uses REQUEST_CODE_CAMERA so its result reaches the camera branch. Without camera
     * permission, the permission is requested first: a grant starts the capture, and a denial
     * shows the explanation dialog.
     */
    public void openCamera() {
        if (AppPermissionChecker.getInstance().hasCameraPermission(this)) {
            cameraHelper.captureImage(this, REQUEST_CODE_CAMERA);
        } else {
            PermissionRequest.of(this)
                    .permissions(Manifest.permission.CAMERA)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            cameraHelper.captureImage(ImageSelectActivity.this,
                                    REQUEST_CODE_CAMERA);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            CertainPermissionDialogKt.showCertainPermissionDialog(ImageSelectActivity.this,
                                    Manifest.permission.CAMERA);
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_CANCELED is set before super, so the caller receives a cancel when the activity
        // closes through back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }


    public void showProgressMessage(String message) {
        showProgressHud(message, true);
    }

    /**
     * Nothing is shown while finishing. The first call creates the HUD through HudUtils with this
     * label and cancel flag. Later calls dismiss a visible HUD, relabel it, apply the cancel flag
     * and show it again.
     */
    public void showProgressHud(String message, boolean
            cancelable) {
        if (isFinishing()) return;
        if (progressHud == null) {
            progressHud = HudUtils.createLoading(this, message);
            progressHud.setCancellable(cancelable);
        } else {
            if (progressHud.isShowing())
                progressHud.dismiss();
            progressHud.setLabel(message);
            progressHud.setCancellable(cancelable);
            progressHud.show();
        }
    }

    /**
     * Passes the current HUD to HudUtils; the field may still be null if no HUD was ever shown.
     */
    public void hideProgressHud() {
        HudUtils.dismissHud(progressHud);
    }


    /**
     * Set once a confirm in the video flow reaches composing. onPause dismisses the dialog only
     * when this is true, and then resets it.
     */
    private boolean composing = false;

    @Override
    protected void onPause() {
        // In the video flow, pausing while composing and not finishing closes a visible progress
        // dialog and resets composing to false.
        if (from == 1002) {
            if (composing && !isFinishing()) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    composing = false;
                    progressDialog.dismiss();
                }
            }
        }
        // Pause extras record "write_edit" when from is 1001 and "other" otherwise, and go to
        // addGrowthExtras before super.onPause.
        HashMap<String, Object> extras = new HashMap<>();
        if (from == 1001) {
            extras.put("from", "write_edit");
        } else {
            extras.put("from", "other");
        }
        addGrowthExtras(extras);
        super.onPause();
    }


    /**
     * Swipe-back is switched on unconditionally for this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onRestart", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Same entry trace as the other lifecycle methods, recording focus changes before super is
        // called.
        ActivityAgent.onTrace("com.eltator.gallery.ImageSelectActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

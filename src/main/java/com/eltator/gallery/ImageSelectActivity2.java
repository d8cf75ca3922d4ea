/*
 * Shows device images in a three-column grid grouped into albums, lets the user pick within a
 * minimum and maximum count, and imports the picks before finishing with RESULT_OK. onCreate binds
 * the header views and looks up a route handler by the intent's request code. initViews then
 * parses the UI and image JSON extras, wires the album popup and the original-image toggle, and
 * checks storage permission. Once access is granted, loadImages fills the shared ImageSelectModel
 * singleton and builds the grid adapter. Albums, the current selection and the original flag all
 * live in that singleton, which the adapter, the popup callback, the counters and the import all
 * read. The next button imports the selection and hands it to the route handler if there is one;
 * back clears the selection and cancels.
 */
package com.eltator.gallery;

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

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.internal.ui.widget.CheckView;
import com.eltator.gallery.model.ImageSelectModel;
import com.eltator.gallery.model.JSONImageModel;
import com.eltator.gallery.model.JSONUiModel;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mpcommon.bean.image.ImageItem;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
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
import com.eltator.mpui.meipianDialog.VipDialogs;
import com.umeng.apm.monitor.ImageGridAdapter;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.UserKvStore;
import com.umeng.apm.monitor.LoadingHudHelper;
import com.umeng.apm.monitor.CenterToastHelper;
import com.umeng.apm.monitor.bpi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

/**
 * maxCount and minCount start at 1 and are replaced from the image JSON in initViews. Most view
 * fields are bound in onCreate or initViews before they are first used.
 */
public class ImageSelectActivity2 extends AbstractBaseActivity {
    protected int maxCount = 1;
    protected int minCount = 1;
    private RecyclerView recyclerView;
    private TextView previewView;
    /**
     * Filled from the model after the first load and given to the grid adapter.
     */
    private List<PickerImageItem> images = new ArrayList<>();
    /**
     * Despite the name, this holds the images of the album picked in the popup, not the user's
     * picks.
     */
    private List<PickerImageItem> selectedImages = new ArrayList<>();
    private AlbumPopupWindow dirPopup;
    private TextView dirButton;
    private ImageGridAdapter adapter;
    private RelativeLayout rightTextButton;
    private TextView nextStepView;
    private TextView titleView;
    private ImageView tabLine;
    private ImageView backIcon;
    private RelativeLayout backButton;

    private ProgressDialog loadingDialog;
    JSONUiModel uiModel;
    JSONImageModel imageModel;
    private View originLayout;
    private CheckView originCheck;
    private ImageView memberIcon;
    private KProgressHUD progressHud;
    /**
     * Becomes true once read and write storage access are confirmed; initViews and onResume check
     * it so images are not loaded again once access is confirmed.
     */
    private boolean permissionGranted = false;
    private ActivityRouteHandler router;
    /**
     * Used both to fetch the route handler and when calling it after import. It is separate from
     * the parameter of the same name in onActivityResult.
     */
    private int requestCode;
    /**
     * Supplies the captured photo path read in onActivityResult for request code 1.
     */
    private ImageCaptureHelper photoHelper = new ImageCaptureHelper();
    private boolean showGuide;
    /**
     * Read from the intent; the value 1001 tags growth events as write_edit in onPause.
     */
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nextStepView = findViewById(R.id.selectimage_nextstep_tv);
        titleView = findViewById(R.id.text_title);
        rightTextButton = findViewById(R.id.button_right_text);
        tabLine = findViewById(R.id.mine_tab_line);
        backIcon = findViewById(R.id.iv_actionbar_back_icon);
        backButton = findViewById(R.id.button_back_iv_text);
        // Defaults to 0 when the extra is absent; the lookup may give no handler, which the import
        // callback checks for.
        requestCode = getIntent().getIntExtra("resquest_code", 0);
        router = MPRoute.Companion.get().getCallBack(requestCode);

        // previewView must be bound before initViews, which hides it; initViews can also finish
        // the activity when the JSON extras are missing.
        previewView = findViewById(R.id.textView);
        initViews();

    }

    @Override
    protected int getContentViewID2() {
        // Layout that holds every view id looked up in onCreate and initViews.
        return R.layout.activity_image_select;
    }

    protected void loadIntentData() {
        String jsonUi = getIntent().getStringExtra("jsonUi");
        String jsonImage = getIntent().getStringExtra("jsonImage");
        // Both extras must be non-empty; otherwise the activity finishes, and initViews stops at
        // its isFinishing check.
        if (!TextUtils.isEmpty(jsonUi) && !TextUtils.isEmpty(jsonImage)) {
            // Tracking errors are caught and printed so they never stop the models from being
            // parsed.
            try {
                String view_name = getIntent().getStringExtra("view_name");
                String click_name = getIntent().getStringExtra("click_name");
                String ext = getIntent().getStringExtra("ext");
                GrowthEventTracker.a().a(view_name, click_name, ext);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // fastjson binds the JSON fields to the model classes that drive titles, counts and
            // import limits.
            uiModel = JSONObject.parseObject(jsonUi, JSONUiModel.class);

            imageModel = JSONObject.parseObject(jsonImage, JSONImageModel.class);

            titleView.setText(uiModel.getNav_title());

        } else {
            finish();
        }
    }

    protected void initViews() {
        rightTextButton.setVisibility(View.GONE);
        nextStepView.setVisibility(View.VISIBLE);
        loadIntentData();
        // finish() only marks the activity as finishing, so without this return, imageModel would
        // still be null below.
        if (isFinishing()) {
            return;
        }
        // The limits from the JSON replace the defaults of 1.
        maxCount = imageModel.getMax_count();
        minCount = imageModel.getMin_count();
        showGuide = getIntent().getBooleanExtra("showGuide", false);
        from = getIntent().getIntExtra("from", 0);

        //配置
        resetConfiguration();
        recyclerView = findViewById(R.id.recycleview);
        // Three columns. The decoration converts 4dp to pixels, e.g. 12px at 3x density, and gives
        // each cell 12px above and 6px on each side, so neighbouring cells end up 12px apart.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(4f, MPApplication.Companion.getContext())));


        dirButton = findViewById(R.id.button);

        dirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens under the button. Dimming the grid to 0.4 alpha and recoloring
                // the status bar are undone by the dismiss listener.
                dirPopup.showAsDropDown(dirButton, 0, 0);

                recyclerView.setAlpha(0.4f);
                setWindowStatusBarColor(R.color.text_gray_light);
            }
        });

        // The screen height in pixels sizes the popup to 70% of it, e.g. 2000px gives 1400px after
        // the int cast truncates.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Inflated without a parent; initList later finds the list_dir ListView inside this view.
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_dir_list, null);

        dirPopup = new AlbumPopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels * 0.7));
        dirPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                recyclerView.setAlpha(1f);
                setWindowStatusBarColor(R.color.transprent);
            }
        });
        // The position indexes the model's album list. After selectAlbum, getImages returns that
        // album's images, which replace the grid contents before the grid scrolls back to the top.
        dirPopup.setOnAlbumSelectedListener(new AlbumPopupWindow.OnAlbumSelectedListener() {
            @Override
            public void onAlbumSelected(String clickDir, int position) {
                dirButton.setText(ImageSelectModel.getInstance().getAlbumName(position));
                ImageSelectModel.getInstance().selectAlbum(position);
                ImageSelectActivity2.this.selectedImages = ImageSelectModel.getInstance().getImages();

                if (ImageSelectActivity2.this.recyclerView != null) {

                    if (ImageSelectActivity2.this.adapter != null) {
                        ImageSelectActivity2.this.adapter.setItems(selectedImages);
                        ImageSelectActivity2.this.adapter.notifyDataSetChanged();
                        recyclerView.smoothScrollToPosition(0);
                    }
                }
                dirPopup.dismiss();
            }
        });


        //预览
        previewView.setVisibility(View.GONE);

        //原图
        ImageSelectModel.getInstance().originSelected = false;
        originLayout = findViewById(R.id.origin_layout);
        originCheck = findViewById(R.id.origin_check);
        memberIcon = findViewById(com.eltator.matisse.R.id.iv_member);
        // A value of zero or less hides the original-image row, which leaves originSelected at the
        // false set just before.
        if (imageModel.getEnable_origin_image() <= 0) {
            originLayout.setVisibility(View.GONE);
        } else {
            originLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When bct.a().P() is true, the check flips at once; otherwise the member
                    // dialog runs the same flip through its callback.
                    if (bct.a().P()) {
                        originCheck.setChecked(!originCheck.isChecked());
                        // The choice is stored under ORIGINAL_PHOTO_SELECTED and copied into the
                        // shared model's originSelected.
                        UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());
                        ImageSelectModel.getInstance().originSelected = originCheck.isChecked();
                    } else {
                        VipDialogs.showMemberCenterLight(ImageSelectActivity2.this, "hd_print", new bpi() {
                            @Override
                            public Object invoke() {
                                // Returns toggleOriginal's null through the Object-typed invoke.
                                return toggleOriginal();
                            }

                            public Unit toggleOriginal() {
                                originCheck.setChecked(!originCheck.isChecked());
                                UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());
                                ImageSelectModel.getInstance().originSelected = originCheck.isChecked();
                                return null;
                            }
                        });
                    }

                }
            });
            memberIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VipDialogs.showMemberDescriptionDialog(ImageSelectActivity2.this, "hd_print");
                }
            });
            // When the check passes, the stored choice is restored, and it defaults to checked if
            // nothing is stored. Otherwise the box stays unchecked and originSelected stays false.
            if (bct.a().P()) {
                originCheck.setChecked(UserKvStore.a.b("ORIGINAL_PHOTO_SELECTED", true));
                ImageSelectModel.getInstance().originSelected = originCheck.isChecked();
            }
        }
        // permissionGranted is still false on a new instance here, so creation always checks or
        // requests storage access.
        if (!permissionGranted) {
            getSelectedItems();
        }
    }

    private void getSelectedItems() {
        // Images load at once only if both read and write are granted. Otherwise the storage group
        // is requested, and images load only when every permission in it is granted.
        if (AppPermissionChecker.getInstance().isReadGranted(this)
                && AppPermissionChecker.getInstance().isWriteGranted(this)) {
            permissionGranted = true;
            loadImages();
        } else {
            PermissionRequest.of(this)
                    .permissions(PermissionConstants.PermissionGroups.STORAGE)
                    .callback(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean isAllGranted) {
                            if (isAllGranted) {
                                permissionGranted = true;
                                loadImages();
                            }
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions, boolean isHasForeverDeniedPermission) {
                            // After a denial, onResume still loads images if access is later
                            // granted.
                            permissionGranted = false;
                            CertainPermissionDialogKt.showCertainPermissionDialog(ImageSelectActivity2.this, "android.permission.READ_EXTERNAL_STORAGE");
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // For request code 0, the checkbox is resynced from the model's flag whatever the result;
        // RESULT_OK then passes straight through and finishes.
        if (requestCode == 0) {
            originCheck.setChecked(ImageSelectModel.getInstance().originSelected);
        }
        if (requestCode == 0 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // An empty capture path does nothing. Otherwise the single path is imported through
            // the model, and only after that does the activity return RESULT_OK and finish.
            if (!TextUtils.isEmpty(photoHelper.getImagePath())) {
                showLoadingMessage("正在导入图片…");
                List<String> paths = new ArrayList<>();
                paths.add(photoHelper.getImagePath());
                ImageSelectModel.getInstance().addImages(paths, new ImageSelectModel.ImportCallback() {
                    @Override
                    public void onImported() {
                        getSelectionCollection();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        }
    }

    private void resetConfiguration() {
        setTitle(uiModel.getNav_title());
        setBackButton(R.drawable.action_back_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(ImageSelectActivity2.this);
                onBackPressed();
            }
        });
        nextStepView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Too few picks shows the img_count_less text, e.g. min_count 2 with 1 selected
                // stops here.
                if (imageModel.getMin_count() > ImageSelectModel.getInstance().getSelectedCount()) {
                    CenterToastHelper.a(ImageSelectActivity2.this, uiModel.getImg_count_less(), 0, 0);
                } else {
                    // The dialog is created only while the activity is alive, so loadingDialog may
                    // be null; both callbacks check for that.
                    if (!isFinishing()) {
                        loadingDialog = ProgressDialog.show(ImageSelectActivity2.this, null, "正在导入图片…");
                    }
                    // The import uses max_edge and max_size from the image JSON. Progress updates
                    // are posted to the UI thread before the dialog text changes.
                    ImageSelectModel.getInstance().importSelected(imageModel.getMax_edge(),
                            imageModel.getMax_size(), new ImageSelectModel.ImportCallback() {
                                @Override
                                public void onImported() {
                                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // If a route handler exists, the selected items go to it under
                                    // the images key along with this activity's request code. The
                                    // result is set and the activity finishes either way.
                                    if (router != null) {
                                        List<ImageItem> imageItems = ImageSelectModel.getInstance().getSelectedItems();
                                        JSONObject object = new JSONObject();
                                        object.put("images", imageItems);
                                        router.handle(ImageSelectActivity2.this.requestCode, object);
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onProgress(final int process) {
                                    ImageSelectActivity2.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (loadingDialog != null) {
                                                // For example, a process of 3 shows the message for
                                                // the third image.
                                                loadingDialog.setMessage("正在导入第" + process + "张图片…");
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });
        // The next button starts disabled and shows a count of 0.
        setStatusBarDarkMode(false);
    }

    /**
     * Refreshes the preview label and the next button from the model's selected count. It runs on
     * every selection change in the grid and on each resume.
     */
    private void onPauseTrace() {
        final int selectedCount = ImageSelectModel.getInstance().getSelectedCount();
        if (selectedCount > 0) {
            previewView.setText("预览（" + selectedCount + "）");
            previewView.setEnabled(true);
            // setStatusBarDarkMode writes a zero count, so the real count is set after it. For
            // example, 3 selected gives a preview label with 3 and an enabled next button that
            // shows 3.
            setStatusBarDarkMode(true);
            nextStepView.setText(String.format(getString(R.string.select_image_next_str), ImageSelectModel.getInstance().getSelectedCount()));
        } else {
            previewView.setText("预览");
            previewView.setEnabled(false);
            setStatusBarDarkMode(false);
            nextStepView.setText(String.format(getString(R.string.select_image_next_str), 0));
        }
    }

    /**
     * 设置返回按钮
     *
     * @param drawable
     * @param onClickListener
     */
    protected void setBackButton(@DrawableRes int drawable, View.OnClickListener onClickListener) {
        backButton.setVisibility(View.VISIBLE);
        backIcon.setImageResource(drawable);
        backButton.setOnClickListener(onClickListener);
        backButton.setEnabled(true);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    protected void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }


    /**
     * 重置下一步按钮的文字并设置其是否可用
     *
     * @param darkMode true为可用
     */
    public void setStatusBarDarkMode(boolean darkMode) {
        // This always writes a zero count, so callers that have a real count must set the text
        // again afterwards.
        nextStepView.setText(String.format(getString(R.string.select_image_next_str), 0));
        nextStepView.setEnabled(darkMode);
    }

    private void loadImages() {
        // The model is reset before each load starts.
        ImageSelectModel.getInstance().reset(false);
        ImageSelectModel.getInstance().load(this, new ImageSelectModel.ImageLoadCallback() {
            @Override
            public void onLoaded() {
                ImageSelectActivity2.this.getSupportLoaderManager().destroyLoader(1);
                // An empty result only shows a toast; the adapter is still built, so the grid
                // shows no images.
                if (ImageSelectModel.getInstance().isEmpty()) {
                    ErrorToast.showToastMessage("没找到任何图片");
                }
                ImageSelectActivity2.this.images = ImageSelectModel.getInstance().getImages();
                // Each selection change in the grid calls onPauseTrace to refresh the counters.
                adapter = new ImageGridAdapter(ImageSelectActivity2.this, uiModel, imageModel, new ImageGridAdapter.SelectionListener() {
                    @Override
                    public void onSelectionChanged() {
                        onPauseTrace();
                    }
                });
                adapter.setItems(images);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // initList runs only after a successful load.
                dirPopup.initList();
            }

            @Override
            public void onError() {
                ErrorToast.showToastMessage("没找到任何图片");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers access granted from outside the app after a denial; permissionGranted
        // prevents a second load once access has been confirmed.
        if (!permissionGranted && AppPermissionChecker.getInstance().isReadGranted(this)
                && AppPermissionChecker.getInstance().isWriteGranted(this)) {
            permissionGranted = true;
            loadImages();
        }
        // Redraws the grid so the cells match the model's current selection, then refreshes the
        // counters.
        if (recyclerView != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        onPauseTrace();
    }

    @Override
    public void onBackPressed() {
        // The model is a shared instance, so the selection is cleared before cancelling.
        ImageSelectModel.getInstance().clearSelection();
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void showLoadingMessage(String message) {
        showLoading(message, true);
    }

    public void showLoading(String message, boolean canBack) {
        // Nothing happens once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        // The HUD is built on first use. Later calls reuse it: if progressHud.b() is true, c()
        // runs first, then the message and back flag are set and a() is called.
        if (progressHud == null) {
            progressHud = LoadingHudHelper.b(this, message);
            progressHud.b(canBack);
        } else {
            if (progressHud.b()) {
                progressHud.c();
            }
            progressHud.a(message);
            progressHud.b(canBack);
            progressHud.a();
        }
    }

    public void getSelectionCollection() {
        // progressHud is still null if showLoading never created it.
        LoadingHudHelper.a(progressHud);
    }

    /**
     * Gives each cell the full spacing on top and half of it on the left and right; no spacing is
     * added at the bottom.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
        }

    }

    @Override
    protected void onPause() {
        HashMap<String, Object> map = new HashMap<>();
        // Growth extras record from as write_edit when the screen was opened with from 1001, and
        // as other in every other case.
        if (from == 1001) {
            map.put("from", "write_edit");
        } else {
            map.put("from", "other");
        }
        // The extras are added before super.onPause runs.
        addGrowthExtras(map);
        super.onPause();
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned on for this screen.
        return true;
    }
}

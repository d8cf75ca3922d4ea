/*
 * Lets the user pick images and/or videos from device albums, or capture new ones, and returns the
 * choice as a JSON array of entries keyed by "path". Album loading waits for storage permission.
 * The album cursor then feeds the spinner and a MediaSelectionFragment grid, which reads the
 * shared selectedCollection and selectedItems through the provider methods. Taps open a preview
 * screen whose result either restores the selection or confirms it. Confirming goes through
 * finishSelection: compression, an md5 cache lookup or a plain video listing. deliverResult then
 * either routes to a target screen, whose result returns as REQUEST_CODE_EDIT, or hands the result
 * back to the caller.
 */
package com.eltator.gallery.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.GalleryFiles;
import com.eltator.gallery.internal.entity.Album;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.MediaCaptureConfig;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.gallery.internal.ui.AlbumPreviewActivity;
import com.eltator.gallery.internal.ui.MediaSelectionFragment;
import com.eltator.gallery.internal.ui.SelectedPreviewActivity;
import com.eltator.gallery.internal.ui.widget.AlbumSpinner;
import com.eltator.gallery.internal.ui.widget.CheckView;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.mptools.GalleryUtils;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.AppPermissionChecker;
import com.eltator.ivwen.permission.PermissionConstants;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.router.ActivityResultCallback;
import com.eltator.ivwen.router.MPActivityLifecycleCallBack;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.matisse.R;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.utils.ClickUtils;
import com.eltator.mpfoundation.utils.ProgressUtils;
import com.eltator.mpui.actionSheetView.ActionSheetModel;
import com.eltator.mpui.actionSheetView.CustomActionSheetView;
import com.eltator.mpui.meipianDialog.CertainPermissionDialogKt;
import com.eltator.mpui.meipianDialog.VipDialogs;
import com.umeng.apm.monitor.ImageCompressJob;
import com.umeng.apm.monitor.ImageSizeReader;
import com.umeng.apm.monitor.BatchCompressListener;
import com.umeng.apm.monitor.AlbumCollection;
import com.umeng.apm.monitor.SelectedItemCollection;
import com.umeng.apm.monitor.AlbumMediaAdapter;
import com.umeng.apm.monitor.PickerAlbumAdapter;
import com.umeng.apm.monitor.PhotoCaptureManager;
import com.umeng.apm.monitor.UriPathResolver;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.UserKvStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.umeng.apm.monitor.bpi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Besides the click and spinner listeners, the class serves as the fragment's SelectionProvider
 * and as the album and media callback target, whose methods a(Cursor), d(), A_(), a(Album, Item,
 * int) and g() appear below.
 */
@TypeMarker
public class MatisseActivity extends AbstractBaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, MediaSelectionFragment.SelectionProvider,
        AlbumCollection.a_2, AlbumMediaAdapter.b_2, AlbumMediaAdapter.d, AlbumMediaAdapter.e {

    /**
     * Both AlbumPreviewActivity and SelectedPreviewActivity start with this code. Their OK result
     * either finishes the selection or writes the returned selection back into this screen.
     */
    private static final int REQUEST_CODE_PREVIEW = 23;
    /**
     * A cancelled capture is the one cancellation in onActivityResult that does not clear the
     * current selection.
     */
    private static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * The target route, the recorder screen and the direct video route all start with this code.
     * An OK result is forwarded to the caller unless it asks for a reset.
     */
    private static final int REQUEST_CODE_EDIT = 25;
    /**
     * Holds the picked items and their collection type. It is saved in onSaveInstanceState,
     * restored in onCreate, and shared with the grid fragment through getSelectionCollection.
     */
    private SelectedItemCollection selectedCollection;
    private SelectionSpec selectionSpec;
    private AlbumCollection albumCollection;
    private View emptyView;
    private TextView previewButton;
    private TextView confirmButton;
    private TextView titleView;
    private View originLayout;
    private View mediaContainer;
    private CheckView originCheck;
    private ImageView memberIcon;
    private RelativeLayout confirmLayout;
    /**
     * Created only when selectionSpec.capture is set; openCamera does nothing while it is null.
     */
    private PhotoCaptureManager captureManager;
    private AlbumSpinner albumSpinner;
    private PickerAlbumAdapter albumAdapter;
    /**
     * The compression start callback shows this dialog; deliverResult, returnToCaller and the
     * compression error path hide it.
     */
    private ProgressUtils progressHelper = new ProgressUtils();
    /**
     * Becomes true once album loading has been triggered, so onResume does not reload the albums
     * on every resume.
     */
    private boolean permissionGranted = false;
    /**
     * Label placed into the confirm button text. It falls back to a fixed default when the spec
     * gives none.
     */
    private String confirmText;
    /**
     * Route lifecycle callback taken from the launching intent. It may be null, and every use
     * checks for that.
     */
    private MPActivityLifecycleCallBack routeCallback;
    /**
     * Edited items returned by the preview under "state_selection_edit". Every preview launch
     * sends them back as "extra_edited_bundle", and getSelectedItems returns this same list
     * object.
     */
    private List<Item> selectedItems = new ArrayList<>();

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_matisse;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is in place before any view is
        // inflated.
        setTheme(R.style.Matisse_Default);
        super.onCreate(savedInstanceState);

        // Without a "config" extra the screen finishes at once, leaving the other fields unset;
        // onDestroy guards against that.
        selectionSpec = (SelectionSpec) getIntent().getSerializableExtra("config");
        if (selectionSpec == null) {
            finish();
            return;
        }
        // The view id separates video-only picking from every other mode.
        if (selectionSpec.onlyShowVideos){
            setMViewId("VideoSelect");
        }else{
            setMViewId("ImageSelect");
        }

        albumCollection = new AlbumCollection(selectionSpec);
        selectedCollection = new SelectedItemCollection(this, selectionSpec);

        if (selectionSpec.capture) {
            captureManager = new PhotoCaptureManager(this);
            // The capture output is shared through the app's FileProvider authority given here.
            MediaCaptureConfig config = new MediaCaptureConfig(true, "com.eltator.ivwen.fileprovider", "");
            captureManager.a(config);
        }

        // Example: with an empty or null spec label, the default fixed text becomes confirmText.
        confirmText = TextUtils.isEmpty(selectionSpec.confirmText) ? "完成" : selectionSpec.confirmText;

        previewButton = findViewById(R.id.button_preview);
        confirmButton = findViewById(R.id.tv_actionbar_right_text);
        titleView = findViewById(R.id.text_title);
        confirmLayout = findViewById(R.id.button_right_text);
        // Confirm taps reach onClick's button_right_text branch through the disableReclick
        // wrapper.
        confirmLayout.setOnClickListener(ClickUtils.Companion.disableReclick(this));

        memberIcon = findViewById(R.id.iv_member);
        memberIcon.setOnClickListener(this);

        originLayout = findViewById(R.id.origin_layout);
        originCheck = findViewById(R.id.origin_check);
        originLayout.setOnClickListener(this);

        // The original-quality toggle is shown only for the "article_dt" source. Its stored state,
        // defaulting to true, is restored only when bct.a().P() is true; otherwise the checkbox
        // keeps its layout state.
        if (!isShowOriginalSource()) {
            originLayout.setVisibility(View.GONE);
        } else {
            if (bct.a().P()) {
                boolean originValue = UserKvStore.a.b("ORIGINAL_PHOTO_SELECTED", true);
                originCheck.setChecked(originValue);
            }
        }

        // Single mode hides confirm and preview. A tap in a(Album, Item, int), or a capture, then
        // finishes the selection directly.
        if (selectionSpec.isSingleMode) {
            confirmLayout.setVisibility(View.INVISIBLE);
            previewButton.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(selectionSpec.title)) {
            findViewById(R.id.v_title_container).setVisibility(View.VISIBLE);
            TextView titleView = findViewById(R.id.text_title);
            titleView.setText(selectionSpec.title);
        }

        findViewById(R.id.button_back_iv_text).setOnClickListener(this);
        previewButton.setOnClickListener(this);
        mediaContainer = findViewById(R.id.container);
        emptyView = findViewById(R.id.empty_view);
        // The selection is restored before updateSelectionUi so the first labels already count the
        // restored items.
        selectedCollection.a(savedInstanceState);

        // Sets the button states, counts and title from the current selection before any album has
        // loaded.
        updateSelectionUi();

        // The adapter starts without a cursor. a(Cursor) supplies one after albums load and d()
        // removes it again.
        albumAdapter = new PickerAlbumAdapter(this, null, false, selectionSpec);
        albumSpinner = new AlbumSpinner(this, selectionSpec);
        albumSpinner.setOnItemSelectedListener(this);
        albumSpinner.setSelectedViews((ConstraintLayout) findViewById(R.id.selected_album_button),
                (TextView) findViewById(R.id.selected_album), selectionSpec.getGrowthJson());
        albumSpinner.setAdapter(albumAdapter);
        View enableHolder = findViewById(R.id.v_enable_holder);
        // While the album popup is open the grid is dimmed to 0.4 alpha and the holder view is
        // shown. onDismiss undoes both.
        albumSpinner.setOnOpenListener(new AlbumSpinner.OnOpenListener() {
            @Override
            public void onOpen() {
                mediaContainer.setAlpha(0.4f);
                enableHolder.setVisibility(View.VISIBLE);
            }
        });

        albumSpinner.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mediaContainer.setAlpha(1f);
                enableHolder.setVisibility(View.GONE);
            }
        });
        // Callbacks are registered before saved state is restored and before onPauseTrace can
        // start loading, so load results reach a(Cursor).
        albumCollection.a(this, this);
        albumCollection.a(savedInstanceState);
        // Loads albums at once when storage access is already held, otherwise after the permission
        // request succeeds.
        onPauseTrace();
        // Logs the picker-shown event with the spec's growth JSON.
        GrowthEventTracker.a().a("edit", "xztp_show", selectionSpec.getGrowthJson().toJSONString());
        // The hosting route, if any, is told about creation with the same saved state.
        routeCallback = RouterWrapper.INSTANCE.getMPActivityLifecycleCallBack(getIntent());
        if(routeCallback!=null){
            routeCallback.onHostCreate(this,savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until albums have been loaded once, each resume rechecks both read and write storage
        // access. If access is now held, loading starts and the flag stops later resumes from
        // repeating it.
        if (!permissionGranted && AppPermissionChecker.getInstance().hasReadStoragePermission((Context) this)
                && AppPermissionChecker.getInstance().hasWriteStoragePermission((Context) this)) {
            permissionGranted = true;
            albumCollection.b();
        }
    }

    // 有存储权限时直接加载相册，否则先申请权限
    private void onPauseTrace() {
        // Both read and write storage access are needed before albums load.
        if (AppPermissionChecker.getInstance().hasReadStoragePermission((Context) this)
                && AppPermissionChecker.getInstance().hasWriteStoragePermission((Context) this)) {
            permissionGranted = true;
            albumCollection.b();
        } else {
            // Loading happens in onGranted only when its boolean is true. On denial a dialog names
            // the read-storage permission, and albums stay unloaded until a later onResume finds
            // access.
            PermissionRequest.with(this).permission(PermissionConstants.PermissionGroups.STORAGE).request(new PermissionCallback() {
                @Override
                public void onGranted(List<String> list, boolean b) {
                    if (b) {
                        permissionGranted = true;
                        albumCollection.b();
                    }
                }

                @Override
                public void onDenied(List<String> list, boolean b) {
                    permissionGranted = false;
                    CertainPermissionDialogKt.showCertainPermissionDialog(MatisseActivity.this, "android.permission.READ_EXTERNAL_STORAGE");
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Both collections write their state here; onCreate reads it back through the matching
        // a(savedInstanceState) calls.
        selectedCollection.b(outState);
        albumCollection.b(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate finished early for a missing config.
        if (albumCollection != null) {
            // Releases the album collection once this screen is destroyed.
            albumCollection.a();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the toolbar home item through onBackPressed so it gets the same tracking and
        // cancelled result.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Tracks the cancel and sets RESULT_CANCELED before super closes the screen.
        GrowthEventTracker.a().a("edit", "ch_click", selectionSpec.getGrowthJson().toJSONString());
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the request code of every returning screen, before any filtering by result code.
        AppLog.g("matisse", "onActivityResult and requestCode is: " + requestCode);
        // A cancelled child screen other than the camera clears the whole selection before the
        // RESULT_OK check. Any result other than OK stops after this point.
        if (resultCode == RESULT_CANCELED && requestCode != REQUEST_CODE_CAPTURE) {
            resetSelection();
        }
        if (resultCode != RESULT_OK) {
            return;
        }

        // The preview returns the original-quality flag, a bundle with the selection and
        // collection type, and any edited items. The code expects the result bundle to be present.
        if (requestCode == REQUEST_CODE_PREVIEW) {
            originCheck.setChecked(data.getBooleanExtra("extra_result_original_enable", false));
            Bundle resultBundle = data.getBundleExtra("extra_result_bundle");
            ArrayList<Item> selected = resultBundle.getParcelableArrayList("state_selection");
            ArrayList<Item> selected_edit = data.getParcelableArrayListExtra("state_selection_edit");
            int collectionType = resultBundle.getInt("state_collection_type", 0);
            // When "extra_result_apply" is true the preview confirmed. Content URIs and file paths
            // are built in step, then passed to finishSelection.
            if (data.getBooleanExtra("extra_result_apply", false)) {
                // 这里刚从预览进入，修改从此处选择
                ArrayList<Uri> selectedUris = new ArrayList<>();
                ArrayList<String> selectedPaths = new ArrayList<>();
                if (selected != null) {
                    for (Item item : selected) {
                        selectedUris.add(item.getContentUri());
                        if (!TextUtils.isEmpty(item.edit_path)) {
                            selectedPaths.add(item.edit_path);
                        } else {
                            // An edited path takes priority over the content URI. Otherwise the
                            // path is resolved from the URI by UriPathResolver.a.
                            selectedPaths.add(UriPathResolver.a(this, item.getContentUri()));
                        }
                    }
                }
                finishSelection(selectedPaths, selected);
            } else {
                // 根据存储的值，回显添加数据
                selectedItems.clear();
                // Edited items are replaced wholesale. The collection is then overwritten with the
                // returned selection and type, and the grid is refreshed through its tag.
                if (selected_edit != null && selected_edit.size() > 0) {
                    selectedItems.addAll(selected_edit);
                }
                // Restores the returned selection and collection type into the shared collection.
                selectedCollection.a(selected, collectionType);
                // The fragment is looked up by the tag that showMediaFragment uses; the instanceof
                // check also covers a missing fragment.
                Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(
                        MediaSelectionFragment.class.getSimpleName());
                if (mediaSelectionFragment instanceof MediaSelectionFragment) {
                    ((MediaSelectionFragment) mediaSelectionFragment).refresh();
                }
                updateSelectionUi();
            }

            // Analytics fire only for the "talks_dt" source.
            if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                Map<String, String> params = new ArrayMap<>();
                params.put("UM_Key_ButtonName", "照片预览中添加");
                params.put("UM_Key_ButtonType", "说说发布");
                params.put("UM_Key_ContentType", "说说");
                params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
            }
        } else if (requestCode == REQUEST_CODE_CAPTURE) {
            try {
                // The manager supplies the URI and file path of the captured image.
                // GalleryUtils.saveToGallery adds the file to the device gallery.
                Uri localUri = captureManager.a();
                String imagePath = captureManager.b();
                ArrayList<Uri> selected = new ArrayList<>();
                selected.add(localUri);
                ArrayList<String> selectedPath = new ArrayList<>();
                selectedPath.add(imagePath);
                GalleryUtils.saveToGallery(this, imagePath);
                // The album is rebuilt from the adapter cursor's current row. For the "all" album
                // with capture on, the capture slot is counted, and the grid is reloaded with the
                // captured path.
                Album album = Album.valueOf(albumAdapter.getCursor());
                if (album.isAll() && selectionSpec.capture) {
                    album.addCaptureCount();
                }
                showMediaFragment(album, imagePath);
                // Single mode returns at once with the captured path, paired with whatever items
                // selectedCollection.b() holds.
                if (selectionSpec.isSingleMode) {
                    finishSelection(selectedPath, selectedCollection.b());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Capture analytics also fire only for the "talks_dt" source.
            if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                Map<String, String> params = new ArrayMap<>();
                params.put("UM_Key_ButtonName", "使用照片");
                params.put("UM_Key_ButtonType", "说说发布");
                params.put("UM_Key_ContentType", "说说");
                params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
            }

        } else if (requestCode == REQUEST_CODE_EDIT) {
            // A null result still counts as success: RESULT_OK is set without data and the screen
            // closes.
            if (data == null) {
                setResult(RESULT_OK);
                finish();
                return;
            } else {
                // A "reset" flag clears the selection and keeps the picker open. Otherwise the
                // data goes to the route callback, becomes this screen's result, and the screen
                // finishes.
                if (data.getBooleanExtra("reset", false)) {
                    resetSelection();
                } else {
                    ActivityResultCallback resultCallback =
                            RouterWrapper.INSTANCE.getMPActivityResultInfo(getIntent());
                    if (resultCallback != null) {
                        resultCallback.onResult(new ActivityResult(RESULT_OK, data));
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Empties the selection while keeping the current collection type from f(). The grid fragment
     * found by its tag is refreshed, then the labels.
     */
    private void resetSelection() {
        ArrayList<Item> selected = new ArrayList<>();
        selectedCollection.a(selected, selectedCollection.f());
        Fragment mediaSelectionFragment = getSupportFragmentManager().findFragmentByTag(
                MediaSelectionFragment.class.getSimpleName());
        if (mediaSelectionFragment instanceof MediaSelectionFragment) {
            ((MediaSelectionFragment) mediaSelectionFragment).refresh();
        }
        updateSelectionUi();
    }

    /**
     * Confirm is disabled here; compression and md5 callbacks re-enable it. Images-only with
     * needCompress goes to compression, videos-only builds path/duration entries, other
     * images-only goes to the md5 lookup, and mixed mode compresses or looks up md5s by
     * needCompress.
     */
    private void finishSelection(final ArrayList<String> filePaths, final List<Item> selected) {
        final Intent intent = new Intent();
        final JSONArray jsonArray = new JSONArray();
        confirmLayout.setEnabled(false);
        if (selectionSpec.onlyShowImages || selectionSpec.onlyShowVideos) {
            if (selectionSpec.onlyShowImages && selectionSpec.needCompress) {
                compressSelectedImages(filePaths, jsonArray, intent);
            } else if (selectionSpec.onlyShowVideos) {
                // Paths and items are paired by index. Example: with 3 paths and 2 items, the
                // third entry carries only "path", with no "duration".
                for (int i = 0; i < filePaths.size(); i++) {
                    String path = filePaths.get(i);
                    Item item = null;
                    if (i < selected.size()) {
                        item = selected.get(i);
                    }
                    JSONObject json = new JSONObject();
                    json.put("path", path);
                    if (item != null) {
                        json.put("duration", item.duration);
                    }
                    jsonArray.add(json);
                }
                deliverResult(intent, jsonArray);
            } else {
                prepareImageMd5s(filePaths, jsonArray, intent);
            }
        } else {
            if (selectionSpec.needCompress) {
                compressSelectedImages(filePaths, jsonArray, intent);
            } else {
                prepareImageMd5s(filePaths, jsonArray, intent);
            }
        }
    }

    private void compressSelectedImages(final ArrayList<String> filePaths, final JSONArray jsonArray, final Intent intent) {
        // A one-element array lets the anonymous listener count. It starts at 1 because the start
        // dialog already announces image 1.
        final int[] currentIndex = {1};
        // Compressed output goes to the pictures directory. Size limits, EXIF, HTTP URL and
        // compression mode come from the spec.
        ImageCompressJob.a(filePaths, new File(FileUtils.getPicturesDirPath(this)))
                .b(selectionSpec.MaxImageWidth)
                .c(selectionSpec.MaxImageHeight)
                .a(3)
                .a(selectionSpec.needExif)
                .b(selectionSpec.needHttpUrl)
                .a(selectionSpec.compressMode)
                .a(new BatchCompressListener() {
                    @Override
                    public void a() {
                        progressHelper.showProgressDialog(MatisseActivity.this, "正在导入第" + 1 + "张图片…", false, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        progressHelper.setProgress(1);
                        AppLog.d("file: ", "start");
                    }

                    @Override
                    public void a(JSONObject json) {
                        currentIndex[0]++;
                        AppLog.c("file: ", json.getString("path"));
                        AppLog.c("file: Json: ", json.toJSONString());
                        progressHelper.setProgress((currentIndex[0]) * 100 / filePaths.size() - 1,
                                "正在导入第" + (currentIndex[0]) + "张图片…");
                        jsonArray.add(json);
                    }

                    @Override
                    public void a(Throwable e) {
                        AppLog.d("file: ", "error");
                        // 提示错误
                        ErrorToast.showToast((Context) MatisseActivity.this, "图片导入失败");
                        progressHelper.hideProgressDialog(MatisseActivity.this);
                        confirmLayout.setEnabled(true);
                    }

                    @Override
                    public void b() {
                        // 导入+压缩完毕
                        AppLog.d("file: ", "finish");
                        confirmLayout.setEnabled(true);
                        deliverResult(intent, jsonArray);
                    }
                });
    }

    /**
     * Hashing and cache lookups run on the io scheduler, and the result is handled on the main
     * thread. The shared jsonArray is filled in place.
     */
    private void prepareImageMd5s(final ArrayList<String> filePaths, final JSONArray jsonArray, final Intent intent) {
        Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> emitter) throws Exception {
                String filePath = "";
                AppLog.c("md5:start", "" + System.currentTimeMillis());
                // Paths are read in input order, so output entries keep the order of the
                // selection.
                for (String file : filePaths) {
                    JSONObject json = new JSONObject();
                    // The md5 of the file content is the cache key, and the source path is
                    // recorded under it.
                    String md5 = CryptoUtils.md5(new File(file));
                    GalleryFiles.Companion.putSourcePath(md5, file);
                    String targetPath = "";
                    // Original-quality variants are used when bct.a().P() is true and the checkbox
                    // is checked; such entries also get "origin": true.
                    if (bct.a().P() && originCheck.isChecked()) {
                        json.put("origin", true);
                        targetPath = GalleryFiles.Companion.getOriginCompressedPath(md5, selectionSpec.compressMode);
                        filePath = GalleryFiles.Companion.getOriginUploadedUrl(md5, selectionSpec.compressMode);
                    } else {
                        targetPath = GalleryFiles.Companion.getCompressedPath(md5, selectionSpec.compressMode);
                        filePath = GalleryFiles.Companion.getUploadedUrl(md5, selectionSpec.compressMode);
                    }

                    // 1) filePath有值==>已经完成：直接使用
                    // 2) filePath没值 && targetPath有值==>已经完成压缩，待上传：存本地路径
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(targetPath)
                            && selectionSpec.needHttpUrl && new File(targetPath).exists() && new File(targetPath).length() > 0) {
                        int[] dimensions = ImageSizeReader.a(targetPath);
                        int w = dimensions[0];
                        int h = dimensions[1];
                        if (w > 0 && h > 0) {
                            json.put("path", filePath);
                            json.put("width", w);
                            json.put("height", h);
                        } else {
                            json.put("path", file);
                        }
                    } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(targetPath)
                            && new File(targetPath).exists() && new File(targetPath).length() > 0) {
                        int[] dimensions = ImageSizeReader.a(targetPath);
                        int w = dimensions[0];
                        int h = dimensions[1];
                        if (w > 0 && h > 0) {
                            json.put("path", targetPath);
                            json.put("width", w);
                            json.put("height", h);
                        } else {
                            json.put("path", file);
                        }
                    } else {
                        json.put("path", file);
                    }
                    jsonArray.add(json);
                }
                AppLog.c("md5:end", "" + System.currentTimeMillis());
                // The shared array is emitted; onNext ignores its argument and delivers the
                // captured jsonArray, which is the same object.
                emitter.onNext(jsonArray);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONArray>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(JSONArray array) {
                        // Success re-enables confirm and delivers the filled array on the main
                        // thread.
                        confirmLayout.setEnabled(true);
                        deliverResult(intent, jsonArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        confirmLayout.setEnabled(true);
                        jsonArray.clear();
                        JSONObject json;
                        for (String file : filePaths) {
                            json = new JSONObject();
                            json.put("path", file);
                            jsonArray.add(json);
                        }
                        deliverResult(intent, jsonArray);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void deliverResult(final Intent intent, final JSONArray jsonArray) {
        // The result is set before any routing, so it is in place whether this screen finishes now
        // or later.
        intent.putExtra("extra_result_selection_path_json", jsonArray.toJSONString());
        setResult(RESULT_OK, intent);

        // A target route is used only for images-only or videos-only picking with a targetUri
        // whose postcard resolves. Its result returns as REQUEST_CODE_EDIT, and this screen
        // finishes only when needFinish is set.
        if (selectionSpec.onlyShowVideos || selectionSpec.onlyShowImages) {
            if (!TextUtils.isEmpty(selectionSpec.targetUri)) {
                Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(selectionSpec.targetUri);
                if (postcard != null) {
                    postcard.withString("extra_result_selection_path_json", jsonArray.toJSONString())
                            .navigation(this, REQUEST_CODE_EDIT);
                    progressHelper.hideProgressDialog(this);
                    if (selectionSpec.needFinish) {
                        finish();
                    }
                } else {
                    // An unresolvable targetUri falls back to returning the result directly.
                    returnToCaller(intent);
                }
            } else {
                returnToCaller(intent);
            }
        } else {
            returnToCaller(intent);
        }
    }

    /**
     * The route callback gets the result first, then the dialog is hidden. For the "shortVideo"
     * source with a route callback, onAppState receives the result and this screen stays open;
     * every other case finishes.
     */
    private void returnToCaller(Intent intent) {
        ActivityResultCallback resultCallback =
                RouterWrapper.INSTANCE.getMPActivityResultInfo(getIntent());
        if (resultCallback != null) {
            resultCallback.onResult(new ActivityResult(RESULT_OK, intent));
        }

        progressHelper.hideProgressDialog(this);

        boolean shortVideo = TextUtils.equals("shortVideo", selectionSpec.source);
        if (shortVideo) {
            if (routeCallback != null) {
                routeCallback.onAppState(this, selectionSpec.source, new ActivityResult(RESULT_OK, intent));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Refreshes the preview and confirm states, the confirm label and the title from the selected
     * count and the selectable limit.
     */
    private void updateSelectionUi() {
        int count = selectedCollection.g();
        int maxSelectableCount = selectionSpec.maxSelectable;
        // When bct.a().P() is false for the "article_dt" source, the limit drops by 150 and is
        // clamped at zero. Example: 200 becomes 50, while 100 becomes -50 and then 0.
        if (!bct.a().P() && isLimitedSource()) {
            maxSelectableCount -= 150;
            if (maxSelectableCount <= 0) {
                maxSelectableCount = 0;
            }
        }
        // With nothing selected, preview and confirm are disabled and the label shows 0 of the
        // limit.
        if (count == 0) {
            previewButton.setEnabled(false);
            confirmLayout.setEnabled(false);
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.button_sure, confirmText, 0, maxSelectableCount));
        } else if (count == 1 && selectionSpec.singleSelectionModeEnabled()) {
            previewButton.setEnabled(true);
            confirmButton.setText(getString(R.string.button_sure, confirmText, 1, maxSelectableCount));
            confirmLayout.setEnabled(true);
            confirmButton.setEnabled(true);
        } else {
            previewButton.setEnabled(true);
            confirmLayout.setEnabled(true);
            confirmButton.setEnabled(true);
            confirmButton.setText(getString(R.string.button_sure, confirmText, count, maxSelectableCount));
        }
        // Outside single mode the title shows count over limit, such as 3/50.
        if (!selectionSpec.isSingleMode) {
            titleView.setText("选择图片（" + count + "/" + maxSelectableCount + "）");
        }
    }

    @Override
    public void onClick(View v) {
        // The preview gets the selection bundle, a copy of the edited items, the config and both
        // original-quality flags. Its result returns as REQUEST_CODE_PREVIEW.
        if (v.getId() == R.id.button_preview) {
            GrowthEventTracker.a().a("edit", "yl_click", selectionSpec.getGrowthJson().toJSONString());
            Intent intent = new Intent(this, SelectedPreviewActivity.class);
            intent.putExtra("extra_default_bundle", selectedCollection.a());
            intent.putParcelableArrayListExtra("extra_edited_bundle", new ArrayList<>(selectedItems));
            intent.putExtra("extra_config", selectionSpec);
            intent.putExtra("extra_result_original_enable", originCheck.isChecked());
            intent.putExtra("extra_result_show_original", isShowOriginalSource());
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        } else if (v.getId() == R.id.button_right_text) {
            GrowthEventTracker.a().a("edit", "qd_click", selectionSpec.getGrowthJson().toJSONString());
            if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                Map<String, String> params = new ArrayMap<>();
                params.put("UM_Key_ButtonName", "添加");
                params.put("UM_Key_ButtonType", "说说发布");
                params.put("UM_Key_ContentType", "说说");
                params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
            }
            // Paths from c() and items from b() are paired by index inside finishSelection.
            finishSelection((ArrayList<String>) selectedCollection.c(), selectedCollection.b());
        } else if (v.getId() == R.id.button_back_iv_text) {
            onBackPressed();
        } else if (v.getId() == R.id.origin_layout) {
            // When bct.a().P() is true the toggle flips and is stored immediately. Otherwise a
            // member dialog is shown, and the flip and store happen only in its invoke callback.
            if (bct.a().P()) {
                originCheck.setChecked(!originCheck.isChecked());
                UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());
                if (originCheck.isChecked()) {
                    GrowthEventTracker.a().a("edit", "gxgq_click", selectionSpec.getGrowthJson().toJSONString());
                }
            } else {
                VipDialogs.showMemberCenterLight(this, "article_gxgq", new bpi() {
                    @Override
                    public Object invoke() {
                        originCheck.setChecked(!originCheck.isChecked());
                        UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());
                        if (originCheck.isChecked()) {
                            GrowthEventTracker.a().a("edit", "gxgq_click", selectionSpec.getGrowthJson().toJSONString());
                        }
                        return null;
                    }
                });
            }
        } else if (v.getId() == R.id.iv_member) {
            // The member icon opens a description dialog only; it changes no selection state.
            VipDialogs.showMemberDescriptionDialog(this, "article_gxgq");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        AppLog.g("matisse", "onItemSelected");
        albumCollection.a(position);
        albumAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(albumAdapter.getCursor());
        if (album.isAll() && selectionSpec.capture) {
            album.addCaptureCount();
        }
        showMediaFragment(album, "");
    }

    @Override
    public void a(final Cursor cursor) {
        AppLog.g("matisse", "onAlbumLoad");
        albumAdapter.swapCursor(cursor);
        // select default album.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    cursor.moveToPosition(albumCollection.c());
                    albumSpinner.setSelection(MatisseActivity.this, albumCollection.c());
                    Album album = Album.valueOf(cursor);
                    if (album.isAll() && selectionSpec.capture) {
                        album.addCaptureCount();
                    }
                    showMediaFragment(album, "");
                } catch (Exception e) {
                    //do nothing;
                }
            }
        });

    }

    @Override
    public void d() {
        albumAdapter.swapCursor(null);
    }

    private void showMediaFragment(Album album, String path) {
        AppLog.g("matisse", "onAlbumSelected");
        // An empty "all" album means no media at all, so the empty view replaces the grid. An
        // empty album of another kind still gets a grid.
        if (album.isAll() && album.isEmpty()) {
            mediaContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            mediaContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            Fragment fragment = MediaSelectionFragment.newInstance(album, path, selectionSpec);
            // commitAllowingStateLoss lets this run from onActivityResult or the posted album step
            // even after state has been saved, where a plain commit throws.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragment, MediaSelectionFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void A_() {
        updateSelectionUi();
    }

    @Override
    public void a(Album album, Item item, int position) {
        AppLog.g("matisse", "onMediaClick");
        if (selectionSpec.onlyShowVideos || selectionSpec.onlyShowImages || item == null) {
            // Single mode with a real item returns at once, pairing item.path with that item.
            if (selectionSpec.isSingleMode && item != null) {
                ArrayList<String> sinles = new ArrayList<>();
                sinles.add(item.path);
                ArrayList<Item> selectes = new ArrayList<>();
                selectes.add(item);
                finishSelection(sinles, selectes);
            } else {
                // 进入预览页面统计事件 pv
                GrowthEventTracker.a().a("edit", "photo_middle_click", selectionSpec.getGrowthJson().toJSONString());
                Intent intent = new Intent(this, AlbumPreviewActivity.class);
                intent.putExtra("extra_album", album);
                intent.putExtra("extra_item", item);
                intent.putExtra("extra_default_bundle", selectedCollection.a());
                intent.putParcelableArrayListExtra("extra_edited_bundle", new ArrayList<>(selectedItems));
                intent.putExtra("extra_config", selectionSpec);
                intent.putExtra("extra_result_original_enable", originCheck.isChecked());
                intent.putExtra("extra_result_show_original", isShowOriginalSource());
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        } else if (item.isVideo() && !selectionSpec.onlyShowVideos && !selectionSpec.onlyShowImages) {
            if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                Map<String, String> params = new ArrayMap<>();
                params.put("UM_Key_ButtonName", "视频选择");
                params.put("UM_Key_ButtonType", "说说发布");
                params.put("UM_Key_ContentType", "说说");
                params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
            }

            // A video is allowed only when canChooseVideo is set and selectedCollection.d()
            // returns true. Its duration must exceed 3000, so exactly 3000 is rejected. It then
            // routes straight to targetUri with one path, and nothing happens without a targetUri
            // or a resolvable postcard.
            if (selectionSpec.canChooseVideo && selectedCollection.d()) {
                if (item.duration > 3000) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    json.put("path", item.path);
                    jsonArray.add(json);
                    if (!TextUtils.isEmpty(selectionSpec.targetUri)) {
                        Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(selectionSpec.targetUri);
                        if (postcard != null) {
                            postcard.withString("extra_result_selection_path_json", jsonArray.toJSONString())
                                    .navigation(MatisseActivity.this, REQUEST_CODE_EDIT);
                            progressHelper.hideProgressDialog(this);
                        }
                    }
                } else {
                    ErrorToast.showToast((Context) this, "视频长度至少3s");
                }
            } else {
                ErrorToast.showToast((Context) this, "图片和视频不能同时添加");
            }

        } else {
            // 进入预览页面统计事件 pv
            GrowthEventTracker.a().a("edit", "photo_middle_click", selectionSpec.getGrowthJson().toJSONString());

            // Opening the preview sends the tapped album and item, the current selection, the
            // edited items and the original-quality flags.
            Intent intent = new Intent(this, AlbumPreviewActivity.class);
            intent.putExtra("extra_album", album);
            intent.putExtra("extra_item", item);
            intent.putExtra("extra_default_bundle", selectedCollection.a());
            intent.putParcelableArrayListExtra("extra_edited_bundle", new ArrayList<>(selectedItems));
            intent.putExtra("extra_config", selectionSpec);
            intent.putExtra("extra_result_original_enable", originCheck.isChecked());
            intent.putExtra("extra_result_show_original", isShowOriginalSource());
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }

    /**
     * Decides whether the original-quality toggle is shown and passed to previews.
     */
    private boolean isShowOriginalSource() {
        return TextUtils.equals("article_dt", selectionSpec.source);
    }

    /**
     * Decides whether updateSelectionUi lowers the limit; it checks the same source as
     * isShowOriginalSource.
     */
    private boolean isLimitedSource() {
        return TextUtils.equals("article_dt", selectionSpec.source);
    }

    @Override
    public SelectedItemCollection getSelectionCollection() {
        return selectedCollection;
    }

    @Override
    public List<Item> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public void g() {
        GrowthEventTracker.a().a("edit", "pz_click", selectionSpec.getGrowthJson().toJSONString());
        if (selectionSpec.onlyShowImages || selectionSpec.onlyShowVideos) {
            if (selectionSpec.onlyShowVideos) {
                setStatusBarDarkMode(true);
            } else {
                openCamera();
            }
        } else {

            ActionSheetModel[] models = new ActionSheetModel[]{
                    new ActionSheetModel("拍照", false, "#191919", R.drawable.icon_take_photos),
                    new ActionSheetModel("拍摄视频", false, "#191919", R.drawable.icon_take_videos),
            };
            CustomActionSheetView actionSheetView = CustomActionSheetView.newInstanceWithType(1, models);
            actionSheetView.show(getFragmentManager(), "camera_sheet");
            actionSheetView.setListener(new CustomActionSheetView.OnActionSheetListener() {
                @Override
                public void onItemClick(int position, String title) {

                    // A sheet choice arriving after the screen began finishing is ignored.
                    if (isFinishing()) {
                        return;
                    }

                    // Choices are matched by title text, so these strings must match the model
                    // titles above.
                    if (TextUtils.equals("拍照", title)) {
                        openCamera();
                        if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                            Map<String, String> params = new ArrayMap<>();
                            params.put("UM_Key_ButtonName", "弹层选择照片");
                            params.put("UM_Key_ButtonType", "说说发布");
                            params.put("UM_Key_ContentType", "说说");
                            params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                            UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
                        }
                    } else if (TextUtils.equals("拍摄视频", title)) {
                        // Short video recording has the same gate as picking a video in mixed
                        // mode.
                        if (selectionSpec.canChooseVideo && selectedCollection.d()) {
                            setStatusBarDarkMode(false);
                        } else {
                            ErrorToast.showToast((Context) MatisseActivity.this, "图片和视频不能同时添加");
                        }
                        if (!TextUtils.isEmpty(selectionSpec.source) && TextUtils.equals(selectionSpec.source, "talks_dt")) {
                            Map<String, String> params = new ArrayMap<>();
                            params.put("UM_Key_ButtonName", "弹层选择视频");
                            params.put("UM_Key_ButtonType", "说说发布");
                            params.put("UM_Key_ContentType", "说说");
                            params.put("UM_Key_CreateEntry", selectionSpec.mainPage);
                            UmengTracker.INSTANCE.track("UM_Event_CreateProcessClick", params);
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    private void openCamera() {
        // The camera opens only when selectedCollection.a(...) returns true and a capture manager
        // exists. After the camera permission is granted, the capture result returns as
        // REQUEST_CODE_CAPTURE.
        if (selectedCollection.a(this, null, selectionSpec)) {
            if (captureManager != null) {
                PermissionRequest.with(this).permission("android.permission.CAMERA").request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean b) {
                        captureManager.a(MatisseActivity.this, REQUEST_CODE_CAPTURE);
                    }

                    @Override
                    public void onDenied(List<String> list, boolean b) {
                        CertainPermissionDialogKt.showCertainPermissionDialog(MatisseActivity.this, "android.permission.CAMERA");
                    }
                });
            }
        }
    }

    // 打开录制页：true 为文章录制模式，false 为短内容录制模式
    private void setStatusBarDarkMode(boolean isDarkMode) {
        // Both modes return as REQUEST_CODE_EDIT. The short-content mode also caps duration at
        // 60*1000 = 60000 and passes the spec's mainPage.
        if (isDarkMode) {
            ARouter.getInstance()
                    .build("/videos/film")
                    .withInt("recorder_mode", 2)
                    .withString("source_from", "from_article_record")
                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                    .navigation(this, REQUEST_CODE_EDIT);
        } else {
            ARouter.getInstance()
                    .build("/videos/film")
                    .withInt("recorder_mode", 3)
                    .withInt("recorder_max_duration", 60 * 1000)
                    .withString("analytics_mainpage", selectionSpec.mainPage)
                    .withString("source_from", "from_shortcontent_record")
                    .withTransition(R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha)
                    .navigation(this, REQUEST_CODE_EDIT);
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is always enabled for this screen.
        return true;
    }

    @Override
    public boolean isNewAnimation() {
        // This screen never uses the base class's new animation style.
        return false;
    }

    @Override
    public <T> void receiveEvent(CodedBusEvent<T> event) {
        super.receiveEvent(event);
        // Event code 1005 only refreshes the counts and buttons; other codes are left to the base
        // class.
        if (event.a() == 1005){
            updateSelectionUi();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

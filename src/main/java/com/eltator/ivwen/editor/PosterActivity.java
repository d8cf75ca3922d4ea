/*
 * Builds a shareable poster image for an article. Templates come from PosterService and are shown
 * as selectable items in a horizontal strip. The selected template sets the position and size of
 * the cover image, title and QR code inside a canvas scaled to fit the screen. initActionBar reads
 * the article data from intent extras, wires the right action-bar button and builds the strip.
 * Layout is applied in onWindowFocusChanged, because it depends on measured view sizes, and again
 * when onApplyTheme switches templates. The right button saves the canvas as a JPEG in the cache
 * directory and opens a share sheet whose download item copies that JPEG into the camera
 * directory.
 */
package com.eltator.ivwen.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.eltator.ivwen.app.ExtBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.view.PosterItemView;
import com.eltator.ivwen.mpcommon.bean.other.PosterTemplate;
import com.eltator.ivwen.mpcommon.bean.other.PromoInfo;
import com.eltator.ivwen.mptools.CryptoUtils;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.mptools.GalleryUtils;
import com.eltator.ivwen.service.PosterService;
import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.Data.ShareItem;
import com.eltator.ivwen.share.ui.MPShareView;
import com.eltator.ivwen.share.ui.ShareActionListener;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.utils.QrCodeUtils;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.postertitle.PosterTitle;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ShareResultListener;
import com.umeng.apm.monitor.DefaultPrefsStore;
import com.umeng.apm.monitor.FluentPromoPopup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class PosterActivity extends ExtBaseActivity {

    MPDraweeView backgroundView;
    MPDraweeView posterImageView;
    MPDraweeView posterCoverView;
    PosterTitle titleView2;
    ImageView qrImageView;
    RelativeLayout canvasLayout;
    LinearLayout themeContainer;
    HorizontalScrollView themeBar;
    RelativeLayout posterLayout;


    private String title;
    private String shareUrl;
    private String coverImageUrl;
    private String articleId;

    /**
     * Holds one item view per template, in the same order as themes, so that updateSelectedTheme
     * can reach every item in the strip.
     */
    private ArrayList<PosterItemView> posterItemViews = new ArrayList<>();

    /**
     * Holds a template id, not a list index; it is passed to findPoster and used in the cache file
     * name. It starts at 0 and changes only in onApplyTheme.
     */
    private int selectedTheme = 0;

    /**
     * Replaced by loadPosters in initActionBar; while this list is empty, onWindowFocusChanged
     * binds nothing.
     */
    private ArrayList<PosterTemplate> themes = new ArrayList<>();
    private PosterService themeService = new PosterService();

    @Override
    protected int getContentViewID2() {
        return R.layout.editor_activity_poster;
    }


    /**
     * Resolves the view fields. It must run before renderThemeItems, bindPosterData or the share
     * button touch any of these fields, and initActionBar calls it before any of them.
     */
    private void getSelectedItems() {

        backgroundView = (MPDraweeView) findViewById(R.id.iv_background);
        posterImageView = (MPDraweeView) findViewById(R.id.iv_poster_image);
        posterCoverView = (MPDraweeView) findViewById(R.id.iv_poster_cover);
        titleView2 = (PosterTitle) findViewById(R.id.tv_poster_title);
        qrImageView = (ImageView) findViewById(R.id.iv_qr_image);
        canvasLayout = (RelativeLayout) findViewById(R.id.rl_poster_canves);
        themeContainer = (LinearLayout) findViewById(R.id.ll_self_theme_container);
        themeBar = (HorizontalScrollView) findViewById(R.id.theme_bar);
        posterLayout = (RelativeLayout) findViewById(R.id.rl_poster);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        setTitle("");
        // Themes are loaded before the views and extras so that renderThemeItems, called at the
        // end of this method, has templates to draw.
        themes = themeService.loadPosters();
        getSelectedItems();
        title = getIntent().getStringExtra("title");
        shareUrl = getIntent().getStringExtra("shareUrl");
        articleId = getIntent().getStringExtra("articleId");
        coverImageUrl = getIntent().getStringExtra("coverImage");
        setRightButton("",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enables the drawing cache so the canvas can be snapshotted with the current
                // template applied, then disables it once the bitmap is taken.
                canvasLayout.setDrawingCacheEnabled(true);
                canvasLayout.getDrawingCache();
                Bitmap savedcanvasBitmap = Bitmap.createBitmap(canvasLayout.getDrawingCache());
                canvasLayout.setDrawingCacheEnabled(false);
                // The file name joins the article id and the template id, for example articleId
                // "42" with theme 3 gives cache dir + "poster42_3.jpg". Sharing the same article
                // and template again overwrites that file.
                String path = FileUtils.getCacheDirPath(MPApplication.instance.getAppContext())+"poster"+articleId + "_"+selectedTheme+".jpg";
                try {
                    // Writes the snapshot as JPEG at quality 90. The share view and the download
                    // item both read this same path.
                    savedcanvasBitmap.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(new File(path)));
                    JSONObject config = new JSONObject();
                    config.put("type", 6);
                    MPShareView shareView = MPShareView.ShareViewFactory2.newInstance(title, "", shareUrl, path, "", config);
                    // Adds two extra share items. The download logo is what onItemHold checks to
                    // recognise the save action.
                    ArrayList<ShareItem> otherShareItems = new ArrayList<ShareItem>();
                    otherShareItems.add(new ShareItem(R.drawable.logo_download_selector, ""));
                    otherShareItems.add(new ShareItem(R.drawable.logo_shotmessage_selector, ""));
                    shareView.notifyListChanged(null, otherShareItems, new ShareResultListener() {
                        @Override
                        public void a(int code) {
                        }

                        @Override
                        public void a(MPShareData shareData) {
                            AppLog.g("share","");
                            ErrorToast.showToastMessage("");
                            // Reads the stored promo JSON and shows a popup for it anchored at the
                            // action bar. parseShareInfo yields null when nothing is stored.
                            String promoInfoStr = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ap, "");
                            PromoInfo promoInfo = parseShareInfo(promoInfoStr);
                            FluentPromoPopup promoPopup = new FluentPromoPopup(PosterActivity.this);
                            promoPopup.a(promoInfo).a("share")
                                    .a(actionBarRoot);
                        }

                        @Override
                        public void a() {
                        }
                    });
                    shareView.setOnClickListener(new ShareActionListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onItemHold(ShareItem shareItem, MPShareData shareData) {
                            // Only the download item is handled here; holding any other item does
                            // nothing.
                            if (shareItem.logo == R.drawable.logo_download_selector) {
                                // 保存到手机
                                File f = new File(path);
                                // 保存到相册

                                String toPath = FileUtils.getCameraDirPath("Camera",MPApplication.instance.getAppContext())
                                        + CryptoUtils.generateUuid() + ".jpg";
                                // On success the gallery is notified so the copied image appears
                                // in the device's photo collection.
                                if (copyFile(f, toPath)) {
                                    GalleryUtils.notifyGallery(activityContext, toPath);
                                    ErrorToast.showToast(PosterActivity.this, "");
                                } else {
                                    ErrorToast.showToastMessage("");
                                }
                            }
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    shareView.show(getSupportFragmentManager(), "poster");
                } catch (Exception e) {
                    ErrorToast.showToastMessage("");
                }
            }
        });
        // Builds the template strip and then marks the selection. This needs themes from
        // loadPosters and themeContainer from getSelectedItems.
        renderThemeItems(themeContainer);
        updateSelectedTheme(selectedTheme);
    }

    /**
     * Returns null for a null or empty string. Otherwise Gson parses the JSON into PromoInfo and
     * throws on malformed input.
     */
    private PromoInfo parseShareInfo(String promoInfoStr) {
        PromoInfo result = null;
        if (!TextUtils.isEmpty(promoInfoStr)) {
            Gson gson = new GsonBuilder().create();
            result = gson.fromJson(promoInfoStr, PromoInfo.class);
        }
        return result;
    }

    //复制文件
    public static boolean copyFile(File sourceFile, String savePath) {
        boolean result = true;
        try {
            int byteread = 0;
            if (sourceFile.exists()) {
                int bytesum = 0;
                InputStream inputStream = new FileInputStream(sourceFile);
                //新建目录
                File toFile = new File(savePath);
                if (!toFile.getParentFile().exists()) {
                    toFile.getParentFile().mkdirs();
                }
                //创建文件
                if (!toFile.exists()) {
                    toFile.createNewFile();
                }
                FileOutputStream outputStream = new FileOutputStream(savePath);
                byte[] buffer = new byte[1444];
                // read returns -1 at end of stream. Each pass writes exactly the bytes just read,
                // so a short final chunk is not padded.
                while ((byteread = inputStream.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    outputStream.write(buffer, 0, byteread);
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;

    }

    /**
     * 设置模板的数据
     */
    private void bindPosterData(PosterTemplate posterTemplate) {

        // A null template, for example when findPoster finds no match, leaves the current poster
        // unchanged.
        if (posterTemplate == null) return;
        // Fits a 2:3 canvas into the space left below the action bar and above the strip. For
        // example, a 1800 px layout with a 150 px bar and a 300 px strip gives 1800 − 200 − 300 =
        // 1300 high, and width 1300/3*2 = 866.
        int realHeight = posterLayout.getMeasuredHeight() - (actionBarRoot.getHeight() + 50) - themeContainer.getMeasuredHeight();
        int realWidth = realHeight / 3 * 2;
        // If the width plus the same 200 px margin is wider than the screen, width is fitted to
        // the screen instead. On a 1000 px screen, 866 + 200 > 1000, so width becomes 800 and
        // height 800/2*3 = 1200.
        if (realWidth + actionBarRoot.getHeight() + 50 > DensityUtils.getScreenWidth(MPApplication.instance.getAppContext())) {
            realWidth = ((int) DensityUtils.getScreenWidth(MPApplication.instance.getAppContext())) - (actionBarRoot.getHeight() + 50);
            realHeight = realWidth / 2 * 3;
        }
        AppLog.g("poster","realWidth=" +realWidth);
        AppLog.g("poster","realHeight=" +realHeight);
        // Scale factor from template units to screen pixels, based on height. A 1300 px canvas for
        // a template height of 1000 gives 1.3, so a cover x of 100 becomes a 130 px translation.
        double bl = (double) realHeight / (double) posterTemplate.getConvasHigth();
        posterImageView.setTranslationX((int) (posterTemplate.getCoverX() * bl));
        posterImageView.setTranslationY((int) (posterTemplate.getCoverY() * bl));
        // The cover box is enlarged by 10 template units before scaling; a width of 500 at scale
        // 1.3 becomes (510)*1.3 = 663 px.
        posterImageView.getLayoutParams().width = (int) ((posterTemplate.getCoverWidth() + 10) * bl);
        posterImageView.getLayoutParams().height = (int) ((posterTemplate.getCoverHigth() + 10) * bl);
        posterImageView.setImageURI(coverImageUrl);
        canvasLayout.setDrawingCacheEnabled(true);
        canvasLayout.getLayoutParams().height = realHeight;
        canvasLayout.getLayoutParams().width = realWidth;
        posterCoverView.getLayoutParams().height = realHeight;
        posterCoverView.getLayoutParams().width = realWidth;
        posterCoverView.setImageUrl(posterTemplate.poster_url);
        // With no thumbnail, the transparent drawable is inserted into the device's media store
        // and shown through the returned URI. Otherwise the thumbnail is shown blurred with radius
        // 25.
        if (TextUtils.isEmpty(posterTemplate.thumb_url)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (R.drawable.transparent));
            backgroundView.setImageURI(Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null)));
        } else {
            backgroundView.enableBlurPostProcessor(true, 25);
            backgroundView.setImageUrl(posterTemplate.thumb_url);
        }

        titleView2.setTranslationX((int) (posterTemplate.getTitleX() * bl));
        titleView2.setTranslationY((int) (posterTemplate.getTitleY() * bl));
        titleView2.getLayoutParams().width = ((int) (posterTemplate.getTitleWidth() * bl));
        titleView2.getLayoutParams().height = ((int) (posterTemplate.getTitleHigth() * bl));
        titleView2.setText(title);
        // Always centres vertically and takes the horizontal alignment from the template.
        titleView2.setGravity(Gravity.CENTER_VERTICAL | posterTemplate.getTitleAlign());
        // The font size is scaled like every other dimension and then converted from px to sp,
        // because setTextSize(float) takes sp.
        titleView2.setTextSize(DensityUtils.px2sp(activityContext, (float) (posterTemplate.getTitleFontSize() * bl)));
        titleView2.setTextColor(Color.parseColor(posterTemplate.getTitleFontColor()));
        titleView2.setLines(2);
        // A flag value of 1 turns on fake bold, or a skew of -0.5 for italic; any other value
        // turns the effect off.
        titleView2.getPaint().setFakeBoldText(posterTemplate.getTitleisBlod() == 1 ? true : false);
        titleView2.getPaint().setTextSkewX(posterTemplate.getTitleisItalic() == 1 ? -0.5f : 0);

        qrImageView.setTranslationX((int) (posterTemplate.getQRX() * bl));
        qrImageView.setTranslationY((int) (posterTemplate.getQRY() * bl));
        qrImageView.getLayoutParams().width = ((int) (posterTemplate.getQRWidth() * bl));
        qrImageView.getLayoutParams().height = ((int) (posterTemplate.getQRHigth() * bl));
        // The QR code encodes the share URL with "?channel=qrcode" appended, at the scaled box
        // size and in the template colour. Color.parseColor throws on an unrecognised colour
        // string.
        Bitmap qr = QrCodeUtils.createQrCode(shareUrl + "?channel=qrcode", (int) (posterTemplate.getQRWidth() * bl), (int) (posterTemplate.getQRHigth() * bl), Color.parseColor(posterTemplate.qr_color));
        qrImageView.setImageBitmap(qr);
        AppLog.g("poster","ll_self_theme_container="+themeContainer.getTop());
        AppLog.g("poster","rl_poster="+posterLayout.getMeasuredHeight());
        AppLog.g("poster","rl_poster="+posterLayout.getMeasuredWidth());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            if (themes.size() > 0) {
                PosterTemplate posterTemplate = themeService.findPoster(themes, selectedTheme);
                bindPosterData(posterTemplate);
            }
            AppLog.g("poster","ll_self_theme_container="+themeContainer.getMeasuredHeight());
            AppLog.g("poster","ll_self_theme_container="+themeContainer.getMeasuredWidth());
            AppLog.g("poster","rl_poster="+posterLayout.getMeasuredHeight());
            AppLog.g("poster","rl_poster="+posterLayout.getMeasuredWidth());
        }


    }

    /**
     * Rebuilds the strip from scratch, clearing the old item views first so that posterItemViews
     * and the container stay in step.
     */
    private void renderThemeItems(LinearLayout container) {
        posterItemViews.clear();
        container.removeAllViews();
        for (int i = 0; i < themes.size(); i++) {
            PosterItemView posterItemView = new PosterItemView(this, themes.get(i));
            posterItemView.resizeViews();
            container.addView(posterItemView);
            posterItemViews.add(posterItemView);
        }
        if (themes.size() > 0) {
            updateSelectedTheme(themes.get(0).id);
        }
    }

    /**
     * Expects the clicked view's tag to be an Integer template id; a missing tag fails when it is
     * unboxed. The id is stored, highlighted and then bound.
     */
    public void onApplyTheme(View view) {
        selectedTheme = (Integer) view.getTag();
        updateSelectedTheme(selectedTheme);
        PosterTemplate posterTemplate = themeService.findPoster(themes, selectedTheme);
        bindPosterData(posterTemplate);
    }

    /**
     * Each item decides its own selected state by comparing tempId with its template.
     */
    private void updateSelectedTheme(int tempId) {
        for (PosterItemView item : posterItemViews) {
            item.updateSelection(tempId);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Start and end trace markers wrap the super call, so the traced span covers only the
        // superclass work; the other lifecycle overrides below follow the same pattern.
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onCreate", true);
        super.onCreate(bundle);
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onCreate", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.PosterActivity", "onStart", false);
    }

}

/*
 * Shows the images of one article in a four-column grid so the user can pick its cover. The
 * article is looked up by the database id passed in the intent. Server articles that carry a
 * server id are first refreshed from the article API behind a wait dialog, and the image list and
 * adapter are built only when the response arrives; other articles get the grid at once.
 * getSelectedItems collects candidate paths into imageUrls, which goes to CoverPickerAdapter
 * together with the current cover, its crop data and the caller's from tag. A pending fetch is
 * disposed in onDestroy.
 */
package com.eltator.ivwen.editor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.view.GridSpacingItemDecoration;
import com.eltator.ivwen.mpcommon.bean.db.MeipianArticle;
import com.eltator.ivwen.mptools.DisplayUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.service.ArticleService;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.eltator.mpfoundation.utils.ClickUtils;
import com.umeng.apm.monitor.AppLogger;
import com.umeng.apm.monitor.ArticleApiService;
import io.reactivex.schedulers.Schedulers;
import com.umeng.apm.monitor.CoverPickerAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CoverEditActivity extends AbstractBaseActivity {


    RecyclerView recyclerView;
    private com.eltator.mpfoundation.utils.ProgressUtils loadingDialog = new com.eltator.mpfoundation.utils.ProgressUtils();

    private CoverPickerAdapter adapter;
    private MeipianArticle article;
    /**
     * Candidate image paths handed to the adapter, filled by getSelectedItems, which appends
     * without clearing the list first.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Last path segments of the article's own images, in the same order; read only to compare the
     * cover against the first image.
     */
    private ArrayList<String> imageNames = new ArrayList<>();
    /**
     * The article's cover URL, or an empty string when it has none.
     */
    private String coverUrl;
    /**
     * Caller tag from the intent; an absent or empty extra becomes an empty string in initViews.
     */
    private String from = "";
    /**
     * Handle of the article fetch, kept so onDestroy can cancel it if the screen closes before the
     * response.
     */
    private Disposable fetchDisposable;


    @Override
    protected int getContentViewID2() {
        return R.layout.editor_activity_cover_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        initViews();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onCreate", false);
    }

    private void initViews() {
        findViewById(R.id.button_back_iv_text).setVisibility(View.GONE);
        findViewById(R.id.mine_tab_line).setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.rv_article_cover_list);

        RelativeLayout leftBtn = (RelativeLayout) findViewById(R.id.button_left_text);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(ClickUtils.Companion.disableReclick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }));
        TextView tvBack = (TextView) findViewById(R.id.tv_actionbar_left_text);
        tvBack.setText("取消");

        TextView fakeTitle = (TextView) findViewById(R.id.text_title);
        fakeTitle.setVisibility(View.VISIBLE);
        fakeTitle.setText("更换封面");

        // A missing extra gives id 0; if no article matches, the activity closes before any list
        // or adapter is set up.
        int dbId = getIntent().getIntExtra("article_dbid", 0);
        from = getIntent().getStringExtra("from");
        if (TextUtils.isEmpty(from)) {
            from = "";
        }
        article = ArticleService.ArticleIdHolder.INSTANCE.getArticleByDbId(dbId);
        if (article == null) {
            finish();
            return;
        }


        coverUrl = TextUtils.isEmpty(article.getCover_img_url()) ? "" : article.getCover_img_url();
        // Only server articles with a server id are fetched again; their grid is then built in
        // onArticleLoaded instead of here.
        if (new ArticleService().isServerArticle(article) && !TextUtils.isEmpty(article.getServer_id())) {
            getSelectionCollection();
        } else {
            getSelectedItems();
            GridLayoutManager layoutManager = new GridLayoutManager(CoverEditActivity.this, 4);
            layoutManager.setSmoothScrollbarEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            // Four columns with a spacing of 3 dp converted to pixels for this screen.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dpToPx(3.0F, this), true));
            adapter = new CoverPickerAdapter(this, imageUrls, coverUrl, article.getCover_crop(), from);
            recyclerView.setAdapter(adapter);
        }
    }

    private void getSelectionCollection() {
        // The dialog is hidden in onError or onComplete; on error onArticleLoaded never runs, so
        // no adapter is attached and the grid stays empty.
        loadingDialog.showWaitDialog(CoverEditActivity.this, "正在同步文章内容…");
        JSONObject obj = new JSONObject();
        obj.put("article_id", article.getServer_id());
        // The request runs on the io scheduler and results arrive on the main thread, where views
        // may be touched; ApiResultTransformer is applied before the observer sees them.
        MPApplication.getInstance().appComponent().api().a(ArticleApiService.class).fetchArticle(obj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResultTransformer(true))
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        fetchDisposable = d;
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        onArticleLoaded(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.hideWaitDialog(CoverEditActivity.this);
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.hideWaitDialog(CoverEditActivity.this);


                    }
                });
    }

    /**
     * Merges the server response into the local article before reading its images, so the grid
     * reflects the fetched content; the grid setup matches the local path in initViews.
     */
    private void onArticleLoaded(JSONObject response) {
        new ArticleService().fillArticleInfo(article, response);
        getSelectedItems();
        GridLayoutManager layoutManager = new GridLayoutManager(CoverEditActivity.this, 4);
        layoutManager.setSmoothScrollbarEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, DisplayUtils.dpToPx(3.0F, this), true));
        adapter = new CoverPickerAdapter(this, imageUrls, coverUrl, article.getCover_crop(), from);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Builds the list in three passes, with each later pass inserting at index 0, so the final
     * order is theme background, then cover, then the article's images. For each image index the
     * remote URL wins over the local path, and an index with neither is skipped.
     */
    private void getSelectedItems() {
        for (int i = 0; i < ArticleService.ArticleIdHolder.INSTANCE.getImageCount(article); i++) {
            String _image_url = ArticleService.ArticleIdHolder.INSTANCE.getImageUrl(article, i);
            String localImagePath = ArticleService.ArticleIdHolder.INSTANCE.getLocalImagePath(article, i);
            if (!TextUtils.isEmpty(_image_url)) {
                String trimImgPath = FormatUtils.trimImageSuffix(_image_url);
                // Example: a trimmed path a/b/photo gives the name photo; a path with no slash
                // keeps the whole string, since lastIndexOf returns -1 and substring starts at 0.
                String shortName = trimImgPath.substring(trimImgPath.lastIndexOf("/") + 1);
                imageNames.add(shortName);
                imageUrls.add(_image_url);
                AppLogger.logVerbose2("article:select:image", _image_url);
            } else if (!TextUtils.isEmpty(localImagePath)) {
                String trimImgPath = FormatUtils.trimImageSuffix(localImagePath);
                String shortName = trimImgPath.substring(trimImgPath.lastIndexOf("/") + 1);
                imageNames.add(shortName);
                imageUrls.add(localImagePath);
                AppLogger.logVerbose2("article:select:image", localImagePath);
            }
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            String trimImgPath = FormatUtils.trimImageSuffix(coverUrl);
            String shortName = trimImgPath.substring(trimImgPath.lastIndexOf("/") + 1);
            // The cover is added when the list is empty or the first image's name differs from the
            // cover's name, and it is inserted as the trimmed path, not the original URL. Example:
            // images named photo and sky with a cover named sky still put the cover in front,
            // because only index 0 is compared.
            if (imageNames.size() <= 0 || !TextUtils.equals(imageNames.get(0), shortName)) {
                imageUrls.add(0, trimImgPath);
                AppLogger.logVerbose2("article:select:cover", trimImgPath);
            }
        }


        // The user template is parsed as JSON; a non-empty bg_img url not already in the list goes
        // to the very front, ahead of the cover.
        if (!TextUtils.isEmpty(article.user_template)) {
          JSONObject josnTemplate = JSON.parseObject(article.user_template);
            if (josnTemplate != null) {
                JSONObject bgImg = josnTemplate.getJSONObject("bg_img");
                if (bgImg != null) {
                    String bgImgUrl = bgImg.getString("url");
                    if (!TextUtils.isEmpty(bgImgUrl) && !imageUrls.contains(bgImgUrl)) {
                        imageUrls.add(0, bgImgUrl);
                        AppLogger.logVerbose2("article:select:theme", bgImgUrl);
                    }
                }
            }
        }
    }

    /**
     * Replaces the default exit transition with a bottom slide-out and no animation for the screen
     * beneath.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.popwindow_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished fetch so its callbacks do not touch the dialog or views after
        // destruction.
        if (fetchDisposable != null && !fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.CoverEditActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}

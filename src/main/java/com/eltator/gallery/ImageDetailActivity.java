/*
 * Shows the images held by the shared ImageModel singleton in a swipeable pager and lets the user
 * select or unselect the image on screen, then import the selection. start packs position, limits,
 * origin code and credit into a bundle and sets single-select on the model before launching for a
 * result. onCreate finds the action-bar views, then initViews reads the extras, builds the action
 * bar and pager, and wires the checkbox. Each checkbox tap updates the model, refreshes the
 * adapter, enables or disables the right button and retitles with the count. The right button
 * imports through one of two model methods, chosen by origin, and the completion callback finishes
 * with RESULT_OK.
 */
package com.eltator.gallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.gallery.model.ImageModel;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.mpfoundation.net.ErrorToast;
import com.umeng.apm.monitor.ImagePathPagerAdapter;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDetailActivity extends AbstractBaseActivity
{

    private ViewPager pagerView;
    /**
     * Upper bound on selections. With the default 0, every attempt to tick a box fails the limit
     * check.
     */
    private int maxLimit = 0;
    /**
     * A value of -1 means the right button enforces no minimum.
     */
    private int minLimit = -1;
    /**
     * Origin code. The value 1002 changes the pager index base, the right button label and which
     * import method runs.
     */
    private int from = 0;
    private String credit = "";
    private List<String> imagePaths = new ArrayList<String>();
    private ImagePathPagerAdapter adapter;

    private RelativeLayout backButton;
    private ImageView backIcon;
    private TextView titleView;
    private RelativeLayout rightButton;
    private TextView rightTextView;
    private ImageView tabLine;
    private RelativeLayout actionBarRoot;

    private ProgressDialog progressDialog;

    /**
     * Single-select is set on the shared model before launch and stays set while this screen runs;
     * both exit paths reset it to false.
     */
    public static void start(Activity activity, int from, int position, int limit, int requestCode, boolean singleSelect, int minLimit, String credit)
    {
        ImageModel.getInstance().setSingleSelect(singleSelect);
        Intent intent = new Intent(activity, ImageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putInt("limit", limit);
        bundle.putInt("minLimit", minLimit);
        bundle.putInt("from", from);
        bundle.putString("credit", credit);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_image_detail_1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        titleView = (TextView) findViewById(R.id.text_title);
        rightButton = (RelativeLayout) findViewById(R.id.button_right_text);
        rightTextView = (TextView) findViewById(R.id.tv_actionbar_right_text);
        tabLine = (ImageView) findViewById(R.id.mine_tab_line);//定义tabLine
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        backButton = (RelativeLayout) findViewById(R.id.button_back_iv_text);
        actionBarRoot = (RelativeLayout) findViewById(R.id.actionbar_root);
        initViews();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onCreate", false);
    }

    protected void initViews()
    {
        // The default 1 fits the 1-based positions that callers other than origin 1002 pass.
        int position = getIntent().getIntExtra("position", 1);
        maxLimit = getIntent().getIntExtra("limit", 0);
        minLimit = getIntent().getIntExtra("minLimit", -1);
        from = getIntent().getIntExtra("from", 0);
        // getStringExtra returns null when the extra is absent, which replaces the empty default;
        // the later checks in the right button handler cope with null.
        credit = getIntent().getStringExtra("credit");

        // Must run after the extras are read, because the title uses maxLimit and the right label
        // depends on from.
        setupActionBar();

        pagerView = (ViewPager) findViewById(R.id.pagerView);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        final TextView textView = (TextView) findViewById(R.id.textView);

        // The adapter is given this same list, and indexes into it are the pager positions that
        // the model's selection calls use.
        imagePaths = ImageModel.getInstance().getImagePaths();
        adapter = new ImagePathPagerAdapter(this, imagePaths);
        pagerView.setAdapter(adapter);
        // 来源为 1002（生成视频）时 position 从 0 开始
        pagerView.setCurrentItem(from == 1002 ? position: position -1);
        pagerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                checkBox.setChecked(ImageModel.getInstance().isSelected(position));
                // Pager positions start at 0, so page index 2 shows "3/N".
                textView.setText((position+1) + "/" + imagePaths.size());
            }
        });
        // The initial display follows the same base rule. Position 3 from another origin lands on
        // item 2 and shows "3/N"; from 1002 it lands on item 3 and shows "4/N".
        textView.setText((from == 1002 ? position + 1 : position) + "/" + imagePaths.size());
        checkBox.setChecked(ImageModel.getInstance().isSelected(from == 1002 ? position : position-1));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the pager's current item, not the launch position, so the toggle applies to
                // whichever page is on screen.
                int pos = pagerView.getCurrentItem();
                if (checkBox.isChecked()) {
                    // The box is already ticked when this runs, so a rejection unticks it again.
                    // For example, with maxLimit 9 and 9 already selected, a tenth tap shows the
                    // toast and leaves the model unchanged.
                    if (ImageModel.getInstance().getSelectedCount() >= maxLimit) {
                        ErrorToast.showToast((Context) ImageDetailActivity.this,"最多只能选择" + maxLimit + "张图片");
                        checkBox.setChecked(false);
                    }else{
                        String path = imagePaths.get(pos);
                        String type = BitmapUtils.getImageType(path);
                        // A GIF is selected only when FileUtils.scaleSizeToUnit of its file length
                        // is at most 5120. A larger one is unticked, and the return skips the
                        // model, adapter and title updates below.
                        if (type.contains("gif")){
                            File f = new File(path);

                            if (FileUtils.scaleSizeToUnit(f.length()) > 5120){
                                ErrorToast.showToastMessage("GIF图片因超大无法导入");
                                checkBox.setChecked(false);
                                return;
                            }else{
                                AppLog.g("gif_Size=",FileUtils.scaleSizeToUnit(f.length()) +"");
                            }
                        }

                        ImageModel.getInstance().selectImage(pos);
                    }
                }else{
                    // Unticking runs the same GIF size check before deselecting. When that check
                    // trips, the return skips deselectImage, so the model still holds that
                    // position.
                    String path = imagePaths.get(pos);
                    String type = BitmapUtils.getImageType(path);
                    if (type.contains("gif")){
                        File f = new File(path);

                        if (FileUtils.scaleSizeToUnit(f.length()) > 5120){
                            ErrorToast.showToastMessage("GIF图片因超大无法导入");
                            checkBox.setChecked(false);
                            return;
                        }else{
                            AppLog.g("gif_Size=",FileUtils.scaleSizeToUnit(f.length()) +"");
                        }
                    }
                    ImageModel.getInstance().deselectImage(pos);
                }
                // Asks the adapter to redraw its pages now that the model's selection has changed.
                adapter.notifyDataSetChanged();

                // The right button is enabled only while at least one image is selected.
                if (ImageModel.getInstance().getSelectedCount() > 0) {
                    setStatusBarDarkMode(true);
                } else {
                    setStatusBarDarkMode(false);
                }

                // The title is rebuilt from the model's count; with 2 selected and maxLimit 9 it
                // reads "（2/9）".
                setTitle(getSelectionCollection());
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Resets the single-select flag that start set on the shared model.
        ImageModel.getInstance().setSingleSelect(false);
        super.onBackPressed();
    }

    private void setupActionBar()
    {
        setTitle(getSelectionCollection());
        setTitleTextColor(Color.WHITE);
        initActionBar();
        setLeftAction(R.drawable.actionbar_back_new_white, "返回", R.color.text_white, R.color.bar_bg_transparent, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageModel.getInstance().setSingleSelect(false);
                // A result code of 0 equals Activity.RESULT_CANCELED.
                setResult(0);
                finish();
            }
        });

        String rightText =  "完成";
        if (from == 1002)
        {
            rightText = "生成视频";
        }

        setRightAction(rightText
                , R.color.text_white
                , R.color.bar_bg_transparent, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A minLimit of -1 skips this check. Otherwise, for example, minLimit 3
                        // with 2 selected shows a toast and returns before any dialog appears.
                        if (minLimit != -1){
                            if (ImageModel.getInstance().getSelectedCount() < minLimit) {
                                ErrorToast.showToast((Context) ImageDetailActivity.this, "至少选择" + minLimit + "张照片才能生成视频");
                                return;
                            }
                        }

                        // Kept in a field so the import callbacks can update its message and
                        // dismiss it.
                        progressDialog = ProgressDialog.show(ImageDetailActivity.this, null, "正在导入图片…");
                        // Disables the right button, so a second import cannot start while this
                        // one runs.
                        setStatusBarDarkMode(false);

                        if (from != 1002)
                        {
                            ImageModel.getInstance().importImages(new ImageModel.ImageLoadCallback() {
                                @Override
                                public void onComplete() {
                                    // Dismisses the dialog only while it is still showing and the
                                    // activity is not already finishing.
                                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onProgress(final int progress) {
                                    // Routed through runOnUiThread so the dialog text changes on
                                    // the main thread, whichever thread reports progress.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.setMessage("正在导入第"+progress+"张图片…");
                                        }
                                    });

                                }
                            });
                        }
                        else{
                            ImageModel.getInstance().importImagesForVideo(new ImageModel.ImageLoadCallback() {
                                @Override
                                public void onComplete() {
                                    if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
                                        progressDialog.dismiss();
                                    }
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onProgress(final int progress) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.setMessage("正在导入第"+progress+"张图片…");
                                        }
                                    });

                                }
                            });
                            // These tracker calls run as soon as the video import starts, not when
                            // it completes.
                            GrowthEventTracker.a().a("video", "video_to_create", "");

                            // Only a credit extra equal to "credit" makes the second call; a null
                            // extra fails the check.
                            if (!TextUtils.isEmpty(credit) && TextUtils.equals("credit",credit)){
                                GrowthEventTracker.a().a("credit", "next", "yyxc");
                            }
                        }
                    }
                });
        setTabLineVisible(true);

        // Starts with the right button disabled when nothing is selected yet; otherwise it keeps
        // the enabled state set by setRightAction.
        if (ImageModel.getInstance().getSelectedCount() == 0 )
        {
            setStatusBarDarkMode(false);
        }
    }

    /**
     * 设置actionbar右边按钮
     */
    protected void setRightAction(String text, int textColorResId, int backgroundResId, View.OnClickListener l) {
        rightButton.setVisibility(View.VISIBLE);
        rightTextView.setText(text);
        rightTextView.setTextColor(getResources().getColor(textColorResId));
        // setLeftAction also paints the action bar root, so whichever of the two runs last sets
        // its background.
        actionBarRoot.setBackgroundColor(getResources().getColor(backgroundResId));
        rightButton.setOnClickListener(l);
        rightButton.setBackgroundResource(R.drawable.transparent);
        rightButton.setEnabled(true);

    }

    /**
     * 设置actionbar左边按钮
     */
    protected void setLeftAction(int drawableResId, String text, int textColorResId, int backgroundResId,
                                 View.OnClickListener l) {

        backButton.setVisibility(View.VISIBLE);
        backIcon.setImageResource(drawableResId);
        actionBarRoot.setBackgroundColor(getResources().getColor(backgroundResId));
        backButton.setOnClickListener(l);
        backButton.setBackgroundResource(R.drawable.transparent);
        backButton.setEnabled(true);
    }

    /**
     * 标题文字颜色
     */
    protected void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }


    /**
     * 设置右边按钮是否可用，并切换其文字颜色
     */
    protected void setStatusBarDarkMode(boolean isEnable) {

        if (isEnable){
            rightTextView.setTextColor(getResources().getColor(R.color.text_white));
        }else{
            rightTextView.setTextColor(getResources().getColor(R.color.text_gray_dark));
        }
        // Color and enabled state change together, so a gray label always means the button ignores
        // taps.
        rightButton.setEnabled(isEnable);
    }

    /**
     * tabLine的可见性，为 true 时隐藏
     */
    protected void setTabLineVisible(boolean visible) {
        tabLine.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**改变标题文字
     */
    protected void setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    private String getSelectionCollection()
    {

        // Built fresh from the model's current count on each call, so setTitle has to be called
        // again after every change to the selection.
        return "选择图片（"+ImageModel.getInstance().getSelectedCount() + "/" + maxLimit + "）";

    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);

    }
}

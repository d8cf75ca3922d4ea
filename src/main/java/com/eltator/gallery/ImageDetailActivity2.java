/*
 * A full-screen pager for browsing picker images one at a time, with a checkbox that adds the
 * current image to, or removes it from, the shared ImageSelectModel singleton. The launch bundle
 * carries the UI text model, the image-rule model and a start position. initData reads these rules
 * and wires the widgets. The checkbox handler checks the rules in a fixed order before calling
 * addItem: file type, count cap, GIF size, aspect ratio, then minimum edge. After every toggle,
 * the title count and the enabled state of the right-hand button are refreshed from the
 * singleton's selected count.
 */
package com.eltator.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.gallery.internal.ui.widget.CheckView;
import com.eltator.gallery.model.ImageSelectModel;
import com.eltator.gallery.model.JSONImageModel;
import com.eltator.gallery.model.JSONUiModel;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.mpcommon.bean.image.PickerImageItem;
import com.eltator.ivwen.mptools.BitmapUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.router.ActivityRouteHandler;
import com.eltator.ivwen.router.MPRoute;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpui.meipianDialog.VipDialogs;
import com.umeng.apm.monitor.PrintPickerPagerAdapter;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.UserKvStore;
import com.umeng.apm.monitor.CenterToastHelper;
import com.umeng.apm.monitor.bpi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageDetailActivity2 extends AbstractBaseActivity{
    private int maxCount = 0;
    private int requestCode;
    private ActivityRouteHandler router;
    private TextView rightText;
    private RelativeLayout rightButton;

    JSONUiModel uiModel;
    JSONImageModel imageModel;
    private ImageView tabLine;
    private RelativeLayout backButton;
    private ImageView backIcon;
    private RelativeLayout actionBarRoot;
    private TextView titleText;

    private View originLayout;
    private CheckView originCheck;
    private ImageView memberIcon;

    /**
     * An empty list means every file type is accepted, because the type check in the checkbox
     * handler runs only when this list is non-empty.
     */
    private List<String> allowedTypes = new ArrayList<>();
    /**
     * Both ratio bounds stay 0 unless the image model supplies them, and the ratio check runs only
     * when both are above 0.
     */
    float minWhRatio = 0, maxWhRatio = 0;

    /**
     * The original-image flag is written into the singleton here, before the activity exists,
     * rather than passed through the intent. The two models must be Serializable, since they
     * travel through putSerializable.
     */
    public static void start(Activity paramContext, int dataIndex, JSONUiModel jsonUiModel,JSONImageModel jsonImageModel, int requestCode, boolean isOriginal) {
        ImageSelectModel.getInstance().setOriginal(isOriginal);
        Intent intent = new Intent(paramContext, ImageDetailActivity2.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jsonUiModel", jsonUiModel);
        bundle.putSerializable("jsonImageModel", jsonImageModel);
        bundle.putInt("position", dataIndex);
        intent.putExtras(bundle);
        paramContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_image_detail;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onCreate", true);
        super.onCreate(savedInstanceState);
        requestCode = getIntent().getIntExtra("resquest_code", 0);
        // The route callback for this request code is kept in a field, but nothing else in this
        // class reads it.
        router = MPRoute.Companion.get().getCallBack(requestCode);


        // All action-bar views are looked up before initData, because initData calls
        // initActionBar, which writes to titleText, rightText, backButton and actionBarRoot.
        // Calling them in the other order would dereference null fields.
        titleText = (TextView) findViewById(R.id.text_title);
        rightButton = (RelativeLayout) findViewById(R.id.button_right_text);
        rightText = (TextView) findViewById(R.id.tv_actionbar_right_text);
        tabLine = (ImageView) findViewById(R.id.mine_tab_line);
        backIcon = (ImageView) findViewById(R.id.iv_actionbar_back_icon);
        backButton = (RelativeLayout) findViewById(R.id.button_back_iv_text);
        actionBarRoot = (RelativeLayout) findViewById(R.id.actionbar_root);

        initData();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onCreate", false);
    }

    protected void initData() {
        int index = getIntent().getIntExtra("position", 0);
        maxCount = getIntent().getIntExtra("limit", 0);
        uiModel = (JSONUiModel) getIntent().getSerializableExtra("jsonUiModel");
        imageModel = (JSONImageModel) getIntent().getSerializableExtra("jsonImageModel");
        uiModel.reset();
        // The selection cap comes from the image model. A cap of 0 makes every selection attempt
        // fail the count check in the checkbox handler.
        maxCount = imageModel.getMax_count();
        if(imageModel.getExt()!=null && imageModel.getExt().length>0){
            // Arrays.asList returns a fixed-size view over the array, so calling add or remove on
            // allowedTypes would throw UnsupportedOperationException.
            allowedTypes = Arrays.asList(imageModel.getExt());
        }
        String minWhRatioStr = imageModel.getMin_wh_ratio();
        String maxWhRatioStr = imageModel.getMax_wh_ratio();
        if(!TextUtils.isEmpty(minWhRatioStr)){
            // Float.parseFloat throws NumberFormatException for text that is not a number, which
            // would abort initData at this point.
            minWhRatio = Float.parseFloat(minWhRatioStr);
        }
        if(!TextUtils.isEmpty(maxWhRatioStr)){
            maxWhRatio = Float.parseFloat(maxWhRatioStr);
        }
        initActionBar();

        originLayout = findViewById(R.id.origin_layout);
        // originCheck and memberIcon are assigned only in the else branch, so they stay null when
        // original-image support is off. They are used only by listeners that are set up inside
        // that branch.
        if(imageModel.getEnable_origin_image() <= 0){
            originLayout.setVisibility(View.GONE);
        }else{
            originCheck = (CheckView) findViewById(R.id.origin_check);
            originCheck.setChecked(ImageSelectModel.getInstance().originChecked);
            originLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When bct.a().P() returns true, the toggle happens at once. Otherwise the
                    // same three steps run inside the callback handed to the member dialog. In
                    // both paths the new state is saved under ORIGINAL_PHOTO_SELECTED and copied
                    // into the singleton's originChecked.
                    if(bct.a().P() ){
                        originCheck.setChecked(!originCheck.isChecked());
                        UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED",originCheck.isChecked());
                        ImageSelectModel.getInstance().originChecked = originCheck.isChecked();
                    }else{
                        VipDialogs.showMemberCenterLight(ImageDetailActivity2.this, "hd_print", new bpi() {
                            @Override
                            public Object invoke() {
                                originCheck.setChecked(!originCheck.isChecked());
                                UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED",originCheck.isChecked());
                                ImageSelectModel.getInstance().originChecked = originCheck.isChecked();
                                return null;
                            }
                        });
                    }

                }
            });

           memberIcon = (ImageView) findViewById(R.id.iv_member);
            memberIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipDialogs.showMemberDescriptionDialog(ImageDetailActivity2.this,"hd_print");
                }
            });
        }

        final ViewPager pager = (ViewPager) findViewById(R.id.pagerView);
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox);
        TextView textView = (TextView) findViewById(R.id.textView);
        textView.setVisibility(View.GONE);

        PrintPickerPagerAdapter adapter = new PrintPickerPagerAdapter(this);
        pager.setAdapter(adapter);
        
        // The start page is set before the change listener is attached, so no onPageSelected call
        // is guaranteed for it. The checkbox state for the first page is therefore set explicitly
        // after the listener.
        pager.setCurrentItem(index);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each newly selected page resets the checkbox to that index's selection state, so
                // the box always shows the visible image.
                checkBox.setChecked(ImageSelectModel.getInstance().isSelected(i));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        checkBox.setChecked(ImageSelectModel.getInstance().isSelected(index));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pager index is used directly as an index into the singleton's item list.
                // This assumes the adapter shows the same list in the same order.
                int index = pager.getCurrentItem();
                // CompoundButton toggles its checked state before calling the click listener, so
                // isChecked here is the state the user just asked for. Every rejecting branch sets
                // it back to false.
                if (checkBox.isChecked()) {
                    if(!allowedTypes.isEmpty() && !allowedTypes.contains(ImageSelectModel.getInstance().getItems().get(index).getType())){
                        CenterToastHelper.a(ImageDetailActivity2.this,"不支持此格式的图片",0,0);
                        checkBox.setChecked(false);
                    } else if (ImageSelectModel.getInstance().getSelectedCount() >= maxCount) {
                        CenterToastHelper.a(ImageDetailActivity2.this,uiModel.getImg_count_more(),0,0);
                        checkBox.setChecked(false);
                    } else {
                        PickerImageItem item = ImageSelectModel.getInstance().getItems().get(index);
                        if(item != null) {
                            String path = item.getPath();
                            if (BitmapUtils.getImageType(path).contains("gif")) {
                                // The file length is scaled by FileUtils, and any value above 5120
                                // is refused. The method returns at once, so the title and button
                                // refresh at the end is skipped.
                                if(FileUtils.scaleSizeToUnit(new File(path).length()) > 5120){
                                    ErrorToast.showToastMessage("GIF图片因超大无法导入");
                                    checkBox.setChecked(false);
                                    return;
                                }
                                AppLog.g("gif_Size=",""+FileUtils.scaleSizeToUnit(new File(path).length()));
                            }
                            AppLog.d("ImageDetailActivity2","mItem.width is:  "+item.width+" mItem.height is: "
                                    +item.height+" ratio is: "+(item.width)*1.0/(item.height));
                            boolean canSelect = false;
                            // The ratio is width divided by height as a double. For example,
                            // bounds 0.5 to 2.0 with a 3000x1000 image give 3.0, which is above
                            // 2.0, so the ratio-error text is shown. A height of 0 gives Infinity
                            // (rejected), or NaN when both sides are 0; every comparison with NaN
                            // is false, so NaN passes the ratio check.
                            if(minWhRatio > 0 && maxWhRatio > 0){
                                if((item.width)*1.0/(item.height) < minWhRatio || (item.width)*1.0/(item.height) > maxWhRatio) {
                                    //不满足宽高比要求
                                    canSelect = false;
                                    CenterToastHelper.a(ImageDetailActivity2.this,uiModel.getImg_wh_ratio_error(),0,0);
                                }else {
                                    // The shorter side must reach min_edge. For example, min_edge
                                    // 800 with a 1200x600 image compares against 600, so the
                                    // size-error text is shown and canSelect stays false.
                                    if(imageModel.getMin_edge() > Math.min(item.width, item.height)){
                                        canSelect = false;
                                        CenterToastHelper.a(ImageDetailActivity2.this,uiModel.getImg_wh_error(),0,0);
                                    }else{
                                        canSelect = true;
                                    }
                                }
                            }else{
                                if(imageModel.getMin_edge() > Math.min(item.width, item.height)){
                                    canSelect = false;
                                    CenterToastHelper.a(ImageDetailActivity2.this,uiModel.getImg_wh_error(),0,0);
                                }else{
                                    canSelect = true;
                                }
                            }

                            // When the meta flag is set, an image that failed the ratio or edge
                            // checks is still added, after its error toast has been shown.
                            if(canSelect || imageModel.getMeta().isWh_error_can_select()){
                                ImageSelectModel.getInstance().addItem(item);
                            } else {
                                checkBox.setChecked(false);
                            }
                        }
                    }
                } else {
                    String path = ImageSelectModel.getInstance().getItems().get(index).getPath();
                    if (BitmapUtils.getImageType(path).contains("gif")) {
                        if(FileUtils.scaleSizeToUnit(new File(path).length()) > 5120){
                            ErrorToast.showToastMessage("GIF图片因超大无法导入");
                            checkBox.setChecked(false);
                            return;
                        }
                        AppLog.g("gif_Size=",""+FileUtils.scaleSizeToUnit(new File(path).length()));
                    }
                    ImageSelectModel.getInstance().removeAt(index);
                }
                // The right-hand button is enabled and drawn in white only while at least one
                // image is selected. The same rule is applied at startup in initActionBar.
                if (ImageSelectModel.getInstance().getSelectedCount() > 0) {
                    setStatusBarDarkMode(true);
                } else {
                    setStatusBarDarkMode(false);
                }
                setTitle(getSelectionCollection());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The original-image flag set in start is cleared on every exit path in this class: system
        // back here, and both action-bar buttons below.
        ImageSelectModel.getInstance().setOriginal(false);
        super.onBackPressed();
    }

    protected void initActionBar() {
        setTitle(getSelectionCollection());
        // As an ARGB int, -1 is 0xFFFFFFFF, which is opaque white.
        setTitleTextColor(-1);
        setTranslucentStatusDark();
        setBackButton(R.drawable.actionbar_back_new_white, "返回", R.color.text_white,
                R.color.bar_bg_transparent, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ImageSelectModel.getInstance().setOriginal(false);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        // The right-hand button is created enabled here. initActionBar then disables it through
        // setStatusBarDarkMode(false) when nothing is selected yet.
        setRightButton("完成", R.color.text_white,
                R.color.bar_bg_transparent, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ImageSelectModel.getInstance().setOriginal(false);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
        setTabLineVisible(true);
        if (ImageSelectModel.getInstance().getSelectedCount() == 0) {
            setStatusBarDarkMode(false);
        }
    }

    /**
     * This method and setBackButton both set actionBarRoot's background color, so whichever runs
     * last decides it.
     */
    protected void setRightButton(String text, int textColor, int bgColor,
                                  View.OnClickListener listener) {

        rightButton.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setTextColor(getResources().getColor(textColor));
        actionBarRoot.setBackgroundColor(getResources().getColor(bgColor));
        rightButton.setOnClickListener(listener);
        rightButton.setBackgroundResource(R.drawable.transparent);
        rightButton.setEnabled(true);
    }

    protected void setBackButton(int resId, String text, int textColor,
                                 int bgColor, View.OnClickListener listener) {

        backButton.setVisibility(View.VISIBLE);
        backIcon.setImageResource(resId);
        actionBarRoot.setBackgroundColor(getResources().getColor(bgColor));
        backButton.setOnClickListener(listener);
        backButton.setBackgroundResource(R.drawable.transparent);
        backButton.setEnabled(true);
    }

    protected void setTitleTextColor(int color) {
        titleText.setTextColor(color);
    }
    /**
     * Only the right-hand text color and the button's enabled state change here: white and enabled
     * for true, dark gray and disabled for false.
     */
    protected void setStatusBarDarkMode(boolean dark) {
        if (dark) {
            rightText.setTextColor(getResources().getColor(R.color.text_white));
        } else {
            rightText.setTextColor(getResources().getColor(R.color.text_gray_dark));
        }
        rightButton.setEnabled(dark);
    }
    protected void setTabLineVisible(boolean visible) {
        tabLine.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    protected void setTitle(String title) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * Builds the title from the live selected count, so it must be called again after each add or
     * remove to stay correct.
     */
    private String getSelectionCollection(){
        return "选择图片（"+ImageSelectModel.getInstance().getSelectedCount()+"）";
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Always returns true, enabling swipe-back for this screen in the base activity.
        return true;
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with a start trace (true) and an end
        // trace (false) under the class and method name.
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.gallery.ImageDetailActivity2", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}

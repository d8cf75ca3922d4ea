/*
 * Hosts a full-screen pager that previews media items above a horizontal thumbnail strip. From it
 * the user can toggle each item's selection, open an item in ImageEditActivity, and flip the
 * original-quality option. onCreate reads the SelectionSpec and selection state from the intent or
 * from saved state, wires the views, and sets the apply label through resetConfiguration.
 * SelectedPreviewActivity then fills previewAdapter after super.onCreate returns. Selection
 * changes update selectionCollection, selectedAdapter and checkView together and end in
 * resetConfiguration. setStatusBarDarkMode packs the selection, edited items and flags into the
 * activity result before the activity finishes.
 */
package com.eltator.gallery.internal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.eltator.gallery.imageedit.ImageEditActivity;
import com.eltator.gallery.internal.entity.Item;
import com.eltator.gallery.internal.entity.SelectionSpec;
import com.eltator.gallery.internal.ui.widget.CheckView;
import com.eltator.gallery.internal.ui.widget.ItemSpacingDecoration;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.matisse.R;
import com.eltator.mpui.meipianDialog.VipDialogs;
import com.umeng.apm.monitor.SelectedItemCollection;
import com.umeng.apm.monitor.PickerPreviewPagerAdapter;
import com.umeng.apm.monitor.SelectedThumbnailAdapter;
import com.umeng.apm.monitor.UriPathResolver;
import com.umeng.apm.monitor.GalleryPlatform;
import com.umeng.apm.monitor.PreviewPageTapListener;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.UserKvStore;
import com.umeng.apm.monitor.bpi;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity for previewing selected items.
 *
 */
@TypeMarker
public abstract class BasePreviewActivity extends AbstractBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, PreviewPageTapListener {

    /**
     * Built from spec in onCreate and restored from the intent's "extra_default_bundle" or from
     * saved state; every selection check and count in this class goes through it.
     */
    protected SelectedItemCollection selectionCollection;

    protected SelectionSpec spec;
    protected ViewPager viewPager;
    protected PickerPreviewPagerAdapter previewAdapter;
    protected CheckView checkView;
    protected RelativeLayout selectButton;
    protected RelativeLayout backButton;
    protected TextView applyButton;
    /**
     * Placed first in the apply button text; falls back to a fixed default string when
     * spec.confirmText is empty.
     */
    private String confirmText;
    protected RelativeLayout rightTextButton;
    protected TextView titleView;
    protected TextView stateView;
    protected TextView editButton;
    protected View originLayout;
    protected CheckView originCheck;
    protected ImageView memberIcon;
    protected RecyclerView selectedList;
    protected SelectedThumbnailAdapter selectedAdapter;
    private ConstraintLayout bottomToolbar;
    private RelativeLayout actionBarRoot;

    /**
     * Stays -1 until the first onPageSelected call. onPageSelected skips its view refresh while
     * this is -1 or equal to the new page, so a subclass that fills the first page itself sets it
     * to 0.
     */
    protected int currentPage = -1;
    /**
     * Flipped at the end of every d() call; decides whether the next call slides the bars out or
     * back in.
     */
    private boolean toolbarHidden = false;
    /**
     * Seeded from "extra_edited_bundle" and extended with items that return from ImageEditActivity
     * with a new edit_path; the whole list is returned under "state_selection_edit".
     */
    private List<Item> editedItems = new ArrayList<>();

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_media_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so it is already in effect when the content
        // view is inflated.
        setTheme(R.style.Matisse_Default);
        super.onCreate(savedInstanceState);
        setTranslucentStatusDark();
        // When GalleryPlatform.b() returns true, the translucent-status window flag is added on
        // top of setTranslucentStatusDark.
        if (GalleryPlatform.b()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        spec = (SelectionSpec) getIntent().getSerializableExtra("extra_config");
        // Almost every later step reads spec, so without it the activity closes at once instead of
        // continuing.
        if (spec == null) {
            finish();
            return;
        }
        selectionCollection = new SelectedItemCollection(this, spec);
        // This local shadows the field; its contents are copied in so the field keeps its own list
        // instance.
        ArrayList<Item> editedItems = getIntent().getParcelableArrayListExtra("extra_edited_bundle");
        if (editedItems != null) {
            this.editedItems.clear();
            this.editedItems.addAll(editedItems);
        }
        confirmText = TextUtils.isEmpty(spec.confirmText) ? "完成" : spec.confirmText;
        // A fresh launch restores the selection from the caller's bundle; after recreation the
        // bundle written by onSaveInstanceState is used, so toggles made before recreation
        // survive.
        if (savedInstanceState == null) {
            selectionCollection.a(getIntent().getBundleExtra("extra_default_bundle"));
        } else {
            selectionCollection.a(savedInstanceState);
        }
        editButton = findViewById(R.id.v_edit_btn);
        editButton.setOnClickListener(this);
        titleView = findViewById(R.id.text_title);
        stateView = findViewById(R.id.button_state);
        backButton = findViewById(R.id.button_back_iv_text);
        applyButton = findViewById(R.id.button_apply);
        rightTextButton = findViewById(R.id.button_right_text);
        backButton.setOnClickListener(this);
        rightTextButton.setOnClickListener(this);
        originLayout = findViewById(R.id.origin_layout);
        originCheck = findViewById(R.id.origin_check);
        // The toggle starts from the caller's flag and is hidden unless
        // "extra_result_show_original" is true, but its state is returned in the result either
        // way.
        originCheck.setChecked(getIntent().getBooleanExtra("extra_result_original_enable", false));
        originLayout.setOnClickListener(this);
        boolean showOriginal = getIntent().getBooleanExtra("extra_result_show_original", false);
        if (!showOriginal) {
            originLayout.setVisibility(View.GONE);
        }
        memberIcon = findViewById(R.id.iv_member);
        memberIcon.setOnClickListener(this);
        viewPager = findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(this);
        previewAdapter = new PickerPreviewPagerAdapter(this, this);
        viewPager.setAdapter(previewAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby previews are
        // not rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        selectedList = findViewById(R.id.v_selected_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedList.setLayoutManager(layoutManager);
        selectedList.addItemDecoration(new ItemSpacingDecoration());
        selectedAdapter = new SelectedThumbnailAdapter(this, selectedList);
        selectedList.setAdapter(selectedAdapter);

        checkView = findViewById(R.id.check_view);
        checkView.setCountable(spec.countable);
        checkView.setIsWhite(true);
        selectButton = findViewById(R.id.button_select);

        bottomToolbar = findViewById(R.id.bottom_toolbar);
        actionBarRoot = findViewById(R.id.actionbar_root);

        // The select button routes to getSelectionCollection, which toggles the current page's
        // item and refreshes the apply label.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSelectionCollection();
            }
        });
        // Sets the apply label from the restored selection before any user action.
        resetConfiguration();
        GrowthEventTracker.a().a("edit", "photo_preview_show", spec.getGrowthJson().toJSONString());
    }

    /**
     * Toggles the item on the current page. When selectionCollection.c(item) is true, the item is
     * passed to b() on both the collection and the thumbnail adapter, and the check view is
     * cleared. Otherwise the item is added through a() on both, but only if
     * selectionCollection.a(this, item, spec) returns true. For countable specs the check view
     * shows the number from e(item) instead of a tick. The adding branch's tracker event is sent
     * even when that check refuses the item.
     */
    private void getSelectionCollection() {
        Item item = previewAdapter.a(viewPager.getCurrentItem());
        if (selectionCollection.c(item)) {
            selectionCollection.b(item);
            selectedAdapter.b(item);
            if (spec.countable) {
                checkView.setCheckedNum(Integer.MIN_VALUE);
            } else {
                checkView.setChecked(false);
            }
            GrowthEventTracker.a().a("edit", "photo_qx_click", spec.getGrowthJson().toJSONString());
        } else {
            if (selectionCollection.a(this, item, spec)) {
                selectionCollection.a(item);
                selectedAdapter.a(item);
                if (spec.countable) {
                    checkView.setCheckedNum(selectionCollection.e(item));
                } else {
                    checkView.setChecked(true);
                }
            }
            GrowthEventTracker.a().a("edit", "photo_xz_click", spec.getGrowthJson().toJSONString());
        }
        // Runs after either branch so the label matches the new count.
        resetConfiguration();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the selection into the state bundle that onCreate reads back through
        // a(savedInstanceState).
        selectionCollection.b(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The result is set with apply false before super.onBackPressed finishes the activity,
        // since a result set after finishing does not reach the caller.
        setStatusBarDarkMode(false);
        super.onBackPressed();
        GrowthEventTracker.a().a("edit", "photo_fh_click", spec.getGrowthJson().toJSONString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_back_iv_text) {
            onBackPressed();
        } else if (v.getId() == R.id.button_right_text) {
            JSONObject jsonObject = spec.getGrowthJson();
            // The tracked state is 0 when g() is 0 and 1 otherwise, and it is computed before the
            // fallback below can change the count.
            jsonObject.put("state", selectionCollection.g() == 0 ? 0 : 1);
            GrowthEventTracker.a().a("edit", "photo_qd_click", jsonObject.toJSONString());
            // With an empty selection, confirming first tries to take the current page's item; if
            // g() is still 0 afterwards the tap does nothing and the activity stays open.
            if (selectionCollection.g() == 0) {
                getSelectionCollection();
                if (selectionCollection.g() == 0) {
                    return;
                }
            }
            // Packs the result with apply true before finish so the caller receives it.
            setStatusBarDarkMode(true);


            finish();

        } else if (v.getId() == R.id.v_edit_btn) {
            Item item = previewAdapter.a(viewPager.getCurrentItem());
            if (item == null) {
                return;
            }
            // Editing is allowed when c(item) is true, or otherwise only when a(this, item, spec)
            // accepts the item. The editor receives the previous edit_path when one exists, so
            // repeated edits build on the last result rather than on the content URI.
            if (selectionCollection.c(item)
                    || selectionCollection.a(BasePreviewActivity.this, item, spec)) {
                GrowthEventTracker.a().a("edit", "photo_bj_click", spec.getGrowthJson().toJSONString());
                Intent intent = new Intent(this, ImageEditActivity.class);
                intent.putExtra("extra_result_original_enable", originCheck.isChecked());
                intent.putExtra("source", spec.source);
                intent.putExtra("from", "xztp_page");
                if (!TextUtils.isEmpty(item.edit_path)) {
                    intent.putExtra("image_url", item.edit_path);
                } else {
                    intent.putExtra("image_url", UriPathResolver.a(this, item.getContentUri()));
                }
                // The editor's result code and data arrive in onResult below, which works on the
                // captured item object.
                new AvoidOnResultHelper(this).startForResult(intent, new AvoidOnResultHelper.ResultCallback() {

                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            String imagePath = data.getStringExtra("image_url");
                            if (!TextUtils.isEmpty(imagePath)) {
                                item.edit_path = imagePath;
                                // Any earlier entry with the same id is replaced, so getEditPath
                                // returns the latest edit path.
                                for (int i = editedItems.size() - 1; i >= 0; i--) {
                                    // The loop runs backwards so removing an entry does not shift
                                    // the indexes still to be visited.
                                    if (editedItems.get(i).id == item.id) {
                                        editedItems.remove(i);
                                    }
                                }
                                editedItems.add(item);
                                // The item returned by selectedAdapter.a() also gets the new path,
                                // and both adapters are redrawn so the edit shows in the strip and
                                // in the pager.
                                if (selectedAdapter != null) {
                                    Item selectedChange = selectedAdapter.a();
                                    if (selectedChange != null) {
                                        selectedChange.edit_path = imagePath;
                                    }
                                    selectedAdapter.notifyDataSetChanged();
                                }
                                if (previewAdapter != null) {
                                    previewAdapter.a(viewPager.getCurrentItem()).edit_path = imagePath;
                                    previewAdapter.notifyDataSetChanged();
                                }
                                // When e(item) returns Integer.MIN_VALUE, the item is added
                                // through the same steps as the adding branch of
                                // getSelectionCollection, without repeating the a(this, item,
                                // spec) check.
                                int num = selectionCollection.e(item);
                                if (num == Integer.MIN_VALUE) {
                                    selectionCollection.a(item);
                                    selectedAdapter.a(item);
                                    if (spec.countable) {
                                        checkView.setCheckedNum(selectionCollection.e(item));
                                    } else {
                                        checkView.setChecked(true);
                                    }
                                }
                                resetConfiguration();

                            }
                        }
                    }
                });
            }

        } else if (v.getId() == R.id.origin_layout) {
            // When bct.a().P() is true, the toggle flips at once and the new state is stored under
            // "ORIGINAL_PHOTO_SELECTED". Otherwise VipDialogs.showMemberCenterLight is shown, and
            // the same flip runs only if its callback is invoked. In both paths the tracker event
            // is sent only when the flip turns the option on.
            if (bct.a().P()) {
                originCheck.setChecked(!originCheck.isChecked());
                UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());
                if (originCheck.isChecked())
                    GrowthEventTracker.a().a("edit", "gxgq_click", spec.getGrowthJson().toJSONString());
            } else {
                VipDialogs.showMemberCenterLight(this, "article_gxgq", new bpi() {
                    @Override
                    public Object invoke() {
                        originCheck.setChecked(!originCheck.isChecked());
                        UserKvStore.a.a("ORIGINAL_PHOTO_SELECTED", originCheck.isChecked());

                        if (originCheck.isChecked()) {
                            GrowthEventTracker.a().a("edit", "gxgq_click", spec.getGrowthJson().toJSONString());
                        }
                        return null;
                    }
                });
            }

        } else if (v.getId() == R.id.iv_member) {
            VipDialogs.showMemberDescriptionDialog(this, "article_gxgq");
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Whether the selection was opened with the "article_dt" source.
     */
    private boolean getSelectedItems() {
        return "article_dt".equals(spec.source);
    }

    @Override
    public boolean isNewAnimation() {
        return false;
    }

    /**
     * When spec.autoHideToobar is set, slides the top bar up and the bottom toolbar down by their
     * measured heights, or back again when toolbarHidden is true. The thumbnail strip moves by its
     * own height plus the toolbar's: a 120 px strip with an 80 px toolbar moves 200 px. The moves
     * use relative translationYBy, so calls must alternate direction, which the toolbarHidden flip
     * at the end ensures. The strip is moved only while it is VISIBLE.
     */
    @Override
    public void d() {
        if (!spec.autoHideToobar) {
            return;
        }
        if (toolbarHidden) {
            actionBarRoot.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(actionBarRoot.getMeasuredHeight())
                    .start();
            bottomToolbar.animate()
                    .translationYBy(-bottomToolbar.getMeasuredHeight())
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .start();
            if (selectedList.getVisibility() == View.VISIBLE) {
                selectedList.animate()
                        .translationYBy(-selectedList.getMeasuredHeight() - bottomToolbar.getMeasuredHeight())
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .start();
            }
        } else {
            actionBarRoot.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(-actionBarRoot.getMeasuredHeight())
                    .start();
            bottomToolbar.animate()
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationYBy(bottomToolbar.getMeasuredHeight())
                    .start();
            if (selectedList.getVisibility() == View.VISIBLE) {
                selectedList.animate()
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .translationYBy(selectedList.getMeasuredHeight() + bottomToolbar.getMeasuredHeight())
                        .start();
            }
        }
        toolbarHidden = !toolbarHidden;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * On a real page change, refreshes the "n/total" counters, the highlighted thumbnail and the
     * check view. With 3 items, selecting index 1 shows "2/3". The check view stays enabled for an
     * item with a positive number or where c(item) is true; otherwise it is enabled only when
     * selectionCollection.e() returns false.
     */
    @Override
    public void onPageSelected(int i) {
        PickerPreviewPagerAdapter adapter = (PickerPreviewPagerAdapter) viewPager.getAdapter();
        if (currentPage != -1 && currentPage != i) {
            stateView.setText((i + 1) + "/" + adapter.getCount());
            titleView.setText((i + 1) + "/" + adapter.getCount());
            Item item = adapter.a(i);
            selectedAdapter.c(item);
            if (spec.countable) {
                int checkedNum = selectionCollection.e(item);
                checkView.setCheckedNum(checkedNum);
                if (checkedNum > 0) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selectionCollection.e());
                }
            } else {
                boolean selected = selectionCollection.c(item);
                checkView.setChecked(selected);
                if (selected) {
                    checkView.setEnabled(true);
                } else {
                    checkView.setEnabled(!selectionCollection.e());
                }
            }
        }
        // Recorded even on the first call, which only primes currentPage without touching the
        // views.
        currentPage = i;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Builds the result returned to the caller: the bundle from selectionCollection.a(), a copy of
     * editedItems, the apply flag and the original-quality flag. RESULT_OK is set for both back
     * and confirm, and only the apply flag tells the two apart.
     */
    protected void setStatusBarDarkMode(boolean apply) {

        Intent intent = new Intent();
        intent.putExtra("extra_result_bundle", selectionCollection.a());
        intent.putParcelableArrayListExtra("state_selection_edit", new ArrayList<>(editedItems));
        intent.putExtra("extra_result_apply", apply);
        intent.putExtra("extra_result_original_enable", originCheck.isChecked());
        setResult(RESULT_OK, intent);
    }

    /**
     * Formats the apply label from confirmText, the count from g() and the limit. When bct.a().P()
     * is false and the source is "article_dt", the limit is lowered by 150 and floored at 0: a
     * maxSelectable of 200 shows 50, and one of 100 shows 0. With zero items only the text changes
     * and the buttons keep their enabled state; any non-zero count enables both the apply and
     * right-text buttons.
     */
    private void resetConfiguration() {
        int count = selectionCollection.g();
        int maxSelectable = spec.maxSelectable;
        if (!bct.a().P() && getSelectedItems()) {
            maxSelectable -= 150;
            maxSelectable = maxSelectable > 0 ? maxSelectable : 0;
        }
        if (count == 0) {
            applyButton.setText(getString(R.string.button_sure, confirmText, 0, maxSelectable));
        } else if (count == 1 && spec.singleSelectionModeEnabled()) {
            applyButton.setText(getString(R.string.button_sure, confirmText, 1, maxSelectable));
            applyButton.setEnabled(true);
            rightTextButton.setEnabled(true);
        } else {
            applyButton.setEnabled(true);
            rightTextButton.setEnabled(true);
            applyButton.setText(getString(R.string.button_sure, confirmText, count, maxSelectable));
        }
    }

    /**
     * Returns the edit_path of the first entry in editedItems with srcItem's id, or an empty
     * string when none matches; SelectedPreviewActivity uses it to reapply earlier edits to
     * incoming items.
     */
    public String getEditPath(Item srcItem) {
        String path = "";
        for (Item item : editedItems) {
            if (item.id == srcItem.id) {
                path = item.edit_path;
                break;
            }
        }
        return path;
    }

    /**
     * Every event goes to the superclass first; code 1005 also refreshes the apply label.
     */
    @Override
    public <T> void receiveEvent(CodedBusEvent<T> event) {
        super.receiveEvent(event);
        switch (event.a()) {
            case 1005: {
                resetConfiguration();
            }
            break;
        }
    }

}

/*
 * Previews only the items the caller already selected. After BasePreviewActivity.onCreate has
 * wired the views and the selection, it loads the "state_selection" list from
 * "extra_default_bundle" into the pager and the thumbnail strip, restoring each item's edit_path
 * through getEditPath. Tapping a thumbnail jumps the pager to that item without animation. The
 * lifecycle overrides call the superclass between ActivityAgent.onTrace calls.
 */
package com.eltator.gallery.internal.ui;

import android.os.Bundle;
import android.view.View;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.gallery.internal.entity.Item;
import com.umeng.apm.monitor.SelectedThumbnailAdapter;
import com.umeng.apm.monitor.GrowthEventTracker;

import java.util.List;

public class  SelectedPreviewActivity extends BasePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        List<Item> selectedItems = bundle.getParcelableArrayList("state_selection");
        for (Item item : selectedItems) {
            // An item with no entry in editedItems gets an empty edit_path, which replaces any
            // value it arrived with.
            item.edit_path = getEditPath(item);
        }
        previewAdapter.a(selectedItems);
        previewAdapter.notifyDataSetChanged();
        // Page 0's counters and check view are filled in here, and currentPage is set to 0 below,
        // so later onPageSelected calls treat any other page as a change.
        stateView.setText("1/" + previewAdapter.getCount());
        titleView.setText("1/" + previewAdapter.getCount());
        if (spec.countable) {
            checkView.setCheckedNum(1);
        } else {
            checkView.setChecked(true);
        }
        currentPage = 0;
        // The strip is shown only when the list is non-empty, with the first item highlighted to
        // match page 0.
        if (selectedItems.size() > 0) {
            selectedList.setVisibility(View.VISIBLE);
            selectedAdapter.a(selectedItems);
            selectedAdapter.c(selectedItems.get(0));
        } else {
            selectedList.setVisibility(View.GONE);
        }

        selectedAdapter.a(new SelectedThumbnailAdapter.a_2() {
            @Override
            public void a(Item item) {
                // The pager jumps straight to the tapped item's position in the same list that
                // fills it, without a scroll animation.
                int position = selectedItems.indexOf(item);
                viewPager.setCurrentItem(position, false);
                GrowthEventTracker.a().a("edit", "photo_slt_click", spec.getGrowthJson().toJSONString());
            }
        });
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onCreate", false);
    }




    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.gallery.internal.ui.SelectedPreviewActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}

/*
 * Shows one poster template as a thumbnail with a selection mark, inflated from
 * editor_item_poster. The theme passed to the constructor is kept so that updateSelection can
 * compare its id. resizeViews scales both images to fixed fractions of the screen size.
 */
package com.eltator.ivwen.editor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.R;
import com.eltator.ivwen.mpcommon.bean.other.PosterTemplate;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.mpimageloader.MPDraweeView;

public class PosterItemView extends FrameLayout {

    private PosterTemplate theme;
    private MPDraweeView thumbView;
    private ImageView selectedMarkView;


    public PosterItemView(Context context, PosterTemplate theme) {
        super(context);
        this.theme = theme;
        // Passing this as the root attaches the inflated layout as a child of this FrameLayout, so
        // view is this frame itself.
        View view = LayoutInflater.from(context).inflate(R.layout.editor_item_poster, this);

        // The theme id is stored as the tag on rl_poster, so code that holds that view can tell
        // which template it shows.
        view.findViewById(R.id.rl_poster).setTag(theme.id);
        thumbView = view.findViewById(R.id.iv_self_theme_item);
        selectedMarkView = view.findViewById(R.id.theme_sel);
        // The mark starts hidden and is shown only by updateSelection.
        selectedMarkView.setVisibility(INVISIBLE);
        thumbView.setImageUrl(theme.thumb_url);
        setClickable(true);
    }

    /**
     * Shows the mark only when themeId equals this view's theme id, so calling this on every item
     * with the same id leaves at most one item marked.
     */
    public void updateSelection(int themeId) {
        selectedMarkView.setVisibility(themeId == theme.id ? VISIBLE : INVISIBLE);
    }

    /**
     * Sizes are ratios of a 750 by 1290 reference screen. For example, a 1080-wide screen gives a
     * thumbnail width of 1080*120/750 = 172.8, truncated to 172. The mark is slightly larger than
     * the thumbnail (132 vs 120, 192 vs 180), so it can frame it.
     */
    public void resizeViews() {
        thumbView.getLayoutParams().width = (int) (DensityUtils.getScreenWidth(MPApplication.Companion.getContext()) * 120f / 750f);
        thumbView.getLayoutParams().height = (int) (DensityUtils.getScreenHeight(MPApplication.Companion.getContext()) * 180f / 1290f);
        selectedMarkView.getLayoutParams().width = (int) (DensityUtils.getScreenWidth(MPApplication.Companion.getContext()) * 132f / 750f);
        selectedMarkView.getLayoutParams().height = (int) (DensityUtils.getScreenHeight(MPApplication.Companion.getContext()) * 192f / 1290f);
    }
}

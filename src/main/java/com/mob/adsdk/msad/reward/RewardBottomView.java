/*
 * Builds the bottom strip of a reward ad in code as a RelativeLayout, with an optional round icon,
 * a title, a description, an action button and a small logo. Callers create the view, fill it
 * through createIcon, setTitle, setDescription and setActionText, and place it into a parent with
 * attachBanner or attachButton. The title and description position themselves against the icon and
 * the action back view through shared resource ids. Those rules only take effect when a sibling
 * child carries the matching id.
 */
package com.mob.adsdk.msad.reward;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.adsdk.utils.AdViewUtils;
import com.mob.adsdk.utils.ResourceUtils;
import com.mob.tools.utils.ResHelper;

public final class RewardBottomView extends RelativeLayout {

    /**
     * Rounded view behind the action label. Its id is the anchor that the title and description
     * stay to the left of.
     */
    private BottomBackView backView;
    /**
     * Context kept from construction. It is used for every child view, every resource id lookup
     * and every dp-to-px conversion.
     */
    private Context context;
    private TextView descText;

    private RoundIconView iconView;
    private TextView openButton;
    private TextView titleText;

    public RewardBottomView(Context context) {
        super(context);

        this.context = context;

    }

    /**
     * Adds the 82x32 dp rounded back view and a label on top of it. When horizontal is true, both
     * are centered in this layout. Otherwise they sit at the right edge, vertically centered, with
     * a 10 dp right margin and a 7 dp left margin. Each call adds a new pair of views and replaces
     * the openButton reference.
     */
    private void addActionViews(boolean horizontal) {
        this.backView = new BottomBackView(this.context);
        this.backView.setId(ResourceUtils.getResId(this.context, "id", "reward_bottom_back"));
        this.backView.setRadius(ResHelper.dipToPx(this.context, 30));
        this.backView.initPaint();
        this.backView.initBackground();
        // The addRule constants follow RelativeLayout: 13 is CENTER_IN_PARENT, 11 is
        // ALIGN_PARENT_RIGHT and 15 is CENTER_VERTICAL, with -1 meaning true.
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(
                ResHelper.dipToPx(this.context, 82), ResHelper.dipToPx(this.context, 32));
        if (horizontal) {
            backLayoutParams.addRule(13, -1);
        } else {
            backLayoutParams.addRule(11, -1);
            backLayoutParams.addRule(15, -1);
            backLayoutParams.rightMargin = ResHelper.dipToPx(this.context, 10);
            backLayoutParams.leftMargin = ResHelper.dipToPx(this.context, 7);
        }
        addView(this.backView, backLayoutParams);

        // Label with no background, centered gravity (17) and 16 sp white text. Its default text
        // is overwritten by setActionText right after this method returns.
        this.openButton = new TextView(this.context);
        this.openButton.setBackgroundDrawable(null);
        this.openButton.setGravity(17);
        this.openButton.setTextSize(2, 16.0f);
        this.openButton.setTextColor(-1);
        this.openButton.setText("打开");

        // The label shares the back view's layout params so it is drawn on top of it.
        addView(this.openButton, backLayoutParams);
    }

    /**
     * Places the logo bitmap, stretched to 32x14 dp, at the bottom-right corner with a 10 dp right
     * margin. Both attach methods call this, so each attach call adds another logo.
     */
    private void addLogo() {
        ImageView iv = new ImageView(this.context);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(),
                ResourceUtils.getBitmapResId(this.context, "madsdk_logo")));
        LayoutParams logoLayoutParams = new LayoutParams(ResHelper.dipToPx(this.context, 32),
                ResHelper.dipToPx(this.context, 14));
        logoLayoutParams.addRule(11, -1);
        logoLayoutParams.addRule(12, -1);
        logoLayoutParams.rightMargin = ResHelper.dipToPx(this.context, 10);
        addView(iv, logoLayoutParams);
    }

    /**
     * Gives the strip a 15 dp rounded background and a logo. Then, only if the strip has no parent
     * yet, it adds the strip to container. In landscape the strip is a 358x80 dp box at the
     * bottom-right corner. Otherwise it fills the width (-1 is MATCH_PARENT), is 80 dp high and is
     * centered at the bottom, with 8 dp margins on the left, bottom and right.
     */
    public final void attachBanner(RelativeLayout container, boolean isLand) {
        setBackgroundDrawable(AdViewUtils.createRoundedBackground(ResHelper.dipToPx(this.context, 15)));
        addLogo();
        // The parent check keeps addView from throwing IllegalStateException when this view is
        // already attached. The background and logo above are applied either way.
        if (getParent() == null) {
            LayoutParams bottomParams;
            if (isLand) {
                bottomParams = new LayoutParams(ResHelper.dipToPx(this.context, 358),
                        ResHelper.dipToPx(this.context, 80));
                bottomParams.addRule(11, -1);
                bottomParams.addRule(12, -1);
                bottomParams.bottomMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.rightMargin = ResHelper.dipToPx(this.context, 8);
            } else {
                bottomParams = new LayoutParams(-1, ResHelper.dipToPx(this.context, 80));
                bottomParams.addRule(12, -1);
                bottomParams.addRule(14, -1);
                bottomParams.leftMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.bottomMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.rightMargin = ResHelper.dipToPx(this.context, 8);
            }
            container.addView(this, bottomParams);
        }
    }

    /**
     * Same placement logic as attachBanner, but smaller. Landscape gives a rounded 180x48 dp box
     * at the bottom-right. Portrait gives a full-width 32 dp row with no background. Both use 8 dp
     * margins.
     */
    public final void attachButton(RelativeLayout container, boolean isLand) {
        addLogo();
        if (getParent() == null) {
            RelativeLayout.LayoutParams bottomParams;
            if (isLand) {
                setBackgroundDrawable(AdViewUtils.createRoundedBackground(ResHelper.dipToPx(this.context, 15)));
                bottomParams = new RelativeLayout.LayoutParams(ResHelper.dipToPx(this.context, 180),
                        ResHelper.dipToPx(this.context, 48));
                bottomParams.addRule(11, -1);
                bottomParams.addRule(12, -1);
                bottomParams.bottomMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.rightMargin = ResHelper.dipToPx(this.context, 8);
            } else {
                setBackgroundDrawable(null);
                bottomParams = new RelativeLayout.LayoutParams(-1, ResHelper.dipToPx(this.context, 32));
                bottomParams.addRule(12, -1);
                bottomParams.addRule(14, -1);
                bottomParams.leftMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.bottomMargin = ResHelper.dipToPx(this.context, 8);
                bottomParams.rightMargin = ResHelper.dipToPx(this.context, 8);
            }
            container.addView(this, bottomParams);
        }
    }

    /**
     * Adds a 56 dp round icon with a 15 dp corner radius, vertically centered at the left edge,
     * and returns it so the caller can load an image into it. Its id is what the title and
     * description are placed to the right of (rule 1).
     */
    public final RoundIconView createIcon() {
        this.iconView = new RoundIconView(this.context);
        this.iconView.setRadius(ResHelper.dipToPx(this.context, 15));
        this.iconView.setId(ResourceUtils.getResId(this.context, "id", "reward_bottom_icon"));
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ResHelper.dipToPx(this.context, 56), ResHelper.dipToPx(this.context, 56));
        iconParams.addRule(15, -1);
        iconParams.addRule(9, -1);
        iconParams.leftMargin = ResHelper.dipToPx(this.context, 11);
        iconParams.rightMargin = ResHelper.dipToPx(this.context, 7);
        addView(this.iconView, iconParams);
        return this.iconView;
    }

    /**
     * Does nothing for null or empty text. Otherwise it adds black 14 sp text between the icon and
     * the back view (rules 1 and 0). For a banner the text is one line placed below the title
     * (rule 3). Otherwise it wraps to at most two lines and is vertically centered. In both cases
     * it ends with an ellipsis when cut.
     */
    public final void setDescription(String str, boolean isBanner) {
        if (!TextUtils.isEmpty(str)) {
            this.descText = new TextView(this.context);
            this.descText.setTextColor(-16777216);
            this.descText.setTextSize(2, 14.0f);
            this.descText.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams descParams = new RelativeLayout.LayoutParams(-2, -2);
            descParams.addRule(1, ResourceUtils.getResId(this.context, "id", "reward_bottom_icon"));
            descParams.addRule(0, ResourceUtils.getResId(this.context, "id", "reward_bottom_back"));
            if (isBanner) {
                this.descText.setSingleLine(true);
                descParams.addRule(3, ResourceUtils.getResId(this.context, "id", "reward_bottom_title"));
            } else {
                this.descText.setMaxLines(2);
                descParams.addRule(15, -1);
            }
            descParams.topMargin = ResHelper.dipToPx(this.context, 5);
            addView(this.descText, descParams);

            this.descText.setText(str);
        }
    }

    /**
     * Skips null or empty text. Otherwise it adds a single-line, black 16 sp title between the
     * icon and the back view, with its top aligned to the icon's top (rule 6) plus 5 dp. A banner
     * description is placed below this title's id. If no title was added, that rule has no sibling
     * to attach to.
     */
    public final void setTitle(String str) {
        if (!TextUtils.isEmpty(str)) {
            this.titleText = new TextView(this.context);
            this.titleText.setTextColor(-16777216);
            this.titleText.setTextSize(2, 16.0f);
            this.titleText.setId(ResourceUtils.getResId(this.context, "id", "reward_bottom_title"));
            this.titleText.setSingleLine(true);
            this.titleText.setEllipsize(TextUtils.TruncateAt.END);
            LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, -2);
            titleParams.addRule(1, ResourceUtils.getResId(this.context, "id", "reward_bottom_icon"));
            titleParams.addRule(0, ResourceUtils.getResId(this.context, "id", "reward_bottom_back"));
            titleParams.addRule(6, ResourceUtils.getResId(this.context, "id", "reward_bottom_icon"));
            titleParams.topMargin = ResHelper.dipToPx(this.context, 5);
            addView(this.titleText, titleParams);

            this.titleText.setText(str);
        }
    }

    /**
     * Builds the action views using isBanner as the centering flag, then sets the label to str.
     * When str is null or empty, it uses a fixed fallback label instead.
     */
    public final void setActionText(String str, boolean isBanner) {
        if (!TextUtils.isEmpty(str)) {
            addActionViews(isBanner);
            this.openButton.setText(str);
            return;
        }
        addActionViews(isBanner);
        this.openButton.setText("点击打开");
    }
}

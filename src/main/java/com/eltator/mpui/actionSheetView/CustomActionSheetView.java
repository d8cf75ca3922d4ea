/*
 * Shows a bottom-anchored action sheet dialog whose rows come from ActionSheetModel sources. Each
 * factory flattens the models into parallel per-row arrays in the fragment arguments, and onCreate
 * reads them back into fields and works out the window height. onCreateDialog builds the window
 * and binds title rows and separator slots through a SlimAdapter, adding a cancel footer unless
 * the type is 2. Picking a row dismisses the sheet and reports its index and title to the
 * listener. The footer, a touch outside the sheet and the back key all cancel it, which reports
 * onCancel instead.
 */
package com.eltator.mpui.actionSheetView;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.R;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.mpwidgets.ClickEffect;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimAdapterEx;
import net.idik.lib.slimadapter.SlimInjector;

/**
 * A DialogFragment that acts as its own click listener only for the cancel footer, which cancels
 * the dialog so that onCancel runs.
 */
public class CustomActionSheetView extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the chosen row's index in the source list, separators included, and its title, or a
     * cancel. Both factories and setListener feed this single listener field.
     */
    public interface OnActionSheetListener {
        void onItemClick(int position, String item);
        void onCancel();
    }

    /**
     * Call this before the sheet is shown or while it is open. The field is read when a row is
     * clicked and when the dialog is cancelled, and it is not saved in the arguments.
     */
    public void setListener(OnActionSheetListener listener) {
        this.listener = listener;
    }

    /** Hears the picked row's position and title, or the cancel. */
    public interface OnSimpleActionSheetListener {
        void onSelect(int position, String title);
        void onCancel();
    }

    /**
     * Adapts the simple listener onto the main one. The wrapped listener is called without a null
     * check, so pass a non-null instance.
     */
    public void setListener(final OnSimpleActionSheetListener listener) {
        setListener(new OnActionSheetListener() {
            @Override
            public void onItemClick(int position, String item) {
                listener.onSelect(position, item);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * Holds one entry per source in source order: a String for a titled row and the Integer 1 for
     * a separator. Because of this, an index into items is also an index into every per-row array
     * below.
     */
    private List<Object> items = null;
    private String[] subTitles = null;
    private List<String> colors = null;
    private boolean[] selectedFlags = null;
    private boolean[] isNewFlags = null;
    private boolean[] hasRedFlags = null;
    private boolean[] isTitleFlags = null;
    private boolean[] needArrowFlags = null;
    private int[] iconIds = null;
    private boolean[] showDetailArrowFlags = null;
    /**
     * The row height in pixels. It is static, so all instances share it, and it is set in onCreate
     * only when the arguments hold a sections array.
     */
    private static int itemHeight;
    /**
     * The window height in pixels for the rows plus the footer. It is summed in onCreate and may
     * be capped in onCreateDialog.
     */
    private int contentHeight = 0;
    private RecyclerView recyclerView = null;
    private OnActionSheetListener listener = null;
    private SlimAdapterEx adapter = null;
    private FrameLayout customViewContainer = null;
    private CustomViewProvider customViewProvider = null;
    /**
     * True only for type 1. It picks the left-aligned row layout and turns on the right arrow and
     * the subtitle.
     */
    private boolean isLeftLayout = false;
    /**
     * True only for type 2. It drops the cancel footer and its reserved height.
     */
    private boolean isType2 = false;
    /**
     * Stays -1 when a factory stores no type, which gives the default layout with a footer.
     */
    private int type = -1;
    /**
     * A value above 0 does two things: it pads each left icon by this many dp, and it insets the
     * dividers by 15dp.
     */
    private int iconStartPadding = -1;

    /**
     * Copies each model into parallel arrays at the same index. Arguments survive fragment
     * recreation, while fields do not. No isNeedArrow or type is stored, so the right arrow stays
     * hidden and the default layout is used.
     */
    public static CustomActionSheetView newInstance(List<ActionSheetModel> sources) {
        String[] sections = new String[sources.size()];
        String[] subtitles = new String[sources.size()];
        String[] colors = new String[sources.size()];
        boolean[] inds = new boolean[sources.size()];
        boolean[] isnew = new boolean[sources.size()];
        boolean[] hasred = new boolean[sources.size()];
        boolean[] istitle = new boolean[sources.size()];
        int[] iconIds = new int[sources.size()];
        boolean[] showDetailArrow = new boolean[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            sections[i] = sources.get(i).getTitle();
            subtitles[i] = sources.get(i).getSubtitle();
            colors[i] = sources.get(i).getColor();
            inds[i] = sources.get(i).isSelected();
            isnew[i] = sources.get(i).isNew();
            hasred[i] = sources.get(i).isHasRed();
            istitle[i] = sources.get(i).isTitle();
            iconIds[i] = sources.get(i).getIconResId();
            showDetailArrow[i] = sources.get(i).isShowDetailArrow();
        }
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        args.putStringArray("subTitles", subtitles);
        args.putBooleanArray("inds", inds);
        args.putBooleanArray("isnew", isnew);
        args.putBooleanArray("hasred", hasred);
        args.putBooleanArray("istitle", istitle);
        args.putStringArray("colors", colors);
        args.putIntArray("iconIds", iconIds);
        args.putBooleanArray("showDetailArrow", showDetailArrow);
        CustomActionSheetView actionSheetView = new CustomActionSheetView();
        actionSheetView.setArguments(args);
        return actionSheetView;
    }

    /**
     * The only factory that stores isNeedArrow, which matters for type 1, where each row's right
     * arrow reads those flags. iconStartPadding is also stored for use in onCreateDialog.
     */
    public static CustomActionSheetView newInstanceWithTypeAndPadding(int type, int iconStartPadding, List<ActionSheetModel> sources) {
        String[] sections = new String[sources.size()];
        String[] subtitles = new String[sources.size()];
        String[] colors = new String[sources.size()];
        boolean[] inds = new boolean[sources.size()];
        boolean[] isnew = new boolean[sources.size()];
        boolean[] hasred = new boolean[sources.size()];
        boolean[] istitle = new boolean[sources.size()];
        boolean[] isNeedArrow = new boolean[sources.size()];
        int[] iconIds = new int[sources.size()];
        boolean[] showDetailArrow = new boolean[sources.size()];
        for (int i = 0; i < sources.size(); i++) {
            sections[i] = sources.get(i).getTitle();
            subtitles[i] = sources.get(i).getSubtitle();
            colors[i] = sources.get(i).getColor();
            inds[i] = sources.get(i).isSelected();
            isnew[i] = sources.get(i).isNew();
            hasred[i] = sources.get(i).isHasRed();
            istitle[i] = sources.get(i).isTitle();
            iconIds[i] = sources.get(i).getIconResId();
            isNeedArrow[i] = sources.get(i).isNeedArrow();
            showDetailArrow[i] = sources.get(i).isShowDetailArrow();
        }
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        args.putStringArray("subTitles", subtitles);
        args.putBooleanArray("inds", inds);
        args.putBooleanArray("isnew", isnew);
        args.putBooleanArray("hasred", hasred);
        args.putBooleanArray("istitle", istitle);
        args.putBooleanArray("isNeedArrow", isNeedArrow);
        args.putStringArray("colors", colors);
        args.putIntArray("iconIds", iconIds);
        args.putBooleanArray("showDetailArrow", showDetailArrow);
        args.putInt("type", type);
        args.putInt("iconStartPadding", iconStartPadding);
        CustomActionSheetView actionSheetView = new CustomActionSheetView();
        actionSheetView.setArguments(args);
        return actionSheetView;
    }

    /**
     * The varargs form of newInstance. It stores the same arrays, with no type and no arrow flags.
     */
    public static CustomActionSheetView newInstanceFromModels(ActionSheetModel... sources) {
        String[] sections = new String[sources.length];
        String[] subtitles = new String[sources.length];
        String[] colors = new String[sources.length];
        boolean[] inds = new boolean[sources.length];
        boolean[] isnew = new boolean[sources.length];
        boolean[] hasred = new boolean[sources.length];
        boolean[] istitle = new boolean[sources.length];
        int[] iconIds = new int[sources.length];
        boolean[] showDetailArrow = new boolean[sources.length];
        for (int i = 0; i < sources.length; i++) {
            sections[i] = sources[i].getTitle();
            subtitles[i] = sources[i].getSubtitle();
            colors[i] = sources[i].getColor();
            inds[i] = sources[i].isSelected();
            isnew[i] = sources[i].isNew();
            hasred[i] = sources[i].isHasRed();
            istitle[i] = sources[i].isTitle();
            iconIds[i] = sources[i].getIconResId();
            showDetailArrow[i] = sources[i].isShowDetailArrow();
        }
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        args.putStringArray("subTitles", subtitles);
        args.putBooleanArray("inds", inds);
        args.putBooleanArray("isnew", isnew);
        args.putBooleanArray("hasred", hasred);
        args.putBooleanArray("istitle", istitle);
        args.putStringArray("colors", colors);
        args.putIntArray("iconIds", iconIds);
        args.putBooleanArray("showDetailArrow", showDetailArrow);
        CustomActionSheetView actionSheetView = new CustomActionSheetView();
        actionSheetView.setArguments(args);
        return actionSheetView;
    }

    /**
     * Same as newInstanceFromModels, but it also stores the type. The type picks the layout: 1
     * gives the left layout, 2 drops the footer.
     */
    public static CustomActionSheetView newInstanceWithType(int type, ActionSheetModel... sources) {
        String[] sections = new String[sources.length];
        String[] subtitles = new String[sources.length];
        String[] colors = new String[sources.length];
        boolean[] inds = new boolean[sources.length];
        boolean[] isnew = new boolean[sources.length];
        boolean[] hasred = new boolean[sources.length];
        boolean[] istitle = new boolean[sources.length];
        int[] iconIds = new int[sources.length];
        boolean[] showDetailArrow = new boolean[sources.length];
        for (int i = 0; i < sources.length; i++) {
            sections[i] = sources[i].getTitle();
            subtitles[i] = sources[i].getSubtitle();
            colors[i] = sources[i].getColor();
            inds[i] = sources[i].isSelected();
            isnew[i] = sources[i].isNew();
            hasred[i] = sources[i].isHasRed();
            istitle[i] = sources[i].isTitle();
            iconIds[i] = sources[i].getIconResId();
            showDetailArrow[i] = sources[i].isShowDetailArrow();
        }
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        args.putStringArray("subTitles", subtitles);
        args.putBooleanArray("inds", inds);
        args.putBooleanArray("isnew", isnew);
        args.putBooleanArray("hasred", hasred);
        args.putBooleanArray("istitle", istitle);
        args.putStringArray("colors", colors);
        args.putIntArray("iconIds", iconIds);
        args.putBooleanArray("showDetailArrow", showDetailArrow);
        args.putInt("type", type);
        CustomActionSheetView actionSheetView = new CustomActionSheetView();
        actionSheetView.setArguments(args);
        return actionSheetView;
    }

    /**
     * The varargs counterpart of newInstanceWithTypeAndPadding, except that it stores no
     * isNeedArrow array, so the right arrow stays hidden even for type 1.
     */
    public static CustomActionSheetView newInstanceWithTypeAndPaddingFromModels(int type, int iconStartPadding, ActionSheetModel... sources) {
        String[] sections = new String[sources.length];
        String[] subtitles = new String[sources.length];
        String[] colors = new String[sources.length];
        boolean[] inds = new boolean[sources.length];
        boolean[] isnew = new boolean[sources.length];
        boolean[] hasred = new boolean[sources.length];
        boolean[] istitle = new boolean[sources.length];
        int[] iconIds = new int[sources.length];
        boolean[] showDetailArrow = new boolean[sources.length];
        for (int i = 0; i < sources.length; i++) {
            sections[i] = sources[i].getTitle();
            subtitles[i] = sources[i].getSubtitle();
            colors[i] = sources[i].getColor();
            inds[i] = sources[i].isSelected();
            isnew[i] = sources[i].isNew();
            hasred[i] = sources[i].isHasRed();
            istitle[i] = sources[i].isTitle();
            iconIds[i] = sources[i].getIconResId();
            showDetailArrow[i] = sources[i].isShowDetailArrow();
        }
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        args.putStringArray("subTitles", subtitles);
        args.putBooleanArray("inds", inds);
        args.putBooleanArray("isnew", isnew);
        args.putBooleanArray("hasred", hasred);
        args.putBooleanArray("istitle", istitle);
        args.putStringArray("colors", colors);
        args.putIntArray("iconIds", iconIds);
        args.putBooleanArray("showDetailArrow", showDetailArrow);
        args.putInt("type", type);
        args.putInt("iconStartPadding", iconStartPadding);
        CustomActionSheetView actionSheetView = new CustomActionSheetView();
        actionSheetView.setArguments(args);
        return actionSheetView;
    }

    /**
     * Set the provider before the dialog is created. It is called only once, inside
     * onCreateDialog, and it returns this so calls can be chained.
     */
    public CustomActionSheetView setCustomViewProvider(CustomViewProvider customViewProvider) {
        this.customViewProvider = customViewProvider;
        return this;
    }

    /**
     * Lets callers fill the container above the rows. The dialog is passed so the custom view can
     * dismiss or cancel it.
     */
    public interface CustomViewProvider {
        void onCustomViewCreated(Activity activity, FrameLayout root, Dialog dialog);
    }

    /**
     * Rebuilds items and the flag arrays from the arguments and works out contentHeight.
     * onCreateDialog needs both, so this must run first, and it does under the fragment lifecycle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        subTitles = getArguments().getStringArray("subTitles");
        String[] strings = getArguments().getStringArray("sections");
        if (strings != null) {
            // For example, at a density where 56dp is 112px, each titled row adds 113px: its
            // height plus the 1px divider below it.
            itemHeight = com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 56.0F);
            for (String string : strings) {
                // an empty section becomes a separator line
                if (TextUtils.isEmpty(string)) {
                    // Each separator adds only 5dp of height.
                    items.add(1);
                    contentHeight += com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 5.0F);
                } else {
                    // A fresh instance per row, so rows with equal titles can be told apart.
                    items.add(new String(string));
                    contentHeight += itemHeight + 1;
                }
            }
        }
        String[] clrs = getArguments().getStringArray("colors");
        // When no colors array exists, a single empty entry stands in, so the bounds and emptiness
        // checks in the binder fall back to the default text colour.
        colors = Arrays.asList(clrs != null ? clrs : new String[]{""});
        selectedFlags = getArguments().getBooleanArray("inds");
        isNewFlags = getArguments().getBooleanArray("isnew");
        hasRedFlags = getArguments().getBooleanArray("hasred");
        isTitleFlags = getArguments().getBooleanArray("istitle");
        iconIds = getArguments().getIntArray("iconIds");
        showDetailArrowFlags = getArguments().getBooleanArray("showDetailArrow");
        // This stays null unless newInstanceWithTypeAndPadding was used. The binder then hides the
        // right arrow.
        needArrowFlags = getArguments().getBooleanArray("isNeedArrow");
        type = getArguments().getInt("type", -1);
        // Reserves the cancel footer: a 49dp row plus its 6dp top margin, 55dp in all. For
        // example, three rows and one separator at a density of 2 give 3 × 113 + 10 + 110 = 459px.
        contentHeight += com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 55.0F);
        iconStartPadding = getArguments().getInt("iconStartPadding", -1);

        if (type == 1) {
            isLeftLayout = true;
        } else {
            isLeftLayout = false;
        }
        // Type 2 shows no footer, so the 55dp added above is taken back out.
        if (type == 2) {
            isType2 = true;
            contentHeight = contentHeight - com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 55.0F);
        } else {
            isType2 = false;
        }
    }

    /**
     * Inflates the sheet, sizes and positions the window, then wires the adapter to items.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.custom_action_shadow);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_action_sheet_shadow, null);
        // The provider fills the container first. measure(0, 0) passes UNSPECIFIED specs, so the
        // measured height is the content's natural height, which is then added to the window
        // height below.
        customViewContainer = (FrameLayout) view.findViewById(R.id.action_sheet_custom_view);
        if (customViewProvider != null) {
            customViewProvider.onCustomViewCreated(getActivity(), customViewContainer, dialog);
            customViewContainer.measure(0, 0);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        dialog.setContentView(view);
        // A tap outside the sheet cancels the dialog, which goes through onCancel and the
        // listener's onCancel.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnimStyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Caps the row area at 70% of the screen height, so on a 2000px screen contentHeight
        // becomes 1400 and the list scrolls within it. The field itself is overwritten, so the cap
        // persists.
        if (contentHeight > com.eltator.mpui.utils.DensityUtils.getScreenHeight(getActivity()) * 0.7) {
            contentHeight = (int) (com.eltator.mpui.utils.DensityUtils.getScreenHeight(getActivity()) * 0.7);
            // Returns false so every touch still reaches the RecyclerView's own scrolling.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        // The custom view's height is added after the cap, so a tall custom view can push the
        // window past 70% of the screen.
        params.height = contentHeight + customViewContainer.getMeasuredHeight();

        window.setAttributes(params);
        int padding = 0;
        // Any positive iconStartPadding insets the dividers by a fixed 15dp on both sides,
        // whatever the padding value is.
        if (iconStartPadding > 0) {
            padding =  DensityUtils.dp2px(15.0F, getActivity());
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .margin(padding, padding)
                .color(Color.parseColor("#F1F2F6"))
                .size(1)
                .build());
        // The adapter picks a layout by the entry's class. String entries go to the row injector
        // and Integer separator entries go to the line layout.
        adapter = SlimAdapter.create(SlimAdapterEx.class);

        // The row layout depends on type 1. The injector below binds one titled row for each
        // String in items.
        adapter = adapter.register(isLeftLayout ? R.layout.view_item_action_sheet_custom_left : R.layout.view_item_action_sheet_custom, new SlimInjector<String>() {
            @Override
            public void onInject(final String item, IViewInjector injector) {

                View rootView = injector.findViewById(R.id.rootLayout);
                // Forces the row to the shared itemHeight so the real layout matches the height
                // reserved in onCreate.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
                rootView.setLayoutParams(params);

                injector.text(R.id.title, item);
                // The row is found by instance, so rows with duplicate titles each resolve to
                // their own index for colours, flags and the click callback. Indices still line
                // up with the per-source arrays because separators also take a slot in items.
                final int position = indexOfRow(item);

                TextView textView = (TextView) injector.findViewById(R.id.title);

                // Title rows are not clickable: they use 17dp text, no listener and a plain white
                // background. Other rows use 18dp text and report clicks.
                if (isTitleFlags[position]) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    injector.clicked(R.id.rootLayout, (View.OnClickListener)null);
                    injector.findViewById(R.id.rootLayout).setBackgroundColor(Color.parseColor("#ffffff"));
                } else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    // Dismisses before notifying. A plain dismiss does not cancel, so picking a
                    // row calls only onItemClick, never onCancel. For sources [A, "", B], tapping
                    // B reports position 2.
                    injector.clicked(R.id.rootLayout, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomActionSheetView.this.dismiss();
                            if (listener != null) {
                                listener.onItemClick(position, item);
                            }
                        }
                    });
                    ClickEffect.apply(injector.findViewById(R.id.rootLayout), getActivity());
                }

                //设置字体颜色
                if (colors != null && position > -1 && position < colors.size() && !TextUtils.isEmpty(colors.get(position))) {
                    // The colour string is parsed by Color.parseColor, so a non-empty entry must
                    // be in a format it accepts, such as "#RRGGBB".
                    injector.textColor(R.id.title, Color.parseColor(colors.get(position)));
                } else {
                    injector.textColor(R.id.title, ContextCompat.getColor(getActivity(), R.color.color_s1));
                }

                // The selected check takes precedence over the detail arrow. Both use the same
                // selectedTag view, so a selected row never shows the arrow.
                if (selectedFlags != null && position > -1 && position < selectedFlags.length && selectedFlags[position]) {
                    injector.visibility(R.id.selectedTag, View.VISIBLE);
                    injector.image(R.id.selectedTag, R.drawable.ic_action_sheet_selected);

                } else if (showDetailArrowFlags != null && position > -1 && position < showDetailArrowFlags.length && showDetailArrowFlags[position]) {
                    injector.visibility(R.id.selectedTag, View.VISIBLE);
                    injector.image(R.id.selectedTag, R.drawable.mpui_icon_action_sheet_arrow);

                } else {
                    injector.visibility(R.id.selectedTag, View.GONE);
                }
                // Shows the new-item animation view only when that row's isNew flag is set.
                if (isNewFlags != null && position > -1 && position < isNewFlags.length) {
                    MPDraweeView rtImageView = (MPDraweeView) injector.findViewById(R.id.lottie_anim);
                    rtImageView.setVisibility(isNewFlags[position] ? View.VISIBLE : View.GONE);
                } else {
                    injector.visibility(R.id.lottie_anim, View.GONE);
                }

                ImageView leftIcon = (ImageView) injector.findViewById(R.id.lefticon_dv);
                // An icon id of 0 means there is no icon, and 0 is also the int array default. A
                // non-zero id shows the icon with optional start padding in dp.
                if (iconIds != null && position > -1 && position < iconIds.length && leftIcon != null) {
                    leftIcon.setVisibility(iconIds[position] == 0 ? View.GONE : View.VISIBLE);
                    if (iconIds[position] != 0) {
                        if (iconStartPadding > 0) {
                            leftIcon.setPadding(DensityUtils.dp2px(iconStartPadding, getActivity()), 0, 0, 0);
                        }
                        leftIcon.setImageResource(iconIds[position]);
                    }
                } else {
                    leftIcon.setVisibility(View.GONE);
                }
                ImageView redDot = (ImageView) injector.findViewById(R.id.v_red_dot);
                if (hasRedFlags != null && position > -1 && position < hasRedFlags.length) {
                    redDot.setVisibility(hasRedFlags[position] ? View.VISIBLE : View.GONE);
                } else {
                    injector.visibility(R.id.v_red_dot, View.GONE);
                }

                // Only the left layout binds the right arrow and the subtitle.
                if (isLeftLayout) {
                    ImageView rightArrowImage = (ImageView) injector.findViewById(R.id.v_right_arrow);
                    if (needArrowFlags != null && needArrowFlags.length > 0 && position > -1 && position < needArrowFlags.length) {
                        rightArrowImage.setVisibility(needArrowFlags[position] ? View.VISIBLE : View.GONE);
                    } else {
                        injector.visibility(R.id.v_right_arrow, View.GONE);
                    }
                    // The subtitle array has one slot per source, separators included, so the
                    // row's items index selects its subtitle directly.
                    if (subTitles != null) {
                        TextView tvSubTitle = (TextView) injector.findViewById(R.id.vtv_subtitle);
                        if (!TextUtils.isEmpty(subTitles[position])) {
                            tvSubTitle.setText(subTitles[position]);
                            tvSubTitle.setVisibility(View.VISIBLE);
                        } else {
                            tvSubTitle.setVisibility(View.GONE);
                        }
                    }
                }

            }
        }).register(R.layout.view_item_action_sheet_custom_line, new SlimInjector<Integer>() {
            // Separator entries need no binding; the line layout draws them as they are.
            @Override
            public void onInject(Integer item, IViewInjector injector) {

            }
        });

        // Builds the cancel footer: a 49dp white row with a 6dp top margin on a grey strip,
        // matching the 55dp reserved in onCreate.
        if (!isType2) {
            LinearLayout rootLayout = new LinearLayout(getActivity());
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setBackgroundColor(Color.parseColor("#F1F2F6"));
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView textView = new TextView(getActivity());
            textView.setText("取消");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_s1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 49.0F));
            lp.setMargins(0, com.eltator.mpui.utils.DensityUtils.dp2px(getActivity(), 6.0F), 0, 0);
            textView.setLayoutParams(lp);
            ClickEffect.apply(textView, getActivity());
            rootLayout.addView(textView);
            textView.setClickable(true);
            // The fragment handles the footer click in onClick, which cancels the dialog.
            textView.setOnClickListener(this);
            adapter.addFooterView(rootLayout);
        }
        // Binds items only after both layouts and the footer are registered, so every entry type
        // has a layout to use.
        adapter.attachTo(new RecyclerView[]{recyclerView}).updateData(items);
        return dialog;
    }

    /**
     * Cancelling, rather than dismissing, routes the footer tap through onCancel and on to the
     * listener.
     */
    @Override
    public void onClick(View view) {
        getDialog().cancel();
    }

    /**
     * Runs for the footer, for a tap outside the sheet and for the back key. It notifies the
     * listener before the base class handles the cancel.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancel();
        }
        super.onCancel(dialog);
    }

    /**
     * Matches by reference (==), not equals, so two rows with the same title each resolve to their
     * own index. Returns -1 when the instance is not in items.
     */
    private int indexOfRow(Object item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any exception from showing, such as a fragment transaction after state was saved, is printed
     * and the sheet is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

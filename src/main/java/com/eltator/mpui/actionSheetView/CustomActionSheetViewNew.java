/*
 * Shows a bottom-anchored action sheet dialog whose rows come from ActionSheetModel entries.
 * newInstance splits the models into parallel Bundle arrays. onCreate turns the titles into list
 * items, using an Integer marker for each empty title and a fresh String otherwise, and sums the
 * dialog height. onCreateDialog sizes the window, runs the optional ViewCustomizer and binds the
 * rows through a SlimAdapter. An item's list position equals its model index, so each row finds
 * its flags, color, icon and background by looking itself up in items by identity; row taps
 * dismiss and report index and title, while the cancel button and outside touches cancel and
 * report onCancel2.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.mpui.R;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.mpwidgets.ClickEffect;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.utils.ScreenUtils;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimAdapterEx;
import net.idik.lib.slimadapter.SlimInjector;

public class CustomActionSheetViewNew extends DialogFragment implements View.OnClickListener {
    
    /**
     * Rows in model order: an Integer 1 for each empty title, drawn as a spacer line, and a
     * separate String instance for every other title. A position here is therefore also the index
     * into the parallel arrays below.
     */
    private List<Object> items = null;
    /**
     * Color strings per model index; an empty or missing entry falls back to the default title
     * color in the injector.
     */
    private List<String> titleColors = null;
    private boolean[] selectedFlags = null;
    private boolean[] newFlags = null;
    private boolean[] redDotFlags = null;
    private boolean[] titleFlags = null;
    /**
     * Drawable ids per model index; 0 means the row shows no icon.
     */
    private int[] iconResIds = null;
    /**
     * Background drawable ids per model index. 0 gives a transparent row, two specific ids select
     * rounded bottom or top corners, and any other nonzero id gives a square card.
     */
    private int[] bgResIds = null;
    /**
     * Pixel height built up in onCreate from the rows plus the cancel area, then clamped in
     * onCreateDialog. It is only ever added to or clamped, never reset to zero.
     */
    private int contentHeight = 0;
    private RecyclerView recyclerView = null;
    /**
     * Set through setCallback and held only in this instance; it is not restored from the
     * arguments.
     */
    private ActionSheetCallback callback = null;
    private SlimAdapterEx adapter = null;
    
    private FrameLayout customViewContainer = null;
    /**
     * Static, so all instances share the last 56dp value computed in onCreate; the row injector
     * reads it when sizing each row.
     */
    private static int itemHeight;
    
    /**
     * Held only in the field, not in the arguments, so it must be set before the dialog is
     * created. A recreated fragment has none.
     */
    private ViewCustomizer customViewer = null;

    public void setCallback(ActionSheetCallback callback) {
        this.callback = callback;
    }

    /**
     * Matches by reference (==), not equals, which is why onCreate stores a new String per title.
     * Returns -1 when the object is not in items. The scan is linear, so every bound row costs one
     * pass over the list.
     */
    private int indexOfItem(Object item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * ActionSheetModel[标题, 标题颜色, 是否选中, 是否新功能, 是否有红点, 是否是标题(不带触发事件), 图标, 背景]
     */
    public static CustomActionSheetViewNew newInstance(ActionSheetModel... sections) {
        // Each model fills one slot of eight parallel arrays, all of length sections.length, so
        // index i in every array describes the same row.
        String[] sectionTitle = new String[sections.length];
        String[] titleColor = new String[sections.length];
        boolean[] selectedFlags = new boolean[sections.length];
        boolean[] newFlags = new boolean[sections.length];
        boolean[] redFlags = new boolean[sections.length];
        boolean[] titleFlags = new boolean[sections.length];
        int[] iconResIds = new int[sections.length];
        int[] bgResIds = new int[sections.length];
        for (int i = 0; i < sections.length; i++) {
            sectionTitle[i] = sections[i].getTitle();
            titleColor[i] = sections[i].getColor();
            selectedFlags[i] = sections[i].isSelected();
            newFlags[i] = sections[i].isNew();
            redFlags[i] = sections[i].isHasRed();
            titleFlags[i] = sections[i].isTitle();
            iconResIds[i] = sections[i].getIconResId();
            bgResIds[i] = sections[i].getBgResId();
        }
        
        // These keys must match the ones read back in onCreate; a mismatched key leaves that field
        // null there.
        Bundle args = new Bundle();
        args.putStringArray("sections", sectionTitle);
        args.putBooleanArray("inds", selectedFlags);
        args.putBooleanArray("isnew", newFlags);
        args.putBooleanArray("hasred", redFlags);
        args.putBooleanArray("istitle", titleFlags);
        args.putStringArray("colors", titleColor);
        args.putIntArray("iconIds", iconResIds);
        args.putIntArray("bgIds", bgResIds);
        CustomActionSheetViewNew customActionSheetView = new CustomActionSheetViewNew();
        customActionSheetView.setArguments(args);
        
        return customActionSheetView;
    }
    
    /**
     * Same packing as the varargs overload, taking a List instead.
     */
    public static CustomActionSheetViewNew newInstance(List<ActionSheetModel> sectionModels) {
        String[] sectionTitle = new String[sectionModels.size()];
        String[] titleColor = new String[sectionModels.size()];
        boolean[] selectedFlags = new boolean[sectionModels.size()];
        boolean[] newFlags = new boolean[sectionModels.size()];
        boolean[] redFlags = new boolean[sectionModels.size()];
        boolean[] titleFlags = new boolean[sectionModels.size()];
        int[] iconResIds = new int[sectionModels.size()];
        int[] bgResIds = new int[sectionModels.size()];
        for (int i = 0; i < sectionModels.size(); i++) {
            sectionTitle[i] = sectionModels.get(i).getTitle();
            titleColor[i] = sectionModels.get(i).getColor();
            selectedFlags[i] = sectionModels.get(i).isSelected();
            newFlags[i] = sectionModels.get(i).isNew();
            redFlags[i] = sectionModels.get(i).isHasRed();
            titleFlags[i] = sectionModels.get(i).isTitle();
            iconResIds[i] = sectionModels.get(i).getIconResId();
            bgResIds[i] = sectionModels.get(i).getBgResId();
        }
        
        Bundle args = new Bundle();
        args.putStringArray("sections", sectionTitle);
        args.putBooleanArray("inds", selectedFlags);
        args.putBooleanArray("isnew", newFlags);
        args.putBooleanArray("hasred", redFlags);
        args.putBooleanArray("istitle", titleFlags);
        args.putStringArray("colors", titleColor);
        args.putIntArray("iconIds", iconResIds);
        args.putIntArray("bgIds", bgResIds);
        CustomActionSheetViewNew customActionSheetView = new CustomActionSheetViewNew();
        customActionSheetView.setArguments(args);
        
        return customActionSheetView;
    }
    
    /**
     * add customize view to action sheet
     */
    public CustomActionSheetViewNew setViewCustomizer(ViewCustomizer customizer) {
        // Returns this so it can be chained after newInstance. The customizer runs once, in
        // onCreateDialog.
        this.customViewer = customizer;
        return this;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // items is rebuilt from the arguments on each onCreate, but contentHeight is not reset and
        // keeps adding to its previous total.
        items = new ArrayList<>();
        String[] temp = getArguments().getStringArray("sections");
        // With no titles, no rows are added and only the cancel area counts toward the height.
        if (temp != null) {
            itemHeight = ScreenUtils.dp2px(getActivity(), 56);
            for (String item : temp) {
                if (TextUtils.isEmpty(item)) {
                    // An empty or null title becomes a 5dp spacer. It is bound with the line
                    // layout, whose injector sets nothing.
                    items.add(1);
                    contentHeight += ScreenUtils.dp2px(getActivity(), 5);
                } else {
                    // A distinct instance per row, so rows with equal titles can be told apart.
                    items.add(new String(item));
                    // Each titled row takes itemHeight plus one pixel. For example, if 56dp
                    // converts to 168px and 5dp to 15px, three titled rows and one spacer give
                    // 3×169+15 = 522 before the cancel area.
                    contentHeight += itemHeight + 1;
                }
            }
        }
        
        String[] tmpColor = getArguments().getStringArray("colors");
        if (tmpColor == null) {
            // A single empty entry means index 0 uses the default color and every other index
            // fails the size check, so the default color applies to every row.
            tmpColor = new String[] { "" };
        }
        titleColors = Arrays.asList(tmpColor);
        
        // These arrays are read straight from the arguments, with one entry per model index as
        // packed by newInstance.
        selectedFlags = getArguments().getBooleanArray("inds");
        newFlags = getArguments().getBooleanArray("isnew");
        redDotFlags = getArguments().getBooleanArray("hasred");
        titleFlags = getArguments().getBooleanArray("istitle");
        iconResIds = getArguments().getIntArray("iconIds");
        bgResIds = getArguments().getIntArray("bgIds");
        
        /** 底部取消按钮区域高度 **/
        contentHeight += ScreenUtils.dp2px(getActivity(), 64);
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // onCreate has already run at this point, so contentHeight already holds the row and
        // cancel-area total.
        Dialog dialog = new Dialog(getActivity(), R.style.custom_action_shadow);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_action_sheet_shadow_new, null);
        customViewContainer = (FrameLayout) view.findViewById(R.id.action_sheet_custom_view);
        // The customizer fills customViewContainer before it is measured. measure(0, 0) passes
        // UNSPECIFIED specs, so getMeasuredHeight reports the content's natural height, which is
        // added to the window height below.
        if (null != customViewer) {
            customViewer.customize(getActivity(), customViewContainer, dialog);
            customViewContainer.measure(0, 0);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        dialog.setContentView(view);
        // An outside tap cancels the dialog, which reaches onCancel and onCancel2, unlike a row
        // tap.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnimStyle); // dialog动画,从底部弹出消失
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM; // dialog位置设置，这里是底部
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        int maxHeight = ScreenUtils.screenWidth(getActivity());
        // When the content exceeds 70% of maxHeight, the window height is clamped and the list
        // scrolls inside it. For example, maxHeight 1080 gives a cap of 756px.
        if (contentHeight > maxHeight * 0.7) { // 限制action sheet最大高度
            contentHeight = (int) (maxHeight * 0.7);
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        
        /** ************ 附加自定义view ****************/
        param.height = contentHeight + customViewContainer.getMeasuredHeight();

        // 设置生效
        window.setAttributes(param);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // SlimAdapter picks the layout by the item's class. String rows get the full injector
        // below; Integer spacers get the line layout with nothing to bind.
        adapter = SlimAdapter.create(SlimAdapterEx.class)
                .register(R.layout.view_item_action_sheet_custom_left_new, new SlimInjector<String>() {
                    @Override
                    public void onInject(final String item, IViewInjector injector) {
                        View rootLayout = injector.findViewById(R.id.rootLayout);
                        // Forces every titled row to itemHeight, matching the height summed in
                        // onCreate.
                        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                        injector.text(R.id.title, item);
                        
                        // The identity lookup gives the model index that every block below uses to
                        // read the parallel arrays.
                        int index = indexOfItem(item);
                        
                        TextView titleTv = (TextView) injector.findViewById(R.id.title);
                        
                        // A nonzero background id draws a white card through addCardBGForView. The
                        // bottom-corner id passes the 8dp radius in the last two corner arguments
                        // and hides the divider, the top-corner id passes it in the first two, and
                        // other ids pass none. An id of 0 or an index out of range makes the row
                        // transparent.
                        if (null != bgResIds && index > -1 && index < bgResIds.length) {
                            if (0 != bgResIds[index]) {
                                float radius = DensityUtils.dp2px(8, rootLayout.getContext());
                                if (bgResIds[index] == R.drawable.background_white_bottom_corner_8) {
                                    MPInflaterFactory.Companion.addCardBGForView(rootLayout, Color.parseColor("#FFFFFF"),
                                            Color.parseColor("#E9EBEF"), 0, 0, radius, radius);
                                    injector.findViewById(R.id.iv_divide).setVisibility(View.GONE);
                                } else if (bgResIds[index] == R.drawable.background_white_top_corner_8) {
                                    MPInflaterFactory.Companion.addCardBGForView(rootLayout, Color.parseColor("#FFFFFF"),
                                            Color.parseColor("#E9EBEF"), radius, radius, 0, 0);
                                } else {
                                    MPInflaterFactory.Companion.addCardBGForView(rootLayout, Color.parseColor("#FFFFFF"),
                                            Color.parseColor("#E9EBEF"), 0, 0, 0, 0);
                                }
                            } else {
                                rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            }
                        } else {
                            rootLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                        }
                        
                        // Header rows, with the title flag set, use 15dp text. They get a null
                        // click listener, which also clears any listener a recycled view kept from
                        // an earlier row. Other rows use 18dp text and are clickable.
                        if (titleFlags[index]) {
                            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                            injector.clicked(R.id.rootLayout, (View.OnClickListener) null);
                        } else {
                            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
                            injector.clicked(R.id.rootLayout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row calls dismiss rather than cancel, so onCancel2 does
                                    // not fire for a pick. The reported index counts spacers: for
                                    // titles A, empty, B, tapping B reports 2.
                                    dismiss();
                                    if (callback != null) {
                                        callback.onItemClick(indexOfItem(item), item);
                                    }
                                }
                            });
                        }
                        
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // parse, so any non-empty color must be in a form it accepts, such as
                        // #RRGGBB.
                        if (null != titleColors && index > -1 && index < titleColors.size() && !TextUtils.isEmpty(titleColors.get(index))) {
                            injector.textColor(R.id.title, Color.parseColor(titleColors.get(index)));
                        } else {
                            injector.textColor(R.id.title,
                                    ContextCompat.getColor(getActivity(), R.color.color_s1));
                        }
                        // Each indicator is set in both directions, because recycled row views
                        // keep whatever visibility they had for the row shown before.
                        if (null != selectedFlags && index > -1 && index < selectedFlags.length) {
                            injector.visibility(R.id.selectedTag, selectedFlags[index] ? View.VISIBLE : View.GONE);
                        } else {
                            injector.visibility(R.id.selectedTag, View.GONE);
                        }
                        if (null != newFlags && index > -1 && index < newFlags.length) {
                            MPDraweeView lottie = (MPDraweeView) injector.findViewById(R.id.lottie_anim);
                            lottie.setVisibility(newFlags[index] ? View.VISIBLE : View.GONE);
                        } else {
                            injector.visibility(R.id.lottie_anim, View.GONE);
                        }
                        
                        ImageView ivTmp = (ImageView) injector.findViewById(R.id.lefticon_dv);
                        if (null != iconResIds && (index > -1 && index < iconResIds.length) && ivTmp != null) {
                            // An icon id of 0 hides the icon view; any other id is loaded as the
                            // image resource.
                            ivTmp.setVisibility(iconResIds[index] == 0 ? View.GONE : View.VISIBLE);
                            if (iconResIds[index] != 0) {
                                ivTmp.setImageResource(iconResIds[index]);
                            }
                        } else {
                            ivTmp.setVisibility(View.GONE);
                        }
                        
                        // The ImageView variable is reused here for the red-dot view.
                        ivTmp = (ImageView) injector.findViewById(R.id.v_red_dot);
                        if (null != redDotFlags && index > -1 && index < redDotFlags.length) {
                            ivTmp.setVisibility(redDotFlags[index] ? View.VISIBLE : View.GONE);
                        } else {
                            injector.visibility(R.id.v_red_dot, View.GONE);
                        }
                    }
                }).register(R.layout.view_item_action_sheet_custom_line_new, new SlimInjector<Integer>() {
            @Override
            public void onInject(Integer data, IViewInjector injector) {
            
            }
        });
        
        // The layout's cancel button gets the click effect, and its clicks go to onClick, which
        // cancels the dialog.
        ClickEffect.apply(tvCancel, getActivity());
        tvCancel.setOnClickListener(this);
        
        // items keeps its onCreate order, so adapter positions line up with model indexes.
        adapter.attachTo(new RecyclerView[]{recyclerView}).updateData(items);
        return dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Calls cancel rather than dismiss, so onCancel runs and the callback receives onCancel2.
        getDialog().cancel();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached from the cancel button and from outside touches; row picks dismiss and skip
        // this.
        if (callback != null) {
            callback.onCancel2();
        }
        super.onCancel(dialog);
    }
    
    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from super.show is printed and swallowed, so the sheet simply does not
        // appear. One example is the IllegalStateException a fragment transaction throws once the
        // host has saved its state.
        try {
            super.show(manager, tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * onItemClick receives the model index, spacers included, and the title of the picked row;
     * onCancel2 fires when the sheet is cancelled.
     */
    public interface ActionSheetCallback {
        
        void onItemClick(int index, String sectionTitle);
        
        void onCancel2();
        
    }
    
    /**
     * Called from onCreateDialog with the empty container and the dialog, before the window height
     * is set. Any views added here contribute their measured height to the sheet.
     */
    public interface ViewCustomizer {
        
        void customize(Activity activity, FrameLayout customViewContainer, Dialog dialog);
    }
}

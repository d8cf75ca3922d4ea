/*
 * Shows a bottom action sheet of plain string titles, with a cancel footer built in code.
 * newInstance stores the titles in the arguments. onCreate reads them and computes the window
 * height from a fixed row height. onCreateDialog caps that height, builds the footer and binds
 * rows through SlimAdapter; a row tap dismisses and reports its adapter position and title, while
 * the cancel button or an outside touch cancels and reports onCancel3.
 */
package com.eltator.mpui.actionSheetView;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltator.mpui.R;
import com.eltator.mpui.mpwidgets.ClickEffect;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.utils.ScreenUtils;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Arrays;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimAdapterEx;
import net.idik.lib.slimadapter.SlimInjector;

public class SimpleActionSheetView extends DialogFragment implements View.OnClickListener {
    
    /**
     * Titles from the arguments in display order, one row each.
     */
    private String[] sections = null;
    private int totalHeight = 0;
    private RecyclerView recyclerView = null;
    private ActionSheetCallback callback = null;
    private SlimAdapter adapter = null;
    /**
     * Static, so all instances share it. onCreate sets it to 49dp and the row injector reads it.
     */
    private static int itemHeight;
    
    public void setCallback(ActionSheetCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Only the titles go into the arguments, so they survive recreation; the callback set through
     * setCallback does not.
     */
    public static SimpleActionSheetView newInstance(String ... sections) {
        Bundle args = new Bundle();
        args.putStringArray("sections", sections);
        SimpleActionSheetView simpleActionSheetView = new SimpleActionSheetView();
        simpleActionSheetView.setArguments(args);
        return simpleActionSheetView;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sections = getArguments().getStringArray("sections");
        
        itemHeight = ScreenUtils.dp2px(getActivity(), 49);
        // Each row counts itemHeight plus one pixel for the divider of size 1. For example, if
        // 49dp converts to 147px and 55dp to 165px, three titles give 148×3+165 = 609px.
        totalHeight = (itemHeight + 1) * sections.length;
        // The 55dp matches the footer: a 49dp cancel button plus its 6dp top margin.
        totalHeight += ScreenUtils.dp2px(getActivity(), 46 + 6 + 3); //取消按钮高度+分割条高度
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.custom_action_shadow);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_action_sheet_shadow, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnimStyle);  //dialog动画,从底部弹出消失
        WindowManager.LayoutParams param = window.getAttributes();
        param.gravity = Gravity.BOTTOM;             // dialog位置设置，这里是底部
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        // For example, heightPixels 2000 gives a cap of 1400px; taller content scrolls inside the
        // window.
        int maxHeight = getActivity().getResources().getDisplayMetrics().heightPixels;
        // Capped at 70% of the screen height in pixels.
        if (totalHeight > maxHeight * 0.7) { // 限制action sheet最大高度
            totalHeight = (int) (maxHeight * 0.7);
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        param.height = totalHeight ;
        
        window.setAttributes(param);// 设置生效
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The dividers and the footer background share #F1F2F6, so the footer's 6dp top margin
        // shows the same gray as the row dividers.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#F1F2F6")).size(1).build());
        
        // The footer is appended as a list item after the rows, so it scrolls with the list
        // instead of staying fixed.
        LinearLayout footer = new LinearLayout(getActivity());
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setBackgroundColor(Color.parseColor("#F1F2F6"));
        footer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView cancelTv = new TextView(getActivity());
        cancelTv.setText("取消");
        cancelTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.normalActionSheetTitleColor));
        cancelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        // A fixed 49dp button with a 6dp top margin; changing either means updating the 55dp added
        // in onCreate.
        LinearLayout.LayoutParams cancleTvParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(getActivity(), 49));
        cancleTvParam.setMargins(0, ScreenUtils.dp2px(getActivity(), 6), 0, 0);
        cancelTv.setLayoutParams(cancleTvParam);
        ClickEffect.apply(cancelTv, getActivity());
        footer.addView(cancelTv);
        cancelTv.setClickable(true);
        // Clicks go to onClick, which cancels the dialog.
        cancelTv.setOnClickListener(this);
        adapter = SlimAdapter.create(SlimAdapterEx.class)
                .register(R.layout.view_item_action_sheet, new SlimInjector<String>() {
                    @Override
                    public void onInject(final String item, IViewInjector injector) {
                        // Every row is forced to itemHeight so that the height summed in onCreate
                        // matches what is drawn.
                        injector.findViewById(R.id.rootLayout).setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
                        injector.text(R.id.title, item);
                        injector.textColor(R.id.title, ContextCompat.getColor(getActivity(), R.color.normalActionSheetTitleColor));
                        // INVISIBLE keeps the selection tag's space, so titles stay aligned even
                        // though no row here is marked selected.
                        injector.visibility(R.id.selectedTag, View.INVISIBLE);
                        injector.clicked(R.id.rootLayout, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // dismiss does not trigger onCancel, so a pick never reports
                                // onCancel3.
                                dismiss();
                                if (callback != null) {
                                    // The tapped row's own position, also among equal titles.
                                    callback.onItemClick(recyclerView.getChildAdapterPosition(v), item);
                                }
                            }
                        });
                    }
                }).addFooterView(footer).attachTo(new RecyclerView[]{recyclerView});
        
        // Each title fills one row in array order, ahead of the footer.
        adapter.updateData(Arrays.asList(sections));
        return dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Calls cancel rather than dismiss, so onCancel and onCancel3 run.
        getDialog().cancel();
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Reached only through cancellation: the cancel button or an outside touch.
        if (callback != null) {
            callback.onCancel3();
        }
        super.onCancel(dialog);
    }
    
    /**
     * The index passed to onItemClick is the tapped row's adapter position; onCancel3 signals that
     * the sheet closed without a pick.
     */
    public interface ActionSheetCallback {
        
        void onItemClick(int index, String sectionTitle);
        
        void onCancel3();
        
    }
}

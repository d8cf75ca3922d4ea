package com.umeng.apm.monitor;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eltator.ivwen.editor.R;
import com.eltator.ivwen.editor.VoteActivity;

import java.util.ArrayList;

/**
 * Vote option editor. optionIds and optionTexts are parallel lists that must stay the same length
 * and index.
 */
public class VoteOptionAdapter extends BaseAdapter {
    /**
     * Rows are rebuilt on every notifyDataSetChanged, so the focused row is tracked by position
     * rather than by view.
     */
    private int focusedPosition = -1;
    private ArrayList<String> optionIds = new ArrayList<>();
    private ArrayList<String> optionTexts = new ArrayList<>();
    private LayoutInflater inflater;
    private VoteActivity activity;
    private String source;
    public VoteOptionAdapter(VoteActivity activity, ArrayList<String> optIds, ArrayList<String> optTexts) {

        this.inflater = LayoutInflater.from(activity);
        this.optionIds = optIds;
        this.optionTexts = optTexts;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return optionIds.size();
    }

    @Override
    public Object getItem(int i) {
        return optionIds.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh view is inflated each time, so listeners from recycled views are never reused.
        view = inflater.inflate(R.layout.editor_item_vote_list, null);

        final EditText voteItemValue = view.findViewById(R.id.tv_vote_item_value);
        final LinearLayout voteAddItem = view.findViewById(R.id.bt_vote_add_item);
        final RelativeLayout voteDelItem = view.findViewById(R.id.rl_vote_del_item);
        voteItemValue.setHint("选项" + (position + 1));
        voteItemValue.setText(optionTexts.get(position));

        voteItemValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is written back at this row's index, trimmed.
                optionTexts.remove(position);
                optionTexts.add(position, editable.toString().trim());
            }
        });

        voteItemValue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                focusedPosition = position;
                EditText editText = (EditText) v;
                // While the field can scroll, the list is kept from taking the drag. It is
                // released on ACTION_UP.
                if (isScrollable(editText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch and take focus.
                return false;
            }
        });

        // Only the last row shows the add button.
        if (position == optionIds.size() - 1) {
            voteAddItem.setVisibility(View.VISIBLE);
        } else {
            voteAddItem.setVisibility(View.GONE);
        }

        // Row 34 never shows it, so options stop at 35.
        if (position == 34) {
            voteAddItem.setVisibility(View.GONE);
        }

        voteAddItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int last_index = optionIds.size() - 1;
                // Ids must be numeric strings. For example, the last id "5" gives a new id "6".
                int last_id = Integer.parseInt(optionIds.get(last_index));
                int new_id = last_id + 1;
                optionIds.add("" + new_id);
                optionTexts.add("");
                notifyDataSetChanged();
                activity.move2Buttom();
                EventTracker.getInstance().trackViewClickExt1("edit_vote", "f_tjxx", source);

            }
        });

        // The first two rows cannot be deleted, so at least two options remain.
        if (position < 2) {
            voteDelItem.setVisibility(View.INVISIBLE);
        } else {
            voteDelItem.setVisibility(View.VISIBLE);
        }
        voteDelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists are removed at the same index to keep them aligned.
                optionIds.remove(position);
                optionTexts.remove(position);
                if (focusedPosition > position) {
                    focusedPosition--;
                } else if (focusedPosition == position) {
                    focusedPosition = -1;
                }
                notifyDataSetChanged();
                activity.resetTypeView();
            }
        });

        // Puts focus back on the row last touched and places the cursor at the end.
        if (this.focusedPosition == position) {
            voteItemValue.requestFocus();
            voteItemValue.setSelection(voteItemValue.getText().length());
        } else {
            voteItemValue.clearFocus();
        }

        return view;
    }

    public ArrayList<String> getOptionIds() {
        return optionIds;
    }


    public ArrayList<String> getOptionTexts() {
        return optionTexts;
    }

    /**
     * 判断当前控件是否可以滚动
     * @param editText 输入框
     * @return 是否可以滚动
     */
    private boolean isScrollable(EditText editText) {
        int offset = editText.getScrollY();
        //返回当前布局对象的高度。
        int scrollRange = editText.getLayout().getHeight();
        int maxY = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();

        // For example, a layout 300 tall in a 200 view gives 100, and offset 0 < 99 means it can
        // scroll. For shorter text the value is negative and this returns false.
        int scrollOffsetRange = scrollRange - maxY;
        //如果没有，那么就不需要滚动了
        if (scrollOffsetRange == 0) {
            return false;
        }
        // offset 0 头 / offsetRange 尾部
        return ((offset > 0) || (offset < scrollOffsetRange - 1));
    }

    public void setSource(String source) {
        this.source = source;
    }
}

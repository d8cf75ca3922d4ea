/*
 * Shows a vertical ticker that displays limit adapter items per page and slides the next page up
 * at a fixed period. Two LinearLayouts swap roles: current is visible and next waits one page
 * below. setDataAdapter posts a refresh message that fills both pages and schedules the first
 * scroll. Each scroll animates both pages up by scrollDistance, swaps them, refills the new next
 * page and schedules another scroll. itemIndex wraps around the adapter count, and item clicks are
 * forwarded with the clicked view's tag.
 */
package com.eltator.ivwen.video;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class LimitScrollerView extends LinearLayout implements View.OnClickListener {

    interface ItemClickListener {
        void onItemClick(Object tag);
    }

    public interface DataAdapter {

        int getCount();

        View getView(int pos);

    }

    private DataAdapter dataAdapter;

    private ItemClickListener itemClickListener;

    private String logTag = "LimitScrollerView";
    private LinearLayout contentLayout1;
    private LinearLayout contentLayout2;
    private LinearLayout currentLayout;
    private LinearLayout nextLayout;

    /**
     * The defaults 1, 1000 ms and 1000 ms only apply when attrs is non-null. With the one-argument
     * constructor all three stay 0, and fillItems then adds no views.
     */
    private int limit; //单页limit条
    private int durationTime;//动画持续时间
    private int periodTime;//间隔时间
    private int scrollDistance; //单次滚动的高度

    private int itemIndex; //下一个要填充的数据下标
    /**
     * Checked before every scroll and before every reschedule.
     */
    private boolean stopped;
    /**
     * Set only by a full fill. The refresh message schedules scrolling only once this is true.
     */
    private boolean contentFilled;

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LimitScrollerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.limit_scroller, this, true);
        this.contentLayout1 = this.findViewById(R.id.ll_content1);
        this.contentLayout2 = this.findViewById(R.id.ll_content2);

        this.currentLayout = this.contentLayout1;
        this.nextLayout = this.contentLayout2;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LimitScroller);
            this.limit = typedArray.getInt(R.styleable.LimitScroller_limit, 1);
            this.durationTime = typedArray.getInt(R.styleable.LimitScroller_durationTime, 1000);
            this.periodTime = typedArray.getInt(R.styleable.LimitScroller_periodTime, 1000);
            typedArray.recycle();
            Log.v(this.logTag, "limit=" + this.limit);
            Log.v(this.logTag, "durationTime=" + this.durationTime);
            Log.v(this.logTag, "periodTime=" + this.periodTime);

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //这里取半，是因为父布局设置的高度是单页高度的两倍，那么测量的时候，高度就是单页高度的两倍，而单页的可见高度只有一页的高度
        this.setMeasuredDimension(width, height / 2);

        // The halved height is one page, e.g. a parent giving 400 px yields 200 here, and each
        // scroll moves 200 px.
        this.scrollDistance = this.getMeasuredHeight();

    }

    private final int msgRefresh = 1;

    private final int msgScroll = 2;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A refresh refills both pages. It then drops any pending scroll messages so only one
            // chain of delayed scrolls exists.
            if (msg.what == msgRefresh) {
                fillItems(true);
                removeMessages(msgScroll);
                if (contentFilled && !stopped) {
                    sendEmptyMessageDelayed(msgScroll, periodTime);
                }
            } else if (msg.what == msgScroll) {
                if (stopped) {
                    return;
                }
                startScroll();
            }
        }
    };

    private void startScroll() {
        if (this.stopped) {
            return;
        }
        Log.i(this.logTag, "滚动");
        // Animates the absolute Y of both pages by one page. Current moves from 0 to -d, and next
        // moves from d to 0.
        ObjectAnimator animatorCurrent = ObjectAnimator.ofFloat(this.currentLayout, "Y",
                this.currentLayout.getY(), this.currentLayout.getY() - this.scrollDistance);
        ObjectAnimator animatorNext = ObjectAnimator.ofFloat(this.nextLayout, "Y",
                this.nextLayout.getY(), this.nextLayout.getY() - this.scrollDistance);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(this.durationTime);
        animatorSet.playTogether(animatorCurrent, animatorNext);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets both pages to absolute positions before swapping, so repeated scrolls do
                // not drift. The page that just left sits one page below, ready to be refilled.
                currentLayout.setY(scrollDistance); //移动到下面
                nextLayout.setY(0); //移动到上面

                LinearLayout tmp = currentLayout;
                currentLayout = nextLayout;
                nextLayout = tmp;

                //todo 这里需要修正。缺陷：每次滚动后，都会重新设置贴在底部的control的内容
                fillItems(false);
                handler.removeMessages(msgScroll);
                if (stopped) {
                    return;
                }
                handler.sendEmptyMessageDelayed(msgScroll, periodTime);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * 填充滚动内容到底层
     *
     * @param full 是否需要完整填充满canvas
     */
    private void fillItems(boolean full) {
        // With no adapter or an empty one nothing is added, contentFilled stays false and no
        // scroll is scheduled.
        if (this.dataAdapter != null && this.dataAdapter.getCount() > 0) {
            if (full) { //填满
                this.contentFilled = true;
                this.currentLayout.removeAllViews();
                for (int i = 0; i < this.limit; ++i) {
                    // Wraps to the start, e.g. count 5, limit 2 and itemIndex 4 add items 4 and 0,
                    // leaving itemIndex at 1.
                    if (this.itemIndex >= this.dataAdapter.getCount()) { // 超了从头开始
                        this.itemIndex = 0;
                    }
                    View view = this.dataAdapter.getView(this.itemIndex);
                    // Every item view uses this view as its click listener. onClick passes the
                    // view's tag, so the adapter's views carry the payload in their tag.
                    view.setClickable(true);
                    view.setOnClickListener(this);
                    currentLayout.addView(view);
                    ++this.itemIndex;
                }
            }
            this.nextLayout.removeAllViews();
            for (int i = 0; i < this.limit; ++i) {
                if (this.itemIndex >= this.dataAdapter.getCount()) { // 超了从头开始
                    this.itemIndex = 0;
                }
                View view = this.dataAdapter.getView(this.itemIndex);
                view.setClickable(true);
                view.setOnClickListener(this);
                this.nextLayout.addView(view);
                ++this.itemIndex;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (this.itemClickListener != null) {
            Object object = v.getTag();
            this.itemClickListener.onItemClick(object);
        }
    }

    public void setDataAdapter(DataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        // Posted rather than run inline, so filling happens on the handler's next turn.
        this.handler.sendEmptyMessage(msgRefresh);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


}

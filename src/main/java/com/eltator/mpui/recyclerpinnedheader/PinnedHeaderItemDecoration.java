/*
 * Draws a copy of the nearest section header over the top of the list and records where it was
 * drawn. On each onDrawOver it walks back from the top visible child's adapter position to the
 * closest pinned position. It then creates and binds a fresh view holder for that position,
 * measures and lays it out, and pushes it upward when the next header scrolls into its height. The
 * drawn bounds and position are kept in fields that PinnedHeaderRecyclerView reads through the
 * PinnedHeader interface to route taps. Both are reset to null and -1 when the list is empty or no
 * header is found.
 */
package com.eltator.mpui.recyclerpinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements PinnedHeader {
    /**
     * Bounds of the header as last drawn, in parent coordinates and shrunk by the push-up offset;
     * null when nothing is drawn.
     */
    private Rect headerRect = null;
    /**
     * Adapter position of the pinned header, or -1 when there is none.
     */
    private int headerPosition = -1;

    /**
     * Adds no offsets, so the pinned header overlaps the top items rather than shifting them.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Only adapters that can mark header positions are handled; for other adapters the last
        // stored rect and position are left untouched.
        if (!(parent.getAdapter() instanceof PinnedHeaderAdapter)) {
            return;
        }

        // With no visible children there is nothing to pin, so the state read by touch handling is
        // cleared.
        if (parent.getChildCount() < 1) {
            headerRect = null;
            headerPosition = -1;
            return;
        }

        // If the top child has no adapter position (-1), the loop in findPinnedPosition does not
        // run and no header is drawn.
        PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();

        // 获得当前可见的最上面的item的position
        int layoutPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
        //从当前最上面一个position 循环 找到一个 头部的position
        int pPosition = findPinnedPosition(layoutPosition, adapter);

        // 找到最上方可以显示的头部是哪个（离列表最上面最近的）
        headerPosition = pPosition;

        // 如果找到了
        if (pPosition != -1) {

            // 通过position拿到头部的viewholder
            RecyclerView.ViewHolder viewHolder =
                    adapter.onCreateViewHolder(parent, adapter.getItemViewType(pPosition));
            // A new view holder is created and bound on every draw pass rather than taken from the
            // recycler, so the drawn header is not one of the list's own children.
            adapter.onBindViewHolder(viewHolder, pPosition);

            // 拿到头部的view
            View headerView = viewHolder.itemView;

            // 测量layout这个view
            layoutHeader(headerView, parent);

            // Used as the push-up threshold: any visible header whose top lies strictly between 0
            // and this height moves the pinned copy.
            int sectionHeaderHeight = headerView.getHeight();

            // 接下来处理两个头部临近的时候，挤过去的动画效果
            int translationY = 0;
            // Scans every visible child, so if several headers sit within the band, the last one
            // in child order sets the offset.
            for (int i = 0; i < parent.getChildCount(); i++) {
                int adapterPosition = parent.getChildAdapterPosition(parent.getChildAt(i));

                if (!adapter.isPinnedPosition(adapterPosition)) {
                    continue;
                }

                // 下一个头部在屏幕中的坐标（一开始就是下一个邻近的，如果动画进行了一半，就是你看到的那个头部）
                int next = parent.getChildAt(i).getTop();

                // Example: a header height of 60 and a next header top of 45 give translationY
                // -15, so the pinned copy is drawn 15 pixels higher and looks pushed by the
                // incoming header; at a top of 0, or of 60 and beyond, no shift applies.
                if (next < sectionHeaderHeight && next > 0) {
                    // header的高度（sectionHeaderHeight） - header还在屏幕中的部分(next)  就等于还要滚出去的部分offset
                    // 把offset告诉draw方法
                    translationY = next - sectionHeaderHeight;
                }
            }
            // Saves canvas state so the translate and clip below don't affect later drawing;
            // restoreToCount undoes both.
            int saveCount = c.save();

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) headerView.getLayoutParams();
            // The left margin is read from the header's layout params, so missing params stop
            // drawing with an exception.
            if (lp == null) {
                throw new NullPointerException("PinnedHeaderItemDecoration");
            }
            int leftMargin = lp.leftMargin;
            // Shifts by the left margin horizontally and by the negative push-up offset
            // vertically.
            c.translate(leftMargin, translationY);

            // 裁剪范围，只会显示其中的一部分
            c.clipRect(
                    0,
                    0,
                    parent.getWidth(),
                    headerView.getMeasuredHeight());

            // The clip is applied in translated coordinates, so only the header's own height is
            // painted from its shifted top.
            headerView.draw(c);
            c.restoreToCount(saveCount);

            // The Rect is reused across frames instead of being allocated per draw. With a height
            // of 60 and a translationY of -15, the stored rect spans 0 to 45 vertically, matching
            // the part still on screen.
            if (headerRect == null) {
                headerRect = new Rect();
            }
            // 这个头部的rect
            headerRect.set(
                    0,
                    0,
                    parent.getWidth(),
                    headerView.getMeasuredHeight() + translationY);
        } else {
            // 头部不见了，让头部的rect为null
            headerRect = null;
        }
    }

    /**
     * Walks backward from the given adapter position down to 0 and returns the first header
     * position; a position before any header yields -1.
     */
    private int findPinnedPosition(int current, PinnedHeaderAdapter adapter) {
        for (int i = current; i >= 0; i--) {
            if (adapter.isPinnedPosition(i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Measures the header to the parent's width minus its horizontal margins and lays it out at
     * the origin; skipped when the view has no pending layout request.
     */
    private void layoutHeader(View view, RecyclerView parent) {
        if (!view.isLayoutRequested()) {
            return;
        }

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            throw new NullPointerException("PinnedHeaderItemDecoration");
        }

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);
        int heightSpec;
        // A positive fixed height is measured exactly; 0 and the negative wrap_content or
        // match_parent values let the view pick its own height.
        int height = lp.height;
        if (height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        view.measure(widthSpec, heightSpec);
        int left = 0;
        int top = 0;
        // Laid out at 0,0; onDrawOver places it on the canvas with translate, not through layout
        // bounds.
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
    }

    @Override
    public Rect getHeaderRect() {
        return headerRect;
    }

    @Override
    public int getHeaderPosition() {
        return headerPosition;
    }
}

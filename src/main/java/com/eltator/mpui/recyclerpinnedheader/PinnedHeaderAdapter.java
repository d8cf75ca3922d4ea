/*
 * Adapter base marking which adapter positions are section headers, so the pinned-header
 * decoration can find which header to pin.
 */
package com.eltator.mpui.recyclerpinnedheader;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PinnedHeaderAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 是否是头部分组类型
     * @param adapterPosition 位置，这里要的是adapter里面的position，不是RecyclerView的position
     * @return true是头部,  false不是
     */
    public abstract boolean isPinnedPosition(int adapterPosition);
}

package com.umeng.apm.monitor;

/** Even grid gaps, the same between columns and rows (see {@link bad}). */
public class bej extends bad {
    public bej(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, spacing, includeEdge);
    }
}

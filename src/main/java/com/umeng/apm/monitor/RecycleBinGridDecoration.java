package com.umeng.apm.monitor;

/**
 * Grid spacing (GridSpacingDecoration) as the recycle bin builds it: columns, the space between
 * columns and between rows, and whether the outer edges get space too. The columns are read from
 * the grid's layout manager.
 */
public class RecycleBinGridDecoration extends GridSpacingDecoration {
    public RecycleBinGridDecoration(int spanCount, int spacing, int verticalSpacing, boolean includeEdge) {
        super(spacing, verticalSpacing, includeEdge, true);
    }
}

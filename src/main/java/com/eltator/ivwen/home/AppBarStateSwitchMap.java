/*
 * Maps each AppBarStateChangeListener.State to a small int branch key once, when the class loads:
 * EXPANDED becomes 1 and COLLAPSED becomes 2.
 */
package com.eltator.ivwen.home;

import com.eltator.mpui.appbarlayout.AppBarStateChangeListener;

/**
 * AppBarStateChangeListener.State 到 switch 分支序号的映射
 */
@kotlin.Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class AppBarStateSwitchMap {
    // Indexed by ordinal and sized to the number of State constants; any other state keeps the
    // default 0, which matches neither key.
    public static final int[] $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State = new int[AppBarStateChangeListener.State.values().length];

    static {
        $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State[AppBarStateChangeListener.State.EXPANDED.ordinal()] = 1;
        $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State[AppBarStateChangeListener.State.COLLAPSED.ordinal()] = 2;
    }
}

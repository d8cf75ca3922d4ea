/*
 * Maps each AppBarStateChangeListener.State ordinal to a fixed case number, 1 for EXPANDED and 2
 * for COLLAPSED, so a switch can branch on these numbers; any other state keeps the default 0.
 */
package com.eltator.ivwen.mpmine.main;

import com.eltator.mpui.appbarlayout.AppBarStateChangeListener;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class AppBarStateSwitchMap {
    public static final int[] $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State = new int[AppBarStateChangeListener.State.values().length];

    static {
        $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State[AppBarStateChangeListener.State.EXPANDED.ordinal()] = 1;
        $SwitchMap$com$eltator$mpui$appbarlayout$AppBarStateChangeListener$State[AppBarStateChangeListener.State.COLLAPSED.ordinal()] = 2;
    }
}

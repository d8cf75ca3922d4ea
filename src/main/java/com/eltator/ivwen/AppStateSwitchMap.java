/*
 * Maps each AppState constant's ordinal to a switch case number, FOREGROUND to 1 and BACKGROUND to
 * 2; any other constant's slot stays 0.
 */
package com.eltator.ivwen;

import com.jenzz.appstate.AppState;

import kotlin.Metadata;

@Metadata(mv = {1, 4, 0}, bv = {1, 0, 3}, k = 3)
public final class AppStateSwitchMap {
    public static final int[] $SwitchMap$com$jenzz$appstate$AppState = new int[AppState.values().length];

    static {
        $SwitchMap$com$jenzz$appstate$AppState[AppState.FOREGROUND.ordinal()] = 1;
        $SwitchMap$com$jenzz$appstate$AppState[AppState.BACKGROUND.ordinal()] = 2;
    }
}

/*
 * Maps each RecordState ordinal to a switch case number: IDLE is 1, RECORDING 2, PAUSED 3 and PLAY
 * 4.
 */
package com.eltator.ivwen.editor.ui;

// Maps RecordState ordinals to the branch indices used by switch statements.
@kotlin.Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class RecordStateSwitchMap {
    // The length follows RecordState.values(), so any constant not listed maps to 0, the default
    // branch.
    public static final int[] $SwitchMap$com$eltator$ivwen$editor$ui$RecordState = new int[RecordState.values().length];

    static {
        $SwitchMap$com$eltator$ivwen$editor$ui$RecordState[RecordState.IDLE.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$editor$ui$RecordState[RecordState.RECORDING.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$editor$ui$RecordState[RecordState.PAUSED.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$editor$ui$RecordState[RecordState.PLAY.ordinal()] = 4;
    }
}

package com.eltator.ivwen.home.ui;

import com.eltator.ivwen.home.logic.CollectionVoteState;

/**
 * Maps CollectionVoteState ordinals to the case indices used by switch statements.
 */
@kotlin.Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class CollectionVoteStateMap {
    // Indexed by CollectionVoteState ordinal. Coming maps to case 1, and every other state stays
    // 0.
    public static final int[] $SwitchMap$com$eltator$ivwen$home$logic$CollectionVoteState = new int[CollectionVoteState.values().length];

    static {
        $SwitchMap$com$eltator$ivwen$home$logic$CollectionVoteState[CollectionVoteState.Coming.ordinal()] = 1;
    }
}

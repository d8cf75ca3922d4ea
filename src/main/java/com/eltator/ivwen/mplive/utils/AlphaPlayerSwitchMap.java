/*
 * Four lookup tables that turn an enum constant's ordinal into a case number starting at 1: one
 * for view types and three for player states. Each is sized by its enum's values() and filled in
 * the static initializer. Constants that are not listed read 0, the int default.
 */
package com.eltator.ivwen.mplive.utils;

import com.ss.ugc.android.alpha_player.model.AlphaVideoViewType;
import com.ss.ugc.android.alpha_player.player.PlayerState;

import kotlin.Metadata;

/**
 * Switch mappings for {@link AlphaVideoViewType} and {@link PlayerState}.
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class AlphaPlayerSwitchMap {
    public static final int[] $SwitchMap$com$ss$ugc$android$alpha_player$model$AlphaVideoViewType = new int[AlphaVideoViewType.values().length];
    public static final int[] $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState;
    public static final int[] $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$;
    public static final int[] $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$$;

    static {
        $SwitchMap$com$ss$ugc$android$alpha_player$model$AlphaVideoViewType[AlphaVideoViewType.GL_SURFACE_VIEW.ordinal()] = 1;
        $SwitchMap$com$ss$ugc$android$alpha_player$model$AlphaVideoViewType[AlphaVideoViewType.GL_TEXTURE_VIEW.ordinal()] = 2;
        // This state table gives PREPARED 1, PAUSED 2, NOT_PREPARED 3 and STOPPED 4. STARTED is
        // not listed here, so it reads 0.
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState = new int[PlayerState.values().length];
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState[PlayerState.PREPARED.ordinal()] = 1;
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState[PlayerState.PAUSED.ordinal()] = 2;
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState[PlayerState.NOT_PREPARED.ordinal()] = 3;
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState[PlayerState.STOPPED.ordinal()] = 4;
        // Holds only STARTED, so it separates that one state, which reads 1, from every other
        // state, which reads 0.
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$ = new int[PlayerState.values().length];
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$[PlayerState.STARTED.ordinal()] = 1;
        // Differs from the table before it by also giving PAUSED the number 2.
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$$ = new int[PlayerState.values().length];
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$$[PlayerState.STARTED.ordinal()] = 1;
        $SwitchMap$com$ss$ugc$android$alpha_player$player$PlayerState$$[PlayerState.PAUSED.ordinal()] = 2;
    }
}

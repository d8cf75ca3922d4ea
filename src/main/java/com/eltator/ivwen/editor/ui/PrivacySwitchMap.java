/*
 * Holds two lookup tables that turn a Privacy constant's ordinal into a small case number for
 * switch statements. The tables are filled through ordinal() when the class loads, so they follow
 * the enum's actual order.
 */
package com.eltator.ivwen.editor.ui;

import com.eltator.ivwen.foundation.enums.Privacy;

// Maps Privacy ordinals to the branch indices used by switch statements.
@kotlin.Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class PrivacySwitchMap {
    // The array is sized from Privacy.values(), so any constant not listed below keeps the default
    // 0 and takes a switch's default branch.
    public static final int[] $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy = new int[Privacy.values().length];
    public static final int[] $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$;

    static {
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy[Privacy.PUBLIC.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy[Privacy.PRIVATE.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy[Privacy.ENCRYPT.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy[Privacy.SECRET.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy[Privacy.PAID.ordinal()] = 5;
        // The second table uses a different order, with PRIVATE as 1 and PUBLIC as 2. Its case
        // numbers must not be mixed with those of the first table.
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$ = new int[Privacy.values().length];
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$[Privacy.PRIVATE.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$[Privacy.PUBLIC.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$[Privacy.ENCRYPT.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$[Privacy.SECRET.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$foundation$enums$Privacy$[Privacy.PAID.ordinal()] = 5;
    }
}

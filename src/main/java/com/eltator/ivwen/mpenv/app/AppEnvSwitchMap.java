/*
 * Builds thirteen lookup tables that turn an AppEnvEnum constant into a small case number: Testing
 * gives 1, QA 2, Preview 3 and Production 4. Each table is an int array indexed by ordinal() and
 * sized by values().length, so it has a slot for every constant. All tables are filled once, when
 * the class is first initialized, and hold identical contents. Code that switches over the enum
 * can read table[env.ordinal()] and branch on that number. The number stays the same even if the
 * enum's constants are reordered and their ordinals shift, because the tables are rebuilt from the
 * current ordinals.
 */
package com.eltator.ivwen.mpenv.app;

import kotlin.Metadata;

/**
 * Ordinal lookup tables used by switches over {@link AppEnvEnum}.
 */
@Metadata(
        mv = {1, 4, 0},
        bv = {1, 0, 3},
        k = 3
)
public final class AppEnvSwitchMap {
    // The first table is allocated in its declaration. The other twelve are left blank here and
    // assigned in the static block; because they are final, each must be assigned exactly once
    // there before class initialization completes.
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum = new int[AppEnvEnum.values().length];
    // The trailing dollar signs only tell the tables apart; every table below gets the same four
    // mappings.
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$;
    public static final int[] $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$;

    static {
        // The static block runs after the first table's declaration initializer, so this table
        // already exists. Writes are indexed by ordinal: if Testing were declared first (ordinal
        // 0), slot 0 becomes 1. Slots for constants other than these four keep Java's default 0,
        // which matches none of the numbers 1 to 4.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum[AppEnvEnum.Production.ordinal()] = 4;
        // Each further table is allocated just before its four writes. Moving a write above its
        // allocation would dereference a null field and fail class initialization with an error.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$[AppEnvEnum.Production.ordinal()] = 4;
        // Same layout as the table above: a new array of values().length slots, so adding an enum
        // constant enlarges every table without touching these lines.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$[AppEnvEnum.Production.ordinal()] = 4;
        // The case numbers come from the order of these assignment lines, not from ordinals.
        // Production maps to 4 here wherever it sits in AppEnvEnum.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        // An index past the array end cannot occur for a constant of AppEnvEnum, because each
        // array's length is taken from values().length of that same enum.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
        // This is the last table. Once the block finishes, all thirteen tables are complete, and
        // the block does not run again for this loaded class.
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$ = new int[AppEnvEnum.values().length];
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$[AppEnvEnum.Testing.ordinal()] = 1;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$[AppEnvEnum.QA.ordinal()] = 2;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$[AppEnvEnum.Preview.ordinal()] = 3;
        $SwitchMap$com$eltator$ivwen$mpenv$app$AppEnvEnum$$$$$$$$$$$$[AppEnvEnum.Production.ordinal()] = 4;
    }
}

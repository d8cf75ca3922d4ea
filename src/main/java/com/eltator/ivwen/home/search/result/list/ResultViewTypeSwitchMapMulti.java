/*
 * Keeps six identical lookup tables for ResultViewType, each indexed by a constant's ordinal and
 * holding All 1, Article 2, User 3, Collection 4. Any constant outside these four reads 0. The
 * first table is allocated in its declaration, and the other five are created inside the static
 * block, each allocated just before it is filled.
 */
package com.eltator.ivwen.home.search.result.list;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class ResultViewTypeSwitchMapMulti {
   // Allocated at declaration from values().length, so it already exists when the static block
   // starts writing into it.
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType = new int[ResultViewType.values().length];
   // This field and the next four have no initializer, so Java requires each to be assigned
   // exactly once in the static block below, or the class will not compile.
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$;
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$;
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$;
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$;
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$;

   static {
      // Writes go by ordinal: if User is the third constant declared, index 2 holds 3. Declaration
      // order changes the index, never the stored number.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Collection.ordinal()] = 4;
      // Each further table must be allocated before its four writes; writing first would hit a
      // null array and fail the class's static initialization.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.Collection.ordinal()] = 4;
      // Same numbering as the tables above; no table is derived from another, so a change to one
      // mapping has to be repeated in all six to keep them identical.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$[ResultViewType.Collection.ordinal()] = 4;
      // The fourth table, again numbered All 1 through Collection 4.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$[ResultViewType.Collection.ordinal()] = 4;
      // The fifth table, with the same four entries.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$[ResultViewType.Collection.ordinal()] = 4;
      // The sixth and last table; once this block finishes, all six tables are fully filled before
      // any lookup can read them.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$$$$$[ResultViewType.Collection.ordinal()] = 4;
   }
}

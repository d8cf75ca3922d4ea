/*
 * Holds two ordinal-indexed tables for ResultViewType whose numbering differs. The first maps All,
 * Collection, User and Article to 1 through 4. The second maps All, Article, User and Collection
 * to 1 through 4. Each reader has to use the table whose numbers match its own cases.
 */
package com.eltator.ivwen.home.search.result.list;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class ResultViewTypeSwitchMapAlt {
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType = new int[ResultViewType.values().length];
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$;

   static {
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.All.ordinal()] = 1;
      // All and User get the same numbers in both tables, while Collection and Article swap:
      // Article reads 4 here but 2 in the second table.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Collection.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Article.ordinal()] = 4;
      // The second table follows the same order as ResultViewTypeSwitchMap and is assigned here
      // because its final field has no initializer.
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$ = new int[ResultViewType.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType$[ResultViewType.Collection.ordinal()] = 4;
   }
}

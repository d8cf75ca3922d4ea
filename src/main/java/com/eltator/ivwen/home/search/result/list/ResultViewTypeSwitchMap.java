/*
 * Looks up a case number for each ResultViewType by ordinal: All 1, Article 2, User 3, Collection
 * 4, and 0 for any other constant.
 */
package com.eltator.ivwen.home.search.result.list;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class ResultViewTypeSwitchMap {
   // Storing numbers at ordinal positions keeps each constant's number fixed even if
   // ResultViewType's constants are reordered, since only the index moves.
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType = new int[ResultViewType.values().length];

   static {
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.All.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Article.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.User.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.Collection.ordinal()] = 4;
   }
}

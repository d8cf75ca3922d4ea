/*
 * Turns SearchSourceEnum constants into case numbers 1 to 4 by indexing with their ordinals:
 * History 1, Suggest 2, Input 3, SearchHeader 4. Both arrays carry the same values, and any
 * constant outside these four reads 0.
 */
package com.eltator.ivwen.home.search.result;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class SearchSourceSwitchMap {
   // The table is sized from values().length, so adding a constant to SearchSourceEnum grows it
   // without editing this line. Lookups go through ordinal(), so declaration order moves the index
   // but not the number: if Suggest were declared first, index 0 would hold 2.
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum = new int[SearchSourceEnum.values().length];
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$;

   static {
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum[SearchSourceEnum.History.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum[SearchSourceEnum.Suggest.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum[SearchSourceEnum.Input.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum[SearchSourceEnum.SearchHeader.ordinal()] = 4;
      // The second table is allocated inside the static block after the first is filled, because
      // its final field has no initializer and Java requires it to be assigned exactly once here.
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$ = new int[SearchSourceEnum.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$[SearchSourceEnum.History.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$[SearchSourceEnum.Suggest.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$[SearchSourceEnum.Input.ordinal()] = 3;
      $SwitchMap$com$eltator$ivwen$home$search$result$SearchSourceEnum$[SearchSourceEnum.SearchHeader.ordinal()] = 4;
   }
}

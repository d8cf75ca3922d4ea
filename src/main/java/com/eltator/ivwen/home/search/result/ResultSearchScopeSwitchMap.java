/*
 * Gives each SearchScope a case number by ordinal: only Collection is mapped, to 1, and every
 * other scope reads as the array default 0.
 */
package com.eltator.ivwen.home.search.result;

import com.eltator.ivwen.home.search.SearchScope;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class ResultSearchScopeSwitchMap {
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$SearchScope = new int[SearchScope.values().length];

   static {
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope[SearchScope.Collection.ordinal()] = 1;
   }
}

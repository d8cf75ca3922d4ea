/*
 * Maps SearchScope constants to fixed case numbers through their ordinals: Home becomes 1,
 * Collection becomes 2, and any other scope keeps the array default 0. Both tables hold the same
 * mapping.
 */
package com.eltator.ivwen.home.search;

import kotlin.Metadata;

@Metadata(
        bv = {1, 0, 3},
        k = 3,
        mv = {1, 4, 0}
)
public final class SearchScopeSwitchMap {
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$SearchScope = new int[SearchScope.values().length];
   // This field has no initializer, so the static block must assign it exactly once; its size also
   // follows SearchScope.values().length.
   public static final int[] $SwitchMap$com$eltator$ivwen$home$search$SearchScope$;

   static {
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope[SearchScope.Home.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope[SearchScope.Collection.ordinal()] = 2;
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope$ = new int[SearchScope.values().length];
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope$[SearchScope.Home.ordinal()] = 1;
      $SwitchMap$com$eltator$ivwen$home$search$SearchScope$[SearchScope.Collection.ordinal()] = 2;
   }
}

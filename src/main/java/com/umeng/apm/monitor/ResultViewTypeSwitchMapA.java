/*
 * Maps each ResultViewType ordinal to a case number: only All is set, to 1, and every other
 * constant stays 0.
 */
package com.umeng.apm.monitor;

import com.eltator.ivwen.home.search.result.list.ResultViewType;

@kotlin.Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class ResultViewTypeSwitchMapA {

    public static final int[] $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType = new int[ResultViewType.values().length];

    static {
        $SwitchMap$com$eltator$ivwen$home$search$result$list$ResultViewType[ResultViewType.All.ordinal()] = 1;
    }
}

/*
 * Lookup table that turns an RPResult ordinal into a case number: AUDIT_PASS reads 1, AUDIT_FAIL
 * reads 2, AUDIT_NOT reads 3, and any other constant reads 0.
 */
package com.eltator.ivwen.mplive.core.services;

import com.alibaba.security.realidentity.RPResult;

import kotlin.Metadata;

/**
 * Switch mappings for {@link RPResult}.
 */
@Metadata(bv = {1, 0, 3}, k = 3, mv = {1, 4, 0})
public final class RPResultSwitchMap {
    // Sized from values() so every ordinal is a valid index.
    public static final int[] $SwitchMap$com$alibaba$security$realidentity$RPResult = new int[RPResult.values().length];

    static {
        $SwitchMap$com$alibaba$security$realidentity$RPResult[RPResult.AUDIT_PASS.ordinal()] = 1;
        $SwitchMap$com$alibaba$security$realidentity$RPResult[RPResult.AUDIT_FAIL.ordinal()] = 2;
        $SwitchMap$com$alibaba$security$realidentity$RPResult[RPResult.AUDIT_NOT.ordinal()] = 3;
    }
}

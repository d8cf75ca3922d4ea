// Stands in for Tencent Matrix's TraceDataUtils (matrix-trace-canary, not served): the traced data is always
// empty here, so the stack stays empty and its text too.
package com.tencent.matrix.trace.util;

import com.tencent.matrix.trace.items.MethodItem;

import java.util.LinkedList;

public class TraceDataUtils {
    public static void structuredDataToStack(long[] buffer, LinkedList<MethodItem> result, boolean isStrict, long endTime) {
    }

    public static long stackToString(LinkedList<MethodItem> stack, StringBuilder reportBuilder, StringBuilder logcatBuilder) {
        return 0;
    }
}

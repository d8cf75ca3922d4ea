// Stands in for Tencent Matrix's MethodItem (matrix-trace-canary, not served): one method of a traced stack.
package com.tencent.matrix.trace.items;

public class MethodItem {
}

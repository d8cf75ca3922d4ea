// Stands in for Tencent Matrix's AppMethodBeat (matrix-trace-canary, not served): no method is traced here, so
// the buffer is empty and a copy has nothing in it.
package com.tencent.matrix.trace.core;

public class AppMethodBeat {
    private static final AppMethodBeat INSTANCE = new AppMethodBeat();
    private static int sIndex;
    private static long[] sBuffer = new long[1];

    public static AppMethodBeat getInstance() {
        return INSTANCE;
    }

    public long[] copyData(IndexRecord startRecord) {
        return new long[0];
    }

    public static final class IndexRecord {
        public int index;

        public IndexRecord(int index) {
            this.index = index;
        }
    }
}

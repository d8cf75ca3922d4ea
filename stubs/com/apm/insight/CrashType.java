// Stand-in for APM Insight's crash kinds (closed SDK).
package com.apm.insight;

public enum CrashType {
    JAVA, NATIVE, ANR, LAUNCH, CUSTOM_JAVA, ALL
}

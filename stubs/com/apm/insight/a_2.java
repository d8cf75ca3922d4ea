// Stand-in for APM Insight's crash-data callback (closed SDK, obfuscated name): gives the extra
// fields to attach to a crash report of the given kind.
package com.apm.insight;

import java.util.Map;

public interface a_2 {
    Map<String, String> a(CrashType crashType);
}

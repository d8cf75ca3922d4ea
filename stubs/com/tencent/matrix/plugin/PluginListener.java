// Stands in for Tencent Matrix's PluginListener (matrix-android-lib, not served): told of a plugin's issues.
package com.tencent.matrix.plugin;

import com.tencent.matrix.report.Issue;

public interface PluginListener {
    void onReportIssue(Issue issue);
}

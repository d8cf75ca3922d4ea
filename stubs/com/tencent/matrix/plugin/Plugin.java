// Stands in for Tencent Matrix's Plugin (matrix-android-lib, not served): a plugin hands the issues it detects
// to the listener it was given at init.
package com.tencent.matrix.plugin;

import android.app.Application;

import com.tencent.matrix.report.Issue;

public abstract class Plugin {
    private PluginListener listener;

    public void init(Application app, PluginListener listener) {
        this.listener = listener;
    }

    public void start() {
    }

    public void stop() {
    }

    public void onDetectIssue(Issue issue) {
        issue.setTag(getTag());
        if (listener != null) {
            listener.onReportIssue(issue);
        }
    }

    public abstract String getTag();
}

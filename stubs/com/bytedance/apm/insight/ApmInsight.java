// Stand-in for ByteDance APM Insight (closed SDK): init keeps the settings and monitors nothing.
package com.bytedance.apm.insight;

import android.content.Context;

public final class ApmInsight {
    private static final ApmInsight INSTANCE = new ApmInsight();
    private ApmInsightInitConfig config;

    public static ApmInsight getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ApmInsightInitConfig config) {
        this.config = config;
    }

    public boolean isInit() {
        return config != null;
    }
}

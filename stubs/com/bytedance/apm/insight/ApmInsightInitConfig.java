// Stand-in for ByteDance APM Insight's init settings (closed SDK): keeps what it is given.
package com.bytedance.apm.insight;

import org.json.JSONObject;

public final class ApmInsightInitConfig {
    public final String aid;
    public final String userId;
    public final String channel;
    public final boolean debugMode;

    private ApmInsightInitConfig(Builder b) {
        aid = b.aid;
        userId = b.userId;
        channel = b.channel;
        debugMode = b.debugMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String aid;
        private String userId;
        private String channel;
        private boolean debugMode;

        public Builder aid(String aid) { this.aid = aid; return this; }
        public Builder blockDetect(boolean on) { return this; }
        public Builder seriousBlockDetect(boolean on) { return this; }
        public Builder fpsMonitor(boolean on) { return this; }
        public Builder enableWebViewMonitor(boolean on) { return this; }
        public Builder memoryMonitor(boolean on) { return this; }
        public Builder batteryMonitor(boolean on) { return this; }
        public Builder debugMode(boolean on) { this.debugMode = on; return this; }
        public Builder userId(String userId) { this.userId = userId; return this; }
        public Builder channel(String channel) { this.channel = channel; return this; }
        public Builder addHeader(JSONObject header) { return this; }

        public ApmInsightInitConfig build() {
            return new ApmInsightInitConfig(this);
        }
    }
}

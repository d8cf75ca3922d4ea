// Stands in for the Qiniu upload SDK (com.qiniu:qiniu-android-sdk, not served by Maven Central): the uploader's settings.
package com.qiniu.android.storage;

import com.qiniu.android.common.FixedZone;

/** Where uploads go (region) and how (https). */
public final class Configuration {
    public final boolean useHttps;
    public final FixedZone zone;

    private Configuration(Builder builder) {
        this.useHttps = builder.useHttps;
        this.zone = builder.zone;
    }

    public static final class Builder {
        private boolean useHttps;
        private FixedZone zone = FixedZone.zone0;

        public Builder useHttps(boolean useHttps) {
            this.useHttps = useHttps;
            return this;
        }

        public Builder zone(FixedZone zone) {
            this.zone = zone;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}

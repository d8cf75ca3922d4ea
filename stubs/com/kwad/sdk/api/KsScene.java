// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

public class KsScene {
    private final long posId;
    private int adNum = 1;

    private KsScene(long posId) { this.posId = posId; }

    public long getPosId() { return posId; }

    public void setAdNum(int adNum) { this.adNum = adNum; }

    public static class Builder {
        private final long posId;

        public Builder(long posId) { this.posId = posId; }

        public KsScene build() { return new KsScene(posId); }
    }
}

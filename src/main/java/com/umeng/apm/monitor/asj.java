package com.umeng.apm.monitor;

/** The praise message (PraiseMessage) under the short name that its senders use. */
public class asj extends PraiseMessage {
    public asj(boolean praised, String maskId, int worksType) {
        super(praised, maskId, worksType);
    }
}

package com.umeng.apm.monitor;

/** EventBus message: a work was praised or its praise was taken back. */
public class PraiseMessage {
    private final boolean praised;
    private final String maskId;
    private final int worksType;

    public PraiseMessage(boolean praised, String maskId, int worksType) {
        this.praised = praised;
        this.maskId = maskId;
        this.worksType = worksType;
    }

    /** Whether the work is now praised. */
    public boolean isPraise() {
        return praised;
    }

    public String getMaskId() {
        return maskId;
    }

    public int getWorksType() {
        return worksType;
    }

    public boolean a() {
        return praised;
    }

    public String b() {
        return maskId;
    }

    public int c() {
        return worksType;
    }
}

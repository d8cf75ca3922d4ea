package com.umeng.apm.monitor;

/** The praise message (PraiseMessage) under the short name that its senders use. */
public class WorkPraiseChangedMessage extends PraiseMessage {
    public WorkPraiseChangedMessage(boolean praised, String maskId, int worksType) {
        super(praised, maskId, worksType);
    }
}

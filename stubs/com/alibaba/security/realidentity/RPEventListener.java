// Stands in for Aliyun's real-person verification SDK (com.alibaba.security.realidentity): the listener that hears
// how a verification ended.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult auditResult, String code, String msg);
}

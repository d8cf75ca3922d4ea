// Stands in for Aliyun's real-person verification SDK (com.alibaba.security.realidentity, an AAR download that no
// registry serves): the outcome of a verification.
package com.alibaba.security.realidentity;

public enum RPResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}

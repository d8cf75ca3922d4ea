package com.zenretra.api.comm;

public class QaSdkStatus {
    public static String getSdkIntersVersion() { return "1.0.0"; }
}

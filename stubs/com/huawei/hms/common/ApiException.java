// Stand-in for Huawei HMS's API error (closed SDK).
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}

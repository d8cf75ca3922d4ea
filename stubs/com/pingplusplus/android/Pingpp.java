/* Stand-in for Ping++ (com.pingplusplus.android, not served on Maven Central): no payment goes through here. */
package com.pingplusplus.android;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 0x1b1;

    private Pingpp() {
    }
}

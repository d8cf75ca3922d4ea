/* Stand-in for Ping++ (com.pingplusplus.android, not served on Maven Central): no payment goes through here. */
package com.pingplusplus.android;

import android.app.Activity;

/** The Ping++ payment screen the app's WeChat-pay callback screen extends; it pays nothing. */
public class PaymentActivity extends Activity {
}

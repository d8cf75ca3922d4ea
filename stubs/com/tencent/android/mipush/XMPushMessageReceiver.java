// Stands in for TPNS's XMPushMessageReceiver (com.tencent.tpns:xiaomi, not served by Maven Central): TPNS's relay
// of Xiaomi push callbacks; nothing is relayed here.
package com.tencent.android.mipush;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class XMPushMessageReceiver extends PushMessageReceiver {
}

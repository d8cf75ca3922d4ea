// Stands in for Getui's MiuiPushReceiver (closed SDK, not served by Maven Central): Getui's relay of Xiaomi push
// callbacks; nothing is relayed here.
package com.igexin.sdk;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiuiPushReceiver extends PushMessageReceiver {
}

// Stands in for HMS push's RemoteMessage (com.huawei.hms:push, not served by Maven Central): a pushed message.
package com.huawei.hms.push;

public class RemoteMessage {
}

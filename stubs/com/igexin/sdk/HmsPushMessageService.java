// Stands in for Getui's HmsPushMessageService (closed SDK, not served by Maven Central): Getui's relay of HMS
// callbacks; nothing is relayed here.
package com.igexin.sdk;

import com.huawei.hms.push.HmsMessageService;

public class HmsPushMessageService extends HmsMessageService {
}

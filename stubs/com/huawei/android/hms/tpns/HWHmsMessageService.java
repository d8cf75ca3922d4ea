// Stands in for TPNS's HWHmsMessageService (com.tencent.tpns:huawei, not served by Maven Central): TPNS's relay of
// HMS callbacks; nothing is relayed here.
package com.huawei.android.hms.tpns;

import com.huawei.hms.push.HmsMessageService;

public class HWHmsMessageService extends HmsMessageService {
}

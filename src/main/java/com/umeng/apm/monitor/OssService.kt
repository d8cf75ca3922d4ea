package com.umeng.apm.monitor

import com.alibaba.sdk.android.oss.OSSClient

/** Uploads of the operation logs go through [oss] into [bucket]. */
class OssService(val oss: OSSClient, val bucket: String)

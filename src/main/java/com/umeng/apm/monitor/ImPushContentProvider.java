package com.umeng.apm.monitor;

/** The IM push text provider (com.umeng.umzid.pro.ImPushPayloadProvider) under the name that its caller uses. */
public class ImPushContentProvider extends com.umeng.umzid.pro.ImPushPayloadProvider {
}

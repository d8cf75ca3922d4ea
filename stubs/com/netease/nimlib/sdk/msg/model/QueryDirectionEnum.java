// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.model;

/** Which way a message query goes from its anchor. */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}

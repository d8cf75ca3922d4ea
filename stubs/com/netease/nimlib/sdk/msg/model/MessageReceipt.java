// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/** A read receipt of a P2P conversation. */
public class MessageReceipt implements Serializable {
}

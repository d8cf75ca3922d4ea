// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.api.model.online;

/** The text that shows an IM user's online state. */
public interface OnlineStateContentProvider {
    String getDetailDisplay(String account);
}

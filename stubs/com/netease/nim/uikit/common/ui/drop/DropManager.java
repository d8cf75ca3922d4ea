// Stands in for the NetEase NIM UIKit (a source module of the IM SDK, never published): a plain stand-in over the IM stand-in, which logs in to nothing and has no sessions.
package com.netease.nim.uikit.common.ui.drop;

/** The drag-to-clear unread bubble of the recent list. */
public final class DropManager {
    private static final DropManager INSTANCE = new DropManager();

    private DropManager() {
    }

    public static DropManager getInstance() {
        return INSTANCE;
    }

    public void destroy() {
    }
}

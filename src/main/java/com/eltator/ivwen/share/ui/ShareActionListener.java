package com.eltator.ivwen.share.ui;

import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.Data.ShareItem;

/**
 * Hears the share sheet of icon-and-name targets (ShareItem). onItemClick comes before the share:
 * true means the caller took the tap over and no share is made; onItemHold comes after the share
 * was handed on. Every method does nothing by default.
 */
public interface ShareActionListener {
    default void onCancel() {
    }

    default void onDismiss() {
    }

    default boolean onItemClick(ShareItem item, MPShareData shareData) {
        return false;
    }

    default void onItemHold(ShareItem item, MPShareData shareData) {
    }
}

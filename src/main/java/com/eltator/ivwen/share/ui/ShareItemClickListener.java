package com.eltator.ivwen.share.ui;

import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.Data.ShareMenuItem;

/**
 * Hears a share menu of ShareMenuItem entries: shown, dismissed, cancelled; onItemClick comes
 * before the share (true: the caller took the tap over), onShareResult after it, onItemPreview and
 * onLongItemClick for a preview or a long press. Every method does nothing by default.
 */
public interface ShareItemClickListener {
    default void onShow() {
    }

    default void onDismiss() {
    }

    default void onCancel() {
    }

    default boolean onItemClick(ShareMenuItem item, MPShareData shareData) {
        return false;
    }

    default void onItemPreview(ShareMenuItem item, MPShareData shareData) {
    }

    default void onShareResult(ShareMenuItem item, MPShareData shareData) {
    }

    default void onLongItemClick(ShareMenuItem item, MPShareData shareData) {
    }
}

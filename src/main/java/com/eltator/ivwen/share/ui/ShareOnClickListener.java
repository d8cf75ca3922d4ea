package com.eltator.ivwen.share.ui;

import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.Data.MPShareItemNew;

/**
 * Hears the share sheet (MPShareViewNew). onClickBefore comes before the share: true means the
 * caller took the tap over and no share is made; onClickAfter comes after the share was handed
 * on. Every method does nothing by default.
 */
public interface ShareOnClickListener {
    default void onCancel() {
    }

    default void onDismiss() {
    }

    default boolean onClickBefore(MPShareItemNew item, MPShareData shareData) {
        return false;
    }

    default void onClickAfter(MPShareItemNew item, MPShareData shareData) {
    }
}

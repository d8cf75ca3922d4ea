/*
 * Partial-shadow popup that inflates the notice aggregation spinner list layout and leaves content
 * setup entirely to PartShadowPopupView.
 */
package com.eltator.mpnotice.ui;

import android.content.Context;

import com.eltator.mpnotice.R;
import com.eltator.mpui.partshadow.PartShadowPopupView;

public class NoticeFilterPopupView extends PartShadowPopupView {
    public NoticeFilterPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.notice_v2_aggregation_spinner_list_layout;
    }

    @Override
    protected void initContent() {
        super.initContent();
    }
}

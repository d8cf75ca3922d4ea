package com.umeng.apm.monitor;

import android.app.Activity;
import android.view.View;

import com.eltator.ivwen.mpcommon.bean.other.PromoBean;

/** The promotion popup under its short name: {@link PromoPopup} with short setters. */
public class FluentPromoPopup extends PromoPopup {

    public FluentPromoPopup(Activity activity) {
        super(activity);
    }

    public FluentPromoPopup a(PromoBean promo) {
        setPromo(promo);
        return this;
    }

    public FluentPromoPopup a(String type) {
        setType(type);
        return this;
    }

    public void a(View parent) {
        showPromo(parent);
    }
}

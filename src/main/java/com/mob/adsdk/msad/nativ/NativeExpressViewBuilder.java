/*
 * Chooses and builds the express ad model for one slot from its pattern type and layout type, and
 * stores the result in the public model field. Callers run createModel first and then read model.
 */
package com.mob.adsdk.msad.nativ;

import android.app.Activity;

import com.mob.adsdk.msad.nativ.model.NExpressBaseBean;
import com.mob.adsdk.msad.nativ.model.NExpressDefaultBean;
import com.mob.adsdk.msad.nativ.model.NExpressGifBean;
import com.mob.adsdk.msad.nativ.model.NExpressImageTextBean;
import com.mob.adsdk.msad.nativ.model.NExpressSingleImageBean;
import com.mob.adsdk.msad.nativ.model.NExpressVideoBean;
import com.mob.adsdk.nativ.express.ExpressAdPadding;
import com.mob.adsdk.nativ.express.MobADSize;
import com.mob.adsdk.nativ.express.NativeExpressStyle;
import com.mob.adsdk.service.AdSlotInfo;

public final class NativeExpressViewBuilder {

    private Activity activity;
    public NExpressBaseBean model;


    public NativeExpressViewBuilder(Activity activity1) {
        activity = activity1;
    }

    public final void createModel(AdSlotInfo adslotinfo, MobADSize mobadsize,
                                  ExpressAdPadding expressadpadding, NativeExpressAdWrapper nativeexpressadwrapper,
                                  NativeExpressStyle nativeexpressstyle) {
        // Pattern type 1 selects among the image and text layouts; every other pattern type gets
        // NExpressVideoBean.
        if (adslotinfo.patternType == 1) {
            // Both left-image and right-image layouts share the default bean.
            if (adslotinfo.layoutType == ExpressLayoutType.LEFT_IMAGE || adslotinfo.layoutType == ExpressLayoutType.RIGHT_IMAGE) {
                model = new NExpressDefaultBean(activity, adslotinfo, mobadsize,
                        expressadpadding, nativeexpressadwrapper, nativeexpressstyle);
            } else if (adslotinfo.layoutType == ExpressLayoutType.IMAGE_TEXT || adslotinfo.layoutType == ExpressLayoutType.TEXT_IMAGE || adslotinfo.layoutType == ExpressLayoutType.FlOAT_TEXT || adslotinfo.layoutType == ExpressLayoutType.FlOAT_TEXTS) {
                model = new NExpressImageTextBean(activity, adslotinfo, mobadsize,
                        expressadpadding, nativeexpressadwrapper, nativeexpressstyle);
            } else if (adslotinfo.layoutType == ExpressLayoutType.ONLY_IMAGE) {
                model = new NExpressSingleImageBean(activity, adslotinfo, mobadsize,
                        expressadpadding, nativeexpressadwrapper, nativeexpressstyle);
            } else if (adslotinfo.layoutType == ExpressLayoutType.TWO_IMAGE || adslotinfo.layoutType == ExpressLayoutType.THREE_IMAGE) {
                model = new NExpressGifBean(activity, adslotinfo, mobadsize,
                        expressadpadding, nativeexpressadwrapper, nativeexpressstyle);
            }
        } else {
            // The layout type is not checked on this branch, so a video bean is built whatever the
            // layout is.
            model = new NExpressVideoBean(activity, adslotinfo, mobadsize,
                    expressadpadding, nativeexpressadwrapper, nativeexpressstyle);
        }
    }

}

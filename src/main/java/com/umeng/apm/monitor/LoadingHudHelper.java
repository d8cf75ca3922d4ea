package com.umeng.apm.monitor;

import android.content.Context;

import com.eltator.mpui.kprogresshud.KProgressHUD;

/**
 * Short names for the loading HUDs of {@link HudUtils}.
 */
public final class LoadingHudHelper {

    private LoadingHudHelper() {
    }

    /** Shows a loading HUD with the text ("正在加载…" when empty); hide it with a(hud). */
    public static KProgressHUD b(Context context, String text) {
        return HudUtils.createLoading(context, text);
    }

    /** Same, but the HUD cannot be cancelled by the user. */
    public static KProgressHUD c(Context context, String text) {
        return HudUtils.createNonCancelableLoading(context, text);
    }

    public static void a(KProgressHUD hud) {
        HudUtils.dismissHud(hud);
    }
}

package com.zenretra.hads.config;

/** Texts the splash shows. */
public final class AdTextConfig {
    /** The label shown on a splash when its slot asks for one (showStandText). */
    public static String standText = "广告";
}

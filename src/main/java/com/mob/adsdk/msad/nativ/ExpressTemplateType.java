package com.mob.adsdk.msad.nativ;

/** How many images a Mob GIF express template shows. */
public enum ExpressTemplateType {
    ONE_IMAGE, TWO_IMAGE, THREE_IMAGE
}

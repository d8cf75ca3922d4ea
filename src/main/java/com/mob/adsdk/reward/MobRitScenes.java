package com.mob.adsdk.reward;

/** Where in the app a reward video is shown, passed on to the network. */
public enum MobRitScenes {
    CUSTOMIZE_SCENES
}

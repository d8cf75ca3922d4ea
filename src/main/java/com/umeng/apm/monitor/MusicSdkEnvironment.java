package com.umeng.apm.monitor;

/**
 * The environments of the music mini-player service that its SDK can be set to: a development,
 * b testing, c release (the one the app's init uses).
 */
public enum MusicSdkEnvironment {
    a, b, c
}

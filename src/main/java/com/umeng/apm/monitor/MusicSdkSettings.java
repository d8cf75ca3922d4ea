package com.umeng.apm.monitor;

/**
 * The music player SDK's settings: which environment of the music service it talks to
 * ({@link MusicSdkEnvironment}); KGMiniPlayerSDK.init sets it, and until then the SDK is not set up.
 */
public final class MusicSdkSettings {
    private static final MusicSdkSettings INSTANCE = new MusicSdkSettings();
    private volatile MusicSdkEnvironment environment;

    private MusicSdkSettings() {
    }

    public static MusicSdkSettings a() {
        return INSTANCE;
    }

    public void a(MusicSdkEnvironment environment) {
        this.environment = environment;
    }

    /** The environment set at init, or null before it. */
    public MusicSdkEnvironment b() {
        return environment;
    }

    /** Whether init has run. */
    public boolean c() {
        return environment != null;
    }
}

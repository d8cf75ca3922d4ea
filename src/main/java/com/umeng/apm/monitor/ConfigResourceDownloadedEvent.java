package com.umeng.apm.monitor;

/**
 * EventBus event posted when a configuration resource was downloaded; a() is its kind. Kind
 * {@link a#a()} is the festival style of the bottom bar.
 */
public class ConfigResourceDownloadedEvent {

    private final int kind;

    public ConfigResourceDownloadedEvent(int kind) {
        this.kind = kind;
    }

    public int a() {
        return kind;
    }

    /** Resource kinds. */
    public static final class a {
        private a() {
        }

        /** The festival icons and bubbles of the bottom bar. */
        public static int a() {
            return 1;
        }
    }
}

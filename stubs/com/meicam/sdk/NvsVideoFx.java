// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.HashMap;

/** A built-in effect on a clip, with its named parameters. */
public class NvsVideoFx {
    private final String name;
    private final HashMap<String, Object> params = new HashMap<>();

    NvsVideoFx(String name) {
        this.name = name;
    }

    public String getBuiltinVideoFxName() { return name; }

    public void setStringVal(String key, String value) { params.put(key, value); }

    public void setBooleanVal(String key, boolean value) { params.put(key, value); }
}

// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

import java.util.HashMap;

/** An effect with its named parameters. */
public class NvsFx {
    private final HashMap<String, Object> params = new HashMap<>();

    public void setStringVal(String key, String value) { params.put(key, value); }

    public void setBooleanVal(String key, boolean value) { params.put(key, value); }

    public void setFloatVal(String key, double value) { params.put(key, value); }
}

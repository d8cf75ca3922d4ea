// Stand-in for MobTech MobSDK / MobTools (com.mob, com.mob.tools, com.mob.commons): only the members the app calls.
package com.mob;

import java.util.HashMap;

/** MobTech's signed-request client. No MobTech server is reachable here: every request fails. */
public class MobCommunicator {
    public MobCommunicator(int version, String publicKey, String modulus) {}

    public <T> T requestSynchronized(HashMap<String, String> headers, HashMap<String, Object> params, String url, boolean longTimeout) throws Throwable {
        throw new NetworkError("{\"status\":-1,\"res\":\"no network\"}");
    }

    public static class NetworkError extends Exception {
        public NetworkError(String message) { super(message); }
    }
}

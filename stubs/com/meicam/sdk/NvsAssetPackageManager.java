// Stand-in for the Meishe NvStreaming SDK (com.meicam.sdk): only the members the app calls. It renders nothing.
package com.meicam.sdk;

public class NvsAssetPackageManager {
    /** Decrypting a template needs the SDK's licence: without it there is nothing, so null. */
    public String decodeFile(String path, String password, boolean isStoryboard) {
        return null;
    }

    /** Installing a package needs the SDK's licence: without it the package is refused (error 1). */
    public int installAssetPackage(String packagePath, String licensePath, int type, boolean synchronous, StringBuilder packageId) { return 1; }
}

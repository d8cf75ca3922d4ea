// Stand-in for the media proxy cache library (sdk.media.proxy.cache) of the music player SDK: only the members the app calls.
package sdk.media.proxy.cache;

import android.content.Context;

import java.io.File;

public class CacheStorage {
    /** The folder the proxy caches media in. */
    public static File directoryOf(Context context) {
        File dir = new File(context.getCacheDir(), "media-proxy");
        dir.mkdirs();
        return dir;
    }
}

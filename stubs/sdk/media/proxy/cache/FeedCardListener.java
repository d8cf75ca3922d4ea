// Stand-in for the media proxy cache library (sdk.media.proxy.cache) of the music player SDK: only the members the app calls.
package sdk.media.proxy.cache;

import android.content.Context;

import java.io.File;

/** The local media proxy. This stand-in proxies nothing: urls are played as they are. */
public class FeedCardListener {
    private final File directory;

    private FeedCardListener(File directory) {
        this.directory = directory;
    }

    public static class Builder {
        private File directory;

        public Builder(Context context) {
        }

        public Builder directory(File directory) {
            this.directory = directory;
            return this;
        }

        /** The request handler of the proxy. */
        public Builder handler(Object handler) {
            return this;
        }

        public FeedCardListener build() {
            return new FeedCardListener(directory);
        }
    }
}

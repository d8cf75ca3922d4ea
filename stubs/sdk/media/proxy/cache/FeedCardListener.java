// Stand-in for the closed SDK class sdk.media.proxy.cache.FeedCardListener: only the members the app calls.
package sdk.media.proxy.cache;

public class FeedCardListener {
    public static class Builder {
    }
}

// Stand-in for the closed SDK class sdk.media.proxy.cache.CacheStorage: only the members the app calls.
package sdk.media.proxy.cache;

public class CacheStorage {
}

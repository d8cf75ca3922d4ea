// Stand-in for Baidu Mobads SDK: only the members the app calls. Loads nothing.
package com.baidu.mobad.feeds;

/** The SDK's own NativeResponse; the stand-in never makes one. */
public abstract class XAdNativeResponse implements NativeResponse {
}

// Stands in for RxAppState's AppState (com.jenzz.appstate:appstate, not served by Maven Central): whether the app
// is in the foreground or the background.
package com.jenzz.appstate;

public enum AppState {
    FOREGROUND,
    BACKGROUND
}

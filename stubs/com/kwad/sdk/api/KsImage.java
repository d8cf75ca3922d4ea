// Stand-in for Kuaishou ads SDK (com.kwad.sdk): only the members the app calls. Loads nothing.
package com.kwad.sdk.api;

public interface KsImage {
    String getImageUrl();
}

// Stand-in for Pangle ads SDK, renamed "vk" build (com.bykv.vk.openvk): only the members the app calls. Loads nothing.
package com.bykv.vk.openvk;

public class TTImage {
    private final String imageUrl;

    public TTImage(String imageUrl) { this.imageUrl = imageUrl; }

    public String getImageUrl() { return imageUrl; }
}

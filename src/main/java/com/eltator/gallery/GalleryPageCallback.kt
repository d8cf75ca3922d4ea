package com.eltator.gallery

/** The gallery's page callbacks, as the preview and live cover overlays name them. */
interface GalleryPageCallback : ViewCallback

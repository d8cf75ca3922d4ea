package com.eltator.gallery

import com.alibaba.fastjson.JSONObject

/**
 * Only initialize must be implemented. bind defaults to doing nothing for each bound item.
 */
interface CustomViewHolderOverlay {
    /**
     * Called when the [GalleryViewHolder] gets initialized.
     *
     * @param viewHolder The current [GalleryViewHolder] for this overlay.
     */
    fun initialize(viewHolder: GalleryViewHolder)

    /**
     * Called when the [GalleryViewHolder] gets bound with data.
     *
     * @param viewHolder The current [GalleryViewHolder] for this overlay.
     * @param position The position of the current media in the gallery.
     * @param data The current media data.
     */
    fun bind(viewHolder: GalleryViewHolder, position: Int, data: JSONObject) { }
}

/*
 * Holds one image URL and builds a thumbnail URL for a given width, returning URLs that already
 * contain a query unchanged.
 */
package com.eltator.ivwen.home.ui.feedcard.multiple

import com.eltator.ivwen.mptools.ImageUrlHelper

class ThreeImageItem(var imageUrl: String){

    fun getThumbUrl(showWith: Int): String? {
        if (imageUrl.toString().contains("?")) {
            return imageUrl.toString()
        }
        return ImageUrlHelper.getThumbnailUrl(imageUrl.toString(), showWith.toFloat(), 80)
    }

}

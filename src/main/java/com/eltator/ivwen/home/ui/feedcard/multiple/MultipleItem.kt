package com.eltator.ivwen.home.ui.feedcard.multiple

/**
 * One cell of a card's image grid: the image's [url], or an empty [placeholder] cell that fills
 * the grid's last row. The third cell of a shortened grid shows how many images are left out
 * ([showMore], [moreText]).
 */
class MultipleItem(val url: String, val placeholder: Boolean = false) {
    var showMore = false
    var moreText = ""
}

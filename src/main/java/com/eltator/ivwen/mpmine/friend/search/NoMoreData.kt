package com.eltator.ivwen.mpmine.friend.search

/**
 * The row that stands in for an empty list of recommendations: an image, a title, a hint and a button text, each
 * shown only when set (see [NoMoreDataInjector]).
 */
class NoMoreData {
    var retryImageRes: Int? = null
    var title: String? = null
    var retryHint: String? = null
    var buttonTitle: String? = null
    var buttonText: String? = null
}

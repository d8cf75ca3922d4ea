package com.eltator.ivwen.home.ui

import com.zenroto.sdk.client.MtNativeInfo

/**
 * The video listener that [FeedPaiAdView] gives a Mt feed ad: the card does nothing on its video's events.
 */
class MediaListener : MtNativeInfo.MediaListener

/*
 * Links the card callbacks back to VideoLayoutBinder, and through it to VideoView.
 */
package com.eltator.ivwen.home.ui.feedcard.article

class VideoLayoutClick(val outer: VideoLayoutBinder) {
}

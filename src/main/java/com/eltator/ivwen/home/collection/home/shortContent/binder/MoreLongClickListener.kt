/*
 * Decides whether a long press on a feed card is passed on. If the card's "more" view sits
 * entirely above the top of the card's parent on screen, the press is returned unconsumed.
 * Otherwise the press goes to the binder's FeedCardListener with item.a() and is consumed.
 */
package com.eltator.ivwen.home.collection.home.shortContent.binder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.eltator.ivwen.home.R
import com.umeng.apm.monitor.ShortContentItem

class MoreLongClickListener(
    private val layout: LinearLayout,
    private val binder: ShortContentItemBinder,
    private val item: ShortContentItem
) : View.OnLongClickListener {
    override fun onLongClick(v: View?) : Boolean{
        try {
            //size判断，use more空间判断
            var moreView: View? = layout.findViewById<View>(R.id.home_feed_card_item_more)
            // Visibility 0 is View.VISIBLE, so only a shown ImageView gets the position check.
            if (moreView is ImageView && moreView.visibility == 0) {
                val locations = IntArray(2)
                (layout.parent as? View)?.getLocationOnScreen(locations)
                val locations2 = IntArray(2)
                moreView.getLocationOnScreen(locations2)
                // Compares screen Y values. For example, a more view at y=100 with height 40
                // against a parent top of 140 gives 140 <= 140, so false is returned. When the
                // parent is not a View, locations stays [0, 0] and the test is against 0.
                if(locations2[1] + moreView.height <= locations[1]){
                    return false
                }
            } else{
                // A LinearLayout more view returns false when GONE and is position-checked when
                // VISIBLE. An INVISIBLE one falls through to the listener.
                if(moreView is LinearLayout){
                    if (moreView.visibility == View.GONE) return false
                   if(moreView.visibility == 0){
                       val locations = IntArray(2)
                       (layout.parent as? View)?.getLocationOnScreen(locations)
                       val locations2 = IntArray(2)
                       moreView.getLocationOnScreen(locations2)
                       if (locations2[1]+ moreView.height <= locations[1]) {
                           return false
                       }
                    }
                }
            }
        }catch (e:Exception){
        }
        // Reached whenever no check returned false. That includes a missing more view, a view of
        // another type, or any exception, which the empty catch swallows.
        binder.feedCardListener.onCardLongClick(item.a())
        return true
    }
}

package com.eltator.ivwen.home.ui

import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray

/**
 * Ties a card list's [RecyclerView] to the rows it shows ([items], the list model's items): the
 * recycler keeps them as its tag, so the cards laid out in it can reach the list they belong to.
 */
fun RecyclerView.bindFeedCards(items: JSONArray) {
    tag = items
}

/*
 * Builds the header row view of the notice home list. On each property change it rebinds four
 * sections (reward, comment, fans and book) from the JSON object sent with the change. Each
 * section gets a click binder built from the whole object. Its count, icon and title binders are
 * built from that section's own sub-object.
 */
package com.eltator.mpnotice.ui

import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.mvvm2.ui.MPLayout
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.mpnotice.R

internal class HeaderItemFactory(
        private val display: MPLayout
) : () -> MPView {
    override fun invoke(): MPView {
        val mpView = MPView(display.activity, R.layout.notice_home_ui_item_header) {
            onPropertyChanged(fun(item: MPView, sender: Any, param: String) {
                // The sender is cast without a check, so a sender that is not a JSONObject throws
                // ClassCastException; param is never read.
                val obj = sender as JSONObject

                // Each click binder is bound even when its section's sub-object is absent, and in
                // that case the section's count, icon and title views get no binder on this
                // change.
                item.bindView(R.id.notice_home_header_reward, RewardClickBinder(item, obj))
                // getJSONObject gives null for a missing key, so the let skips every display
                // binder of that section; only the reward section binds a gift icon.
                obj.getJSONObject("reward")?.let {
                    item.bindView(R.id.notice_home_header_reward_count, RewardUnreadBinder(it))
                    item.bindView(R.id.notice_home_header_reward_img, RewardIconBinder(it))
                    item.bindView(R.id.notice_home_header_reward_txt, RewardTitleBinder(it))
                    item.bindView(R.id.notice_home_header_reward_gift_icon, RewardGiftIconBinder(it))
                }

                item.bindView(R.id.notice_home_header_comment, CommentClickBinder(item, obj))

                obj.getJSONObject("comment")?.let {
                    item.bindView(R.id.notice_home_header_comment_count, CommentUnreadBinder(it))
                    item.bindView(R.id.notice_home_header_comment_img, CommentIconBinder(it))
                    item.bindView(R.id.notice_home_header_comment_txt, CommentTitleBinder(it))
                }

                item.bindView(R.id.notice_home_header_fans, FansClickBinder(item, obj))

                obj.getJSONObject("fans")?.let {
                    item.bindView(R.id.notice_home_header_fans_count, FansUnreadBinder(it))
                    item.bindView(R.id.notice_home_header_fans_img, FansIconBinder(it))
                    // The fans title uses HeaderTitleBinder rather than a section-specific binder
                    // like the other three.
                    item.bindView(R.id.notice_home_header_fans_txt, HeaderTitleBinder(it))
                }

                item.bindView(R.id.notice_home_header_book, BookClickBinder(item, obj))

                obj.getJSONObject("book")?.let {
                    item.bindView(R.id.notice_home_header_book_count, BookUnreadBinder(it))
                    item.bindView(R.id.notice_home_header_book_img, BookIconBinder(it))
                    item.bindView(R.id.notice_home_header_book_txt, BookTitleBinder(it))
                }
            })
        }
        return mpView
    }
}

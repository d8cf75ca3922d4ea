/*
 * Binds an article feed card to a JSON item: every update first hides the card, then reveals and
 * fills it only for items with works_type 1 and style_type 2 or 3. The update fills the title,
 * abstract, cover image and image-count tag from the item's fields, then shows an optional topic
 * row whose click opens the collection's uri and notifies the host model. Finally the update sets
 * the visit, comment and praise counts and hides the bottom bar when a vote action view should
 * show instead. Whether the cover, tag and topic width are used depends on one condition: a
 * non-zero image_count together with style_type 2.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.R.id
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.mvvm2.StatefulViewController
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getStringOrDefault
import com.umeng.apm.monitor.innerJSONObject

/**
 * Inflates the article layout through BaseDisplay and refreshes its child views from doUpdate.
 */
class ItemContentArticleType2View(
    activity: FragmentActivity,
    private val host: StatefulViewController<*>? = null,
    ext: JSONObject,
    private val init: (ItemContentArticleType2View.() -> Unit)? = null
) : BaseDisplay(activity, host, R.layout.home_feed_card_item_content_article_type_2, ext, 3) {
    /**
     * Runs the base update and the optional getDoUpdate hook before any early exit, so both run
     * even for items this card then hides.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // Pixel sizes for the cover resize option; coverSmallSize is also the crop width passed to
        // ImageUrlHelper.
        val coverSmallSize = DensityUtils.dp2px(113f, context)
        val coverMaxH = DensityUtils.dp2px(80f, context)
        getDoUpdate()?.invoke(this, sender, propertyName)

        // When collectShowSpecialState is set, the card stays hidden and no child view is touched.
        if (collectShowSpecialState) {
            this.setContentHidden(true)
            return
        }
        // Stays hidden unless the sender is a matching article below
        this.setContentHidden(true)

        if (sender is JSONObject) {
            // Items whose nested activity has interact_type 1 are never shown by this card.
            if (sender.innerJSONObject("activity", true).getIntValue("interact_type", true) == 1) {
                this@ItemContentArticleType2View.setContentHidden(true)
                return
            }
            if (sender.innerJSONObject("activity", true).getIntValue("interact_type", true) == 1 && sender.getIntValue("works_type", true) == 20 && sender.getIntValue("content_type", true) == 1) {
                return
            }

            // Only works_type 1 with style_type 2 or 3 is rendered; every other item keeps the
            // hidden state set above.
            if (sender.getIntValue("works_type") == 1 && (sender.getIntValue("style_type") == 2 || sender.getIntValue("style_type") == 3)) {
                this@ItemContentArticleType2View.setContentHidden(false)
                val isTitleEmpty = TextUtils.isEmpty(sender.getString("title"))
                val isBodyEmpty = TextUtils.isEmpty(sender.getString("abstract"))
                val imageCount = sender.getIntValue("image_count")

                // Title gets 2 max lines only when the abstract is empty, and 2 min lines only
                // when images exist, style_type is 2 and the abstract is empty; for example
                // image_count 3, style_type 2, no abstract gives maxLines 2, minLines 2.
                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_content_article_title) {
                    visibility = if (isTitleEmpty) View.GONE else View.VISIBLE
                    maxLines = if (isBodyEmpty) 2 else 1
                    minLines = if (imageCount == 0 || sender.getIntValue("style_type") == 3 || isBodyEmpty.not()) 1 else 2
                    text = combineArticleTitle(sender)
                }
                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_content_article_abstract) {
                    visibility = if (isBodyEmpty) View.GONE else View.VISIBLE
                    text = combineArticleBody(sender)
                }

                // Yields true only when the topic layout exists, a collection is present and its
                // name is not blank; every false path also hides the txt4 addition text.
                val topicLayoutHasContent = (this@ItemContentArticleType2View.getChildView<View>(id.layout_topic_short_in_article) as ConstraintLayout?)?.let { itemParent ->
                    if (sender.containsKey("collection").not()) {
                        this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt4) {
                            visibility = View.GONE
                        }
                        itemParent.visibility = View.GONE
                        false
                    } else {
                        // A collection key with a null value falls back to an empty object, so the
                        // blank-name branch hides the row.
                        val topic = sender.getJSONObject("collection") ?: JSONObject()

                        val desc = topic.getString("name")
                        if (desc.isNullOrBlank()) {
                            this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt4) {
                                visibility = View.GONE
                            }
                            itemParent.visibility = View.GONE
                            false
                        } else {
                            // 话题
                            itemParent.visibility = View.VISIBLE
                            this@ItemContentArticleType2View.applyToChildView<TextView>(id.tv_topic_des) {
                                text = desc
                                // The cast requires the view's context to be an Activity. Width
                                // leaves 130dp when no cover shows, otherwise 243dp; on a 1080px
                                // screen at density 3 that is 1080 - 390 = 690px or 1080 - 729 =
                                // 351px.
                                maxWidth = DensityUtils.screenWidth(context as Activity) - DensityUtils.dp2px(if (imageCount == 0 || sender.getIntValue("style_type") == 3) {
                                    130f
                                } else {
                                    243f
                                }, context)
                            }
                            val lp = itemParent.layoutParams as ConstraintLayout.LayoutParams
                            // Topic row sits 11dp below an abstract, or 7dp when the abstract is
                            // hidden.
                            lp.topMargin = DensityUtils.dp2px(if (!isBodyEmpty) 11f else 7f, context)
                            itemParent.layoutParams = lp
                            itemParent.setOnClickListener {
                                // A missing uri is passed as an empty string to the router; the
                                // two model notifications follow navigation in this order.
                                topic.getString("uri").run {
                                    RouterWrapper.buildPostcard(this ?: "")?.navigation(context)
                                }
                                host?.model?.notifyChangedWith("FeedCardController:content:topicClick", sender)
                                host?.model?.notifyChangedWith("FeedCardController:channel:nav", sender)
                            }

                            // The addition text is only shown when a topic is shown, and then only
                            // if its value is not blank.
                            this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt4) {
                                if (sender.containsKey("addition")) {
                                    val addition = sender.getStringOrDefault("addition", true, "")
                                    visibility = if (addition.isNullOrBlank()) View.GONE else View.VISIBLE
                                    text = addition
                                } else {
                                    visibility = View.GONE
                                }
                            }

                            true
                        }
                    }
                } ?: false

                // Cover is shown under the same condition as the tag: images exist and style_type
                // is not 3.
                this@ItemContentArticleType2View.applyToChildView<MPDraweeView>(id.home_feed_card_item_content_article_cover) {
                    setupResizeOption(coverSmallSize, coverMaxH)
                    setRoundsShape()
                    val url = sender.getString("cover_img_url")
                    setImageUrl(
                        if (url?.contains("?") == false) {
                            ImageUrlHelper.cropUrl(url, coverSmallSize, 80)
                        } else url
                    )
                    visibility = if (imageCount == 0 || sender.getIntValue("style_type") == 3) View.GONE else View.VISIBLE
                }

                // Builds the label as article text, a separator shrunk to 0.9 size and recoloured,
                // then the count, e.g. image_count 4 gives "文章｜4图".
                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_content_article_tag) {
                    val builder = SpannableStringBuilder()
                    builder.append(SpannableString("文章"))
                    val splitStr = SpannableString("｜")
                    splitStr.setSpan(
                        RelativeSizeSpan(0.9f),
                        0,
                        splitStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    splitStr.setSpan(
                        ForegroundColorSpan(Color.parseColor("#77ffffff")),
                        0,
                        splitStr.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(splitStr)
                    builder.append(SpannableString("${imageCount}图"))
                    text = builder
                    visibility = if (imageCount == 0 || sender.getIntValue("style_type") == 3) View.GONE else View.VISIBLE
                }

                // Without vote_info the state falls back to None and shouldShowRank to false, so
                // the bottom bar stays visible.
                val voteState = CollectionVoteState.from(sender.getJSONObject("vote_info")?.getIntValue("collection_vote_state")
                    ?: CollectionVoteState.None.value
                )
                val shouldShowRank = sender.getJSONObject("vote_info")?.getBooleanValue("should_show_rank") ?: false
                // The vote view replaces the bottom bar while voting, or after voting finishes
                // when should_show_rank is true.
                val shouldShowVoteActionView =
                    voteState == CollectionVoteState.Voting || (voteState == CollectionVoteState.Finish && shouldShowRank)
                (this@ItemContentArticleType2View.getChildView<View>(id.layout_bottom) as ConstraintLayout?)?.let { layoutParent ->
                    layoutParent.visibility = if (shouldShowVoteActionView) View.GONE else View.VISIBLE
                }
                // Separator visibility follows the bottom layout so neither remains without the
                // other.
                this@ItemContentArticleType2View.applyToChildView<View>(id.home_feed_card_item_bottom_separator) {
                    visibility = if (shouldShowVoteActionView) View.GONE else View.VISIBLE
                }
                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt1) {
                    // Counts go through FormatUtils.formatCount before the suffix; missing keys
                    // are read as 0 by getIntValue.
                    text = "${FormatUtils.formatCount(sender.getIntValue("visit_count"))}阅读"
                }

                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt2) {
                    text =
                            "${FormatUtils.formatCount(sender.getIntValue("comment_count"))}评论"
                }

                this@ItemContentArticleType2View.applyToChildView<TextView>(id.home_feed_card_item_bottom_default_txt3) {
                    text =
                            "${FormatUtils.formatCount(sender.getIntValue("praise_count"))}点赞"
                }
            }
        }
    }
}

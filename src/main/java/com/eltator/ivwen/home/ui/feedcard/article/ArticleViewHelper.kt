/*
 * Binds feed-card views for articles and collection votes from fastjson JSONObject card data. It
 * sets the topic link, the author and stats footer, the bottom divider, the hot-comment preview
 * and the vote panels, and it builds the spanned title and summary text. Small ClickableSpan and
 * OnClickListener classes carry the card JSON and caller callbacks to tap time. A comment's name
 * span and its view listener share one Ref.BooleanRef so a name tap does not also fire the card
 * click. Both vote listeners send their request through voteCollection. On success they write
 * has_voted and vote_count into the vote_info object and update the button, the count and the +1
 * animation.
 */
package com.eltator.ivwen.home.ui.feedcard.article

import android.app.Activity
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.foundation.enums.Privacy
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.logic.CollectionVoteState
import com.eltator.ivwen.home.ui.TagBitmapHelper
import com.eltator.ivwen.home.ui.feedcard.BaseDisplay
import com.eltator.ivwen.mptools.ViewUtil
import com.eltator.ivwen.mptools.formatCount
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpfoundation.net.ApiResultTransformer
import com.eltator.ivwen.app.MPApplication
import com.eltator.mpfoundation.utils.ClickUtils
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.BitmapSpan
import com.eltator.mpui.AppContextHolder
import com.eltator.mpui.constraintUtils.modify
import com.eltator.mpui.mpTextView.MPTextViewEllpisize
import com.umeng.apm.monitor.SafeJsonGetters
import com.umeng.apm.monitor.ViewMetrics
import com.umeng.apm.monitor.GrowthEventTracker
import com.umeng.apm.monitor.axz
import com.umeng.apm.monitor.bct
import com.umeng.apm.monitor.CenteredIconSpan
import java.text.DecimalFormat
import kotlin.jvm.internal.Ref

/**
 * Every function lives in the companion object, so callers use them without an instance. The only
 * state kept between calls is the lazily created homeService.
 */
class ArticleViewHelper {

    companion object {

        /**
         * Built on first access from the application component's api() holder and then reused by
         * every vote request. Only voteCollectionBody reads it.
         */
        private val homeService: axz by lazy {
            MPApplication.appComponent().api().a(axz::class.java)
        }

        /** 配置专题 */
        fun configTopicForm(
            activity: Activity,
            layout: ConstraintLayout,
            jsonViewData: JSONObject,
            topicClick: (() -> Unit)? = null
        ) {
            // Every path sets the layout's visibility. It is shown only when a "collection" object
            // exists and has a non-empty name, so a state left by an earlier call never carries
            // over.
            if (jsonViewData.containsKey("collection")) {
                val collection = jsonViewData.getJSONObject("collection")
                if (collection != null && !TextUtils.isEmpty(collection.getString("name"))) {
                    layout.visibility = View.VISIBLE
                    val name = collection.getString("name")
                    val sp = SpannableString(name)
                    // The span covers the whole name. Its click only runs topicClick, and it does
                    // nothing when no callback was passed.
                    sp.setSpan(
                        CollectionTopicSpan(
                            collection,
                            jsonViewData,
                            activity,
                            topicClick,
                            layout
                        ), 0, name.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    val tvTopicDesId = layout.findViewById<TextView>(R.id.tv_topic_des)
                    if (tvTopicDesId != null) {
                        tvTopicDesId.text = sp
                        // Without LinkMovementMethod the TextView does not send taps to
                        // ClickableSpans, and the topic span's onClick would never run.
                        tvTopicDesId.movementMethod = LinkMovementMethod.getInstance()
                    }
                } else {
                    layout.visibility = View.GONE
                }
            } else {
                layout.visibility = View.GONE
            }
        }

        /**
         * Holds the card data and views, but at tap time it only forwards to topicClick.
         */
        private class CollectionTopicSpan(
            val collection: JSONObject,
            val jsonViewData: JSONObject,
            val activity: Activity,
            val topicClick: (() -> Unit)?,
            val layout: ConstraintLayout
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                topicClick?.invoke()
            }

            /**
             * Overriding without calling super skips ClickableSpan's default link colour and
             * underline, so the topic keeps the TextView's normal colour and only the underline is
             * turned off.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }

        /**
         * 配置投稿底部
         */
        fun configArticleBottom(
            activity: Activity,
            layout: ConstraintLayout,
            jsonViewData: JSONObject,
            needFromSource: Boolean = true,
            isShowVote: Boolean = false,
            deleteClick: (() -> Unit)? = null
        ) {
            // A missing "author" becomes an empty object, so the name lookups below give null
            // instead of failing. Every view found here may be null, and each use is guarded.
            val author = jsonViewData.getJSONObject("author") ?: JSONObject()
            val tvAuthorName = layout.findViewById<TextView>(R.id.vtv_author_name)
            val tvFirstContent = layout.findViewById<TextView>(R.id.vtv_first_content)
            val tvSecondContent = layout.findViewById<TextView>(R.id.vtv_second_content)
            val layoutBottomDefaultText3 = layout.findViewById<ConstraintLayout>(R.id.vcl_home_default_text3)
            val bottomDefaultText4 = layout.findViewById<TextView>(R.id.home_feed_card_item_bottom_default_txt4)
            val layoutMore = layout.findViewById<ConstraintLayout>(R.id.home_feed_card_item_more)
            // The memo name wins over the nickname whenever it is non-empty. When both are missing
            // the name is "", which hides the name view below.
            val authorName = if (TextUtils.isEmpty(author.getString("memo_name"))) {
                author.getString("nickname") ?: ""
            } else {
                author.getString("memo_name") ?: ""
            }
            val vistCount: Int = SafeJsonGetters.c(jsonViewData, "visit_count", true)
            val commentCount: Int = SafeJsonGetters.c(jsonViewData, "comment_count", true)
            val praiseCount: Int = SafeJsonGetters.c(jsonViewData, "praise_count", true)
            // author_style_switch sits under card_test.article and chooses which stats the footer
            // shows. When that object is absent the style is 0, which takes the default branch
            // with all three counts.
            val articleCardTest = jsonViewData.getJSONObject("card_test")?.getJSONObject("article")
            val authorStyle = if (articleCardTest != null) {
                SafeJsonGetters.b(articleCardTest, "author_style_switch", true, 0)
            } else {
                0
            }
            if (tvAuthorName != null) {
                tvAuthorName.text = authorName
                tvAuthorName.tag = authorName
                // Hiding an empty name keeps the footer from reserving space for a blank label.
                tvAuthorName.visibility = if (authorName.isEmpty()) View.GONE else View.VISIBLE
            }

            // Without the vote panel the style picks the stats: 1 shows comments and likes, 2
            // reads and comments, 3 reads and likes, any other value all three. For example, style
            // 2 gives "<reads>阅读   <comments>评论", using formatCount for each number and three
            // spaces between items.
            if (!isShowVote) {
                when (authorStyle) {
                    1 -> {
                        if (tvFirstContent != null) {
                            // In each branch the tag is set to the count that starts the text.
                            tvFirstContent.tag = commentCount
                            tvFirstContent.text =
                                "${commentCount.formatCount()}评论" + "   ${praiseCount.formatCount()}点赞"
                        }
                    }
                    2 -> {
                        if (tvFirstContent != null) {
                            tvFirstContent.tag = vistCount
                            tvFirstContent.text =
                                "${vistCount.formatCount()}阅读" + "   ${commentCount.formatCount()}评论"
                        }
                    }
                    3 -> {
                        if (tvFirstContent != null) {
                            tvFirstContent.tag = vistCount
                            tvFirstContent.text =
                                "${vistCount.formatCount()}阅读" + "   ${praiseCount.formatCount()}点赞"
                        }
                    }
                    else -> {
                        if (tvFirstContent != null) {
                            tvFirstContent.tag = vistCount
                            tvFirstContent.text =
                                "${vistCount.formatCount()}阅读" + "   ${commentCount.formatCount()}评论" + "   ${praiseCount.formatCount()}点赞"
                        }
                    }
                }

            }else{
                // With the vote panel on, style_type 2 shows only the comment count and every
                // other style_type shows reads and comments. The first tag assignment is
                // overwritten in both branches.
                if (tvFirstContent != null) {
                    tvFirstContent.tag = vistCount
                    if(SafeJsonGetters.c(jsonViewData, "style_type", true) == 2){
                        tvFirstContent.tag = commentCount
                        tvFirstContent.text =
                            "${commentCount.formatCount()}评论"
                    }else{
                        tvFirstContent.tag = vistCount
                        tvFirstContent.text =
                            "${vistCount.formatCount()}阅读" + "   ${commentCount.formatCount()}评论"
                    }
                }
            }

            if (layoutBottomDefaultText3 != null) {
                val addition = jsonViewData.getString("addition")
                // The source row is hidden unless all four conditions hold: style_type is 1 to 4,
                // the "addition" key exists, its text is non-empty, and needFromSource is true.
                // For example, style_type 5 hides it even when addition has text.
                val isNeedHide: Boolean = !listOf(1, 2, 3, 4).contains(jsonViewData.getIntValue("style_type"))
                        || !jsonViewData.containsKey("addition") || !needFromSource || TextUtils.isEmpty(addition)
                layoutBottomDefaultText3.visibility = if (isNeedHide) View.GONE else View.VISIBLE
                if (bottomDefaultText4 != null) {
                    // maxWidth is reset to the ViewMetrics.a(115) value on every call, before the
                    // delayed shrink below, so a narrower width set by an earlier call does not
                    // stick.
                    bottomDefaultText4.maxWidth = ViewMetrics.a(115)
                    bottomDefaultText4.tag = addition
                    bottomDefaultText4.text = addition
                }
            }

            if (layoutMore != null) {
                // The listener is replaced on each call. A tap on the more area only forwards to
                // deleteClick, if one was given.
                layoutMore.setOnClickListener(View.OnClickListener {
                    deleteClick?.invoke()
                })
            }

            // 布局完成后按剩余宽度限制来源文字的宽度
            if (layoutBottomDefaultText3 != null && layoutBottomDefaultText3.visibility == View.VISIBLE) {
                // The 100 ms delay lets the row be laid out first, because widths read before
                // layout can still be 0. For example, with layout width 700 and the other views
                // using 600, restWidth is 100. If maxWidth is 300 it drops to 100. A restWidth of
                // 0 or less, or one not below maxWidth, leaves maxWidth unchanged.
                layoutBottomDefaultText3.postDelayed({
                    val usedWidth = (tvAuthorName?.width ?: 0) + (tvFirstContent?.width ?: 0) +
                            (tvSecondContent?.width ?: 0) + (layoutMore?.width ?: 0)
                    val restWidth = layout.width - usedWidth
                    if (bottomDefaultText4 != null && restWidth in 1 until bottomDefaultText4.maxWidth) {
                        bottomDefaultText4.maxWidth = restWidth
                    }
                }, 100)
            }
        }

        /**
         * Builds the title from tags in a fixed order: in-review, parent deal state, paid,
         * recommended or mark icon, reviewed icon, then the bold title. Each tag is its text plus
         * one space, and the span covers only the text, so the space separates the tags.
         */
        fun combineArticleTitle(
            activity: Activity,
            jsonViewData: JSONObject,
            inReviewStatusCode: Int? = -1
        ): SpannableStringBuilder {
            val isArticleTitleEmpty = TextUtils.isEmpty(jsonViewData.getString("title"))
            val builder = SpannableStringBuilder()
            // review_state is stored as read from the card data.
            val reviewState = SafeJsonGetters.b(jsonViewData, "review_state", true, 1)

            //先设置审核中的状态
            if (inReviewStatusCode != null && inReviewStatusCode == reviewState)  {
                val spannableString: SpannableString = SpannableString("审核中 ")
                val spanTxt = TagBitmapHelper.createStatusTagBitmap(
                    activity,
                    spannableString.toString(), R.drawable.bg_tag_red
                )
                // The bitmap span covers indexes 0 to 3, the three label characters, and leaves
                // the trailing space as a gap.
                spannableString.setSpan(
                    BitmapSpan(activity, spanTxt),
                    0,
                    3,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(spannableString)
            }


            //添加父级的处理状态标签
            val parent = jsonViewData.getJSONObject("parent")
            if (parent != null) {
                val dealStateName = parent.getString("deal_state_name")
                if (!dealStateName.isNullOrBlank()) {
                    val spanChapterStatus: SpannableString = SpannableString(dealStateName + " ")
                    // "parent" is looked up again here. It is the same key as the parent checked
                    // above, so the fallbacks 0 and 1 apply only if that lookup now gives null.
                    val chapterState = jsonViewData.getJSONObject("parent")?.let { SafeJsonGetters.a(it, "state", true, 0) } ?: 0
                    val chapterDealState = jsonViewData.getJSONObject("parent")?.let {
                        SafeJsonGetters.a(it, "deal_state", true, 1)
                    } ?: 1
                    // && binds tighter than ||. The tag is grey when deal_state is 0, or when
                    // deal_state is not 4 and state is 1; otherwise it is blue. For example,
                    // deal_state 2 with state 1 is grey, deal_state 4 with state 1 is blue, and
                    // deal_state 2 with state 0 is blue.
                    val contentTagBg: Int = if (chapterDealState != 4 && chapterState == 1 || chapterDealState == 0) {
                        com.eltator.ivwen.home.R.drawable.bg_tag_grey
                    } else {
                        com.eltator.ivwen.home.R.drawable.bg_tag_blue
                    }
                    val chaptersStatusSpanTxt = TagBitmapHelper.createTagBitmap(
                            activity,
                            dealStateName, contentTagBg
                    )
                    // The span covers the whole deal-state name and leaves the appended space
                    // plain.
                    spanChapterStatus.setSpan(
                            BitmapSpan(activity, chaptersStatusSpanTxt),
                            0,
                            dealStateName.length,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(spanChapterStatus)
                }
            }


            // The paid tag is added only when privacy equals Privacy.PAID's value. Its span covers
            // the two label characters, indexes 0 to 2, and it is drawn with the red-stroke
            // background and colour #FF6C18.
            if (SafeJsonGetters.c(jsonViewData, "privacy", true) == Privacy.PAID.value()){
                val postStatus = "付费 "
                val spanPostStatus: SpannableString = SpannableString(postStatus)
                val postStatusSpanTxt = TagBitmapHelper.createTagBitmap(
                    activity,
                    "付费",
                    R.drawable.bg_tag_red_stroke,
                    Color.parseColor("#FF6C18")
                )
                spanPostStatus.setSpan(
                    BitmapSpan(activity, postStatusSpanTxt),0,2,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(spanPostStatus)
            }


            //推荐
            if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                // "img " is a placeholder. The image span replaces its first three characters and
                // the space stays as a gap.
                val contents: SpannableString = SpannableString("img ")
                contents.setSpan(
                    BitmapImageSpan(
                        activity,
                        R.drawable.following_rcmd
                    ),
                    0,
                    3,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(contents)
            } else {
                if (jsonViewData.getIntValue("mark") == 2) {
                    val contents: SpannableString = SpannableString("img ")
                    contents.setSpan(
                        BitmapImageSpan(
                            activity,
                            R.drawable.meipian_user_recognition
                        ),
                        0,
                        3,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(contents)
                } else if (jsonViewData.getIntValue("mark") == 1) {
                    val contents: SpannableString = SpannableString("img ")
                    contents.setSpan(
                        BitmapImageSpan(activity, R.drawable.new_masterpiece),
                        0,
                        3,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.append(contents)
                }
            }

            // The reviewed icon does not depend on the branches above and is added after them
            // whenever is_reviewed is positive.
            if (jsonViewData.getIntValue("is_reviewed") > 0) {
                val contents: SpannableString = SpannableString("img ")
                contents.setSpan(BitmapImageSpan(activity, R.drawable.following_reviewed), 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(contents)
            }

            //生成标题
            if (!isArticleTitleEmpty) {
                // The emptiness check uses the untrimmed title, so a title of only spaces passes
                // it and adds an empty string after trimming. Bold and the 1.1× relative size
                // apply only to the title, not to the tags before it.
                val title = jsonViewData.getString("title").trim()
                val spannableTitle = SpannableString(title)
                spannableTitle.setSpan(BaseDisplay.BoldStyleSpan(),
                    0, spannableTitle.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableTitle.setSpan(RelativeSizeSpan(1.1f),
                    0, spannableTitle.length, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE)
                builder.append(spannableTitle)
            }


            // Can be empty when no tag applies and there is no title.
            return builder
        }

        fun combineArticleBody(
            jsonViewData: JSONObject
        ):SpannableStringBuilder{
            // A missing or empty abstract gives "". Otherwise the trimmed abstract is added with
            // no spans.
            val isArticleSummaryEmpty = TextUtils.isEmpty(jsonViewData.getString("abstract"))
            val summary = if (isArticleSummaryEmpty) "" else jsonViewData.getString("abstract").trim()
            val builder = SpannableStringBuilder()
            builder.append(summary)
            return builder
        }

        /** 配置分割线 */
        fun configBottomLine(activity: Activity, view: View, needBottomLine: Boolean) {
            // Two divider styles. With needBottomLine the view is a 1 px #DFE1E7 line inset by
            // ViewMetrics.a(15) on each side. Otherwise it is a band ViewMetrics.a(8) tall in
            // color_F1F2F6 with ViewMetrics.a(0) margins. Margins change only for ConstraintLayout
            // or LinearLayout params, and any other params type keeps its margins.
            if (needBottomLine) {
                view.setBackgroundColor(Color.parseColor("#DFE1E7"))
                val layoutParams = view.layoutParams
                layoutParams.height = 1
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.setMarginEnd(ViewMetrics.a(15))
                    layoutParams.setMarginStart(ViewMetrics.a(15))
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.setMarginEnd(ViewMetrics.a(15))
                    layoutParams.setMarginStart(ViewMetrics.a(15))
                }
                // The params are assigned back so the view requests a new layout with the changed
                // height and margins.
                view.layoutParams = layoutParams
            } else {
                view.setBackgroundColor(activity.resources.getColor(R.color.color_F1F2F6))

                val layoutParams = view.layoutParams
                layoutParams.height = ViewMetrics.a(8)
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    layoutParams.setMarginEnd(ViewMetrics.a(0))
                    layoutParams.setMarginStart(ViewMetrics.a(0))
                } else if (layoutParams is LinearLayout.LayoutParams) {
                    layoutParams.setMarginEnd(ViewMetrics.a(0))
                    layoutParams.setMarginStart(ViewMetrics.a(0))
                }
                view.layoutParams = layoutParams
            }
        }

        /**
         * Shares one Ref.BooleanRef with CommentClickListener. The pair works only if, for the
         * same tap, the span's onClick runs before the view's click listener.
         */
        private class CommentAuthorSpan(
            val isLongClick: Ref.BooleanRef, val author: JSONObject?, val activity: Activity
        ) : ClickableSpan() {
            override fun onClick(widget: View) {
                // 昵称的点击已处理，整条评论的点击不再响应
                isLongClick.element = true
            }

            /**
             * Not calling super keeps the name in the text colour instead of the link colour,
             * draws it fake-bold, and leaves out the underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
                ds.isFakeBoldText = true
            }
        }

        /**
         * When the flag is clear it runs the comment callback. When the flag is set it clears it
         * and skips this one click. For example, a tap on the name sets the flag and the listener
         * then clears it without calling onClick, while a later tap on the comment body calls
         * onClick.
         */
        private class CommentClickListener(val isLongClick: Ref.BooleanRef, val onClick: (() -> Unit)?) :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (!isLongClick.element) {
                    onClick?.invoke()
                } else {
                    isLongClick.element = false
                }
            }
        }

        /** 配置热门评论 */
        fun configHotComment(
            activity: Activity,
            view: View,
            jsonViewData: JSONObject,
            viewClick: (() -> Unit)? = null
        ) {
            // The text is built in order: the hot icon, then the clickable "name：", then the raw
            // comment content.
            val vtvFeedCardCommentOutShow =
                view.findViewById<MPTextViewEllpisize>(R.id.vtv_feed_card_comment_out_show)
            val author = jsonViewData.getJSONObject("author")
            val content = jsonViewData.getString("content")
            val builder = SpannableStringBuilder()

            val imageHot = activity.resources.getDrawable(R.drawable.ic_comment_hot_des_blod)
            val sp_hot = SpannableString("  ")
            // The icon's bounds are fixed at 30.5 × 16 dp, converted with ViewUtil.dpToPx, so its
            // size does not follow the drawable's own size.
            imageHot.setBounds(
                0,
                0,
                ViewUtil.dpToPx(30.5f, AppContextHolder.getContext()),
                ViewUtil.dpToPx(16f, AppContextHolder.getContext())
            )
            // The icon span covers only the first of the two spaces. The second space separates
            // the icon from the name.
            sp_hot.setSpan(CenteredIconSpan(imageHot), 0, 1, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE)
            builder.append(sp_hot)

            val friendName = author.getString("friend_name")
            // Names longer than 8 characters keep their first 9 characters plus "…：". For example,
            // a 12-character name becomes 9 characters, then "…：". An 8-character name is kept
            // whole with "：".
            val resultName = if (friendName.length > 8) {
                val subName = friendName.subSequence(0, 9).toString()
                val finalName = "$subName…："
                finalName
            } else {
                "$friendName："
            }
            // A new flag is made on each call, so only the span and listener created in this call
            // share it.
            val isLongClick = Ref.BooleanRef()
            isLongClick.element = false
            val spannableString = SpannableString(resultName)
            // The clickable span covers the colon as well as the name.
            spannableString.setSpan(
                CommentAuthorSpan(isLongClick, author, activity),
                0,
                resultName.length,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append(spannableString)
            builder.append(content)
            // Both the standard line limit and the view's own setMyMaxLines are set to 2, keeping
            // the preview at two lines.
            vtvFeedCardCommentOutShow.maxLines = 2
            vtvFeedCardCommentOutShow.setMyMaxLines(2)
            vtvFeedCardCommentOutShow.text = builder
            // Needed so the name span receives taps. The view-level listener set next handles the
            // rest of the comment.
            vtvFeedCardCommentOutShow.movementMethod = LinkMovementMethod.getInstance()
            vtvFeedCardCommentOutShow.setOnClickListener(
                CommentClickListener(
                    isLongClick,
                    viewClick
                )
            )
        }


        /**
         * 创建投票的view
         * */
        fun collectionVoteConfig(
            activity: Activity,
            jsonViewData: JSONObject,
            isNeedLine: Boolean? = false,
            tracePage: String = "",
            view: View,
            shareClick: (() -> Unit)? = null,
            voteClick: ((data: Map<String, Any>) -> Unit)? = null,
            deleteClick: ((view: View) -> Unit)? = null
        ) {
            // interact_type comes from the nested "activity" object, with an empty object used
            // when it is missing. A value of 1 hides the whole vote panel before anything else is
            // bound.
            val interactType = SafeJsonGetters.c(SafeJsonGetters.a(jsonViewData, "activity", true, JSONObject()), "interact_type", true)
            if (interactType == 1) {
                view.visibility = View.GONE
                return
            }
            val voteObj = jsonViewData.getJSONObject("vote_info") ?: JSONObject()
            val voteRanking = SafeJsonGetters.b(voteObj, "rank", true, -1) // 排名
            val isShowRanking = voteObj.getBooleanValue("should_show_rank")
            // isShowRanking and isShowRankingView read the same should_show_rank key.
            val status = CollectionVoteState.from(voteObj.getIntValue("collection_vote_state"))
            val isShowRankingView = voteObj.getBooleanValue("should_show_rank")//是否显示排名
            // The panel stays visible only while voting, or after voting finishes when the rank is
            // shown. Every other state hides it and returns.
            if (status == CollectionVoteState.Voting || (status == CollectionVoteState.Finish && isShowRankingView)) {
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
                return
            }
            // The share and vote buttons appear only during voting.
            val isVoting = status == CollectionVoteState.Voting //是否在投票
            val btnShareId = view.findViewById<View>(R.id.btnShare)
            if (btnShareId != null) {
                btnShareId.visibility = if (isVoting) View.VISIBLE else View.GONE
            }
            val btnVoteId = view.findViewById<View>(R.id.btnVote)
            if (btnVoteId != null) {
                btnVoteId.visibility = if (isVoting) View.VISIBLE else View.GONE
            }
            //投票排名的view
            val voteRankingLayoutId = view.findViewById<RelativeLayout>(R.id.vcl_vote_ranking)
            if (voteRankingLayoutId != null) {
                voteRankingLayoutId.visibility = if (isShowRanking) View.VISIBLE else View.GONE
            }
            if (isShowRanking) {
                // The image depends on rank: 0 shows the no-rank image, 1 to 3 show their medals,
                // and any other value shows the plain background. The "第 N 名" text appears only
                // when rank is above 3. For example, rank 7 shows the background with "第 7 名",
                // while rank 2 shows the medal and hides the text.
                view.findViewById<ImageView>(R.id.vimg_vote_ranking)?.setImageResource(
                    when (voteRanking) {
                        0 -> R.drawable.ic_collection_vote_ranking_no
                        1 -> R.drawable.ic_collection_vote_ranking_1
                        2 -> R.drawable.ic_collection_vote_ranking_2
                        3 -> R.drawable.ic_collection_vote_ranking_3
                        else -> R.drawable.ic_collection_vote_ranking_bg
                    }
                )
                val voteRankingNumId = view.findViewById<TextView>(R.id.vtv_ranking_num)
                if (voteRankingNumId != null) {
                    voteRankingNumId.visibility = if (voteRanking > 3) View.VISIBLE else View.GONE
                    voteRankingNumId.text = "第 $voteRanking 名"
                }
            }
            // Set to true when the stats footer below is shown. It is read later to hide the
            // separate join-reason block so the reason is not shown twice. ReasonMoreClickListener
            // also sets it.
            val isShowBottomLayout = Ref.BooleanRef()
            isShowBottomLayout.element = false
            val joinReason = SafeJsonGetters.a(jsonViewData, "join_text", true)
            val journalBottomLayoutId =
                view.findViewById<ConstraintLayout>(R.id.home_feed_bottom_article_bottom)
            if (journalBottomLayoutId != null) {
                val styleType = SafeJsonGetters.c(jsonViewData, "style_type", true)
                // The footer is shown only for article works with style_type 1 or 4, and only when
                // tracePage is "我参与的" or "排行榜". In every other case it is hidden.
                if (SafeJsonGetters.c(jsonViewData, "works_type", true) == WorksType.Article.value()
                    && listOf(1, 4).contains(styleType)
                    && listOf("我参与的", "排行榜").contains(tracePage)
                ) {
                    journalBottomLayoutId.visibility = View.VISIBLE
                    isShowBottomLayout.element = true
                    val vistCount: Int = SafeJsonGetters.c(jsonViewData, "visit_count", true)
                    val commentCount: Int = SafeJsonGetters.c(jsonViewData, "comment_count", true)
                    val praiseCount: Int = SafeJsonGetters.c(jsonViewData, "praise_count", true)
                    val tvFirstContent = journalBottomLayoutId.findViewById<TextView>(R.id.vtv_first_content)
                    if (tvFirstContent != null) {
                        tvFirstContent.text =
                            "${vistCount.formatCount()}阅读" + "   ${commentCount.formatCount()}评论" + "   ${praiseCount.formatCount()}点赞"
                    }
                    // The more button gets the footer, the card data, the flag and deleteClick so
                    // a tap can forward to the caller.
                    journalBottomLayoutId.findViewById<View>(R.id.home_feed_card_item_more)?.setOnClickListener(
                        ReasonMoreClickListener(
                            journalBottomLayoutId,
                            jsonViewData,
                            tracePage,
                            isShowBottomLayout,
                            deleteClick, joinReason
                        )
                    )
                    val reasonContentId = journalBottomLayoutId.findViewById<TextView>(R.id.home_feed_card_item_bottom_default_txt4)
                    if (reasonContentId != null) {
                        reasonContentId.visibility = View.VISIBLE
                        // The reason text is hidden when joinReason is empty, but its text is
                        // still set.
                        if (joinReason.isEmpty()) {
                            reasonContentId.visibility = View.GONE
                        }
                        reasonContentId.text = joinReason
                    }
                } else {
                    journalBottomLayoutId.visibility = View.GONE
                }
            }
            // A non-blank reason shows clJoinReason, unless the stats footer above already carries
            // the reason.
            if (!joinReason.isNullOrBlank()) {
                view.findViewById<ViewGroup>(R.id.clJoinReason).apply {
                    if (isShowBottomLayout.element) this.visibility = View.GONE else this.visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tvJoinReason).text = joinReason
                }
            } else {
                val clJoinReason = view.findViewById<View>(R.id.clJoinReason)
                if (clJoinReason != null) {
                    clJoinReason.visibility = View.GONE
                }
            }

            val tvCount = view.findViewById<TextView>(R.id.tvCount)
            val voteCount = voteObj.getLongValue("vote_count")
            // "###,###" groups digits in threes. For example, 1234567 becomes "1,234,567" and a
            // missing vote_count gives "0".
            val fmt = DecimalFormat("###,###")
            tvCount.text = fmt.format(voteCount)
            val tvVoteAddOne = view.findViewById<TextView>(R.id.vtv_vote_add_one)
            val animVoteView = view.findViewById<View>(R.id.voteProgress)
            val tvVoteView = view.findViewById<View>(R.id.tvVote)
            // Resets the button to its idle state, with the label shown and the progress view
            // hidden, so a vote animation left from an earlier call does not stay on screen.
            if (tvVoteView != null) {
                tvVoteView.visibility = View.VISIBLE
            }
            if (animVoteView != null) {
                animVoteView.visibility = View.GONE
            }

            if (btnVoteId != null) {
                // has_voted 1 gives the voted background and "已投". Any other value gives the
                // selector background and "投票". The click listener is still set, and
                // VoteClickListener returns at once when the vote is already recorded.
                val isVoted = 1 == voteObj.getIntValue("has_voted")
                btnVoteId.background = if (isVoted) activity.resources.getDrawable(R.drawable.ic_collection_voted_bg)
                else  activity.resources.getDrawable(R.drawable.selector_collection_vote_bg)
                val tvVote = btnVoteId.findViewById<TextView>(R.id.tvVote)
                tvVote.text = if (isVoted) "已投" else "投票"
            }

            val home_feed_card_item_bottom_separator = view.findViewById<View>(R.id.home_feed_card_item_bottom_separator)
            // A null isNeedLine counts as false and hides the separator. split_line 1 gives a 1 px
            // #FFE9EBEF line inset by ViewMetrics.a(15). Any other value gives a ViewMetrics.a(8)
            // band in color_F1F2F6 with no margins.
            if (isNeedLine == true) {
                if (SafeJsonGetters.c(jsonViewData, "split_line", true) == 1) {
                    if (home_feed_card_item_bottom_separator != null) {
                        home_feed_card_item_bottom_separator.visibility = View.VISIBLE
                        home_feed_card_item_bottom_separator.setBackgroundColor(Color.parseColor("#FFE9EBEF"))
                        // The cast expects the separator's parent to be a LinearLayout.
                        val layoutParams = home_feed_card_item_bottom_separator.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height = 1
                        layoutParams.marginStart = ViewMetrics.a(15)
                        layoutParams.marginEnd = ViewMetrics.a(15)
                        home_feed_card_item_bottom_separator.layoutParams = layoutParams
                    }
                } else {
                    if (home_feed_card_item_bottom_separator != null) {
                        home_feed_card_item_bottom_separator.visibility = View.VISIBLE
                        home_feed_card_item_bottom_separator.setBackgroundColor(
                            activity.resources.getColor(
                                R.color.color_F1F2F6
                            )
                        )
                        val layoutParams = home_feed_card_item_bottom_separator.layoutParams as LinearLayout.LayoutParams
                        layoutParams.height = ViewMetrics.a(8)
                        layoutParams.marginStart = ViewMetrics.a(0)
                        layoutParams.marginEnd = ViewMetrics.a(0)
                        home_feed_card_item_bottom_separator.layoutParams = layoutParams
                    }
                }
            } else {
                if (home_feed_card_item_bottom_separator != null)
                    home_feed_card_item_bottom_separator.visibility = View.GONE
            }
            view.findViewById<View>(R.id.btnShare).setOnClickListener(
                ShareClickListener(jsonViewData, shareClick, activity)
            )
            if (btnVoteId != null) {
                // The vote listener gets the views and voteObj it updates after a successful
                // request, and it is wrapped with ClickUtils.disableReclick.
                btnVoteId.setOnClickListener(ClickUtils.disableReclick(
                    VoteClickListener(
                        btnVoteId,
                        jsonViewData,
                        activity,
                        animVoteView,
                        voteObj,
                        tvVoteAddOne,
                        tvCount,
                        tracePage,
                        voteClick
                    )
                ))
            }
        }

        /** 视频投票 */
        fun collectionVideoVoteConfig(
            activity: Activity,
            jsonViewData: JSONObject,
            view: View,
            voteClick: ((data: Map<String, Any>) -> Unit)? = null
        ) {
            // Same early exit as the article vote panel. Apart from that exit, this panel is
            // always made visible, whatever the vote state.
            val interactType = SafeJsonGetters.c(SafeJsonGetters.a(jsonViewData, "activity", true, JSONObject()), "interact_type", true)
            if (interactType == 1) {
                view.visibility = View.GONE
                return
            }
            val voteObj = jsonViewData.getJSONObject("vote_info") ?: JSONObject()
            val voteRanking = SafeJsonGetters.b(voteObj, "rank", true, -1) // 排名
            val isShowRanking = voteObj.getBooleanValue("should_show_rank")
            val collectionObj: JSONObject? = jsonViewData.getJSONObject("collection")
            // The vote is open only when collection.ext.vote_proceed_status is 1. A missing
            // collection or ext gives null, which counts as closed and hides the vote button.
            val voteProceedStatus = collectionObj?.getJSONObject("ext")?.let {
                SafeJsonGetters.c(it, "vote_proceed_status", true)
            }
            view.visibility = View.VISIBLE
            val isOpenVote = voteProceedStatus == 1
            val btnVoteId = view.findViewById<View>(R.id.btnVote)
            btnVoteId?.visibility = if (isOpenVote) View.VISIBLE else View.GONE

            // When voting is open, rlTop and tvDesc start at the vote button's end. When it is
            // closed, they start at the parent's start and take the space the hidden button left.
            // The 0.6 percent-width setting on PARENT_ID is applied in both cases.
            view.findViewById<ConstraintLayout>(R.id.voteRoot).apply {
                modify {
                    connect(
                        R.id.rlTop,
                        ConstraintSet.START,
                        if (isOpenVote) R.id.btnVote else ConstraintSet.PARENT_ID,
                        if (isOpenVote) ConstraintSet.END else ConstraintSet.START, 0
                    )
                    connect(
                        R.id.tvDesc,
                        ConstraintSet.START,
                        if (isOpenVote) R.id.btnVote else ConstraintSet.PARENT_ID,
                        if (isOpenVote) ConstraintSet.END else ConstraintSet.START, 0
                    )
                    constrainPercentWidth(
                        ConstraintSet.PARENT_ID,
                        0.6f
                    )
                }
            }

            // Only ranks 1 to 3 get a medal. Every other rank passes resource 0, which clears the
            // image.
            view.findViewById<ImageView>(R.id.vimg_vote_ranking)?.setImageResource(
                when (voteRanking) {
                    1 -> R.drawable.ic_collection_video_vote_ranking_1
                    2 -> R.drawable.ic_collection_video_vote_ranking_2
                    3 -> R.drawable.ic_collection_video_vote_ranking_3
                    else -> 0
                }
            )
            val voteRankingNumId = view.findViewById<TextView>(R.id.vtv_ranking_num)
            if (voteRankingNumId != null) {
                voteRankingNumId.visibility = View.VISIBLE
                // The rank text is always visible. Rank 0 shows "未上榜" and any other value shows "第
                // N 名". For example, rank 5 shows "第 5 名" with no image, and rank 2 shows the
                // medal plus "第 2 名".
                voteRankingNumId.text = if (voteRanking == 0) "未上榜" else "第 $voteRanking 名"
            }
            // 空的点击事件，拦截整块区域的点击
            view.findViewById<View>(R.id.voteRoot)?.apply {
                // The empty listener makes voteRoot clickable, so taps on the panel are consumed
                // here and do not reach views behind it.
                setOnClickListener { }
            }
            val tvCount = view.findViewById<TextView>(R.id.tvCount)
            val voteCount = voteObj.getLongValue("vote_count")
            val fmt = DecimalFormat("###,###")
            tvCount.text = fmt.format(voteCount)
            val tvVoteAddOne = view.findViewById<TextView>(R.id.vtv_vote_add_one)
            val animVoteView = view.findViewById<View>(R.id.voteProgress)
            val tvVoteView = view.findViewById<View>(R.id.tvVote)
            if (tvVoteView != null) {
                tvVoteView.visibility = View.VISIBLE
            }
            if (animVoteView != null) {
                animVoteView.visibility = View.GONE
            }
            if (btnVoteId != null) {
                // vote_info is read again from the card data. A recorded vote also disables the
                // button, not only its look.
                val isVoted = 1 == (jsonViewData.getJSONObject("vote_info")?.getIntValue("has_voted") ?: 0)
                btnVoteId.isEnabled = !isVoted
                btnVoteId.background = if (isVoted) activity.resources.getDrawable(R.drawable.ic_collection_voted_bg)
                                        else activity.resources.getDrawable(R.drawable.selector_collection_vote_bg)
                val tvVote = btnVoteId.findViewById<TextView>(R.id.tvVote)
                tvVote.text = if (isVoted) "已投" else "投票"
            }

            if (btnVoteId != null) {
                // The same button is passed as both btnVote and clickView, so the listener can
                // remove itself after a successful vote.
                btnVoteId.setOnClickListener(ClickUtils.disableReclick(
                    VoteButtonClickListener(
                        btnVoteId,
                        jsonViewData,
                        animVoteView,
                        activity,
                        voteObj,
                        btnVoteId,
                        tvVoteAddOne,
                        tvCount,
                        voteClick
                    )
                ))
            }
        }

        /**
         * Used by the article vote panel. Each tap first sends the tracking event and then the
         * vote request.
         */
        private class VoteClickListener(
            val btnVote: View,
            val jsonViewData: JSONObject,
            val activity: Activity,
            val animVoteView: View?,
            val voteObj: JSONObject,
            val tvVoteAddOne: TextView?,
            val tvCount: TextView,
            val tracePage: String,
            val voteClick: ((Map<String, Any>) -> Unit)?
        ) : View.OnClickListener {

            override fun onClick(v: View) {
                // A vote already recorded, either from the data or from an earlier success on this
                // object, ends the tap with no tracking and no request.
                if (1 == voteObj.getIntValue("has_voted")) {
                    return
                }
                // The collection id in the tracking event is 0 when the card has no collection.
                val collectionId = jsonViewData.getJSONObject("collection")?.getIntValue("id") ?: 0
                voteClickTrace(jsonViewData, tracePage, collectionId)
                // Only a result of 1 changes anything. A result of 0 leaves the button, the count
                // and voteObj as they were.
                voteCollection(activity, jsonViewData) { success ->
                    if (success == 1) {
                        // Writing has_voted and vote_count back into voteObj lets the early return
                        // above, and any later read of this object, see the vote.
                        voteObj.put("has_voted", 1)

                        animVoteView?.visibility = View.VISIBLE
                        btnVote.background = activity.resources.getDrawable(R.drawable.ic_collection_voted_bg)
                        btnVote.findViewById<TextView>(R.id.tvVote)?.text = "已投"
                        // The count goes up by one locally. For example, 999 becomes 1000 and
                        // shows as "1,000".
                        val voteCount: Long = voteObj.getLongValue("vote_count") + 1
                        voteObj.put("vote_count", voteCount)
                        tvCount.text = DecimalFormat("###,###").format(voteCount)
                        tvVoteAddOne?.text = "1票"
                        // The "1票" label rises 10 dp and fades to alpha 0 over 1000 ms. The two
                        // animate() calls act on the same view's property animator.
                        tvVoteAddOne?.animate()?.setDuration(1000)?.translationYBy(ViewUtil.dpToPx(-10f, activity).toFloat())
                        tvVoteAddOne?.animate()?.setDuration(1000)?.alpha(0f)
                        val params: MutableMap<String, Any> = mutableMapOf<String, Any>()
                        params.put("jsonView", jsonViewData)
                        // This listener always reports cid 0 and an empty tagName, unlike
                        // VoteButtonClickListener.
                        params.put("cid", 0)
                        params.put("tagName", "")
                        voteClick?.invoke(params)
                    }
                }
            }
        }



        /**
         * Used by the video vote panel. It sends no tracking event and, after success, removes the
         * click listener from clickView so later taps do nothing.
         */
        private class VoteButtonClickListener(
            val btnVote: View,
            val jsonViewData: JSONObject,
            val animVoteView: View?,
            val activity: Activity,
            val voteObj: JSONObject,
            val clickView: View,
            val tvVoteAddOne: TextView?,
            val tvCount: TextView,
            val voteClick: ((Map<String, Any>) -> Unit)?
        ) : View.OnClickListener {

            override fun onClick(v: View) {
                if (1 == voteObj.getIntValue("has_voted")) {
                    return
                }
                voteCollection(activity, jsonViewData) { success ->
                    if (success == 1) {
                        voteObj.put("has_voted", 1)
                        animVoteView?.visibility = View.VISIBLE
                        // After this the button no longer responds, so the +1 animation cannot
                        // start again from this bind.
                        clickView.setOnClickListener(null)
                        btnVote.background =
                            activity.resources.getDrawable(R.drawable.ic_collection_voted_bg)
                        btnVote.findViewById<TextView>(R.id.tvVote)?.text = "已投"
                        val voteCount: Long = voteObj.getLongValue("vote_count") + 1
                        voteObj.put("vote_count", voteCount)
                        tvCount.text = DecimalFormat("###,###").format(voteCount)
                        tvVoteAddOne?.text = "1票"

                        // This label rises 20 dp, twice the distance used by the article panel,
                        // and fades over the same 1000 ms.
                        tvVoteAddOne?.animate()?.setDuration(1000)
                            ?.translationYBy(
                                (ViewUtil.dpToPx(
                                    -20f, activity
                                )).toFloat()
                            )
                        tvVoteAddOne?.animate()?.setDuration(1000)?.alpha(0f)
                        // cid and tag_name come from the card data, and a missing tag_name is sent
                        // as "".
                        val cid = jsonViewData.getIntValue("cid")
                        val tagName = jsonViewData.getString("tag_name") ?: ""

                        val params: MutableMap<String, Any> =
                            mutableMapOf<String, Any>()
                        params.put("jsonView", jsonViewData)
                        params.put("cid", cid)
                        params.put("tagName", tagName)
                        voteClick?.invoke(params)
                    }
                }
            }
        }


        /**
         * Static entry that forwards to the private voteCollectionBody on the given companion. The
         * joinPoint argument is not used.
         */
        @JvmStatic
        fun voteCollectionBody(companion: Companion, activity: Activity, jsonObject: JSONObject?,
                               onResult: (success: Int) -> Unit, joinPoint: org.aspectj.lang.JoinPoint) =
            companion.voteCollectionBody(activity, jsonObject, onResult)

        /*
        * 投票接口调用
        * */
        @LoginInterceptor
        private fun voteCollection(activity: Activity, jsonObject: JSONObject?, onResult: (success: Int) -> Unit) = LoginAspect.advise(this, "voteCollection", { MultipleClickClosure(it) }, activity, jsonObject, onResult)

        /**
         * A null card returns without calling onResult, so no listener updates its views.
         */
        private fun voteCollectionBody(activity: Activity, jsonObject: JSONObject?, onResult: (success: Int) -> Unit) {
            if (jsonObject == null) {
                return
            }
            // works_type is used unless it is 0, in which case content_type is used. The id uses
            // mask_id unless that is empty, in which case content_mask_id is used.
            val contentType = SafeJsonGetters.c(jsonObject, "works_type", true).let {
                if (it == 0) SafeJsonGetters.c(jsonObject, "content_type", true) else it
            }
            val id = SafeJsonGetters.a(jsonObject, "mask_id", true).let {
                if (it.isEmpty()) SafeJsonGetters.a(jsonObject, "content_mask_id", true) else it
            }
            val params = SafeJsonGetters.a(
                "content_type" to contentType,
                "mask_id" to id
            )
            // The response goes through ApiResultTransformer(false). Success reports 1 and any
            // error reports 0, so the listeners see exactly one result per request.
            homeService.M(params)
                .compose(ApiResultTransformer<JSONObject>(false))
                .subscribe({ onResult(1) }, { onResult(0) })
        }

        /**
         * Builds the event fields from the page name, the collection id, the value of bct.a().i(),
         * mask_id and works_type, then sends them as a JSON string under talk_content_vote /
         * talk_content_vote_click.
         */
        private fun voteClickTrace(workJSON: JSONObject, tracePage: String, collectionId: Int) {
            val params = SafeJsonGetters.a(
                "page" to tracePage,
                "talk_id" to collectionId,
                "user_id" to bct.a().i(),
                "mask_id" to workJSON.getString("mask_id"),
                "content_type" to workJSON.getInteger("works_type")
            )
            GrowthEventTracker.a()
                .a("talk_content_vote", "talk_content_vote_click", params.toJSONString())
        }

        /**
         * Holds the card data and activity, but the tap only runs the share callback, if one was
         * given.
         */
        private class ShareClickListener(val jsonViewData: JSONObject, val onClick: (() -> Unit)? , val activity: Activity) :
            View.OnClickListener {

            override fun onClick(v: View) {
                onClick?.invoke()
            }
        }


        /**
         * Sets the shared flag to true before forwarding the tapped view to deleteClick. The flag
         * belongs to the collectionVoteConfig call that created this listener.
         */
        private class ReasonMoreClickListener(
            val layout: View,
            val jsonViewData: JSONObject,
            val tracePage: String,
            val isShowBottomLayout: Ref.BooleanRef,
            val deleteClick: ((View) -> Unit)?,
            val joinReason: String?
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                isShowBottomLayout.element = true
                deleteClick?.invoke(v)
            }
        }
    }
}

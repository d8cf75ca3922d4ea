/*
 * Fills the quoted-article section of a feed card from the card's JSON. doUpdate runs the base
 * update and any registered update hook, then keeps the section hidden. It reveals the section
 * only when the card has an activity that qualifies by interact_type or by works_type 20, and
 * content_type is 1. The ref_content state then drives every child view in turn: the cover
 * placeholder and image, the title text, tag and name visibility, and whether a tap navigates to
 * detail_uri.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.eltator.ivwen.home.R
import com.eltator.ivwen.home.ui.FeedCardControllerNew
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.SafeJsonGetters

/**
 * Binds the article layout to BaseDisplay and hands ext to the base class unchanged.
 */
class ItemContentArticleView(activity: FragmentActivity,
                             ext: JSONObject,
                             private val init: (ItemContentArticleView.() -> Unit)? = null
) : BaseDisplay(activity, R.layout.home_feed_card_item_content_article, ext) {

    /**
     * sender must be a JSONObject whenever the collect special state is off, because the unchecked
     * cast below throws ClassCastException otherwise.
     */
    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The cover is fixed at 113 by 80 dp, and both values are converted with the current
        // context so that setupResizeOption and cropUrl receive the converted sizes.
        val coverWidthOfDp = 113f
        val coverHeightOfDp = 80f
        val coverWidth = DensityUtils.dpToPx( coverWidthOfDp, context )
        val coverHeight= DensityUtils.dpToPx( coverHeightOfDp, context )
        getDoUpdate()?.invoke( this, sender, propertyName )

        // In the collect special state the section stays hidden and nothing is read from sender.
        if( collectShowSpecialState ) {
            setContentHidden( true )
            return
        }

        val jsonObject = sender as JSONObject

        // Hidden by default, so every early return or failed condition below leaves the section
        // hidden, and only the content_type 1 path shows it.
        setContentHidden( true )

        val activity = SafeJsonGetters.a( jsonObject, "activity", true, JSONObject() )
        if( SafeJsonGetters.c( activity, "interact_type", true ) == 1 ) {
            setContentHidden( true )
            return
        }

        // 设置了活动，且为引用内容时显示
        if( jsonObject.containsKey("activity") ) {
            val activity = jsonObject.getJSONObject( "activity" )
            if( activity != null ) {
                // Any interact_type other than 0 qualifies (1 has returned above: the praise
                // card shows it), as does works_type 20 with no interact_type. Either way,
                // content_type must also be 1.
                val hasActAndNoSave = activity.getIntValue("interact_type") != 0
                // Example: interact_type 0 with works_type 20 passes this check, while
                // interact_type 0 with works_type 10 leaves the section hidden.
                if (hasActAndNoSave || jsonObject.getIntValue("works_type") == 20) {
                    val isRefArticle = jsonObject.getIntValue("content_type") == 1
                    if (isRefArticle) {
                        setContentHidden( false )
                        val refContent = jsonObject.getJSONObject("ref_content")
                        // Without ref_content the section is shown, but none of its child views
                        // are updated here.
                        if( refContent != null ){
                            // getIntValue yields 0 when state is missing, so such an article is
                            // treated as a normal one with its cover, title, tag and click.
                            val visibilityState = refContent.getIntValue("state")
                            applyToChildView<MPDraweeView>( R.id.home_feed_card_item_content_article_cover ) {
                                // States 1, 2, 4, 5 and 6 each get their own placeholder, and any
                                // other state, including 0, gets the default one.
                                hierarchy.setPlaceholderImage( when (visibilityState) {
                                    1-> R.mipmap.ref_content_state_1
                                    2-> R.mipmap.ref_content_state_2
                                    4-> R.mipmap.ref_content_state_4
                                    5-> R.mipmap.ref_content_state_5
                                    6-> R.mipmap.ref_content_state_6
                                    else-> R.mipmap.ref_content_state_0
                                })
                                setRoundsShape()

                                setupResizeOption(coverWidth, coverHeight)

                                // For the five special states the URL is null, so only the
                                // placeholder shows; otherwise cover_image is loaded.
                                val coverUrl = if( visibilityState == 1 || visibilityState == 2
                                                    || visibilityState == 4 || visibilityState == 5 || visibilityState == 6
                                ){
                                    null
                                }else{
                                    refContent.getString( "cover_image" )
                                }
                                // A URL without a query string goes through ImageUrlHelper.cropUrl
                                // with the converted width, while one that already has "?" or is
                                // null is passed unchanged.
                                setImageUrl(if( coverUrl != null && !coverUrl.contains( "?") ) {
                                    ImageUrlHelper.cropUrl(coverUrl, coverWidth, 80)
                                }else{
                                    coverUrl
                                })
                            }

                            applyToChildView<TextView>( R.id.home_feed_card_item_content_article_title ) {
                                // States 1, 2, 4 and 6 replace the title with a fixed notice;
                                // state 5 and all others show the ref title in bold, colored
                                // #191919, with a missing title becoming an empty string.
                                text = when( visibilityState ) {
                                    1 -> {
                                        "该内容已被作者删除"
                                    }
                                    2 -> {
                                        "该内容已违规封禁"
                                    }
                                    4 -> {
                                        "该内容正在审核中"
                                    }
                                    6 -> {
                                        "该内容已被设置为私密状态"
                                    }
                                    else -> {
                                        SpannableString(refContent.getString("title") ?: "").also {
                                            it.setSpan(FeedCardControllerNew.BoldStyleSpan(), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            it.setSpan(ForegroundColorSpan(Color.parseColor("#191919")), 0, it.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                        }
                                    }
                                }
                            }
                            applyToChildView<TextView>( R.id.home_feed_card_item_content_article_tag ) {
                                // The tag hides for all five special states, but the name line
                                // below stays visible for state 5. Example: state 5 shows the
                                // placeholder with no cover, the real title, no tag and the name,
                                // and a tap still navigates.
                                visibility = when( visibilityState ) {
                                    1, 2, 4, 5, 6 -> View.GONE
                                    else-> View.VISIBLE
                                }
                                if( visibility == View.GONE ){
                                    return@applyToChildView
                                }

                            }

                            applyToChildView<TextView>( R.id.home_feed_card_item_content_article_visit_num ) {
                                visibility = when( visibilityState ) {
                                    1, 2, 4, 6 -> View.GONE
                                    else-> View.VISIBLE
                                }
                                if( visibility == View.GONE ){
                                    return@applyToChildView
                                }

                                // Prefers memo_name when it is non-empty, otherwise uses nickname,
                                // and falls back to an empty string when the chosen value is null.
                                text = if( TextUtils.isEmpty( refContent.getString("memo_name") ) ) {
                                    refContent.getString("nickname")
                                }else{
                                    refContent.getString("memo_name")
                                }?:""
                            }

                            // Taps do nothing for states 1, 2, 4 and 6; otherwise detail_uri, or
                            // an empty string if it is missing, is built into a postcard and
                            // navigated with the view's context, and a null postcard is skipped.
                            setOnClickAction {
                                if (visibilityState == 1 || visibilityState == 2
                                    || visibilityState == 4 || visibilityState == 6
                                ) {

                                } else {
                                    RouterWrapper.buildPostcard(refContent.getString("detail_uri")?:"")?.navigation(context)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

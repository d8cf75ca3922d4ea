/*
 * Binds the header of a works comment page from fastjson objects. It fills in the author's avatar,
 * name, member icon, pendant and follow button, then a description line built from image spans, a
 * collection tag and the title, then a location row and a row with the date, play count and
 * source. Each configure method takes an activity, a JSON object and a root view, finds child
 * views by id, and sets visibility, text and click listeners from the JSON fields. Following runs
 * through doFollow, which the login aspect wraps. Its body rewrites relation_type inside the
 * caller's JSON, so anything holding that object sees the new value, and getSourceKeyMap supplies
 * the source keys sent with the request.
 */
package com.eltator.ivwen.editor.ui.comment

import android.app.Activity
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.facebook.drawee.generic.RoundingParams
import com.eltator.ivwen.app.MPApplication
import com.eltator.ivwen.editor.R
import com.eltator.ivwen.editor.logic.WorksCommentModel
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.mptools.DateTimeUtils
import com.eltator.ivwen.mptools.FormatUtils
import com.eltator.ivwen.mvvm2.ui.MPView
import com.eltator.ivwen.service.FollowService
import com.eltator.mpfoundation.aop.LoginInterceptor
import com.eltator.mpfoundation.aop.LoginAspect
import com.eltator.mpui.BitmapImageSpan
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.HomeService
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getString
import java.util.Date
import org.aspectj.lang.JoinPoint

/**
 * Holds only a companion object, so every helper is called on the class itself and needs no
 * instance.
 */
class CommentViewHelper {

    companion object {

        /**
         * Wraps the ad list item layout in an MPView whose CommentAdBinder receives the activity
         * and the comment model.
         */
        fun configCommentAdView(activity: FragmentActivity, model: WorksCommentModel): MPView {
            return MPView(activity, R.layout.editor_works_comment_list_item_adv, CommentAdBinder(activity, model))
        }

        /**
         * Built lazily on first read through the application component's api() and then kept for
         * later reads.
         */
        val homeService: HomeService by lazy {
            MPApplication.Companion.getInstance().appComponent().api().a(HomeService::class.java)
        }


        /**
         * The avatar and the name both open the author, through two separate listener classes;
         * missing avatar, badge or name fields fall back to empty strings.
         */
        fun configCommentFromVideoAuthor(activity: Activity, jsonObject: JSONObject, rootView: View) {
            val authorData = jsonObject.getJSONObject("author")
            val cdvAuthorAvatar: AvatarView = rootView.findViewById(R.id.home_feed_card_item_author_face)
            cdvAuthorAvatar.setOnClickListener(AuthorUriClickListener(authorData, activity))
            val avatar = authorData.getString("head_img_url") ?: ""
            val badge = authorData.getString("badge_img_url") ?: ""
            cdvAuthorAvatar.setAvatar(avatar, badge, AvatarView.Diameter.WIDTH_36)
            val avatarRoundingParams = RoundingParams.asCircle()
            avatarRoundingParams.setBorder(Color.parseColor("#1A000000"), 1.0f)
            cdvAuthorAvatar.setAvatarRoundingParams(avatarRoundingParams)

            val tvAuthorName: TextView = rootView.findViewById(R.id.home_feed_card_item_author_name)
            val friendName = authorData.getString("friend_name") ?: ""
            tvAuthorName.text = friendName
            tvAuthorName.setOnClickListener(AuthorUriClickListenerTwo(authorData, activity))

            val ivVip: MPDraweeView = rootView.findViewById(R.id.iv_author_vip)
            val vipTargetUri = authorData.getString("uri", true)
            val memberStatus = authorData.getIntValue("member_status")
            val memberImage = authorData.getString("member_img") ?: ""
            // The member icon shows only when member_img is non-empty and member_status is 2. With
            // any other status the URL is still loaded into the hidden view, and the click route
            // is attached only when uri is non-empty.
            if (TextUtils.isEmpty(memberImage)) {
                ivVip.visibility = View.GONE
            } else {
                ivVip.visibility = if (memberStatus == 2) View.VISIBLE else View.GONE
                ivVip.setImageUrl(memberImage)
                if (!TextUtils.isEmpty(vipTargetUri)) {
                    ivVip.setOnClickListener(RouteClickListener(vipTargetUri, authorData, activity))
                }
            }

            val headAttachImg = rootView.findViewById<MPDraweeView>(R.id.mine_pendant_mv)
            val headAttachImgUrl = authorData.getString("head_attach_img") ?: ""
            if (headAttachImgUrl.length > 0) {
                headAttachImg.visibility = View.VISIBLE
                headAttachImg.setImageUrl(headAttachImgUrl)
            } else {
                headAttachImg.visibility = View.GONE
            }
            val ivpProgressFollow = rootView.findViewById<ProgressBar>(R.id.ivp_progress_follow)
            val vclFollowingForm = rootView.findViewById<ConstraintLayout>(R.id.home_feed_card_item_following)
            val btnFollow = rootView.findViewById<TextView>(R.id.itv_follow)
            // One updater instance sets the button's initial follow state here and is then handed
            // to FollowClickListener, which also receives the whole jsonObject rather than only
            // authorData.
            val setViewFollowStateAction = FollowStateUpdater(btnFollow, authorData, vclFollowingForm)
            setViewFollowStateAction.invoke()
            btnFollow.setOnClickListener(FollowClickListener(activity, btnFollow, ivpProgressFollow, jsonObject, setViewFollowStateAction))
        }


        fun configCommentFromVideoContent(activity: Activity, jsonViewData: JSONObject, rootView: View) {
            val videoTitleTextView: TextView = rootView.findViewById(R.id.vtv_video_des)
            val spannableStringBuilder = SpannableStringBuilder()
            // At most one leading badge is added here: the recommended flags win over mark 2, and
            // mark 2 wins over mark 1; any other mark adds none.
            if (jsonViewData.getBooleanValue("is_rcmd") || jsonViewData.getBooleanValue("rcmd_meipian")) {
                // The span covers indices 0 to 3, so the image replaces "img" and the trailing
                // space stays as a gap before the next item.
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_rcmd), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spanString)
            } else if (jsonViewData.getIntValue("mark") == 2) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.meipian_user_recognition), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spanString)
            } else if (jsonViewData.getIntValue("mark") == 1) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.new_masterpiece), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spanString)
            }

            // This badge is independent of the chain above, so the line can start with two badges.
            if (jsonViewData.getIntValue("is_reviewed") > 0) {
                val spanString = SpannableString("img ")
                spanString.setSpan(BitmapImageSpan(activity, R.drawable.following_reviewed), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spanString)
            }

            // The tag is skipped when collection_hidden is true, the collection is absent or null,
            // its name is empty, or its style flag is true.
            if (!jsonViewData.getBooleanValue("collection_hidden") && jsonViewData.containsKey("collection")) {
                val jsonCollection = jsonViewData.getJSONObject("collection")
                if (jsonCollection != null && !TextUtils.isEmpty(jsonCollection.getString("name")) && !jsonCollection.getBooleanValue("style")) {
                    val topicSpan = BitmapImageSpan(activity, R.drawable.ic_topic_well_symbol)
                    // For a name "Trip" this builds "#Trip": the topic image replaces "#", the
                    // click span and link color cover all five characters, and two spaces then
                    // separate it from the title.
                    val collectionSpan = SpannableString("#" + jsonCollection.getString("name"))
                    collectionSpan.setSpan(topicSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    collectionSpan.setSpan(UriClickableSpan(jsonCollection, activity), 0, collectionSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    collectionSpan.setSpan(ForegroundColorSpan(Color.parseColor("#2F92FF")), 0, collectionSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    spannableStringBuilder.append(collectionSpan)
                    spannableStringBuilder.append("  ")
                }
            }

            val videoTitle = jsonViewData.getString("title")?.trim() ?: ""
            spannableStringBuilder.append(videoTitle)
            videoTitleTextView.text = spannableStringBuilder
            // Without LinkMovementMethod, taps would not reach the UriClickableSpan on the
            // collection tag.
            videoTitleTextView.movementMethod = LinkMovementMethod.getInstance()
        }

        /**
         * rootView is the location row itself. It is hidden when pos is missing, when its
         * longitude is exactly 0.0 or when its address_title is blank; a latitude of 0.0 alone
         * does not hide it.
         */
        fun configCommentFromVideoLocationView(activity: Activity, jsonViewData: JSONObject, rootView: View) {
            val location = jsonViewData.getJSONObject("pos")
            if (location == null || 0.0 == location.getDoubleValue("longitude") || location.getString("address_title", true).isBlank()) {
                rootView.visibility = View.GONE
            } else {
                rootView.visibility = View.VISIBLE
                val videoLocationAddressTitle: TextView = rootView.findViewById(R.id.tv_location_address)
                videoLocationAddressTitle.text = location.getString("address_title", true)
                rootView.setOnClickListener(LocationClickListener(location))
            }
        }

        fun configCommentFromVideoBottomView(activity: Activity, jsonViewData: JSONObject, rootView: View) {
            val vtvVideoPublicDate: TextView = rootView.findViewById(R.id.vtv_video_public_date)
            val vtvVideoPublicForm: TextView = rootView.findViewById(R.id.vtv_video_public_from)
            val vclVideoPublicForm: LinearLayout = rootView.findViewById(R.id.vcl_video_public_form)
            // created_at is parsed into a timestamp, wrapped in a Date and formatted by
            // DateTimeUtils.formatRelativeTime.
            val timestamp = jsonViewData.getString("created_at", true).let {
                return@let DateTimeUtils.parseTimestamp(it)
            }
            val date = DateTimeUtils.formatRelativeTime(Date(timestamp))
            val visitCount = jsonViewData.getIntValue("visit_count", true)
            // The play count part is appended only when visit_count is above 0, so a count of 0
            // leaves the date followed by two spaces.
            vtvVideoPublicDate.text = "发布于${date}  ${if (visitCount > 0) "${FormatUtils.formatCount(visitCount)}次播放" else ""}"

            val container = jsonViewData.getJSONObject("container", true)
            val containerName = container.getString("display_name", true)
            // INVISIBLE rather than GONE keeps the source block's space in the layout when
            // display_name is empty.
            if (containerName.length > 0) {
                vclVideoPublicForm.visibility = View.VISIBLE
                vtvVideoPublicForm.text = containerName
                vtvVideoPublicForm.setOnClickListener(ContainerDetailClickListener(jsonViewData, container, activity))
            } else {
                vclVideoPublicForm.visibility = View.INVISIBLE
            }
        }

        // Collects the "__key__" query parameters of detail_uri
        fun getSourceKeyMap(jsonViewData: JSONObject): Map<String, String> {
            val keyMap = HashMap<String, String>()
            try {
                val uri = Uri.parse(jsonViewData.getString("detail_uri"))
                uri.queryParameterNames.forEach { key ->
                    if (key.startsWith("__") && key.endsWith("__")) {
                        keyMap.put(key, uri.getQueryParameter(key) ?: "")
                    }
                }
            } catch (e: Exception) {
            }
            return keyMap
        }

        /** [doFollow]'s body, as the login aspect's closure (CommentAroundClosure) runs it once signed in. */
        fun doFollowAdvice(helper: Companion, act: Activity, btnFollow: View, ivpProgressFollow: View, jsonData: JSONObject, sourceKeyMap: Map<String, String>, followResult: (Int) -> Unit, joinPoint: JoinPoint) =
            helper.doFollowBody(act, btnFollow, ivpProgressFollow, jsonData, sourceKeyMap, followResult)

        /**
         * Calls go through LoginAspect.advise with this object, the method name, the arguments and
         * a factory that builds a CommentAroundClosure.
         */
        @LoginInterceptor(loginType = 33)
        fun doFollow(act: Activity, btnFollow: View, ivpProgressFollow: View, jsonData: JSONObject, sourceKeyMap: Map<String, String>, followResult: (Int) -> Unit) = LoginAspect.advise(this, "doFollow", { CommentAroundClosure(it) }, act, btnFollow, ivpProgressFollow, jsonData, sourceKeyMap, followResult)

        /**
         * Hides the follow button and shows the progress bar before the author check; nothing in
         * this method shows the button again.
         */
        private fun doFollowBody(act: Activity, btnFollow: View, ivpProgressFollow: View, jsonData: JSONObject, sourceKeyMap: Map<String, String>, followResult: (Int) -> Unit) {
            btnFollow.visibility = View.INVISIBLE
            ivpProgressFollow.visibility = View.VISIBLE
            val jsonAuthor = jsonData.getJSONObject("author")
            if (null != jsonAuthor) {
                val oldRelationType = jsonAuthor.getIntValue("relation_type")
                // Relation type the author gets once the follow state is toggled
                val newRelationType = when (oldRelationType) {
                    1 -> 3
                    2 -> 0
                    3 -> 1
                    else -> 2
                }
                // Mapping: 1 becomes 3, 2 becomes 0, 3 becomes 1, and 0 or any other value becomes
                // 2. The new value is written into the caller's author JSON before the request is
                // made.
                jsonAuthor.put("relation_type", newRelationType)
                // The first argument is false only for old values 1 and 2. So for old 0 it passes
                // true and the author moves to 2, while for old 1 it passes false and moves to 3.
                // FollowResultListener gets the old value together with the already updated
                // author.
                FollowService.follow(
                    !(oldRelationType == 1 || oldRelationType == 2),
                    jsonAuthor.getString("id"),
                    sourceKeyMap,
                    true,
                    JSONObject().apply {
                        // The type code is added only for album and video works, so any other
                        // content type sends only the mask id and works_type.
                        put("mask_id", jsonData.getString("content_mask_id", true))
                        put("works_type", jsonData.getIntValue("content_type", true))

                        if (WorksType.Album.value() == jsonData.getIntValue("content_type", true)) {
                            put("type", "10-004")
                        } else if (WorksType.Video.value() == jsonData.getIntValue("content_type", true)) {
                            put("type", "6-004")
                        }
                    },
                    FollowResultListener(oldRelationType, jsonAuthor, sourceKeyMap, jsonData, followResult)
                )
            }
        }

    }
}

/*
 * Binds one feed card for a short-content post that someone praised, working from the card's JSON
 * data. The card is shown only when the activity's interact_type is 1 and works_type is 15; for
 * any other data it stays hidden. Once shown, show_state decides two things: whether the author
 * and media are hidden, and whether the text area shows a fixed notice or the post content. The
 * first media item's type picks one of two layouts, a single video cover or an image grid, and the
 * layout not picked is hidden. Tapping the avatar or the name opens the author's uri, tapping the
 * card opens detail_uri, and tapping the media opens a player or an image preview.
 */
package com.eltator.ivwen.home.ui.feedcard

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout
import com.alibaba.android.arouter.utils.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.eltator.gallery.ImagePreviewWrapper
import com.eltator.ivwen.foundation.enums.WorksType
import com.eltator.ivwen.home.R
import com.eltator.ivwen.mptools.DateDisplayUtils
import com.eltator.ivwen.mptools.DensityUtils
import com.eltator.ivwen.mptools.ImageUrlHelper
import com.eltator.ivwen.router.RouterWrapper
import com.eltator.mpui.avatar.AvatarView
import com.eltator.mpui.mpimageloader.MPDraweeView
import com.umeng.apm.monitor.getIntValue
import com.umeng.apm.monitor.getJSONArray
import com.umeng.apm.monitor.getJSONObject
import com.umeng.apm.monitor.getJSONObjectAt
import com.umeng.apm.monitor.getString

class HomeItemPraiseShortContentView : BaseDisplay {

    private val init: (HomeItemPraiseShortContentView.() -> Unit)?

    constructor(
        activity: FragmentActivity,
        ext: JSONObject,
        init: (HomeItemPraiseShortContentView.() -> Unit)? = null
    ) : super(activity, R.layout.home_feed_card_item_content_shortcontent, ext) {
        this.init = init;
    }

    override fun doUpdate(sender: Any, propertyName: String) {
        super.doUpdate(sender, propertyName)
        // The optional update hook runs after the base update and before any of the checks below.
        // It therefore runs even for cards that end up hidden.
        this.getDoUpdate()?.invoke(this, sender, propertyName);
        // Both branches hide the content first, so a card starts hidden on every update and is
        // revealed only at the end of the checks. When collectShowSpecialState is set, the card
        // stays hidden and nothing else is bound.
        if (this.collectShowSpecialState) {
            this.setContentHidden(true);
            return;
        } else {
            this.setContentHidden(true);
        }
        // The cast throws if sender is not a JSONObject, so callers must pass the card's JSON
        // data.
        val displayData = sender as JSONObject;

        if (!displayData.containsKey("activity")) {
            return;
        }
        val activity: JSONObject? = displayData.getJSONObject("activity");
        // A missing activity object and any interact_type other than 1 are treated the same way:
        // the card stays hidden.
        if (activity == null || activity.getIntValue("interact_type") != 1) {
            return;
        }
        if (displayData.getIntValue("works_type") != 15) {
            return;
        }
        this.setContentHidden(false);

        val author = getJSONObject(displayData, "author", true);
        val stateShow = displayData.getIntValue("show_state");
        //1 删除、2 封禁、4 审核中、6 私密时隐藏作者与图片
        val needHideUserData = stateShow == 1 || stateShow == 2 || stateShow == 4 || stateShow == 6;

        //头像
        applyToChildView(R.id.home_feed_card_item_content_shortcontent_author_face, fun AvatarView.() {
            this.visibility =
                if (needHideUserData) View.GONE else View.VISIBLE;
            if (this.visibility == View.GONE) {
                return;
            }
            this.setAvatar(
                author.getString("head_img_url"),
                if (needHideUserData) "" else author.getString("badge_img_url"),
                AvatarView.Diameter.WIDTH_26
            );
            this.setOnClickListener{
                val ivwenRouter =
                    RouterWrapper.buildPostcard(author.getString("uri")?:"");
                ivwenRouter?.navigation(this@HomeItemPraiseShortContentView.context);
            }
        });
        //名字
        applyToChildView(R.id.home_feed_card_item_content_shortcontent_author_name, fun TextView.() {
            this.visibility =
                if (needHideUserData) View.GONE else View.VISIBLE;
            if (this.visibility == View.GONE) {
                return;
            }
            // memo_name wins when it is non-empty; otherwise nickname is used. If both are
            // missing, the name is an empty string.
            this.text =
                if (TextUtils.isEmpty(author.getString("memo_name"))) (author.getString("nickname")
                    ?: "") else author.getString("memo_name") ?: "";
            this.setOnClickListener{
                val ivwenRouter =
                    RouterWrapper.buildPostcard(author.getString("uri")?:"");
                ivwenRouter?.navigation(this@HomeItemPraiseShortContentView.context);
            }
        });
        //内容文字
        applyToChildView(R.id.home_feed_card_item_content_shortcontent_content, fun TextView.() {
            // The grey colour is set first and used for the status notices; only the
            // normal-content branch switches to the dark colour. Because the colour is set on
            // every update, a card bound again with different data does not keep the old colour.
            this.setTextColor(Color.parseColor("#9B9B9B"));
            this.text = if (stateShow == 1) {
                "该内容已被作者删除";
            } else if (stateShow == 2) {
                "该内容已违规封禁";
            } else if (stateShow == 4) {
                "该内容正在审核中";
            } else if (stateShow == 6) {
                "该内容已被设置为私密状态";
            } else {
                this.setTextColor(Color.parseColor("#191919"));
                displayData.getString("content")
            }
            // Both a notice and missing content leave text here, but missing content is empty, so
            // the text view is hidden. For example, show_state 0 with no content key gives GONE.
            this.visibility = if (TextUtils.isEmpty(this.text)) View.GONE else View.VISIBLE;
        });

        //图片
        val media =
            getJSONArray(displayData, "media", true);
        val firstMedia =
            getJSONObjectAt(media, 0, true);
        val type =
            getString(firstMedia, "type", true);
        // Only the first media entry's type is checked, so a video first item makes the whole card
        // use the video layout.
        if (type == "video") {
            //视频

            getChildView<View>(R.id.home_feed_card_item_content_shortcontent_imgs)?.visibility = View.GONE;

            applyToChildView(
                R.id.home_feed_card_item_content_shortcontent_video_group,
                fun View.() {
                    this.visibility =
                        if (needHideUserData) View.GONE else View.VISIBLE;
                });
            val videoGroup =
                getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_group);

            // The cover is bound only while its group is visible, which means only when the
            // author's data is not hidden.
            if (videoGroup != null && videoGroup.visibility == View.VISIBLE) {
                applyToChildView(
                    R.id.home_feed_card_item_content_shortcontent_video_cover,
                    fun MPDraweeView.() {
                        val layoutParams = this.layoutParams;
                        // The cover is a square one third of the width left after 36dp is taken
                        // off. For example, a 1080px screen at density 3 gives (1080 − 108) / 3 =
                        // 324px on each side.
                        layoutParams.width = (DensityUtils.getScreenWidth(this@HomeItemPraiseShortContentView.context as Activity) - DensityUtils.dp2px(36f, this@HomeItemPraiseShortContentView.context)) / 3;
                        layoutParams.height = layoutParams.width;
                        this.layoutParams = layoutParams;
                        this.setRoundsShape();
                        this.setImageUrl(getString(firstMedia, "cover_img_url", true));
                        this.setOnClickListener{
                            // Only four author fields are copied into the player payload. The
                            // payload is labelled as dynamic content that refers to short content,
                            // carries the full media array, and opens at index 0.
                            val jumpData = JSONObject();
                            val jumpAuthor = JSONObject();
                            jumpAuthor.put("id", getString(author, "id", true));
                            jumpAuthor.put("memo_name", getString(author, "memo_name", true));
                            jumpAuthor.put("nickname", getString(author, "nickname", true));
                            jumpAuthor.put("head_img_url", getString(author, "head_img_url", true));
                            jumpData.put("author", jumpAuthor);
                            jumpData.put("works_type", WorksType.DynamicContent.value());
                            jumpData.put("ref_works_type", WorksType.ShortContent.value());
                            jumpData.put("mask_id", getString(displayData, "mask_id", true));
                            jumpData.put("media", media);
                            gotoDetailPlayerPage(jumpData, 0)
                        }
                    })
                val duration =
                    getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_duration) as TextView?;
                // The duration is read from the first media entry, the same entry whose cover is
                // shown.
                duration?.text = DateDisplayUtils.formatDuration(getIntValue(firstMedia, "duration", true))
            }

        } else {
            //图片
            getChildView<View>(R.id.home_feed_card_item_content_shortcontent_video_group)?.visibility = View.GONE;
            applyToChildView(
                R.id.home_feed_card_item_content_shortcontent_imgs,
                fun GridLayout.() {
                    this.visibility =
                        if (needHideUserData) View.GONE else View.VISIBLE;
                    if (this.visibility == View.GONE) {
                        return;
                    }
                    // An empty media array hides the grid even when the author's data is visible.
                    if (media.size <= 0) {
                        this.visibility = View.GONE;
                        return;
                    }

                    // Grid children are matched by index to media entries. The return on a child
                    // that is not an MPDraweeView ends this whole binding block, so the children
                    // after it are left as they were.
                    for (i in 0 until (this.childCount)) {
                        val img = this.getChildAt(i) as? MPDraweeView ?: return
                        // Surplus children become INVISIBLE rather than GONE, so the grid keeps
                        // its cells. For example, 2 images in a 3-cell grid leave the third cell
                        // empty but still holding its space.
                        if (i < media.size) {
                            val item = media.getJSONObject(i);
                            img.visibility = View.VISIBLE;
                            img.setupResizeOption(
                                this@HomeItemPraiseShortContentView.columnWidth,
                                this@HomeItemPraiseShortContentView.columnWidth
                            );
                            val originalUrl = item.getString("url");
                            // A URL that already has a query string is used unchanged. Any other
                            // URL is rebuilt through ImageUrlHelper with columnWidth and 80.
                            val url = if (originalUrl.contains("?")) {
                                originalUrl;
                            } else {
                                ImageUrlHelper.buildUrl(originalUrl, this@HomeItemPraiseShortContentView.columnWidth, 80);
                            }
                            // The image is keyed by its original URL while the possibly rebuilt
                            // URL is the one loaded.
                            img.setupKeyedImage(true, originalUrl, url);
                            img.setRoundsShape();
                            img.setImageUrl(url);
                            img.setOnClickListener{
                                val preview =
                                    ImagePreviewWrapper(
                                        this@HomeItemPraiseShortContentView.context
                                    );
                                val imgList = JSONArray();
                                // The preview list is built from every media entry when the image
                                // is tapped, and i, the tapped cell's index, is where the preview
                                // starts.
                                for (img in media) {
                                    imgList.add(JSONObject().apply {
                                        put("img_url", (img as JSONObject).getString("url"));
                                    })
                                }
                                preview.showWithActivity(
                                    false,
                                    imgList.toJSONString(),
                                    i,
                                    true,
                                    1,
                                    "feed",
                                    "feed",
                                    ""
                                );
                            }
                        } else {
                            img.visibility = View.INVISIBLE;
                        }
                    }
                    this.visibility = View.VISIBLE;
                })
        }
        applyToChildView(
            R.id.home_feed_card_item_content_shortcontent_imgs_txt,
            fun TextView.() {
                this.visibility =
                    if (needHideUserData) View.GONE else View.VISIBLE;
                if (this.visibility == View.GONE) {
                    return;
                }
                // The count label appears only for more than three images. For example, 5 entries
                // give the text "5图", while 3 entries hide the label. The check uses the whole
                // media array, so on the video path it counts video entries too.
                if (media.size > 3) {
                    this.text = "${media.size}图";
                    this.visibility = View.VISIBLE;
                } else {
                    this.visibility = View.GONE;
                }
            })

        //点击事件
        this.setOnClickAction {
            // Cards whose author data is hidden ignore taps. Otherwise an empty or missing
            // detail_uri is passed on as "", and navigation happens only if a postcard is built
            // from it.
            if (!needHideUserData) {
                val ivwenRouter =
                    RouterWrapper.buildPostcard(displayData.getString("detail_uri")
                        ?: "");
                if (ivwenRouter != null) {
                    ivwenRouter.navigation(
                        this@HomeItemPraiseShortContentView.context
                    );
                }
            }
        }


    }


}

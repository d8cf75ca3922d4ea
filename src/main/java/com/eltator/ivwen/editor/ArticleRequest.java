/*
 * Sends article requests through the app component's ArticleWorksApi and reports the results
 * through callbacks. Each public method builds a fastjson request body from its id plus any extra
 * loc entries, sends it with one of the API's calls, passes the reply through ApiResultTransformer
 * and subscribes. requestArticleInfo maps the reply into an ArticleInfo with per-key defaults and
 * reports either that object or an error code; requestMaskData hands back the data array;
 * reportShare sends share details and ignores the outcome. The class holds no state apart from its
 * single instance.
 */
package com.eltator.ivwen.editor;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.info.ArticleInfo;
import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.eltator.mpfoundation.net.MPApiThrowable;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.ArticleWorksApi;
import com.umeng.apm.monitor.bct;
import io.reactivex.functions.Consumer;

import io.reactivex.internal.functions.Functions;

import java.util.Map;

/**
 * 获取和请求文章数据.
 */

public class ArticleRequest {
    /**
     * Created eagerly when the class loads; since there are no instance fields, concurrent callers
     * share nothing but the app component.
     */
    private static final ArticleRequest INSTANCE = new ArticleRequest();

    public static ArticleRequest getInstance() {
        return INSTANCE;
    }

    private ArticleRequest() {
    }

    /**
     * Called only after a successful mask request; a failed request reaches no method of this
     * interface.
     */
    public interface MaskDataCallback {
        void onMaskData(JSONArray maskTextList);
    }

    /**
     * articleId is sent as mask_id and the loc entries are put afterwards, so a loc key named
     * mask_id replaces it; a null loc adds nothing.
     */
    public void requestMaskData(final Map<String, String> loc, String articleId, final MaskDataCallback callback) {
        JSONObject json = new JSONObject();
        json.put("mask_id", articleId);
        if (loc != null) {
            for (String k : loc.keySet()) {
                json.put(k, loc.get(k));
            }
        }
        // The chain is api(), then a(ArticleWorksApi.class), then r(json), then
        // ApiResultTransformer(false); the Disposable returned by subscribe is not kept.
        MPApplication.Companion.getInstance().getAppComponent().api()
                .a(ArticleWorksApi.class)
                .r(json)
                .compose(new ApiResultTransformer<JSONObject>(false))
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {
                                   // With a null callback the response is not read at all;
                                   // otherwise getJSONArray yields the data array, or null when
                                   // the key is absent.
                                   if (callback != null) {
                                       JSONArray maskArray = jsonObject.getJSONArray("data");
                                       callback.onMaskData(maskArray);
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            // The error consumer is empty, so a failed mask request ends without
                            // any callback.
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }

    /**
     * onError receives either the errorCode of an MPApiThrowable from the request or 9003 when
     * building the ArticleInfo throws.
     */
    public interface ArticleInfoCallback {
        void onArticleInfo(ArticleInfo articleInfo);

        void onError(int code);
    }

    /**
     * article_id goes in first and loc entries after it, so loc can replace it. callback must be
     * non-null, since both the success and error paths call it without a check.
     */
    public void requestArticleInfo(final String articleId, final Map<String, String> loc, final ArticleInfoCallback callback) {
        JSONObject json = new JSONObject();
        json.put("article_id", articleId);

        if (loc != null) {
            for (String k : loc.keySet()) {
                json.put(k, loc.get(k));
            }
        }

        MPApplication.Companion.getInstance().getAppComponent().api()
                .a(ArticleWorksApi.class)
                .i(json)
                .compose(new ApiResultTransformer<JSONObject>(false))
                .subscribe(new Consumer<JSONObject>() {
                               @Override
                               public void accept(JSONObject jsonObject) throws Exception {
                                   fillArticleInfo(callback, jsonObject);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                handleArticleInfoError(callback, throwable);
                            }
                        });
    }

    /**
     * Copies response keys into a new ArticleInfo. Keys guarded by containsKey get the default
     * shown when absent; unguarded getIntValue reads fall back to 0 and getString reads to null.
     * Any exception inside the try ends in onError(9003).
     */
    private static void fillArticleInfo(ArticleInfoCallback callback, JSONObject response) throws Exception {
        ArticleInfo articleInfo = new ArticleInfo();
        try {
            // A non-empty article_share_domain is passed to bct.a().K before any other field is
            // read; an empty or null value is skipped.
            if (response.containsKey("article_share_domain")) {
                String shareDomain = response.getString("article_share_domain");
                if (shareDomain != null && !shareDomain.isEmpty())
                    bct.a().K(shareDomain);
            }

            articleInfo.articleInfoUri = response.getString("article_info_uri");
            articleInfo.praiseCount = response.getIntValue("praise_count");
            articleInfo.commentCount = response.getIntValue("comment_count");
            articleInfo.shareCount = response.containsKey("share_count") ? response.getIntValue("share_count") : 0;
            // is_favorited and is_praised become true only for the value 1; a missing key reads as
            // 0 and gives false.
            articleInfo.isFavorited = response.getIntValue("is_favorited") == 1;
            articleInfo.isPraised = response.getIntValue("is_praised") == 1;
            articleInfo.domain = response.getString("domain");
            articleInfo.title = response.getString("title");
            articleInfo.coverImgUrl = response.getString("cover_img_url");
            articleInfo.createTime = response.getIntValue("create_time");
            articleInfo.visitCount = response.getIntValue("visit_count");
            articleInfo.nickname = response.getString("author");
            articleInfo.authorId = response.getIntValue("author_id");
            articleInfo.authorHead = response.getString("author_head");
            articleInfo.authorBadge = response.getString("author_bedge_img");
            // A missing abstract gets a fixed default text rather than an empty string.
            articleInfo.abstractText = response.containsKey("abstract") ? response.getString("abstract") : "分享自「晨笺」";
            articleInfo.showVisitor = response.containsKey("show_visitor") ? response.getIntValue("show_visitor") : 0;
            articleInfo.statId = response.containsKey("stat_id") ? response.getString("stat_id") : "";
            articleInfo.textPos = response.containsKey("text_pos") ? response.getString("text_pos") : "";
            articleInfo.hasReward = response.containsKey("has_reward") ? response.getIntValue("has_reward") : 0;
            articleInfo.coverCrop = response.containsKey("cover_crop") ? response.getString("cover_crop") : "";
            // Unlike most optional flags, enableComment, giftSwitch and enableDownload default to
            // 1 and originStatus to -1, so a response without enable_comment yields enableComment
            // 1.
            articleInfo.enableComment = response.containsKey("enable_comment") ? response.getIntValue("enable_comment") : 1;
            articleInfo.state = response.containsKey("state") ? response.getIntValue("state") : 0;
            articleInfo.bannedTips = response.containsKey("banned_tips") ? response.getString("banned_tips") : "";
            articleInfo.hasShare = response.containsKey("has_share") ? response.getIntValue("has_share") : 0;
            articleInfo.subscribeType = response.containsKey("subscribe_type") ? response.getIntValue("subscribe_type") : 0;
            articleInfo.relationType = response.containsKey("relation_type") ? response.getIntValue("relation_type") : 0;
            articleInfo.clientNeedRemove = response.containsKey("client_need_remove") ? response.getIntValue("client_need_remove") : 0;
            articleInfo.theme = response.containsKey("theme") ? response.getIntValue("theme") : 0;
            articleInfo.rewardTips = response.containsKey("reward_tips") ? response.getString("reward_tips") : "";
            articleInfo.categoryId = response.containsKey("category_id") ? response.getIntValue("category_id") : 0;
            articleInfo.textCount = response.containsKey("text_count") ? response.getLong("text_count") : 0;
            articleInfo.imageCount = response.containsKey("image_count") ? response.getIntValue("image_count") : 0;
            articleInfo.memo_name = response.containsKey("memo_name") ? response.getString("memo_name") : "";
            articleInfo.userColumnUri = response.containsKey("user_column_uri") ? response.getString("user_column_uri") : "";
            articleInfo.hasExposure = response.containsKey("has_exposure") ? response.getIntValue("has_exposure") : 0;
            articleInfo.privacy = response.containsKey("privacy") ? response.getIntValue("privacy") : 0;
            articleInfo.passwordV2 = response.containsKey("password_v2") ? response.getString("password_v2") : "";
            articleInfo.forbidShare = response.getIntValue("forbid_share");
            articleInfo.wxmpSharePath = response.containsKey("wxmp_share_path") ? response.getString("wxmp_share_path") : "";
            // print_entry is read without a guard: a missing key gives null, but a value
            // getJSONObject cannot convert throws and sends the whole parse to onError(9003),
            // unlike payment below.
            articleInfo.printEntry = response.getJSONObject("print_entry");

            articleInfo.giftSwitch = response.containsKey("gift_switch") ? response.getIntValue("gift_switch") : 1;
            articleInfo.pdfExportUri = response.containsKey("pdf_export_uri") ? response.getString("pdf_export_uri") : "";
            articleInfo.enableWatermark = response.containsKey("enable_watermark") ? response.getInteger("enable_watermark") : 0;
            articleInfo.enableDownload = response.containsKey("enable_download") ? response.getInteger("enable_download") : 1;
            articleInfo.shareWithNickname = response.containsKey("share_with_nickname") ? response.getInteger("share_with_nickname") : 0;
            articleInfo.originStatus = response.containsKey("origin_status") ? response.getInteger("origin_status") : -1;

            // Only a string form equal to "1" gives 1; a missing key makes getString return null,
            // which gives 0, as does any other value.
            articleInfo.rcmdState = TextUtils.equals(response.getString("rcmd_state"), "1") ? 1 : 0;
            articleInfo.memberImg = response.containsKey("member_img") ? response.getString("member_img") : "";
            articleInfo.memberStatus = response.containsKey("member_status") ? response.getIntValue("member_status") : 0;
            // A payment value that fails to convert becomes null instead of failing the whole
            // parse.
            try {
                articleInfo.payment = response.getJSONObject("payment");
            } catch(Exception ex) {
                articleInfo.payment = null;
            }

            articleInfo.sections = response.containsKey("sections") ? response.getIntValue("sections") : 0;
            articleInfo.hasCircleContribution = response.containsKey("has_circle_contribution") ? response.getIntValue("has_circle_contribution") : 0;

            // collection and vote_info are set only when their key exists; a present value that
            // fails to convert becomes an empty JSONObject, and an absent key leaves the field as
            // ArticleInfo initialises it.
            if (response.containsKey("collection")) {
                JSONObject collection;
                try {
                    collection = response.getJSONObject("collection");
                } catch (Exception ex) {
                    collection = new JSONObject();
                }
                articleInfo.collection = collection;
            }

            if (response.containsKey("vote_info")) {
                JSONObject vote_info;
                try {
                    vote_info = response.getJSONObject("vote_info");
                } catch (Exception ex) {
                    vote_info = new JSONObject();
                }
                articleInfo.voteInfo = vote_info;
            }

            articleInfo.printBanner = response.getJSONObject("print_banner");

            // onArticleInfo runs inside the try, so an exception thrown by the callback also
            // triggers onError(9003) after onArticleInfo was already called.
            callback.onArticleInfo(articleInfo);
        } catch (Exception ex) {
            callback.onError(9003);
        }
    }

    /**
     * Casts the throwable to MPApiThrowable and forwards its errorCode to the callback.
     */
    private static void handleArticleInfoError(ArticleInfoCallback callback, Throwable throwable) throws Exception {
        MPApiThrowable mpApiThrowable = (MPApiThrowable) throwable;
        callback.onError(mpApiThrowable.errorCode);
    }

    /**
     * Returns at once for a null or empty articleId. shareType fills utm_source, share_to and
     * first_share_to alike, url is added only when shareData is non-null, and loc entries go last,
     * so they can replace any of these keys. Success and failure are both ignored.
     */
    public void reportShare(String articleId, Map<String, String> loc, String shareType, MPShareData shareData) {
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("utm_source", shareType);
        json.put("article_id", articleId);
        json.put("share_to", shareType);
        json.put("first_share_to", shareType);
        // Both user ids are read at call time, from bct.a().i() and
        // GrowthEventTracker.a().c().g().
        json.put("first_share_uid", bct.a().i());
        json.put("share_user_mpuuid", GrowthEventTracker.a().c().g());
        if (shareData != null) {
            json.put("url", shareData.getUrl());
        }
        if (loc != null) {
            for (String k : loc.keySet()) {
                json.put(k, loc.get(k));
            }
        }
        MPApplication.Companion.getInstance().getAppComponent().api()
                .a(ArticleWorksApi.class)
                .h(json)
                .compose(new ApiResultTransformer<>(false))
                .subscribe(Functions.emptyConsumer(),
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
    }
}

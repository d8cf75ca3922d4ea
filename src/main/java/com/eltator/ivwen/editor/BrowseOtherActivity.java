/*
 * Shows another author's article in a web page and connects that page's script to native features.
 * JsHandler is registered as a bridge plugin in getSelectionCollection. Page actions reach execute
 * by action name, and web view lifecycle messages reach onMessage. Results usually go back to the
 * page through jsHandler.mpCallJs, often as feedCardOperation updates. The article state lives in
 * articleLogic (a BrowseOtherModel) and the views in articleUi (a BrowseOtherViewController); both
 * are created in onCreate and used by nearly every bridge and bus callback. EventBus subscribers
 * pass app-wide comment, praise, follow, share and favorite changes into the page, and a follow
 * prompt is scheduled 20 seconds after the page reports its template colors.
 */
package com.eltator.ivwen.editor;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.google.gson.GsonBuilder;
import com.eltator.gallery.ImagePreviewWrapper;
import com.eltator.ivwen.app.BaseExplorerActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.app.StatisticsVariables;
import com.eltator.ivwen.component.impl.ServiceManager;
import com.eltator.ivwen.editor.bean.OthersArticle;
import com.eltator.ivwen.editor.logic.BrowseOtherModel;
import com.eltator.ivwen.editor.ui.BrowseOtherViewController;
import com.eltator.ivwen.editor.utils.ArticleCommentGuard;
import com.eltator.ivwen.editor.utils.WorksJsHelper;
import com.eltator.ivwen.editor.utils.WorksJsHelperListener;
import com.eltator.ivwen.editor.view.ArticleMusicCanNotCollectDialog;
import com.eltator.ivwen.editor.view.ArticleMusicFavDialog;
import com.eltator.ivwen.explorer.BridgeData;
import com.eltator.ivwen.explorer.CallBackFunction;
import com.eltator.ivwen.explorer.JsBridgePlugin;
import com.eltator.ivwen.explorer.PluginEntry;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentArticleCount;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentTwoUpdateMessage;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentAddedMessage;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentPraiseEvent;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentStickyTopChanged;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentUpdateEvent;
import com.eltator.ivwen.mpcommon.bean.eventbus.TwoCommentRefreshEvent;
import com.eltator.ivwen.mpcommon.bean.eventbus.WorksFavStateUpdate;
import com.eltator.ivwen.mptools.ClipboardUtils;
import com.eltator.ivwen.mptools.FileUtils;
import com.eltator.ivwen.permission.PermissionCallback;
import com.eltator.ivwen.permission.PermissionRequest;
import com.eltator.ivwen.service.ActionService;
import com.eltator.ivwen.service.AudioDownloader;
import com.eltator.ivwen.service.LoginService;
import com.eltator.ivwen.share.Data.MPShareData;
import com.eltator.ivwen.share.logic.ShareManager;
import com.eltator.ivwen.storage.StoreManager;
import com.eltator.ivwen.tools.UrlUtils;
import com.eltator.mpfoundation.RelationUtils;
import com.eltator.mpfoundation.aop.LoginAspect;
import com.eltator.mpfoundation.aop.LoginInterceptor;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.utils.MiscUtils;
import com.eltator.mplogin.service.OneKeyBindHelper;
import com.eltator.mpui.MPFollowTipModel;
import com.eltator.mpui.actionSheetView.ActionSheetModel;
import com.eltator.mpui.actionSheetView.CustomActionSheetView;
import com.eltator.mpui.meipianDialog.CertainPermissionDialogKt;
import com.eltator.mpui.meipianDialog.DeleteDialogs;
import com.eltator.mpui.meipianDialog.MPCustomDialog;
import com.umeng.apm.monitor.ChangeNotifier;
import com.umeng.apm.monitor.FollowAddMessage;
import com.umeng.apm.monitor.FollowDeleteMessage;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.AppStateChangeMessage;
import com.umeng.apm.monitor.CodedBusEvent;
import com.umeng.apm.monitor.UserFollowedMessage;
import com.umeng.apm.monitor.AuthorFollowChangedMessage;
import com.umeng.apm.monitor.UserUnfollowedMessage;
import com.umeng.apm.monitor.UserSignedInMessage;
import com.umeng.apm.monitor.WorkPraiseChangedMessage;
import com.umeng.apm.monitor.WorkSharedMessage;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.ConfigStore;
import com.umeng.apm.monitor.LayoutPopupMenu;
import com.umeng.apm.monitor.bpi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Lifecycle overrides forward to articleUi's onHost* hooks, several of them inside
 * ActivityAgent.onTrace start and end calls that name this class and the method. The follow-prompt
 * Runnable in followTipTask is shared by the ready handler, onResume and onPause.
 */
@TypeMarker
public class BrowseOtherActivity extends BaseExplorerActivity {

    /**
     * Bridge plugin for the article page. The constructor installs typed callbacks,
     * onOverrideUrlLoading decides which links stay inside the web view, the two onMessage
     * overloads handle web view events, and execute handles generic bridge actions. The activity
     * keeps the instance in jsHandler and uses it to call back into the page.
     */
    public class JsHandler extends JsBridgePlugin {
        /**
         * Set to true when the web view reports a load error and reset to false at each page
         * start.
         */
        boolean hasError = false;

        JsHandler() {
            // Each callback calls super first where it overrides one, then does the native work.
            // Callbacks that touch views or dialogs post that work to the main thread with
            // runOnUiThread.
            this.onJavascriptListener = new JsBridgePlugin.JsActionAdapter() {
                @Override
                public void run(boolean send) {
                    articleLogic.setSendingFavorite(send);
                }

                @Override
                public void onShare(String channel) {
                    // If the model says the header is not shown, sharing is refused with a toast
                    // before super.onShare runs.
                    if (!articleLogic.isHeaderShown()) {
                        ErrorToast.showToastMessage("对方设置了权限，你不能进行此操作");
                        return;
                    }
                    super.onShare(channel);
                    // Sharing stops when bct.a().k() is empty and the login service's
                    // checkLoginState returns true. If either condition fails, the share goes
                    // ahead.
                    if (TextUtils.isEmpty(bct.a().k()) && ServiceManager.requiredGet(LoginService.class).checkLoginState(BrowseOtherActivity.this)) {
                        return;
                    }
                    OthersArticle article = articleLogic.getMArticle();
                    if (article != null) {
                        // The extra parameters carry type 1 and the article ID as content. The
                        // share data takes the title, the model's reply ID, the cover image, the
                        // share URL, the kind "link" and the channel the page asked for.
                        JSONObject extraParams = new JSONObject();
                        extraParams.put("type", 1);
                        extraParams.put("content", article.getArticleID());
                        MPShareData shareData = new MPShareData(article.getTitle(), articleLogic.getReplyID(), article.getCoverImgURL(), article.getShareURL(), extraParams, "link", channel);
                        ShareManager.Companion.getInstance().share(BrowseOtherActivity.this, shareData, BrowseOtherActivity.this.articleUi.getShareListener());

                    }
                }

                @Override
                public void onReport() {
                    super.onReport();
                    reportArticle();
                }

                @Override
                public void deleteComment(String comment) {
                    super.deleteComment(comment);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing is removed until the user confirms the dialog. Then the JSON
                            // is parsed into a Comment and passed through addCommentFromJson and
                            // addComment to the model's deleteComment.
                            DeleteDialogs.showCommonDeletedDialog(BrowseOtherActivity.this, "删除此回复后，其中所有的回复都会被删除", "BrowseOtherJSDeleteComment", () -> {
                                addCommentFromJson(comment);
                                return null;
                            }, null);
                        }
                    });
                }

                @Override
                public void praiseComment(final boolean isPraise, final int id) {
                    super.praiseComment(isPraise, id);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Goes through the activity's praiseComment rather than the model, so
                            // the LoginInterceptor-annotated path handles the call.
                            BrowseOtherActivity.this.praiseComment(isPraise, id);
                        }
                    });
                }

                @Override
                public void openComment() {
                    super.openComment();
                    articleUi.navToComment(true, 0);
                }

                @Override
                public void openSecondComment(String data, int parentId) {
                    super.openSecondComment(data, parentId);
                    // The page sends the comment as JSON plus the id of the second-level comment;
                    // openCommentDetail parses it and opens the detail screen.
                    openCommentDetail(data, parentId);
                }

                @Override
                public void articleUserBarShow(boolean show) {
                    // The page's flag is stored with setSendingPraise and read back on the UI
                    // thread. The nickname header becomes visible or invisible, so its space is
                    // kept. The follow button is shown or removed (GONE) along with it, but only
                    // when the user does not already follow the author.
                    articleLogic.setSendingPraise(show);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            articleUi.accountHeadNick.setVisibility(articleLogic.isSendingPraise() ? View.VISIBLE : View.INVISIBLE);
                            if (!articleLogic.isMyFollowed()) {
                                articleUi.actionFollow.setVisibility(!articleLogic.isSendingPraise() ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
                }
            };
        }

        /**
         * Returns false to let the web view load the URL itself, and true when the click was
         * handled natively. The checks run in order: super, then URLs containing this article's
         * ID, then the fixed host, then in-product article links; all of these stay in the web
         * view. Any other URL, such as a link to an outside site, opens through
         * UrlUtils.openUrlActivity with code 20 and logs a link_click growth event.
         */
        @Override
        public boolean onOverrideUrlLoading(String url) {
            if (super.onOverrideUrlLoading(url)) {
                return true;
            }

            // Requires the model to already hold an article, because getMArticle() is dereferenced
            // without a null check.
            if (url.contains(articleLogic.getMArticle().getArticleID())){
                return false;
            }

            if (url.contains("zaltatro.com")) {
                return false;
            }
            // 点击产线内链不需要做跳转
            if (url.contains("article?type=")) {
                return false;
            }
            UrlUtils.openUrlActivity(url, BrowseOtherActivity.this, 20);
            JSONObject growthData = new JSONObject();
            growthData.put("url", url);
            growthData.put("mask_id", articleLogic.getMArticle().getArticleID());
            GrowthEventTracker.a().a("article_link", "link_click", growthData.toJSONString());
            return true;
        }

        /**
         * Handles one-argument web view events. A non-null result from super takes priority and
         * skips the local handling; every local case returns null.
         */
        @Override
        public Object onMessage(String message, Object data) {
            Object result = super.onMessage(message, data);
            if (result != null) {
                return result;
            }
            switch (message) {
                case "onReceivedError":
                    // The error payload is an org.json object with errorCode, description and url.
                    // hasError is set before the keys are read, so a missing key leaves hasError
                    // true while the web view itself is never notified.
                    org.json.JSONObject param = (org.json.JSONObject) data;
                    if (param != null) {
                        hasError = true;
                        try {
                            articleUi.mWebView.onReceivedError(param.getInt("errorCode"), param.getString("description"), param.getString("url"));
                        } catch (JSONException e) {
                        }
                    }
                    break;
                case "onReceivedTitle":
                    break;
                case "onProgressChanged":
                    // data is cast straight to Integer, so the progress must arrive as an int.
                    articleUi.mWebView.onProgressChanged((Integer) data);
                    break;
                case "onPageStarted":
                    articleUi.mWebView.onPageStarted();
                    hasError = false;
                    break;
                // After a page loads, these steps run in order: the manager detail view is added,
                // the web view is told the page finished, the page is asked for getThemeInfo, a
                // saved scroll offset is restored, and a content-detail event is tracked.
                case "onPageFinished":
                    String url = data != null ? data.toString() : "";
                    BrowseOtherActivity.this.articleUi.addManagerDetailView();
                    BrowseOtherActivity.this.articleUi.mWebView.onPageFinished(url);
                    BrowseOtherActivity.this.jsHandler.mpCallJs("getThemeInfo", new HashMap<String, Object>(), new JsBridgePlugin.MapCallback() {
                        @Override
                        public void callBack(Map<String, Object> value) {
                            try {
                                // is_dynamic is passed to setCommentLoading only when the key is
                                // present. A non-boolean value makes the cast throw, and the catch
                                // keeps that from escaping the callback.
                                if (value != null && value.containsKey("is_dynamic")) {
                                    Boolean isDynamic = (Boolean) value.get("is_dynamic");
                                    articleLogic.setCommentLoading(isDynamic);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Only a positive scrollY extra scrolls the explorer. A missing extra defaults
                    // to 0, which leaves the page at the top.
                    int scrollY = getIntent().getIntExtra("scrollY", 0);
                    if (scrollY > 0) {
                        explorer.scrollTo(0, scrollY);
                    }
                    articleUi.trackUMEventContentDetail();
                    break;
                default:
            }
            return null;
        }

        /**
         * Handles two-argument web view events. The only local case is onScrollChanged; other
         * messages fall through and return null.
         */
        @Override
        public Object onMessage(String message, Object param1, Object param2) {
            Object result = super.onMessage(message, param1, param2);
            if (result != null) {
                return result;
            }
            switch (message) {
                case "onScrollChanged":
                    // On each scroll event the animated button restarts, and the explorer's
                    // current vertical offset is saved as scrollY in the cache data, which
                    // updateCacheData then persists. The handler returns 0 instead of the null
                    // used for unhandled messages.
                    articleUi.animationBtn.startAnimation();
                    getCacheData().put("scrollY", explorer.getScrollY());
                    updateCacheData();
                    return 0;
                default:
            }
            return null;
        }

        /**
         * Handles a bridge call by its action name. Every recognised action returns true, even
         * when it exits early because params are missing. An unknown action returns false, and so
         * does any synchronous step that throws, since the exception is printed rather than
         * rethrown. Work posted with runOnUiThread runs later, outside this try block. The
         * callback argument is used only by getArticlePathInfo.
         */
        @Override
        public boolean execute(String data, String callback) {
            BridgeData bridgeData = BridgeData.parse(data);
            try {
                if (TextUtils.equals("showArticleShareView", bridgeData.getAction())) {
                    BrowseOtherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            articleUi.showSharePopup("article_detail", "share_bottom_share", "");
                        }
                    });
                    return true;
                } else if (TextUtils.equals("previewImage", bridgeData.getAction())) {
                    BrowseOtherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = bridgeData.getParams();
                            // position is cast straight to int. images is saved as JSON text in
                            // the default MMKV store under preview_images before the preview
                            // opens. Nothing opens when the list is null or empty. enable_download
                            // and the author ID decide what the preview offers.
                            int index = (int) params.get("position");
                            JSONArray images = (JSONArray) params.get("images");
                            if (images != null && !images.isEmpty()) {
                                articleLogic.setSendingFavorite(true);
                                StoreManager.INSTANCE.getDefaultMMKVInstance().putString("preview_images", images.toJSONString());
                                new ImagePreviewWrapper(BrowseOtherActivity.this).showWithActivity(true, "", index, false, articleLogic.getMArticle().enable_download, "other", "article", articleLogic.getMArticle().getAuthorID());
                            }
                        }
                    });
                    return true;
                } else if (TextUtils.equals("articlePraisedOrNot", bridgeData.getAction())) {
                    // Reuses the native praise button handler, passing no view.
                    articleUi.onClickPraise((View) null);
                    return true;
                } else if (TextUtils.equals("followUserOrNot", bridgeData.getAction())) {
                    String authorId = bridgeData.getParams().get("target_user_id").toString();
                    // Follows with source code 1-001 and a final true. The timed follow prompt
                    // elsewhere uses 1-003 and false.
                    articleLogic.doFollow(BrowseOtherActivity.this, authorId, getSourceKeyMap(), "1-001", true);
                    return true;
                } else if (TextUtils.equals("articleUserBarShow", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    boolean show = (boolean) params.get("is_show");
                    articleLogic.setSendingPraise(show);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            articleUi.accountHeadNick.setVisibility(articleLogic.isSendingPraise() ? View.VISIBLE : View.INVISIBLE);
                            if (!articleLogic.isMyFollowed()) {
                                articleUi.actionFollow.setVisibility(!articleLogic.isSendingPraise() ? View.GONE : View.VISIBLE);
                            }
                        }
                    });
                    return true;
                } else if (TextUtils.equals("comment", bridgeData.getAction())) {
                    // Two checks run before any input opens. A comment state of 0 shows the
                    // comments-closed toast, and an unpaid article shows the pay tip.
                    if (articleLogic.getMCommentState() == 0) {
                        ErrorToast.showToastMessage("该文章未开启评论功能");
                        return true;
                    }
                    if (articleLogic.hasNotPaid()) {
                        ArticleCommentGuard.showPayTip(BrowseOtherActivity.this, articleLogic.genPaidParams());
                        return true;
                    }
                    Map<String, Object> params = bridgeData.getParams();
                    articleLogic.setHint(params.containsKey("comment_username") ? params.get("comment_username").toString() : "");
                    // Builds the input hint from comment_username. An empty name gives the default
                    // placeholder. A name longer than 6 characters keeps its first 5 plus an
                    // ellipsis, so "abcdefgh" becomes "abcde…", while "abcdef" is kept whole.
                    // Either name form is wrapped in the reply prefix and a colon.
                    articleLogic.setHint(TextUtils.isEmpty(articleLogic.getHint()) ? "期待你的美评..." : "回复 " + (articleLogic.getHint().length() > 6 ? articleLogic.getHint().substring(0, 5) + "…" : articleLogic.getHint()) + "：");
                    // comment_id must be present as an Integer. Zero means a top-level comment and
                    // selects the top-comment source label; any other id is treated as a reply,
                    // source reply_button.
                    articleLogic.setCommentReplyId((Integer) params.get("comment_id"));
                    String source = articleLogic.getCommentReplyId() != 0 ? "reply_button" : "顶部评论";
                    articleUi.showCommentInput(articleLogic.getHint(), true, source);
                    return true;
                } else if (TextUtils.equals("showTip", bridgeData.getAction())) {
                    // Does nothing while tipDialog is showing. Otherwise the action sheet is built
                    // only after OneKeyBindHelper.bindPhone calls continues.
                    if (BrowseOtherActivity.this.tipDialog != null && BrowseOtherActivity.this.tipDialog.isShowing()) {
                        return true;
                    }
                    OneKeyBindHelper.bindPhone(BrowseOtherActivity.this,
                            new OneKeyBindHelper.ContinueCallback() {
                                @Override
                                public void continues() {
                                    Map<String, Object> dataObj = bridgeData.getParams();
                                    JSONArray pos = (JSONArray) dataObj.get("pos");
                                    final JSONObject comment = (JSONObject) dataObj.get("comment");
                                    // isHasTop is true only when the page sends a real Boolean
                                    // true; a missing or non-Boolean value counts as false.
                                    boolean isHasTop = (dataObj.get("isHasTop") instanceof Boolean) && (boolean) dataObj.get("isHasTop");
                                    articleLogic.setHint(dataObj.containsKey("comment_username") ? dataObj.get("comment_username").toString() : "");
                                    articleLogic.setHint(TextUtils.isEmpty(articleLogic.getHint()) ? "期待你的美评..." : "回复 " + (articleLogic.getHint().length() > 6 ? articleLogic.getHint().substring(0, 5) + "…" : articleLogic.getHint()) + "：");
                                    // Sets the same hint and reply id as the comment action, so
                                    // the reply item below can open the input without parsing
                                    // again.
                                    articleLogic.setCommentReplyId(((Integer) dataObj.get("comment_id")).intValue());
                                    Object iconTypeObj = dataObj.get("icon_type");
                                    String authorId = dataObj.containsKey("comment_author_id") ? dataObj.get("comment_author_id").toString() : "";
                                    String articleMaskId = dataObj.containsKey("article_mask_id") ? dataObj.get("article_mask_id").toString() : "";
                                    ActionSheetModel replyAction = new ActionSheetModel("回复", false, "#191919", R.drawable.editor_icon_action_edit);
                                    // Offers delete instead of complain when the comment author id
                                    // matches bct.a().i(), or when ActionService has an entry for
                                    // the article mask id.
                                    boolean canDelete = authorId.equals(bct.a().i()) || ActionService.INSTANCE.get(articleMaskId) != null;
                                    ActionSheetModel copyAction = new ActionSheetModel("复制", false, "#191919", R.drawable.editor_icon_action_copy);
                                    ActionSheetModel deleteOrComplainAction = canDelete ? new ActionSheetModel("删除", false, "#F04638", R.drawable.editor_icon_action_delete_red) : new ActionSheetModel("投诉", false, "#191919", R.drawable.editor_icon_action_report);
                                    List<ActionSheetModel> actions = new ArrayList<>();
                                    actions.add(replyAction);
                                    actions.add(copyAction);
                                    actions.add(deleteOrComplainAction);
                                    boolean finalIsHasTop = isHasTop;

                                    /*
                                    如果评论不是自己的，非文章作者不能进行操作
                                     */
                                    if (TextUtils.equals(bct.a().i(), articleLogic.getMArticle().getAuthorID())) {
                                        // Pin items appear only when icon_type is an Integer other
                                        // than 1. A value of 2 offers unpin; any other integer,
                                        // such as 0, offers pin.
                                        if ((iconTypeObj instanceof Integer) && ((Integer) iconTypeObj).intValue() != 1) {
                                            ActionSheetModel topAction, cancelTopAction;
                                            if (!(iconTypeObj instanceof Integer) || ((Integer) iconTypeObj).intValue() != 2) {
                                                topAction = new ActionSheetModel("置顶", false, "#191919", R.drawable.editor_icon_action_top);
                                                // Inserted at index 0, so the sheet reads pin,
                                                // reply, copy, then delete or complain.
                                                actions.add(0, topAction);
                                            } else {
                                                cancelTopAction = new ActionSheetModel("取消置顶", false, "#191919", R.drawable.editor_icon_action_untop);
                                                actions.add(0, cancelTopAction);
                                            }
                                        }
                                    }
                                    //@formatter:off
                                    CustomActionSheetView actionSheetView = CustomActionSheetView.newInstanceWithTypeAndPadding(1, 5, actions);
                                    actionSheetView.setListener(new CustomActionSheetView.OnActionSheetListener() {
                                        @Override
                                        public void onItemClick(int index, String action) {
                                            // Logs the event, then repeats the comments-closed and
                                            // payment checks before opening the input with the
                                            // hint set earlier and the reply_bubble source.
                                            if (TextUtils.equals("回复", action)) {
                                                GrowthEventTracker.a().a("article_comment", "qphf_click", articleLogic.getGrowthData().toJSONString());
                                                if (articleLogic.getMCommentState() == 0) {
                                                    ErrorToast.showToastMessage("该文章未开启评论功能");
                                                    return;
                                                }
                                                if (articleLogic.hasNotPaid()) {
                                                    ArticleCommentGuard.showPayTip(BrowseOtherActivity.this, articleLogic.genPaidParams());
                                                    return;
                                                }
                                                articleUi.showCommentInput(articleLogic.getHint(), true, "reply_bubble");
                                            } else if (TextUtils.equals("删除", action)) {
                                                GrowthEventTracker.a().a("article_comment", "qpsc_click", articleLogic.getGrowthData().toJSONString());
                                                // Only a confirmed delete converts the comment
                                                // object and passes it through addCommentFromObject
                                                // to the model's deleteComment.
                                                DeleteDialogs.showCommonDeletedDialog(BrowseOtherActivity.this, "删除此回复后，其中所有的回复都会被删除", "BrowseOtherDeleteComment", () -> {
                                                    addCommentFromObject(comment);
                                                    return null;
                                                }, null);
                                            } else if (TextUtils.equals("投诉", action)) {
                                                // Opens the report page in the in-app browser for
                                                // the comment id stored in the model when the sheet
                                                // was built, with the browser controls hidden.
                                                ARouter.getInstance().build("/browser/inner")
                                                        .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?commentid=" + articleLogic.getCommentReplyId() + "&from=appview")
                                                        .withBoolean("show_contorl", false).navigation(BrowseOtherActivity.this);
                                                GrowthEventTracker.a().a("report", "article_comment_click");
                                                GrowthEventTracker.a().a("article_comment", "qpts_click", articleLogic.getGrowthData().toJSONString());
                                            } else if (TextUtils.equals("复制", action)) {
                                                GrowthEventTracker.a().a("article_comment", "qpfz_click", articleLogic.getGrowthData().toJSONString());
                                                // Copies only when the comment object has a
                                                // non-empty comment field; otherwise nothing is
                                                // copied and no toast appears.
                                                if (comment.containsKey("comment")) {
                                                    String commentText = comment.getString("comment");
                                                    if (!TextUtils.isEmpty(commentText)) {
                                                        ClipboardUtils.copyToClipboard(BrowseOtherActivity.this, commentText);
                                                        ErrorToast.showToastMessage("已复制");
                                                    }
                                                }
                                            } else if (TextUtils.equals("取消置顶", action)) {
                                                // Both pin items go through showCommentTopDialog.
                                                // finalIsHasTop decides whether pinning first asks
                                                // to replace an existing pinned comment.
                                                showCommentTopDialog(false, articleLogic.getCommentReplyId(), finalIsHasTop);
                                                Map<String, Object> params = new ArrayMap<>();
                                                params.put("UM_Key_ButtonName", "评论取消置顶");
                                                UmengTracker.INSTANCE.track("UM_Event_ModularClick", params);
                                            } else if (TextUtils.equals("置顶", action)) {
                                                showCommentTopDialog(true, articleLogic.getCommentReplyId(), finalIsHasTop);
                                                Map<String, Object> params = new ArrayMap<>();
                                                params.put("UM_Key_ButtonName", "评论置顶");
                                                UmengTracker.INSTANCE.track("UM_Event_ModularClick", params);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    //@formatter:on
                                    actionSheetView.show(BrowseOtherActivity.this.getFragmentManager(), "_comment_tap_sheet");
                                }
                            });
                    return true;
                } else if (TextUtils.equals("commentPraisedOrNot", bridgeData.getAction())) {
                    // Sends the opposite of the current state, so a comment with praised true asks
                    // for an unpraise.
                    JSONObject comment = (JSONObject) bridgeData.getParams().get("comment");
                    int id = comment.getIntValue("id");
                    boolean isPraised = comment.getBooleanValue("praised");
                    BrowseOtherActivity.this.praiseComment(!isPraised, id);
                    return true;
                } else if (TextUtils.equals("getArticlePathInfo", bridgeData.getAction())) {
                    // Replies to the page through the callback built from callback, if
                    // genCallBackFunc returns one. With a column URI, the reply holds its query
                    // parameters named with double underscores on both ends. Without one, it holds
                    // a single __path__ value.
                    Map<String, String> data1 = new HashMap<>();
                    CallBackFunction callback1 = genCallBackFunc(callback);
                    if (!TextUtils.isEmpty(articleLogic.getUser_column_uri())) {
                        try {
                            Uri uri = Uri.parse(articleLogic.getUser_column_uri());
                            for (String name : uri.getQueryParameterNames()) {
                                // For a URI with query __path__=home&x=1, only __path__ is kept,
                                // giving {"__path__":"home"}. A URI that fails to parse sends no
                                // reply.
                                if (name.startsWith("__") && name.endsWith("__")) {
                                    data1.put(name, uri.getQueryParameter(name));
                                }
                            }
                            if (callback1 != null) {
                                callback1.onCallBack(JSONObject.toJSONString(data1));
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        if (getSourceKeyMap() != null && getSourceKeyMap().containsKey("__path__")) {
                            // A source path of home becomes home-article. With no __path__ in the
                            // source key map, the value is other.
                            data1.put("__path__", (String) getSourceKeyMap().get("__path__") + "-article");
                        } else {
                            data1.put("__path__", "other");
                        }
                        if (callback1 != null) {
                            callback1.onCallBack(JSONObject.toJSONString(data1));
                        }
                    }
                    return true;
                } else if (TextUtils.equals("updateBottomActions", bridgeData.getAction())) {
                    BrowseOtherActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, Object> params = bridgeData.getParams();
                            // enable is cast to int. 1 turns the comment action on and any other
                            // value turns it off. When the key is missing, the actions are redrawn
                            // with the current state.
                            if (params.containsKey("enable")) {
                                int enable = (int) params.get("enable");
                                articleLogic.setCommentShow(enable == 1 ? true : false);
                            }
                            articleUi.updateActions();
                        }
                    });
                    return true;
                } else if (TextUtils.equals("downloadVideo", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params == null) {
                        return true;
                    }
                    final String url = (String) params.get("url");
                    if (TextUtils.isEmpty(url)) {
                        return true;
                    }
                    // action, author_id and duration default to empty strings and video_type to
                    // user; each is cast to String when present.
                    String actionStr = "";
                    if (params.containsKey("action")) {
                        actionStr = (String) params.get("action");
                    }
                    String authorId = "";
                    if (params.containsKey("author_id")) {
                        authorId = (String) params.get("author_id");
                    }

                    String duration = "";
                    if (params.containsKey("duration")) {
                        duration = (String) params.get("duration");
                    }
                    String video_type = "user";
                    if (params.containsKey("video_type")) {
                        video_type = (String) params.get("video_type");
                    }

                    // is_self is 1 when the video's author id equals bct.a().i() and 0 otherwise.
                    // It is logged with the mask id, duration and video type.
                    int isSelf = TextUtils.equals(bct.a().i(), authorId) ? 1 : 0;
                    JSONObject extra = new JSONObject();
                    extra.put("author_id", authorId);
                    extra.put("mask_id", articleLogic.getArticleMaskID());
                    extra.put("is_self", isSelf);
                    extra.put("duration", duration);
                    extra.put("video_type", video_type);
                    // Only action "down" downloads immediately, after storage permission is
                    // granted. Every other action hands the URL to
                    // AudioDownloader.enqueueDownload.
                    if (!TextUtils.isEmpty(actionStr) && TextUtils.equals(actionStr, "down")) {
                        PermissionRequest.with(BrowseOtherActivity.this).permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new PermissionCallback() {
                            @Override
                            public void onGranted(List<String> result, boolean granted) {
                                // The file is saved in the app's video download directory. Its
                                // name is the article mask id, an underscore, then the name
                                // FileUtils.getFileNameFromUrl takes from the URL.
                                AudioDownloader.Companion.download(url, FileUtils.getDownloadVideoDirPath(MPApplication.Companion.getContext()), articleLogic.getArticleMaskID() + "_" + FileUtils.getFileNameFromUrl(url), new AudioDownloader.DownloadListener2() {
                                    @Override
                                    public void onProgress(int progress) {
                                        AppLog.d("wangwu", "downloadurl is: onProgress");
                                        // Progress goes back to the page for this URL. Success
                                        // reports 100, and failure or denied permission reports
                                        // -1.
                                        updateDownloadProgress(url, progress);
                                    }

                                    @Override
                                    public void onSuccess(File file) {
                                        AppLog.d("wangwu", "downloadurl is: onSuccess");
                                        updateDownloadProgress(url, 100);
                                    }

                                    @Override
                                    public void onFailed() {
                                        AppLog.d("wangwu", "downloadurl is: failed");
                                        updateDownloadProgress(url, -1);
                                    }
                                }, extra.toJSONString());
                            }

                            @Override
                            public void onDenied(List<String> result, boolean never) {
                                updateDownloadProgress(url, -1);
                                // After a denial, the page gets -1 and a dialog explains the
                                // storage permission.
                                CertainPermissionDialogKt.showCertainPermissionDialog(BrowseOtherActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        });
                    } else {
                        AudioDownloader.Companion.enqueueDownload(url, extra.toJSONString());
                    }
                    return true;
                } else if (TextUtils.equals("requireScreenBrightness", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params == null) {
                        return true;
                    }
                    // A missing type counts as 0. Only type 1 acquires the wake lock; any other
                    // value releases it, and onDestroy releases it as well.
                    int type = (int) (params.get("type") == null ? 0 : (int) params.get("type"));
                    if (type == 1) {
                        MiscUtils.acquireWakeLock();
                    } else {
                        MiscUtils.releaseWakeLock();
                    }
                    return true;
                } else if (TextUtils.equals("commentListShow", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params == null) {
                        return true;
                    }
                    // A missing is_show counts as 0. The value is posted to the model as the
                    // js:commentListShow event.
                    int isShow = (int) (params.get("is_show") == null ? 0 : (int) params.get("is_show"));
                    articleLogic.postEvent("js:commentListShow", isShow);
                    return true;
                }else if (TextUtils.equals("showFollowAuthorPanel", bridgeData.getAction())) {
                    AppLog.c("MPFollowTipModel", "showFollowAuthorPanel");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks flag 0 on the shared MPFollowTipModel, then shows the prompt
                            // only if all of these hold: no manager info, the author not yet
                            // followed, at least one flag set, and 20000 ms or more since the
                            // model's timestamp. A timestamp 5 seconds old shows nothing.
                            final MPFollowTipModel followTipModel = ViewModelProviders.of(BrowseOtherActivity.this).get(MPFollowTipModel.class);
                            followTipModel.getFlags().set(0);
                            followTipModel.dump();
                            if (articleLogic.getManagerInfo().isEmpty() && !followTipModel.getFollow() && !followTipModel.getFlags().isEmpty()
                                    && System.currentTimeMillis() - followTipModel.getTimestamp() >= 20000) {
                                followTipModel.displayTip(BrowseOtherActivity.this, findViewById(R.id.follow_tip_popup_layout), new bpi() {
                                    @Override
                                    public Object invoke() {
                                        articleLogic.doFollow(BrowseOtherActivity.this, articleLogic.getMArticle().getAuthorID(), getSourceKeyMap(), "1-003", false);
                                        return Unit.INSTANCE;
                                    }
                                });
                            }
                        }
                    });
                    return true;
                }else if (TextUtils.equals("ready",bridgeData.getAction())){
                    AppLog.c("MPFollowTipModel", "js ready");
                    // Once the page says it is ready, it is asked for its template colors. Only a
                    // reply that contains colors sets up the follow prompt.
                    BrowseOtherActivity.this.jsHandler.mpCallJs("onTemplateConfig", new HashMap<String, Object>(), new JsBridgePlugin.MapCallback() {
                        @Override
                        public void callBack(Map<String, Object> value) {
                            try {
                                AppLog.c("MPFollowTipModel", "js onTemplateConfig");
                                if (value != null && value.containsKey("colors")) {
                                    JSONObject colors = (JSONObject) value.get("colors");
                                    assert colors != null;

                                    final MPFollowTipModel followTipModel = ViewModelProviders.of(BrowseOtherActivity.this).get(MPFollowTipModel.class);
                                    // Colors s1, s2, s3 and s5 style the prompt's title,
                                    // description, follow button and button text.
                                    followTipModel.setTitleTxtColor(colors.getString("s1"));
                                    followTipModel.setDescriptionTxtColor(colors.getString("s2"));
                                    followTipModel.setFollowBgColor(colors.getString("s3"));
                                    followTipModel.setFollowTxtColor(colors.getString("s5"));
                                    // Prepends the alpha byte BF to the s5 color, so a value
                                    // #RRGGBB becomes #BFRRGGBB, a partly transparent version of
                                    // the button text color for the prompt background.
                                    followTipModel.setViewBgColor("#BF"+colors.getString("s5").substring(1));
                                    // Setting canHandleRequest lets onResume schedule the prompt
                                    // again after a pause.
                                    followTipModel.setCanHandleRequest(true);
                                    // Runs 20 seconds later. It gives up if the author is already
                                    // followed, no flag is set, or manager info exists; otherwise
                                    // it marks timeoutCallback so onResume will not schedule it
                                    // again, and shows the prompt.
                                    followTipTask = new Runnable() {
                                        @Override
                                        public void run() {
                                            followTipModel.dump();

                                            //detect params
                                            if (followTipModel.getFollow() || followTipModel.getFlags().isEmpty() || !articleLogic.getManagerInfo().isEmpty()) {
                                                return;
                                            }
                                            followTipModel.setTimeoutCallback(true);
                                            followTipModel.displayTip(BrowseOtherActivity.this, findViewById(R.id.follow_tip_popup_layout), new bpi() {
                                                @Override
                                                public Object invoke() {
                                                    articleLogic.doFollow(BrowseOtherActivity.this, articleLogic.getMArticle().getAuthorID(), getSourceKeyMap(), "1-003", false);
                                                    return Unit.INSTANCE;
                                                }
                                            });
                                        }
                                    };
                                    followTipModel.setFollowTxt(RelationUtils.relationText(articleLogic.getRelationType()));
                                    // Posted on the article view. onPause cancels whatever
                                    // Runnable followTipTask refers to at that time.
                                    articleUi.getView().postDelayed(followTipTask, 20 * 1000);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    return true;
                } else if (TextUtils.equals("showPlayAudio", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    // Wraps the params in a JSONObject. is_allow_favorite equal to 1 picks the
                    // favorite dialog; any other value picks the cannot-collect dialog. Both get
                    // the JSON text and jsHandler.
                    JSONObject json = new JSONObject((Map)params);
                    boolean isAllowFavorite = json.getIntValue("is_allow_favorite") == 1;
                    if (isAllowFavorite){
                        ArticleMusicFavDialog dialog = ArticleMusicFavDialog.Companion.newInstance(json.toJSONString(), BrowseOtherActivity.this.jsHandler);
                        dialog.show(BrowseOtherActivity.this.getSupportFragmentManager(), "_music_fav");
                    }else {
                        ArticleMusicCanNotCollectDialog dialog = ArticleMusicCanNotCollectDialog.Companion.newInstance(json.toJSONString(), BrowseOtherActivity.this.jsHandler);
                        dialog.show(BrowseOtherActivity.this.getSupportFragmentManager(), "_music_fav_no_collect");
                    }
                    return true;
                } else if (TextUtils.equals("userIsOnLive", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params == null) {
                        return true;
                    }
                    // is_onlive defaults to false and is stored with setCommenting. The live room
                    // URI and header refresh are updated only when uri is present.
                    boolean isOnLive = false;
                    if (params.get("is_onlive") != null){
                        isOnLive = (boolean)params.get("is_onlive");
                    }
                    articleLogic.setCommenting(isOnLive);
                    Object uri = params.get("uri");
                    if (uri == null){
                        return true;
                    }
                    articleLogic.setLiveRoomUri(uri.toString());
                    articleUi.updateHead();
                    return true;
                } else if (TextUtils.equals("feedCardOperation", bridgeData.getAction())) {
                    Map<String, Object> params = bridgeData.getParams();
                    if (params == null) {
                        return true;
                    }
                    // Extended-reading display toggles only show or hide that area. comment needs
                    // non-empty data, which is also stored with setPrintBanner. Any other
                    // operation is passed to WorksJsHelper only when data is non-empty, and
                    // results return through articleOperationListener.
                    JSONObject data1 = (JSONObject) params.get("data");
                    String operation_name = (String) params.get("operation_name");
                    if ("extension_read_display".equals(operation_name)) {
                        articleUi.extentReadAreaShow();
                    } else if ("extension_read_undisplay".equals(operation_name)) {
                        articleUi.extentReadAreaHidden();
                    } else if ("comment".equals(operation_name)) {
                        if (data1 == null || data1.isEmpty()) {
                            return true;
                        }
                        articleLogic.setPrintBanner(data1);
                        WorksJsHelper.Companion.dealJsOperation(BrowseOtherActivity.this, data1, operation_name, articleOperationListener);
                    } else if (data1 != null && !data1.isEmpty()) {
                        WorksJsHelper.Companion.dealJsOperation(BrowseOtherActivity.this, data1, operation_name, articleOperationListener);
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Created in getSelectionCollection. It is null until then, which updateDownloadProgress
     * checks for.
     */
    public JsHandler jsHandler;
    /**
     * Article state shared by the bridge, the bus handlers and the view controller; created in
     * onCreate.
     */
    private BrowseOtherModel articleLogic;
    /**
     * View controller built in onCreate around articleLogic; lifecycle and bridge events are
     * forwarded to it.
     */
    private BrowseOtherViewController articleUi;
    /**
     * Checked in the showTip action; a showing dialog blocks the comment sheet.
     */
    private LayoutPopupMenu tipDialog;

    /**
     * Turns WorksJsHelper results into feedCardOperation calls on the page, keyed by the card's
     * mask_id. Follow and unfollow send operation_type 1 when send is true and 0 otherwise, plus
     * the author id read from data.author.id.
     */
    private WorksJsHelperListener articleOperationListener = new WorksJsHelperListener() {
        @Override
        public void onUnfollow(boolean send, JSONObject data) {
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", "un_follow");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", send ? 1 : 0);
            params.put("author_id", data.getJSONObject("author").getString("id"));
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onFollow(boolean send, JSONObject data) {
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", "follow");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", send ? 1 : 0);
            params.put("author_id", data.getJSONObject("author").getString("id"));
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onDelete(JSONObject data) {
            // Delete, comment and share always report operation_type 1.
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", "delete");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", 1);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onComment(JSONObject data) {
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", "comment");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", 1);
            // Only comment reports a change_count, always 1.
            params.put("change_count", 1);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onShare(JSONObject data) {
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", "share");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", 1);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onPraise(boolean send, JSONObject data) {
            // onPraise reports operation_type 0 and onPraiseResult reports 1, for the same praise
            // or un_praise name.
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", send ? "praise" : "un_praise");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", 0);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }

        @Override
        public void onPraiseResult(boolean send, JSONObject data) {
            Map<String, Object> params = new HashMap<>();
            params.put("operation_name", send ? "praise" : "un_praise");
            params.put("mask_id", data.getString("mask_id"));
            params.put("operation_type", 1);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }
    };
    /**
     * The pending follow-prompt Runnable, assigned by the ready handler or onResume and removed
     * and cleared in onPause.
     */
    private Runnable followTipTask;

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onRestart", false);
    }

    /**
     * Exposes the model to code holding this activity; it is null before onCreate.
     */
    public BrowseOtherModel getArticleLogic() {
        return articleLogic;
    }

    @Override
    protected int getContentViewID2() {
        return R.layout.activity_root_layout;
    }

    /**
     * super runs first. Then the bridge handler is created and added to pluginEntries under the
     * name BrowseOtherActivityPlugin.
     */
    @Override
    protected void getSelectionCollection() {
        super.getSelectionCollection();
        jsHandler = new JsHandler();
        pluginEntries.add(new PluginEntry("BrowseOtherActivityPlugin", jsHandler));
    }

    /**
     * Only showLoading and dismissLoading are handled. showLoading casts the parameter to String,
     * and every message returns null.
     */
    @Override
    public Object onExplorerMessage(java.lang.String message, java.lang.Object param2) {
        switch (message) {
            case "showLoading":
                articleUi.mWebView.showLoading((java.lang.String) param2);
                break;
            case "dismissLoading":
                articleUi.mWebView.dismissLoading();
                break;
            default:
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // When bct.a().z() returns false, the app-wide statistics are marked as having read an
        // article.
        if (!bct.a().z()) {
            StatisticsVariables.Companion.setHasReadArticle(true);
        }
        articleLogic = new BrowseOtherModel();
        // The read id is the current time in milliseconds.
        articleLogic.setUmengKeyReadId(System.currentTimeMillis());
        articleLogic.setMAbstract(getSourcePath());
        // Starts as an empty object, so the isEmpty checks in finish and the follow prompt also
        // work when the manager_info extra is missing or fails to parse.
        articleLogic.setManagerInfo(new JSONObject());
        try {
            String managerInfoStr = getIntent().getStringExtra("manager_info");
            if (managerInfoStr != null && !managerInfoStr.isEmpty()) {
                articleLogic.setManagerInfo(JSON.parseObject(managerInfoStr));
            }
        } catch (Exception e) {
            AppLog.d("话题审核-文章数据解析", e.getMessage());
        }
        articleUi = new BrowseOtherViewController(this, articleLogic);
        // Setup stops here, after closing the trace, if the activity is already finishing once the
        // controller exists.
        if (isFinishing()) {
            ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onCreate", false);
            return;
        }
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.activity_root_container);
        // The controller's view is added to the root container before onHostCreate and loadView
        // run on it.
        frameLayout.addView(articleUi.build(getLayoutInflater(), frameLayout));
        articleUi.onHostCreate(this, savedInstanceState);
        articleUi.loadView();
        articleLogic.setSourceKeyMap(getSourceKeyMap());
        // comment_id and reply_comment_id are copied into the source key map; reply_comment_id is
        // checked only when comment_id is present.
        if (getIntent().hasExtra("comment_id")) {
            Objects.requireNonNull(articleLogic.getSourceKeyMap()).put("comment_id", getIntent().getStringExtra("comment_id"));
            if (getIntent().hasExtra("reply_comment_id")) {
                Objects.requireNonNull(articleLogic.getSourceKeyMap()).put("reply_comment_id", getIntent().getStringExtra("reply_comment_id"));
            }
        }
        if (getIntent().hasExtra("comment_show")) {
            articleLogic.setScrollComment(true);
        }
        // Saves the mask id in the cache data.
        getCacheData().put("mask_id", articleLogic.getArticleMaskID());
        // Only openings whose source path starts with browser or push request the feed data. The
        // request sends the source keys plus mask_id, with __path__ set to browser.
        if (getSourcePath().startsWith("browser") || getSourcePath().startsWith("push")) {
            JSONObject keyMap = new JSONObject();
            keyMap.putAll(getSourceKeyMap());
            keyMap.put("mask_id", articleLogic.getArticleMaskID());
            keyMap.put("__path__", "browser");
            MPApplication.getInstance().appComponent().api().a(axz.class).o(keyMap).safeSubscribe(new Observer<Object>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object value) {
                    handleResponse((JSONObject) value);
                }

                public void handleResponse(JSONObject body) {
                    JSONObject feedMessage;
                    JSONObject data1 = body.getJSONObject("data");
                    // Reshapes the reply into a feed item: it is marked works_type 1, uri is
                    // copied to detail_uri, head_img to head_img_url, and bedge_img to
                    // badge_img_url. Then the author object is moved under article and the result
                    // is published with the mask id as article/anotherOne.
                    if (data1 != null && data1.size() > 0) {
                        JSONObject article = data1.getJSONObject("article");
                        JSONObject author = data1.getJSONObject("author");
                        if (!(article == null || author == null)) {
                            article.put("works_type", 1);
                            if (article.containsKey("cover_imgs")) {
                                try {
                                    JSONArray imgs = new JSONArray();
                                    imgs.addAll(article.getJSONArray("cover_imgs"));
                                    // The first cover image becomes cover_img_url only when there
                                    // are at least two. With exactly one image, the field is left
                                    // as it is.
                                    if (imgs.size() > 1) {
                                        article.put("cover_img_url", imgs.getString(0));
                                    }
                                } catch (Exception e) {
                                }
                            }

                            if (article.containsKey("uri")) {
                                article.put("detail_uri", article.getString("uri"));
                            }
                            if (author.containsKey("head_img")) {
                                author.put("head_img_url", author.getString("head_img"));
                            }
                            if (author.containsKey("bedge_img")) {
                                author.put("badge_img_url", author.getString("bedge_img"));
                            }
                            article.put("author", author);
                            data1.remove("author");
                            feedMessage = new JSONObject();
                            feedMessage.put("mask_id", articleLogic.getArticleMaskID());
                            feedMessage.put("feed", data1);
                            ChangeNotifier.SharedAccess.notifyPropertyChanged("article/anotherOne", feedMessage);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
        // When the model reports sharing as forbidden, the page is moved to the comments at once.
        if (articleLogic.isForbidenShare()) {
            articleUi.navToComment(true, 0);
        }
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onCreate", false);
    }

    /**
     * Opens the report page for this article in the in-app browser with controls hidden, then logs
     * the report click.
     */
    private void reportArticle() {
        ARouter.getInstance().build("/browser/inner")
                .withString("url", "https://" + ConfigStore.a().S() + "/resources/components/report.php?id=" + articleLogic.getArticleMaskID() + "&from=appview")
                .withBoolean("show_contorl", false).navigation(this);
        GrowthEventTracker.a().a("report", "article_report_click");
    }

    /**
     * Parses the page's comment JSON with Gson and opens the comment detail screen. top_id is the
     * parsed comment's id and comment_two_id is the page's second-level id, marked as coming from
     * the web. Any failure is printed and nothing opens.
     */
    private void openCommentDetail(String data, int comment_two_id) {
        try {

            AppLog.g("data", data);
            Comment comment = new GsonBuilder().create().fromJson(data, Comment.class);
            ARouter.getInstance().build("/article/comment/detail")
                    .withSerializable("comment", comment)
                    .withString("mask_id", articleLogic.getArticleMaskID())
                    .withInt("top_id", comment.id)
                    .withInt("comment_two_id", comment_two_id)
                    .withString("author_id", articleLogic.getMArticle().getAuthorID())
                    .withInt("from", CommentTwoActivity.FROM_WEB)
                    .navigation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCommentFromJson(String comment) {
        Comment cmt = new GsonBuilder().create().fromJson(comment, Comment.class);
        addComment(cmt);
    }

    /**
     * Converts the page's comment object into a Comment and passes it on the same way as
     * addCommentFromJson.
     */
    public void addCommentFromObject(JSONObject obj) {
        Comment cmt = obj.toJavaObject(Comment.class);
        addComment(cmt);
    }

    /**
     * Both add helpers end here, and the comment goes to the model's deleteComment.
     */
    public void addComment(Comment comment) {
        articleLogic.deleteComment(comment);
    }

    /**
     * The confirmation dialog appears only when pinning while another comment is already pinned.
     * Unpinning, or pinning with none pinned, goes straight to toggleCommentTop.
     */
    private void showCommentTopDialog(boolean isTop, int commentId, boolean isHasTop) {
        if (!isHasTop || !isTop) {
            articleLogic.toggleCommentTop(isTop, commentId);
            return;
        }
        new MPCustomDialog.Builder().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setResourceId(R.layout.mp_dialog_style1_4)
                .setCreatedListener(new MPCustomDialog.OnDialogCreatedListener() {

                    @Override
                    public void onCreated(final MPCustomDialog dialog, View root) {
                        TextView v_title = root.findViewById(R.id.v_title);
                        TextView v_content = root.findViewById(R.id.v_content);
                        TextView v_cancel = root.findViewById(R.id.v_cancel);
                        TextView v_confirm = root.findViewById(R.id.v_confirm);
                        View v_title_icon = root.findViewById(R.id.v_title_icon);
                        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v_title.getLayoutParams();

                        v_title.setText("是否要替换已置顶的评论？");
                        v_content.setVisibility(View.GONE);
                        v_cancel.setText("取消");
                        v_confirm.setText("置顶");
                        v_confirm.setTextColor(Color.parseColor("#2f92ff"));
                        v_title_icon.setVisibility(View.GONE);

                        v_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming pins the comment and closes the dialog; cancel only
                                // closes it. Both use dismissAllowingStateLoss, which does not
                                // fail after state is saved.
                                articleLogic.toggleCommentTop(isTop, commentId);
                                dialog.dismissAllowingStateLoss();
                            }
                        });
                        v_cancel.setOnClickListener((View v) -> dialog.dismissAllowingStateLoss());
                    }
                })
                .build()
                .show(BrowseOtherActivity.this.getSupportFragmentManager(), "dialog1_4");
    }

    /**
     * The arguments and a closure factory are handed to LoginAspect.advise. The documented woven
     * body, setCommentStickyTop, forwards them to the model's praiseComment.
     */
    @LoginInterceptor(loginType = 13)
    public void praiseComment(boolean isPraise, int commentId) {
        LoginAspect.advise(this, "praiseComment", BrowseOtherActivityAroundClosure::new, isPraise, commentId);
    }

    /** The woven body of {@link #praiseComment} (see BrowseOtherActivityAroundClosure). */
    static void setCommentStickyTop(BrowseOtherActivity target, boolean isPraise, int commentId, JoinPoint joinPoint) {
        // Despite its name, this forwards the praise request to the model.
        target.articleLogic.praiseComment(isPraise, commentId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. The comment count comes from the returned intent, defaulting
        // to 0, and the bottom actions are redrawn.
        if (resultCode == -1 && requestCode == articleUi.getREQ_CODE_COMMENT()) {
            if (articleLogic.getMArticle() != null) {
                articleLogic.getMArticle().setCommentCount(data.getIntExtra("comment_count", 0));
            }
            articleUi.updateActions();
        }
    }

    @Override
    protected void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onStart", true);
        super.onStart();
        // The controller's start hook runs after super.onStart.
        articleUi.onHostStart(this);
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onStart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onResume", true);
        super.onResume();
        articleUi.onHostResume(this);
        // Schedules the prompt again only if the template colors have arrived (canHandleRequest)
        // and it has not already fired (timeoutCallback). This repeats the 20-second wait that
        // onPause cancelled.
        final MPFollowTipModel followTipModel = ViewModelProviders.of(BrowseOtherActivity.this).get(MPFollowTipModel.class);
        if (followTipModel.getCanHandleRequest() && !followTipModel.getTimeoutCallback()) {
            AppLog.c("MPFollowTipModel", "set timeout");
            followTipTask = new Runnable() {
                @Override
                public void run() {
                    followTipModel.dump();
                    // Same conditions as the ready handler: no manager info, not followed and at
                    // least one flag set, checked before timeoutCallback is set.
                    if (articleLogic.getManagerInfo().isEmpty() && !followTipModel.getFollow() && !followTipModel.getFlags().isEmpty()) {
                        followTipModel.setTimeoutCallback(true);
                        followTipModel.displayTip(BrowseOtherActivity.this, findViewById(R.id.follow_tip_popup_layout), new bpi() {
                            @Override
                            public Object invoke() {
                                articleLogic.doFollow(BrowseOtherActivity.this, articleLogic.getMArticle().getAuthorID(), getSourceKeyMap(), "1-003", false);
                                return Unit.INSTANCE;
                            }
                        });
                    }
                }
            };
            articleUi.getView().postDelayed(followTipTask, 20 * 1000);
        }
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onResume", false);
    }

    @Override
    public void onPause() {
        // The controller pauses before super. Any pending prompt is then removed from the view
        // queue, and a visible prompt is hidden.
        articleUi.onHostPause(this);
        super.onPause();
        if (followTipTask != null) {
            articleUi.getView().removeCallbacks(followTipTask);
            followTipTask = null;
        }

        final MPFollowTipModel followTipModel = ViewModelProviders.of(BrowseOtherActivity.this).get(MPFollowTipModel.class);
        followTipModel.hideTip(BrowseOtherActivity.this);
    }

    @Override
    protected void onStop() {
        articleUi.onHostStop(this);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Fragments on the back stack are popped first, without notifying the controller.
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
            return;
        }

        articleUi.onHostBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any exception from the controller's destroy hook is caught, so the wake lock release
            // and super.onDestroy still run.
            articleUi.onHostDestroy(this);
        } catch (Exception e) {
        }
        // Releases the wake lock that requireScreenBrightness may have acquired.
        MiscUtils.releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The controller's wait dialog is hidden before finishing.
        if (articleUi != null && articleUi.getMProgressUtils() != null) {
            articleUi.getMProgressUtils().hideWaitDialog(this);
        }
        super.finish();
        // With manager info present, a slide-back animation is applied after super.finish.
        if (!articleLogic.getManagerInfo().isEmpty()) {
            overridePendingTransition(com.eltator.ivwen.editor.R.anim.in_from_left, com.eltator.ivwen.editor.R.anim.out_to_right);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(UserSignedInMessage event) {
        if (event != null) {
            // A sign-in event with a non-null payload reinitialises the controller.
            articleUi.init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListAdd(UserFollowedMessage event) {
        // Wraps the event's payload in the follow-list message type the controller expects;
        // refreshListDelete does the same for removals.
        articleUi.refreshListAdd(new FollowAddMessage(event.a()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshListDelete(UserUnfollowedMessage event) {
        articleUi.refreshListDelete(new FollowDeleteMessage(event.a()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentAdded(CommentAddedMessage event) {
        // be_reply_author stays an empty object unless the comment carries a non-null one.
        JSONObject be_reply_author = new JSONObject();
        Map<String, Object> params = new HashMap<>();
        params.put("operation_name", "comment");
        params.put("mask_id", event.maskId);
        params.put("operation_type", 1);
        params.put("change_count", 1);
        // The page always gets a comment count change of 1 for the event's mask id. For share
        // events, the same map is reused with operation_name overwritten to share and sent again.
        jsHandler.mpCallJs("feedCardOperation", params, null);
        if (event.isShare) {
            params.put("operation_name", "share");
            params.put("mask_id", event.maskId);
            params.put("operation_type", 1);
            params.put("change_count", 1);
            jsHandler.mpCallJs("feedCardOperation", params, null);
        }
        if (event.comment.containsKey("be_reply_author") && event.comment.get("be_reply_author") != null) {
            be_reply_author = event.comment.getJSONObject("be_reply_author");
        }
        // The model records the new comment only when the page will not refresh itself and the
        // event's mask id matches the loaded article.
        if (!event.needJSRefresh && articleLogic.getMArticle() != null && articleLogic.getMArticle().mArticleID.equals(event.maskId)) {
            articleLogic.afterCommentSuccess(event.comment.getIntValue("id"), event.comment.getString("content"), (int) (event.commandId), be_reply_author, false, event.comment.getBooleanValue("comment_icon"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentStickyTopChanged(CommentStickyTopChanged event) {
        // Tells the model that a pin toggle succeeded, whatever the event contains.
        articleLogic.postAction("comment:toggle:top:success");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentRemoved(CommentRemovedMessage event) {
        if (articleLogic.getMArticle() == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("operation_name", "delete_comment");
        params.put("mask_id", event.maskId);
        params.put("operation_type", 1);
        // change_count counts the removed comment and its replies, so a replyCount of 3 reports 4.
        params.put("change_count", event.replyCount + 1);
        jsHandler.mpCallJs("feedCardOperation", params, null);
        // isRemoved is true only when commandId is non-zero and equals the comment's id.
        boolean isRemoved = (0L != event.commandId) && (event.commandId == event.comment.getLongValue("id"));
        // The article count drops by reply_total plus 1, and by reply_count too when isRemoved.
        // From 10 with reply_count 2 and reply_total 3 that gives 4; without isRemoved it gives 6.
        articleLogic.getMArticle().setCommentCount(articleLogic.getMArticle().getCommentCount() - (isRemoved ? event.comment.getIntValue("reply_count") : 0) - (event.comment.getIntValue("reply_total")) - 1);
        articleLogic.postEvent("BrowseOther:deleteComment:success", event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFavState(WorksFavStateUpdate event) {
        // Skipped when the mask id is null or the works type or favorite state is -1 or below.
        // Otherwise the favorite state is sent as operation_type.
        if (event.getMaskId() == null || event.getWorksType() <= -1 || event.isFav() <= -1) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("operation_name", "do_fav");
        params.put("mask_id", event.getMaskId());
        params.put("operation_type", event.isFav());
        jsHandler.mpCallJs("feedCardOperation", params, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentPraise(final CommentPraiseEvent event) {
        // Reports the comment's id and praised state with loading false.
        JSONObject params = new JSONObject();
        params.put("comment_id", event.comment.id);
        params.put("status", event.comment.praised);
        params.put("loading", false);
        jsHandler.mpCallJs("comment_praised_status", params, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshTwoComment(final TwoCommentRefreshEvent event) {
        articleUi.refreshTwoComment(new CommentTwoUpdateMessage(event.isAdd, 1));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentUpdate(final CommentUpdateEvent event) {
        // isDelete is inverted, so the controller gets true for an addition along with the new
        // comment count.
        articleUi.commentUpdate(new CommentArticleCount(!event.isDelete, event.commentCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appStateMonitorChange(AppStateChangeMessage event) {
        articleUi.appStateChange(event.a());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void praiseChange(WorkPraiseChangedMessage event) {
        Map<String, Object> params = new HashMap<>();
        // praise or un_praise follows event.a(), and the mask id comes from event.b(). Like share
        // and follow below, it is always sent with operation_type 1 and change_count 1.
        params.put("operation_name", event.a() ? "praise" : "un_praise");
        params.put("mask_id", event.b());
        params.put("operation_type", 1);
        params.put("change_count", 1);
        jsHandler.mpCallJs("feedCardOperation", params, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareChange(WorkSharedMessage event) {
        Map<String, Object> params = new HashMap<>();
        params.put("operation_name", "share");
        params.put("mask_id", event.a());
        params.put("operation_type", 1);
        params.put("change_count", 1);
        jsHandler.mpCallJs("feedCardOperation", params, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followChange(AuthorFollowChangedMessage event) {
        Map<String, Object> params = new HashMap<>();
        // follow or un_follow follows event.a(); event.b() gives the mask id and event.c() the
        // author id.
        params.put("operation_name", event.a() ? "follow" : "un_follow");
        params.put("mask_id", event.b());
        params.put("operation_type", 1);
        params.put("change_count", 1);
        params.put("author_id", event.c());
        jsHandler.mpCallJs("feedCardOperation", params, null);
    }

    /**
     * Returns without doing anything if the bridge handler does not exist yet. Otherwise progress
     * goes to the page's updateDownLoadProgress with the URL and mask id: 0 to 100 while
     * downloading and -1 on failure.
     */
    private void updateDownloadProgress(String url, int progress) {
        if (jsHandler == null) {
            return;
        }
        JSONObject payload = new JSONObject();
        payload.put("url", url);
        payload.put("mask_id", articleLogic.getArticleMaskID());
        payload.put("progress", progress);
        jsHandler.mpCallJs("updateDownLoadProgress", payload, null);
    }

    @Override
    public <T> void receiveEvent(CodedBusEvent<T> e) {
        // For event code 1203, the payload must be a JSONObject whose works_type equals the
        // Article value and whose mask_id matches this article. The article info is then fetched
        // again and the page's CallbackArticlePaid function is called. A payload of another type
        // is caught and ignored.
        if (e.a() == 1203) {
            try {
                JSONObject payParams = (JSONObject) e.b();
                if (payParams != null && payParams.getIntValue("works_type") == WorksType.Article.value()) {
                    if (articleLogic.getArticleMaskID().equals(payParams.getString("mask_id"))) {
                        articleLogic.getArticleInfo(true, getSourceKeyMap());
                        loadUrl("javascript:window.CallbackArticlePaid()");
                    }
                }
            } catch (Exception e1) {
            }
        }
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is always enabled.
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.editor.BrowseOtherActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

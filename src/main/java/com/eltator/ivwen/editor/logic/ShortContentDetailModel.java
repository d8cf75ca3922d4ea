package com.eltator.ivwen.editor.logic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.editor.ui.ShortContentDetailView;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.mpcommon.bean.eventbus.Comment;
import com.eltator.ivwen.mpcommon.bean.eventbus.CommentRemovedMessage;
import com.eltator.ivwen.mpcommon.bean.shortcontent.ShortContentBean;
import com.eltator.ivwen.service.CommentService;
import com.eltator.ivwen.service.FollowListener;
import com.eltator.ivwen.service.FollowService;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.umeng.apm.monitor.ConfigSpUtils;
import com.umeng.apm.monitor.ArticleWorksApi;
import com.umeng.apm.monitor.axz;
import com.umeng.apm.monitor.WorksCommentApi;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.aspectj.lang.JoinPoint;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A short content (or a dynamic, or a register event) as its detail page (/shortcontent/detail) reads it: the work
 * ("article/info"), its comments ("works/comments"), the reader's like, and the page's state. Changes reach the view
 * as "shortContent:detail:load", "shortContent:comments:load", "shortContent:praise", "shortContent:follow".
 */
public class ShortContentDetailModel extends EditorAbstractViewModel {

    private int worksType = WorksType.ShortContent.value();
    private String jsTemplate = "https://" + ConfigSpUtils.getInstance().S() + "/raise/short-content";
    private String url;
    private String maskId = "";
    private String sourcePath = "";
    private String commentUsername = "";
    private String liveUri = "";
    private String extraPayload = "";
    private int commentId;
    private int scrollY;
    private float readRate;
    private long readDuration;
    private boolean showShare;
    private boolean userBarVisible = true;
    private boolean bottomActionsEnabled = true;
    private boolean onLive;
    private boolean pageVisible = true;
    private JSONObject managerInfo = new JSONObject();
    private JSONObject dynamicContent;
    private HashMap<String, String> headers;
    private Map<String, String> queryParams;
    private final HashMap<String, String> extraParams = new HashMap<>();
    private ShortContentBean shortContentBean;
    private final JSONArray comments = new JSONArray();

    private static <T> T api(Class<T> service) {
        return MPApplication.getInstance().appComponent().api().a(service);
    }

    private void call(Observable<JSONObject> request, Consumer<JSONObject> onSuccess, String failed) {
        getDisposables().add(request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResultTransformer<>(true))
                .subscribe(onSuccess, e -> a(failed, null)));
    }

    private JSONObject body() {
        JSONObject body = new JSONObject();
        if (queryParams != null) body.putAll(queryParams);
        body.put("mask_id", maskId);
        body.put("works_type", worksType);
        return body;
    }

    public View attachView(ViewGroup container, ShortContentDetailView view, boolean autoRendered) {
        return render(container, view, autoRendered);
    }

    /** Reads the work, then its comments. */
    @Override
    public void load() {
        call(api(ArticleWorksApi.class).i(body()), answer -> {
            JSONObject data = answer.getJSONObject("data");
            if (worksType == WorksType.DynamicContent.value()) dynamicContent = data;
            shortContentBean = data.toJavaObject(ShortContentBean.class);
            a("shortContent:detail:load", null);
            loadComments();
        }, "shortContent:detail:failed");
    }

    public void loadComments() {
        call(api(WorksCommentApi.class).e(body()), answer -> {
            comments.clear();
            comments.addAll(answer.getJSONObject("data").getJSONArray("list"));
            a("shortContent:comments:load", null);
        }, "shortContent:comments:failed");
    }

    /** Likes the work, or takes the like back. */
    public void praise() {
        if (shortContentBean == null) return;
        boolean add = !shortContentBean.is_praised;
        call(add ? api(axz.class).O(body()) : api(axz.class).N(body()), answer -> {
            shortContentBean.is_praised = add;
            shortContentBean.praise_count += add ? 1 : -1;
            a("shortContent:praise", null);
        }, "shortContent:praise:failed");
    }

    /** Votes for the work ("works/vote"). */
    public void vote() {
        call(api(axz.class).vote(body()), answer -> a("shortContent:vote", null), "shortContent:vote:failed");
    }

    /** The body that the login advice (AspectClosure) runs once the reader is signed in. */
    public static void doVote(ShortContentDetailModel model, Activity activity, JoinPoint joinPoint) {
        model.vote();
    }

    public void followUser(String targetUserId, Map<String, String> sourceKeyMap, String path) {
        JSONObject ext = new JSONObject();
        ext.put("__path__", path);
        FollowService.INSTANCE.follow(true, targetUserId, sourceKeyMap, true, ext, new FollowListener() {
            @Override
            public void success(JSONObject jsonObject) {
                a("shortContent:follow", null);
            }

            @Override
            public void failed(int errorCode) {
            }
        });
    }

    public String getFollowPath(int type) {
        String path = queryParams != null && queryParams.containsKey("__path__") ? queryParams.get("__path__") : "other";
        return path + "-" + type;
    }

    /** Sends the reader's comment (a reply to [commentId] when the page named one), then reads the comments again. */
    public void sendComment(String content) {
        new CommentService().addComment(maskId, queryParams, content, worksType, new CommentService.CommentRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                if (shortContentBean != null) shortContentBean.comment_count++;
                loadComments();
            }

            @Override
            public void onError(int errorCode) {
                a("shortContent:comments:failed", null);
            }
        }, commentId);
    }

    /** A comment the reader just wrote (or one the page reported): shown first. */
    public void addComment(int id, String content, int authorId, JSONObject beReplyAuthor, boolean isReply, boolean commentIcon) {
        JSONObject comment = new JSONObject();
        comment.put("id", id);
        comment.put("content", content);
        comment.put("author_id", authorId);
        comment.put("be_reply_author", beReplyAuthor);
        comment.put("comment_icon", commentIcon);
        comments.add(0, comment);
        if (shortContentBean != null) shortContentBean.comment_count++;
        a("shortContent:comments:load", null);
    }

    public void removeComment(CommentRemovedMessage message) {
        if (!maskId.equals(message.maskId)) return;
        comments.removeIf(c -> ((JSONObject) c).getLongValue("id") == message.commandId);
        if (shortContentBean != null) shortContentBean.comment_count -= message.replyCount + 1;
        a("shortContent:comments:load", null);
    }

    /** Deletes the reader's comment on the server. */
    public void setComment(Comment comment) {
        new CommentService().deleteComment(maskId, comment.id, new CommentService.CommentRequestCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                removeComment(new CommentRemovedMessage(worksType, maskId, comment.id, new JSONObject()));
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    public void setCommentPraised(boolean isPraise, int commentId) {
        new CommentService().praiseComment(isPraise, getDisposables(), maskId, commentId, new CommentService.SwitchPraiseListener() {
            @Override
            public void onSuccess(boolean isAdd) {
                loadComments();
            }

            @Override
            public void onError(int errorCode) {
            }
        });
    }

    /** A share of the work went out: the page's bottom bar shows the new count. */
    public void setShareStatus(int status) {
        a("shortContent:share", status);
    }

    public void reportJs(String event, int value) {
        a(event, value);
    }

    public JSONArray getComments() {
        return comments;
    }

    public ShortContentBean getShortContentBean() {
        return shortContentBean;
    }

    public JSONObject getDynamicContent() {
        return dynamicContent;
    }

    public boolean isPraised() {
        return shortContentBean != null && shortContentBean.is_praised;
    }

    public boolean isAuthor() {
        return shortContentBean != null && shortContentBean.is_author;
    }

    public String getContentName() {
        return shortContentBean != null ? shortContentBean.content : "";
    }

    public String getCommentTrackSource() {
        JSONObject source = new JSONObject();
        source.put("mask_id", maskId);
        source.put("works_type", worksType);
        return source.toJSONString();
    }

    public String getArticleUrl() {
        return url;
    }

    public String getUrl() {
        return url != null ? url : jsTemplate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJsTemplate() {
        return jsTemplate;
    }

    public void setJsTemplate(String jsTemplate) {
        this.jsTemplate = jsTemplate;
    }

    public void setUserEventUrl(String userEventUrl) {
        this.jsTemplate = userEventUrl;
    }

    public int getWorksType() {
        return worksType;
    }

    public void setWorksType(int worksType) {
        this.worksType = worksType;
    }

    public String getMaskId() {
        return maskId;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setManagerInfo(JSONObject managerInfo) {
        this.managerInfo = managerInfo;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setQueryParams(Map<String, String> queryParams) {
        this.queryParams = queryParams;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public String getExtraPayload() {
        return extraPayload;
    }

    public String getCommentUsername() {
        return commentUsername;
    }

    public void setCommentUsername(String commentUsername) {
        this.commentUsername = commentUsername;
    }

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getReplyToId() {
        return commentId;
    }

    public boolean isUserBarVisible() {
        return userBarVisible;
    }

    public void setUserBarVisible(boolean userBarVisible) {
        this.userBarVisible = userBarVisible;
    }

    public boolean isBottomActionsEnabled() {
        return bottomActionsEnabled;
    }

    public void setBottomActionsEnabled(boolean bottomActionsEnabled) {
        this.bottomActionsEnabled = bottomActionsEnabled;
    }

    public void setOnLive(boolean onLive) {
        this.onLive = onLive;
    }

    public void setLiveUri(String liveUri) {
        this.liveUri = liveUri;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public void setVideoDetailOpen(boolean pageVisible) {
        this.pageVisible = pageVisible;
    }

    public void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    public void setReadRate(float readRate) {
        this.readRate = readRate;
    }

    public void setReadDuration(long readDuration) {
        this.readDuration = readDuration;
    }
}

/*
 * Lists the user's own articles or short videos in a two-column grid so that one can be attached
 * to a topic or, in announcement mode, picked for an announcement. onCreate reads the intent
 * extras, registers two row binders and starts either loadArticles or loadVideos; isVideo is fixed
 * at creation and decides which loader, cursor and row type are used, while both modes share
 * dataList. A row's button goes through a confirm step (a dialog or a direct call) to
 * contributeArticle or contributeVideo, which post the contribution, mark the row and finish. The
 * action bar and empty-state buttons reach onClickArticle or onClickVideo, which hand off to
 * LoginAspect; the matching Body methods check phone binding, open an editor and forward a
 * published result as this screen's result. finish() returns RESULT_OK and posts
 * MessageArticleContribute once any contribution has succeeded.
 */
package com.eltator.ivwen.home.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.facebook.imagepipeline.common.RotationOptions;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.avoidonresult.ActivityResult;
import com.eltator.ivwen.foundation.avoidonresult.AvoidOnResultHelper;
import com.eltator.ivwen.foundation.enums.WorksType;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.home.R;
import com.eltator.ivwen.mpcommon.bean.eventbus.AnnouncementEvent;
import com.eltator.ivwen.mpcommon.bean.eventbus.MessageArticleContribute;
import com.eltator.ivwen.mpcommon.bean.eventbus.PublishStateEvent;
import com.eltator.ivwen.mpcommon.bean.other.CollectionList;
import com.eltator.ivwen.mptools.DensityUtils;
import com.eltator.ivwen.mptools.FormatUtils;
import com.eltator.ivwen.mptools.KeyboardUtils;
import com.eltator.ivwen.mvvm2.ui.ActionBarController;
import com.eltator.ivwen.router.ActivityResultCallback;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.ArticleService;
import com.eltator.ivwen.service.TopicService;
import com.eltator.ivwen.tools.SpacingItemDecoration;
import com.eltator.mpfoundation.aop.LoginAspect;
import com.eltator.mpfoundation.aop.LoginInterceptor;
import com.eltator.mpfoundation.net.ApiResponseTransformer;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.net.LoadingTransformer;
import com.eltator.mpfoundation.utils.ClickUtils;
import com.eltator.mplogin.service.OneKeyBindHelper;
import com.eltator.mpui.BitmapImageSpan;
import com.eltator.mpui.meipianDialog.MeipianDialog;
import com.eltator.mpui.mpimageloader.MPDraweeView;
import com.eltator.mpui.mpwidgets.MPButtonTypes;
import com.eltator.mpui.mpwidgets.MPInflaterFactory;
import com.eltator.mpui.mpwidgets.MPRecyclerView;
import com.umeng.apm.monitor.TypeMarker;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.ayd;
import com.umeng.apm.monitor.TopicContributeResult;
import com.umeng.apm.monitor.bct;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnSwipeListener so the list's pull-to-refresh lands in onRefresh, which resets the
 * paging cursor of the current mode and reloads from the first page.
 */
@TypeMarker
public class ContributeToTopicActivity extends AbstractBaseActivity implements MPRecyclerView.OnSwipeListener {
    /**
     * Set to true only inside the success path of a contribution request; finish() reads it to set
     * RESULT_OK and to post MessageArticleContribute after closing.
     */
    boolean hasContributed = false;
    /**
     * Topic id from the collection_id extra, sent with every list and contribution request.
     * loadVideos passes it to Integer.valueOf, so in video mode it must hold a decimal integer or
     * a NumberFormatException is thrown.
     */
    String collectionId = "";
    /**
     * Topic name from the intent, forwarded under collection_name to the article editor and inside
     * collectionInfo to the film screen.
     */
    String collectionName = "";
    MPRecyclerView recyclerView;
    /**
     * Article paging cursor: the mask_id of the last item in dataList, sent as last_mask_id. An
     * empty value requests the first page, and onRefresh resets it to empty before reloading.
     */
    private String lastMaskId = "";
    /**
     * Stays "topic" unless select_from carries a non-empty value. "announcement" makes an article
     * row's button open the announcement editor; with any other value row buttons do nothing, and
     * video rows react only in topic mode.
     */
    private String selectFrom = "topic";
    /**
     * Read once from the isVideo extra; from then on it selects loadVideos and lastListId over
     * loadArticles and lastMaskId, both on first load and on refresh or retry.
     */
    private boolean isVideo = false;

    private ActionBarController actionBarController = null;
    /**
     * Right-hand text button of the action bar; loadVideos hides it when the first page comes back
     * empty and shows it again when items arrive.
     */
    private TextView actionBarTextButton;

    @Override
    protected int getContentViewID2() {
        return R.layout.contri2topic_activity_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true/false pair of onTrace calls brackets the lifecycle method so the APM agent can
        // time it; each lifecycle override below follows the same pattern around its super call.
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        GrowthEventTracker.a().a("article_select", "show");

        // A missing intent or a missing or empty select_from keeps the "topic" default set on the
        // field.
        if (getIntent() != null) {
            String from = getIntent().getStringExtra("select_from");
            if (from != null && !from.isEmpty()) {
                selectFrom = from;
            }
        }

        setMViewId("topic".equals(selectFrom) ? "PartakeTopicChooseArticle" : "AnnouncementsArticleSelect");

        collectionId = getIntent().getStringExtra("collection_id");
        collectionName = getIntent().getStringExtra("collection_name");
        isVideo = getIntent().getBooleanExtra("isVideo", false);
        // Stored so onClickVideoBody can pass it to the film screen as both sourceFrom and
        // analytics_mainpage.
        sourcePath = getSourcePath();

        // Two columns: the row binders size each cover as half the screen width minus 24dp, so
        // changing the span count also means changing that width formula.
        recyclerView = findViewById(R.id.v_list);        recyclerView.getVList().setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.getVList().addItemDecoration(new SpacingItemDecoration(DensityUtils.dp2px(8.0F, this), DensityUtils.dp2px(8.0F, this), true));

        recyclerView.setEnableLoadMore(false);
        recyclerView.setEnableLoadMore(false);
        recyclerView.setOnSwipeListener(this);
        // Load state 1 is set before the first request; the load callbacks later move it to 2
        // (empty first page) or 4.
        recyclerView.setLoadState(1, null);

        // Both row binders must be registered before either loader calls setData, because the
        // adapter picks a binder by the class of each item in dataList.
        initRecyclerView();

        // Only one of the two loaders is started, so dataList holds only CollectionItem objects in
        // article mode and only JSONObject items in video mode.
        if (isVideo) {
            setMViewId("PartakeTopicChooseShortVideo");
            loadVideos(true);
        } else {
            setMViewId("PartakeTopicChooseArticle");
            loadArticles(true);
        }

        // The right button's text comes from getActionBarRightText and may be empty; its click
        // still goes to onWriteClick, which decides the action from that same text.
        actionBarController = ActionBarController.buildWithRightColor(
                this,
                R.id.v_actionbar_root,
                this::onBackClick,
                "",
                getActionBarTitle(),
                this::onWriteClick,
                getActionBarRightText(),
                Color.parseColor("#2F92FF")
        );
        actionBarController.inflate();
        // The video load callbacks read actionBarTextButton, so this lookup must have run before
        // their success callback fires.
        actionBarTextButton = (TextView) actionBarController.findView(R.id.ui_mvvm_actionbar_area_txtbtn);
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onCreate", false);
    }

    /**
     * The keyboard is hidden first so it does not remain on screen over the previous activity
     * after the back press.
     */
    private void onBackClick(View view) {
        KeyboardUtils.hideKeyboardForContext(this, view);
        onBackPressed();
    }

    /**
     * The tracking event is sent after onPrimaryAction returns, so it is logged even when the
     * login or phone-binding step holds the action back.
     */
    private void onWriteClick(View view) {
        onPrimaryAction();
        GrowthEventTracker.a().a("article_select", "write_new_article_click");
    }

    /**
     * Topic mode gives "select short video" or "select article" by isVideo; any other selectFrom,
     * such as announcement, gives "select one article" whatever isVideo is.
     */
    private String getActionBarTitle() {
        if (TextUtils.equals("topic", selectFrom)){
            if (isVideo) {
                return  "选择小视频";
            } else {
                return  "选择文章";
            }
        }

        return "选择一篇文章";
    }

    /**
     * Only topic mode gets a label: "拍摄" (shoot) for video, "新建" (new) for articles; other modes
     * return an empty string.
     */
    private String getActionBarRightText() {
        if (TextUtils.equals("topic", selectFrom)){
            return isVideo ? "拍摄" : "新建";
        }

        return "";
    }

    /**
     * Decides by the label rather than by flags: the label is "拍摄" only when selectFrom is topic
     * and isVideo is true, so every other combination, including announcement mode with an empty
     * label, opens the article editor.
     */
    private void onPrimaryAction() {
        if (TextUtils.equals("拍摄", getActionBarRightText())) {
            onClickVideo(this, "拍摄");
        } else {
            onClickArticle(this);
        }
    }

    /**
     * Registers two binders on the same row layout: CollectionItem objects from loadArticles and
     * JSONObject items from loadVideos, the adapter choosing by item class.
     */
    private void initRecyclerView() {
        recyclerView.getAdapter().register(CollectionList.CollectionItem.class, R.layout.item_article_contribute2topic, new net.idik.lib.slimadapter.SlimInjector<CollectionList.CollectionItem>() {
            @Override
            public void onInject(CollectionList.CollectionItem entity, IViewInjector injector) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Only the first matching badge is shown. For example an item with rcmd_state 2
                // and mark 1 gets following_rcmd, because the rcmd_state test comes before the
                // mark tests; with rcmd_state 0, rcmd_meipian 0 and mark 1 it gets
                // new_masterpiece.
                if (entity.getRcmd_state() == 2 || entity.getRcmd_meipian() == 1) {
                    // The span covers characters 0 to 3, so "img" is drawn as the bitmap and the
                    // trailing space separates the badge from the title appended after it.
                    SpannableString s = new SpannableString("img ");
                    s.setSpan(new BitmapImageSpan(ContributeToTopicActivity.this, R.drawable.following_rcmd), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(s);
                } else if (entity.getRcmd_state() == 4) {
                    SpannableString s = new SpannableString("img ");
                    s.setSpan(new BitmapImageSpan(ContributeToTopicActivity.this, R.drawable.rcmd_tuijian), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(s);
                } else if (entity.getMark() == 2) {
                    SpannableString s = new SpannableString("img ");
                    s.setSpan(new BitmapImageSpan(ContributeToTopicActivity.this, R.drawable.meipian_user_recognition), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(s);
                } else if (entity.getMark() == 1) {
                    SpannableString s = new SpannableString("img ");
                    s.setSpan(new BitmapImageSpan(ContributeToTopicActivity.this, R.drawable.new_masterpiece), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(s);
                }

                builder.append(entity.getTitle());
                injector.text(R.id.text_title, builder);
                // The visit count is formatted by FormatUtils and suffixed with "阅读" (reads).
                injector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(entity.getVisit_count()) + "阅读");
                MPDraweeView subDraweeView = (MPDraweeView) injector.findViewById(R.id.iv_cover);
                subDraweeView.setAutoPlayAnimations(false);
                subDraweeView.setRotationOption(RotationOptions.autoRotate());
                // Width in pixels of one grid cell: (screen width − 24dp) / 2. On a 1080px-wide
                // screen at density 3 that is (1080 − 72) / 2 = 504; the height limit of 108dp
                // becomes 324px at the same density.
                int maxW = (int) (DensityUtils.getScreenWidth(MPApplication.getInstance()) - DensityUtils.dp2px(24f, MPApplication.getInstance())) / 2;
                int maxH = DensityUtils.dp2px(108f, MPApplication.getInstance());
                subDraweeView.setupResizeOption(maxW, maxH);
                subDraweeView.setImageUrl(!TextUtils.isEmpty(entity.getCover_img_url()) ? entity.getCover_img_url() : "res://com.eltator.ivwen/" + R.drawable.mine_element_default);

                // 处理参与按钮点击事件
                final int isContribute = entity.getIs_contribute();
                final int rcmdState = entity.getRcmd_state();

                // The lambda captures isContribute at bind time; after a contribution the row is
                // rebound through notifyDataChanged, which registers a new lambda with the updated
                // value.
                injector.clicked(R.id.v_right_text, view -> handleContributeClick(isContribute, entity, view));
                TextView contributeBtn = (TextView) injector.findViewById(R.id.v_right_text);
                // Not yet contributed gives a major "选择" (select) button. Already contributed
                // gives a normal "已参与" (joined) button in topic mode, but other modes keep the
                // select button so an already contributed article can still be chosen.
                if (isContribute == 0) {
                    injector.text(R.id.v_right_text, "选择");
                    MPInflaterFactory.Companion.addMPButtonTypeForView(contributeBtn, MPButtonTypes.MAJOR, ContributeToTopicActivity.this);
                } else {
                    if("topic".equals(selectFrom)){
                        injector.text(R.id.v_right_text, "已参与");
                        MPInflaterFactory.Companion.addMPButtonTypeForView(contributeBtn, MPButtonTypes.NORMAL, ContributeToTopicActivity.this);
                    }else {
                        injector.text(R.id.v_right_text, "选择");
                        MPInflaterFactory.Companion.addMPButtonTypeForView(contributeBtn, MPButtonTypes.MAJOR, ContributeToTopicActivity.this);
                    }
                }

                // Tapping anywhere else on the row opens the article by its mask_id.
                injector.clicked(R.id.root_layout, view -> openArticle(entity, view));
                // Article and video rows share one layout and rows are recycled between them, so
                // this binder must hide the video icon that the video binder makes visible.
                injector.gone(R.id.v_video_icon);
            }

            // In topic mode a click does nothing once the item is marked contributed; otherwise
            // allow_contribution 0 shows the three-times limit toast, 1 goes to the confirm step,
            // 2 shows the already-featured toast, and any other value does nothing. In
            // announcement mode the item is always handed to the announcement editor.
            private void handleContributeClick(int isContribute, CollectionList.CollectionItem entity, View view) {
                if("topic".equals(selectFrom)) {
                    // 未参与时才处理点击事件
                    if (isContribute != 1) {
                        if (entity.getAllowContribution() == 0) {
                            ErrorToast.showToastMessage("每篇文章只可参与话题3次");
                        } else if (entity.getAllowContribution() == 1) {
                            // 参与时打点
                            GrowthEventTracker.a().a("article_select", "join_click");
                            confirmArticleContribute(entity);
                        } else if (entity.getAllowContribution() == 2) {
                            ErrorToast.showToastWithDuration("该文章已被加精推荐", R.drawable.toast_icon);
                        }
                    }
                }else if("announcement".equals(selectFrom)) { // 发布公告：选择已发布的文章
                    openAnnouncementEdit(entity);
                }
            }

            private void openArticle(CollectionList.CollectionItem entity, View view) {
                ArticleService.Companion.openArticle(entity.getMask_id(), "");
            }

        }).register(JSONObject.class, R.layout.item_article_contribute2topic, new net.idik.lib.slimadapter.SlimInjector<JSONObject>() {
            // Binds a video row from raw JSON fields; a missing key yields 0 from getIntValue and
            // null from getString, so the null or empty cases are handled before each value is
            // shown.
            @Override
            public void onInject(JSONObject entity, IViewInjector injector) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Video rows use only one badge, shown when rcmd_state is 1, unlike the four cases
                // for articles.
                if (entity.getIntValue("rcmd_state") == 1) {
                    SpannableString s = new SpannableString("img ");
                    s.setSpan(new BitmapImageSpan(ContributeToTopicActivity.this, R.drawable.following_rcmd), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(s);
                }

                builder.append(!TextUtils.isEmpty(entity.getString("title")) ? entity.getString("title") : "");
                // 视频的icon
                injector.visible(R.id.v_video_icon);
                injector.text(R.id.text_title, builder);
                // Counts for videos are suffixed with "播放" (plays) instead of "阅读".
                injector.text(R.id.follow_feed_article_view_num, FormatUtils.formatCount(entity.getIntValue("visit_count")) + "播放");
                MPDraweeView subDraweeView = (MPDraweeView) injector.findViewById(R.id.iv_cover);
                subDraweeView.setAutoPlayAnimations(false);
                subDraweeView.setRotationOption(RotationOptions.autoRotate());
                int maxW = (int) (DensityUtils.getScreenWidth(MPApplication.getInstance()) - DensityUtils.dp2px(24f, MPApplication.getInstance())) / 2;
                int maxH = DensityUtils.dp2px(108f, MPApplication.getInstance());
                subDraweeView.setupResizeOption(maxW, maxH);
                subDraweeView.setImageUrl(!TextUtils.isEmpty(entity.getString("cover_img_url")) ? entity.getString("cover_img_url") : "res://com.eltator.ivwen/" + R.drawable.mine_element_default);
                // 处理参与按钮点击事件
                final JSONObject videoObj = entity.getJSONObject("collection");
                // Only the name taken from the item's "collection" object is passed on; it is
                // empty when that object is missing, which lets confirmVideoContribute skip the
                // replace dialog.
                int collectionId = 0;
                String name = "";
                if (videoObj != null) {
                    collectionId = videoObj.getIntValue("id");
                    name = videoObj.getString("name");
                }

                final int isContribute = entity.getIntValue("is_contribute");
                final int allowBind = entity.getIntValue("allow_contribution");
                final String finalName = name;
                // Captures the button state, the allow_contribution value and the collection name
                // at bind time; a later rebind after a contribution installs a fresh lambda.
                injector.clicked(R.id.v_right_text, view -> handleVideoContributeClick(isContribute, allowBind, finalName, entity, view));
                final TextView btn = (TextView) injector.findViewById(R.id.v_right_text);
                if (isContribute == 0) {
                    injector.text(R.id.v_right_text, "选择");
                    MPInflaterFactory.Companion.addMPButtonTypeForView(btn, MPButtonTypes.MAJOR, ContributeToTopicActivity.this);
                } else {
                    if("topic".equals(selectFrom)){
                        injector.text(R.id.v_right_text, "已参与");
                        MPInflaterFactory.Companion.addMPButtonTypeForView(btn, MPButtonTypes.NORMAL, ContributeToTopicActivity.this);
                    }else {
                        injector.text(R.id.v_right_text, "选择");
                        MPInflaterFactory.Companion.addMPButtonTypeForView(btn, MPButtonTypes.MAJOR, ContributeToTopicActivity.this);
                    }
                }
                // The row click goes through disableReclick before navigating to the item's uri;
                // an empty or missing uri leaves the click without effect.
                injector.clicked(R.id.root_layout, ClickUtils.Companion.disableReclick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = entity.getString("uri");
                        if (!TextUtils.isEmpty(uri)) {
                            RouterWrapper.INSTANCE.buildPostcard(uri)
                                    .navigation();
                        }
                    }
                }));
            }

            // Acts only in topic mode and only while is_contribute is not 1; allow_contribution 0
            // and 2 show toasts, 1 goes to confirmVideoContribute, and any other value does
            // nothing. Video rows have no announcement action.
            private void handleVideoContributeClick(int isContribute, int allowBind, String finalName, JSONObject entity, View view) {
                if("topic".equals(selectFrom)){
                    if (isContribute != 1) {
                        if (allowBind == 0) {
                            ErrorToast.showToastMessage("每个视频只可参与话题3次");
                        } else if (allowBind == 1) {
                            confirmVideoContribute(finalName, isContribute, entity);
                        } else if (allowBind == 2) {
                            ErrorToast.showToastWithDuration("该视频已被加精推荐", R.drawable.toast_icon);
                        }
                    }
                }
            }
        });
    }

    /**
     * Static join-point descriptions for the two login-guarded methods, built once when the class
     * is initialised and reused on every call.
     */
    private static JoinPoint.StaticPart onClickArticleJoinPoint;
    private static JoinPoint.StaticPart onClickVideoJoinPoint;

    private static Annotation onClickArticleAnnotation;
    private static Annotation onClickVideoAnnotation;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The signature strings must match the real declarations of onClickArticle and
        // onClickVideo, including parameter types and names, or the join points describe a method
        // that does not exist.
        Factory factory = new Factory("ContributeToTopicActivity.java", ContributeToTopicActivity.class);
        onClickArticleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClickArticle", "com.eltator.ivwen.home.ui.ContributeToTopicActivity", "android.app.Activity", "activity", "", "void"), 388);
        onClickVideoJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClickVideo", "com.eltator.ivwen.home.ui.ContributeToTopicActivity", "android.app.Activity:java.lang.String", "activity:text", "", "void"), 424);
    }

    @LoginInterceptor(loginType = 30)
    public void onClickArticle(Activity activity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickArticleJoinPoint, this, this, activity);
            LoginAspect aspect = LoginAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContributeToTopicBridgeClosure(new Object[]{this, activity, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickArticleAnnotation;
            // The first call reads the annotation through getDeclaredMethod; renaming the method
            // or changing its parameters makes that lookup throw NoSuchMethodException, which
            // reaches the catch below.
            if (annotation == null) {
                annotation = ContributeToTopicActivity.class.getDeclaredMethod("onClickArticle", Activity.class)
                        .getAnnotation(LoginInterceptor.class);
                onClickArticleAnnotation = annotation;
            }
            aspect.adviceOnNeedLoginMethod(proceedingJoinPoint, (LoginInterceptor) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from reflection or the aspect, checked or not, is rethrown unchanged
            // so this public method needs no throws clause.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Runs the phone-binding check with code 15, then opens the article editor for this topic with
     * collection selection turned off.
     */
    static final void onClickArticleBody(final ContributeToTopicActivity target,
                                         final Activity activity,
                                         JoinPoint jp) {
        OneKeyBindHelper.bindPhone(target, 15, new OneKeyBindHelper.ContinueCallback() {
            @Override
            public void continues() {
                Bundle bundle = new Bundle();
                bundle.putBoolean("newanim", true);
                bundle.putString("analytics_mainpage", "zt_tg");
                bundle.putString("collection_id", target.collectionId);
                bundle.putString("collection_name", target.collectionName);
                bundle.putBoolean("no_jump_follow", true);
                bundle.putBoolean("enable_collection_select", false);
                RouterWrapper.INSTANCE.startActivityForResult(target, "/edit/article", bundle, new AvoidOnResultHelper.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        // The result is forwarded only when all four checks pass: RESULT_OK,
                        // non-null data, a dbid other than -1 and is_publish true. For example
                        // dbid 7 with is_publish false keeps this screen open.
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                int dbId = data.getIntExtra("dbid", -1);
                                if (dbId != -1) {
                                    boolean isPublish = data.getBooleanExtra("is_publish", false);
                                    if (isPublish) {
                                        // The editor's intent is passed on as this activity's
                                        // result so the caller receives the same extras, and the
                                        // screen closes.
                                        target.setResult(Activity.RESULT_OK, data);
                                        target.finish();
                                    }
                                }
                            }

                        }
                    }
                });
            }
        });
    }

    /**
     * Same join-point and aspect path as onClickArticle, with the button text as an extra argument
     * and loginType 3.
     */
    @LoginInterceptor(loginType = 3)
    public void onClickVideo(Activity activity, String text) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickVideoJoinPoint, this, this, activity, text);
            LoginAspect aspect = LoginAspect.aspectOf();
            ProceedingJoinPoint proceedingJoinPoint = new ContributeToTopicWithUriClosure(new Object[]{this, activity, text, joinPoint}).linkClosureAndJoinPoint(69648);
            Annotation annotation = onClickVideoAnnotation;
            if (annotation == null) {
                annotation = ContributeToTopicActivity.class.getDeclaredMethod("onClickVideo", Activity.class, String.class)
                        .getAnnotation(LoginInterceptor.class);
                onClickVideoAnnotation = annotation;
            }
            aspect.adviceOnNeedLoginMethod(proceedingJoinPoint, (LoginInterceptor) annotation);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Logs a module-click event carrying the button text ("拍摄" or "立即拍摄") before the phone-binding
     * check, so the click is counted even if binding stops the flow.
     */
    static final void onClickVideoBody(final ContributeToTopicActivity target,
                                       final Activity activity,
                                       String text, JoinPoint jp) {
        Map<String, Object> content = new HashMap<>();
        content.put("UM_Key_ButtonName", text);
        UmengTracker.INSTANCE.track("UM_Event_ModularClick", content);
        OneKeyBindHelper.bindPhone(activity, new OneKeyBindHelper.ContinueCallback() {
            @Override
            public void continues() {
                Bundle bundle = new Bundle();
                bundle.putString("sourceFrom", target.sourcePath);
                bundle.putString("analytics_mainpage", target.sourcePath);
                // The topic is sent to the film screen as a single JSON string under
                // collectionInfo rather than as separate extras.
                JSONObject data = new JSONObject();
                data.put("collection_id", target.collectionId);
                data.put("collection_name", target.collectionName);
                bundle.putString("collectionInfo", data.toJSONString());
                bundle.putBoolean("enable_collection_select", false);
                bundle.putBoolean("no_jump_follow", true);
                bundle.putString("source_from", "from_film");
                // Unlike the article path there is no dbid check; RESULT_OK, non-null data and
                // is_publish true are enough to forward the result and close.
                RouterWrapper.INSTANCE.startActivityForResultWithTransition(activity, "/videos/film", bundle, R.anim.popwindow_bottom_enter, R.anim.selectposition_alpha, new AvoidOnResultHelper.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                boolean isPublish = data.getBooleanExtra("is_publish", false);
                                if (isPublish) {
                                    target.setResult(Activity.RESULT_OK, data);
                                    target.finish();
                                }
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Shared backing list for the adapter; it holds CollectionItem objects in article mode and
     * JSONObject items in video mode, and the loaders clear it on refresh and append otherwise.
     */
    private List<Object> dataList = new ArrayList<>();

    /**
     * Posts the contribution for an article with content_type set to the Article works type;
     * ApiResponseTransformer unwraps the response and LoadingTransformer ties a loading indicator
     * to this activity for the length of the request.
     */
    private void contributeArticle(final CollectionList.CollectionItem entity) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", bct.a().i());
        data.put("mask_id", entity.getMask_id());
        data.put("collection_id", collectionId);
        data.put("content_type", WorksType.Article.value());
        data.put("source_from", 12);
        MPApplication.getInstance().appComponent().api().a(ayd.class)
                .d(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResponseTransformer<TopicContributeResult>(true))
                .compose(new LoadingTransformer<TopicContributeResult>(this))
                .subscribe(new Observer<TopicContributeResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TopicContributeResult data) {
                        onContributed(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    // On success the row is marked contributed and rebound, hasContributed is set,
                    // two tracking events are sent, and finish() then returns RESULT_OK because
                    // hasContributed is already true.
                    public void onContributed(TopicContributeResult result) {
                        entity.setIs_contribute(1);
                        recyclerView.notifyDataChanged();
                        hasContributed = true;
                        Map<String, Object> content = new HashMap<>();
                        content.put("UM_Key_ContentID", entity.getMask_id());
                        content.put("UM_Key_ContentType", "文章");
                        content.put("UM_Key_ContributeSource", "td_articlechoose_contribute");
                        content.put("UM_Key_TopicID", collectionId);
                        UmengTracker.INSTANCE.track("UM_Event_TopicContribute", content);
                        JSONObject diary = new JSONObject();
                        diary.put("mask_id", entity.getMask_id());
                        diary.put("works_type", WorksType.Article.value());
                        diary.put("talk_id", collectionId);
                        diary.put("contributesource", "td_articlechoose_contribute");
                        diary.put("from_type", "talk_detail");
                        GrowthEventTracker.a().a("contribute", "success", diary.toJSONString());
                        finish();
                    }
                });
    }

    /**
     * Same request as contributeArticle, but mask_id and content_type come from the item's JSON,
     * so the content type follows the item's works_type rather than a fixed value.
     */
    private void contributeVideo(final JSONObject entity) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("user_id", bct.a().i());
        data.put("mask_id", entity.getString("mask_id"));
        data.put("collection_id", collectionId);
        data.put("content_type", entity.getIntValue("works_type"));
        data.put("source_from", 12);
        MPApplication.getInstance().appComponent().api().a(ayd.class)
                .d(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResponseTransformer<TopicContributeResult>(true))
                .compose(new LoadingTransformer<TopicContributeResult>(this))
                .subscribe(new Observer<TopicContributeResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(TopicContributeResult data) {
                        onContributed(data);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onContributed(TopicContributeResult result) {
                        // The item is updated in place in dataList, so the rebind after
                        // notifyDataChanged shows the joined state.
                        entity.put("is_contribute", 1);
                        recyclerView.notifyDataChanged();
                        hasContributed = true;
                        Map<String, Object> content = new HashMap<>();
                        content.put("UM_Key_ContentID", entity.getString("mask_id"));
                        // The content type label sent to tracking comes from WorksType.valueOf on
                        // the item's works_type and its nameInHans.
                        content.put("UM_Key_ContentType", WorksType.valueOf(entity.getIntValue("works_type")).nameInHans());
                        content.put("UM_Key_ContributeSource", "td_videochoose_contribute");
                        content.put("UM_Key_TopicID", collectionId);
                        UmengTracker.INSTANCE.track("UM_Event_TopicContribute", content);
                        final JSONObject diary = new JSONObject();
                        diary.put("mask_id", entity.getString("mask_id"));
                        diary.put("works_type", entity.getIntValue("works_type"));
                        diary.put("talk_id", collectionId);
                        diary.put("contributesource", "td_videochoose_contribute");
                        diary.put("from_type", "talk_detail");
                        GrowthEventTracker.a().a("contribute", "success", diary.toJSONString());
                        finish();
                    }
                });
    }

    /**
     * Three outcomes: an article already in a topic (non-empty collection_name) gets a replace
     * dialog; an article not in a topic but with rcmd_state 2 gets a join dialog warning that
     * featuring is lost; any other article is contributed at once without a dialog.
     */
    private void confirmArticleContribute(final CollectionList.CollectionItem entity) {
        if (entity.getCollection_name() != null && !entity.getCollection_name().equals("")) {
            JSONObject data = new JSONObject();
            data.put("user_id", bct.a().i());
            // popup_name is 2 for an article with rcmd_state 2 and 1 otherwise; the dialog's
            // button events reuse the same rule so show and click events can be matched.
            data.put("popup_name", entity.getRcmd_state() == 2 ? 2 : 1);
            data.put("act_page", 5);
            GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_show", data.toJSONString());
            String message;
            if (entity.getRcmd_state() == 2) {
                // Example: rcmd_state 2 with collection_name "Travel" gives the warning that
                // featuring under 【Travel】 is cancelled on replacement; rcmd_state 0 gives only
                // the note that 【Travel】 will be replaced.
                message = "当前作品已在话题【" + entity.getCollection_name() + "】下加精，替换话题后，加精将被取消";
            } else {
                message = "已参与的话题【" + entity.getCollection_name() + "】将被替换";
            }
            showArticleContributeDialog("确定要替换话题吗？", message, "替换", entity);
        } else {
            if (entity.getRcmd_state() == 2) {
                JSONObject data = new JSONObject();
                data.put("user_id", bct.a().i());
                data.put("popup_name", entity.getRcmd_state() == 2 ? 2 : 1);
                data.put("act_page", 5);
                GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_show", data.toJSONString());
                showArticleContributeDialog("确定参与话题吗？", "当前作品已加精，参与话题后，加精将被取消", "参与", entity);
            } else {
                contributeArticle(entity);
            }
        }
    }

    /**
     * A non-empty collection name gives the replace dialog, whose wording depends on isContribute;
     * an empty name with isContribute 1 gives the join dialog; otherwise the video is contributed
     * at once.
     */
    private void confirmVideoContribute(final String collectionName, int isContribute, final JSONObject entity) {
        if (!TextUtils.isEmpty(collectionName)) {
            String message;
            if (isContribute == 1) {
                message = "当前作品已在话题【" + collectionName + "】下加精，替换话题后，加精将被取消";
            } else {
                message = "已参与的话题【" + collectionName + "】将被替换";
            }
            showVideoContributeDialog("确定要替换话题吗？", message, "替换", entity);
        } else if (isContribute == 1) {
            showVideoContributeDialog("确定参与话题吗？", "当前作品已加精，参与话题后，加精将被取消", "参与", entity);
        } else {
            contributeVideo(entity);
        }
    }

    /**
     * After the phone-binding check, sends the article's cover, mask_id, title, description and
     * this topic id with type 2 to the announcement editor popup.
     */
    private void openAnnouncementEdit(CollectionList.CollectionItem item) {
        OneKeyBindHelper.bindPhone(this, new OneKeyBindHelper.ContinueCallback() {
            @Override
            public void continues() {
                // 打开公告pop
                Bundle bundle = new Bundle();
                JSONObject json = new JSONObject();
                json.put("cover", item.getCover_img_url());
                json.put("mask_id", item.getMask_id());
                json.put("title", item.getTitle());
                json.put("abstract", item.getDesc());
                json.put("collection_id", collectionId);
                json.put("type", 2);
                // fastjson's JSONObject is a Map that implements Serializable, so it can travel in
                // the Bundle as-is.
                bundle.putSerializable("data", json);
                RouterWrapper.INSTANCE.startActivityForCallBack(ContributeToTopicActivity.this, "/collection/announcement/edit/pop", bundle, new ActivityResultCallback() {
                    @Override
                    public void onResult(ActivityResult activityResult) {
                        // An OK result from the popup closes this screen with RESULT_OK; any other
                        // result leaves the list open.
                        if(activityResult.isOk()){
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Both buttons send a topic_replace_popup_click event with type "cancel" or "replace"; only
     * the confirm button goes on to contributeArticle.
     */
    private void showArticleContributeDialog(String title, String message, String buttonName, CollectionList.CollectionItem entity) {
        new MeipianDialog.DialogBuilder(ContributeToTopicActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable3(false)
                .addButtonWithColor("取消", getResources().getColor(R.color.color_s1), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence text) {
                        // 点击取消按钮时打点
                        JSONObject data = new JSONObject();
                        data.put("type", "cancel");
                        data.put("user_id", bct.a().i());
                        data.put("popup_name", entity.getRcmd_state() == 2 ? 2 : 1);
                        data.put("act_page", 5);
                        GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_click", data.toJSONString());
                    }
                })
                .addButtonWithColor(buttonName, getResources().getColor(R.color.color_FF2F92FF), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence text) {
                        // 点击替换按钮时打点统计
                        JSONObject data = new JSONObject();
                        data.put("type", "replace");
                        data.put("user_id", bct.a().i());
                        data.put("popup_name", entity.getRcmd_state() == 2 ? 2 : 1);
                        data.put("act_page", 5);
                        GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_click", data.toJSONString());

                        contributeArticle(entity);
                    }
                })
                .show3(getFragmentManager())
                .showDialog();
    }

    /**
     * rcmd_state is read once for the tracking payloads; popup_name is 2 only when it equals 2, as
     * in the article dialog.
     */
    private void showVideoContributeDialog(String title, String message, String buttonName, final JSONObject entity) {
        final int isRcmd = entity.getIntValue("rcmd_state");
        new MeipianDialog.DialogBuilder(ContributeToTopicActivity.this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable3(false)
                .addButtonWithColor("取消", getResources().getColor(R.color.color_s1), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence text) {
                        // 点击取消按钮时打点
                        JSONObject data = new JSONObject();
                        data.put("type", "cancel");
                        data.put("user_id", bct.a().i());
                        data.put("popup_name", isRcmd == 2 ? 2 : 1);
                        data.put("act_page", 5);
                        GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_click", data.toJSONString());
                    }
                })
                .addButtonWithColor(buttonName, getResources().getColor(R.color.color_FF2F92FF), true, new MeipianDialog.ButtonListener() {
                    @Override
                    public void onButtonClick(MeipianDialog dialog, View v, CharSequence text) {
                        JSONObject data = new JSONObject();
                        data.put("type", "replace");
                        data.put("user_id", bct.a().i());
                        data.put("popup_name", isRcmd == 2 ? 2 : 1);
                        data.put("act_page", 5);
                        GrowthEventTracker.a().a("topic_replace", "topic_replace_popup_click", data.toJSONString());
                        contributeVideo(entity);
                    }
                })
                .show3(getFragmentManager())
                .showDialog();
    }

    /**
     * Requests a page of the user's articles after lastMaskId for this topic; the callback
     * replaces dataList when isRefresh is true and appends to it otherwise.
     */
    private void loadArticles(final boolean isRefresh) {
        Map<String, Object> params = new HashMap<>();
        params.put("last_mask_id", lastMaskId);
        params.put("collection_id", collectionId);

        new TopicService().requestTopic(params, getCompositeDisposable(), new TopicService.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // Load-more is switched off first and turned back on only when the page has items,
                // so an empty or non-CollectionList result leaves it off.
                if (recyclerView != null) {
                    recyclerView.setEnableLoadMore(false);
                }
                if (result instanceof CollectionList) {
                    if (isRefresh) {
                        dataList.clear();
                    }
                    CollectionList articleList = (CollectionList) result;
                    if (articleList.getList() != null && articleList.getList().size() > 0) {
                        dataList.addAll(articleList.getList());
                        // The cast is valid because article mode only ever puts CollectionItem
                        // objects into dataList; the last item's mask_id becomes the cursor for
                        // the next request.
                        lastMaskId = ((CollectionList.CollectionItem)dataList.get(dataList.size()-1)).getMask_id();
                        recyclerView.setEnableLoadMore(true);
                        recyclerView.setLoadState(4, null);
                    } else {
                        // An empty first page sets load state 2 and a white empty background; an
                        // empty later page sets state 4 and keeps the items already shown.
                        if (isRefresh) {
                            recyclerView.setLoadState(2, null);
                            showEmptyLayoutWhite();
                        } else {
                            recyclerView.setLoadState(4, null);
                        }
                    }
                    // setData runs for every CollectionList result, so a refresh that returns
                    // nothing still pushes the cleared list and removes old rows.
                    recyclerView.setData(dataList);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A failed refresh shows the network error state with a retry button; a failed
                // later page only sets state 4, keeping the rows on screen.
                if (recyclerView != null) {
                    recyclerView.setEnableLoadMore(false);
                    if (isRefresh) {
                        showNetworkErrorState();
                    } else {
                        recyclerView.setLoadState(4, null);
                    }
                }
            }
        });
    }

    // 拉取小视频列表
    private String lastListId = "";

    /**
     * Builds a JSON query with collection_id as an Integer, so a non-numeric collectionId throws
     * NumberFormatException before any request is made.
     */
    private void loadVideos(final boolean isRefresh) {
        JSONObject data = new JSONObject();
        data.put("author_id", bct.a().i());
        // 话题id
        data.put("collection_id", Integer.valueOf(collectionId));
        // 容器类型
        data.put("container_id", 1);
        data.put("from_type", 1);
        data.put("last_list_id", lastListId);
        new TopicService().queryTopic(data, getCompositeDisposable(), new TopicService.Callback2() {
            @Override
            public void onSuccess(Object result) {
                if (recyclerView != null) {
                    recyclerView.setEnableLoadMore(false);
                }
                if (result instanceof JSONObject) {
                    JSONObject obj = (JSONObject) result;
                    if (obj != null) {
                        // The cursor is updated from every non-null response before the list is
                        // checked, so an empty or missing last_list_id also becomes the next
                        // cursor.
                        lastListId = obj.getString("last_list_id");
                        if (isRefresh) {
                            dataList.clear();
                        }
                        JSONArray list = obj.getJSONArray("list");
                        if (list != null && list.size() > 0) {
                            // A non-empty page shows the shoot button again, in case an earlier
                            // empty refresh had hidden it.
                            actionBarTextButton.setVisibility(View.VISIBLE);
                            dataList.addAll(list);
                            recyclerView.setEnableLoadMore(true);
                            recyclerView.setLoadState(4, null);
                        } else {
                            // An empty first page hides the shoot button, since the empty-state
                            // view offers its own shoot button; an empty later page only sets
                            // state 4.
                            if (isRefresh) {
                                // 显示空态图
                                actionBarTextButton.setVisibility(View.GONE);
                                ContributeToTopicActivity.this.showVideoEmptyState();
                            } else {
                                recyclerView.setLoadState(4, null);
                            }
                        }
                        recyclerView.setData(dataList);
                    } else {
                        if (isRefresh) {
                            // 显示空态图
                            ContributeToTopicActivity.this.showVideoEmptyState();
                            actionBarTextButton.setVisibility(View.GONE);
                        } else {
                            recyclerView.setLoadState(4, null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // finishLoading ends the refresh indicator on failure; only a failed refresh
                // replaces the list with the network error state.
                if (recyclerView != null) {
                    recyclerView.finishLoading();
                    recyclerView.setEnableLoadMore(false);
                    if (isRefresh) {
                        showNetworkErrorState();
                    }
                }
            }
        });
    }

    /**
     * setResult must be called before super.finish() for the result to reach the caller, so it
     * comes first; the event is posted after finishing so listeners are notified only once this
     * screen is closing.
     */
    @Override
    public void finish() {
        if (hasContributed) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
        if (hasContributed) {
            EventBus.getDefault().post(new MessageArticleContribute());
        }
    }

    /**
     * Resets only the cursor of the current mode, so the next page starts from the beginning and
     * the callback clears dataList.
     */
    @Override
    public void onRefresh() {
        if (isVideo) {
            lastListId = "";
            loadVideos(true);
        } else {
            lastMaskId = "";
            loadArticles(true);
        }
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Any RESULT_OK coming back through this method closes the screen; finish() then applies
     * RESULT_OK itself only if a contribution already succeeded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Filled in onCreate from getSourcePath; the empty initial value is replaced before any click
     * can read it.
     */
    String sourcePath = "";

    /**
     * An announcement event carrying a non-empty announcement_name closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(AnnouncementEvent msgEvent) {
        Bundle bundle = msgEvent.getBundle();
        String name = bundle.getString("announcement_name");
        if (!name.isEmpty()) {
            finish();
        }
    }

    /**
     * A publish event whose isPublish is true becomes a RESULT_OK result with is_publish set, and
     * the screen closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void TopicContributeWithAlbum(PublishStateEvent event) {
        if (event != null && event.isPublish()) {

            Intent intent = new Intent();
            intent.putExtra("is_publish", event.isPublish());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Empty state for video mode; its button calls onClickVideo with "立即拍摄" (shoot now), taking
     * the same login and phone-binding path as the action bar's shoot button.
     */
    private void showVideoEmptyState() {
        recyclerView.getVEmpty().init(
                R.drawable.contribute_video_empty_img,
                "",
                "你还没有小视频来拍一段吧",
                "立即拍摄",
                getResources().getColor(R.color.color_FFFFFFFF),
                18,
                getResources().getColor(R.color.color_FF2F92FF),
                R.drawable.contribute_video_def_film,
                view -> onClickVideo(ContributeToTopicActivity.this, "立即拍摄")
        );
    }

    /**
     * Gives the article empty state a white background rather than setting up a custom view with a
     * button.
     */
    private void showEmptyLayoutWhite() {
        recyclerView.getVEmpty().getLayout().setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * The retry button reloads the first page for the current mode through loadVideos or
     * loadArticles with isRefresh true.
     */
    private void showNetworkErrorState() {
        recyclerView.getVEmpty().init(
                R.drawable.img_short_content_list_net_error,
                "",
                "网络出了点小故障",
                "点击重试",
                getResources().getColor(R.color.color_s2),
                18,
                getResources().getColor(R.color.color_F1F2F6),
                -1,
                view -> {
                    if (isVideo) {
                        loadVideos(true);
                    } else {
                        loadArticles(true);
                    }
                }
        );
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Always allows the swipe-back gesture to close this screen.
        return true;
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.ivwen.home.ui.ContributeToTopicActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(t) so
        // the compiler treats the statement as ending the method.
        throw (T) thrown;
    }
}

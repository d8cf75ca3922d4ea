/*
 * Trampoline activity opened from a push notification. onCreate reads the serialized push message,
 * sends analytics, picks the most specific URI and routes to it, falling back to the home screen
 * when anything is missing or fails. After a successful route the activity is not finished at
 * once: onPause marks it as jumped and the next onResume finishes it, opening home if no home
 * screen is running. goToHome finishes the activity itself and, if the home route is not found,
 * starts the main tab activity by class name.
 */
package com.eltator.mpnotice.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.ActivityHolder;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.umeng.UmengHelper;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.foundation.uuid.UuidHelper;
import com.eltator.ivwen.mpcommon.bean.other.GetuiMessage;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.ivwen.service.AppService;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.NoticeAggregationApi;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class ReJumpActivity extends AppCompatActivity {

    /**
     * Set in onPause and read and cleared in onResume, so the activity closes once the user comes
     * back to it after routing.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Trace start and end markers come in pairs; each early return below emits the closing
        // marker itself.
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The bean is null when the extra is absent; it is still passed to trackPushClick, so a
        // launch is counted before falling back to home.
        GetuiMessage getuiMessageBean = (GetuiMessage) getIntent().getSerializableExtra("getui_message");
        AppLog.c("ReJumpActivity", "getuiMessageBean is getSerializable");

        trackPushClick(getuiMessageBean);

        if (getuiMessageBean == null) {
            goToHome();
            ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onCreate", false);
            return;
        }

        String uri = TextUtils.isEmpty(getuiMessageBean.getUri_v3()) ? getuiMessageBean.getUri() : getuiMessageBean.getUri_v3();
        uri = TextUtils.isEmpty(getuiMessageBean.getUri_v4()) ? uri : getuiMessageBean.getUri_v4();
        int type = getuiMessageBean.getType();
        //解析push地址中的参数
        String params = null;
        try {
            int start = uri.indexOf("?");
            int end = uri.indexOf("#");
            if (start != -1 && (start + 1) < uri.length()) {
                params = uri.substring(start + 1, end == -1 ? uri.length() : end);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Only a non-empty query string is recorded as the push source, both in the key-value
        // store and in the device info JSON.
        if (null != params && !TextUtils.isEmpty(params)) {
            JSONObject json = new JSONObject();
            json.put("source", "push");
            json.put("source_param", params);
            GlobalKvStore.a.a("CONFIG_HOMETAB_SOURCE", "push");
            GlobalKvStore.a.a("CONFIG_HOMETAB_SOURCE_PARAM", params);
            AppService.helper.setDeviceInfoJson(json);
        }

        AppLog.c("ReJumpActivity", uri);

        // Any failure while building or sending this event is only printed, so routing still
        // proceeds.
        try {
            JSONObject json = new JSONObject();
            json.put("title", getuiMessageBean.getTitle());
            json.put("sub_title", getuiMessageBean.getText());
            json.put("pic", getuiMessageBean.getPic());
            json.put("sound", getuiMessageBean.getSound());
            GrowthEventTracker.a().a(getuiMessageBean.getTd(), getuiMessageBean.getIs_system(),
                    getuiMessageBean.getPush_type(), 1, getuiMessageBean.getPush_id(), type, getuiMessageBean.getValue(),
                    uri, json, getuiMessageBean.getPush_no());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The launch source is set to push before any navigation, including the fallbacks to home.
        ActivityHolder.ActivityStack.setLaunchSource("push", false);

        // Runs before the URI check, so the request is sent even when the activity ends on the
        // home screen.
        markNoticeRead(getuiMessageBean);

        if (TextUtils.isEmpty(uri)) {
            goToHome();
            ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onCreate", false);
            return;
        }
        try {
            // A null postcard means the URI has no route and leads home; an exception while
            // building or navigating is reported with the message title and URIs, then also leads
            // home.
            Postcard postcard = RouterWrapper.INSTANCE.buildPostcard(uri);
            if (postcard != null) {
                if (!TextUtils.isEmpty(uri) && uri.contains("/videos/player")) {
                    // 视频播放页改为跳转视频详情页
                    AppLog.c("push:uri:org", uri);
                    String path = uri.replace("/videos/player", "/videos/detail");
                    AppLog.c("push:uri:new", path);
                    Postcard newPostcard = RouterWrapper.INSTANCE.buildPostcard(path);
                    if (newPostcard != null) {
                        newPostcard.withInt("browse_from", 12);
                        newPostcard.withString("__path__", "push");
                        newPostcard.navigation(this, new NavigationCallback() {
                            @Override
                            public void onFound(Postcard postcard) {

                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                // Only an unmatched route falls back home; a successful arrival
                                // leaves this activity on the stack until onResume finishes it.
                                goToHome();
                            }

                            @Override
                            public void onArrival(Postcard postcard) {

                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {

                            }
                        });
                    } else {
                        goToHome();
                    }
                } else {
                    // When the route carries a back_router extra and home is already running,
                    // back_enable is set to "0".
                    if (postcard.getExtras() != null && postcard.getExtras().containsKey("back_router")) {
                        if (ActivityHolder.ActivityStack.isHomeLaunched()) {
                            postcard.withString("back_enable", "0");
                        }
                    }
                    postcard.withInt("browse_from", 12);
                    postcard.withString("__path__", "push");
                    postcard.navigation(this, new NavigationCallback() {
                        @Override
                        public void onFound(Postcard postcard) {

                        }

                        @Override
                        public void onLost(Postcard postcard) {
                            goToHome();
                        }

                        @Override
                        public void onArrival(Postcard postcard) {

                        }

                        @Override
                        public void onInterrupt(Postcard postcard) {

                        }
                    });
                }
            } else {
                goToHome();
            }
        } catch (Exception exp) {
            CrashReport.putUserData(this, "getuimessage", getuiMessageBean.getTitle() + ":" + getuiMessageBean.getUri()
                    + ":" + getuiMessageBean.getUri_v3());
            CrashReport.postCatchedException(exp);
            goToHome();
        }
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onCreate", false);
    }

    private void markNoticeRead(GetuiMessage getuiMessageBean) {
        // Ids of zero or less are skipped. Otherwise {"ids":[id]} is sent with subscription and
        // observation on the io scheduler, and every callback is empty, so the response and any
        // error are dropped.
        int noticeId = getuiMessageBean.getNotice_id();
        if (noticeId > 0) {
            int[] ids = {noticeId};
            JSONObject json = new JSONObject();
            json.put("ids", ids);
            MPApplication.Companion.getInstance().getAppComponent()
                    .api()
                    .a(NoticeAggregationApi.class)
                    .c(json)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<JSONObject>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            handleResult(jsonObject);
                        }

                        private void handleResult(JSONObject jsonObject) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause arms the finish in onResume; the first onResume after onCreate sees false and
        // does nothing.
        jumped = true;
    }

    @Override
    protected void onResume() {
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onResume", true);
        super.onResume();
        AppLog.g("isJumped", jumped + "");
        // On return after a jump, the activity finishes and home opens with isShowTopic false if
        // it is not already running; the flag is then cleared so a later resume does not repeat
        // this.
        if (jumped) {
            finish();
            if (!ActivityHolder.ActivityStack.isHomeLaunched()) {
                ARouter.getInstance().build("/meipian/home").withBoolean("isShowTopic", false).navigation();
            }
            jumped = false;
        }
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onResume", false);
    }

    private void goToHome() {
        ARouter.getInstance().build("/meipian/home")
                .withString("launch_source", "push")
                .navigation(this, new NavigationCallback() {
                    @Override
                    public void onFound(Postcard postcard) {

                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        // Fallback when the home route is not registered: the main tab activity is
                        // loaded by class name, and a missing class is only printed.
                        try {
                            Intent intent = new Intent(ReJumpActivity.this, Class.forName("com.eltator.ivwen.home.MainTabActivity"));
                            intent.putExtra("launch_source", "push");
                            startActivity(intent);
                            finish();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {

                    }
                });
        // Finishes right after requesting navigation, without waiting for the callback.
        finish();
    }

    private void trackPushClick(GetuiMessage getuiMessage) {
        // All tracking runs on the background executor, so onCreate does not wait for it.
        MPApplication.getInstance().backgroundExecutor().execute(() -> {
            UmengHelper.UmengAnalytics.ensureInit();
            // The uuid is refreshed before the launch event whenever the activity stack reports
            // that a refresh is needed.
            if (ActivityHolder.ActivityStack.isUuidRefreshNeeded()) {
                UuidHelper.INSTANCE.refresh(true);
            }
            // Channel and push type are added only for a real message; a null message still sends
            // the launch event, with an empty map.
            Map banner = new ArrayMap<>();
            if (getuiMessage != null) {
                banner.put("UM_Key_PushChannel", getuiMessage.getTd());
                banner.put("UM_Key_PushType", getuiMessage.getPush_type());
            }
            UmengHelper.UmengAnalytics.trackLaunch("push", 16, banner);

            if (null != getuiMessage) {
                Map message = new HashMap<>();
                // Stays empty when value is not a JSON object, has no group_id, or fails to parse.
                String groupId = "";
                try {
                    JSONObject jsonObject = JSONObject.parseObject(getuiMessage.getValue());
                    if (jsonObject != null && jsonObject.containsKey("group_id")) {
                        groupId = jsonObject.getString("group_id");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.put("UM_key_pushclick_pushtitle", getuiMessage.getTitle());
                message.put("UM_key_pushclick_pushcontent", getuiMessage.getText());
                message.put("UM_Key_MessageType", getuiMessage.getPush_type());
                message.put("UM_Key_passagewayName", getuiMessage.getTd());
                message.put("UM_Key_GroupID", groupId);
                message.put("UM_key_pushclick_pushid", getuiMessage.getPush_id());
                UmengTracker.INSTANCE.track("UM_Event_Pushclick", message);
            }
        });
    }

    public void onRestart() {
        // These lifecycle overrides only wrap the superclass call in trace markers.
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onRestart", false);
    }

    public void onStart() {
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onStart", false);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.mpnotice.ui.ReJumpActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}

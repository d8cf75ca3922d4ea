/*
 * Wraps the NIM SDK for private messaging through one shared instance. Login uses a stored sign,
 * or first asks YunXinService for one. Outgoing P2P messages are posted to the app's chat API and
 * then saved locally with success or fail status. Every outgoing message carries a remote
 * extension with per-account nickName_, headImg_ and bedge_img_url_ keys plus sessionID and
 * relation_type. buildRecentItem and fillNoticeList read those keys back to label rows and to
 * split strangers from regular conversations. loadRecentContacts and loadTopRecentContacts call
 * login first and continue whichever way it ends, and both openChat overloads hand their arguments
 * to LoginAspect before any session starts.
 */
package com.eltator.mpnotice.yxin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.common.ActivityMgr;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.mptools.DateDisplayUtils;
import com.eltator.ivwen.mptools.DeviceRomChecker;
import com.eltator.ivwen.push.PushService;
import com.eltator.mpfoundation.aop.LoginAspect;
import com.eltator.mpfoundation.aop.LoginInterceptor;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.eltator.mpfoundation.net.ErrorToast;
import com.eltator.mpfoundation.utils.MainThreadHandler;
import com.eltator.mpnotice.yxin.session.SessionHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.common.http.NimChatService;
import com.netease.nim.uikit.common.util.sys.YxUserUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.DefaultPrefsStore;
import com.umeng.apm.monitor.ImUserSign;
import com.umeng.apm.monitor.ImNotificationSettings;
import com.umeng.apm.monitor.ImPushContentProvider;
import com.umeng.umzid.pro.ImPushClickHandler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.umeng.apm.monitor.RxFunction;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * The single instance holds the retry state and the notice callback as plain public fields.
 * observeRecentContacts and the two recent-contact observers read and write them.
 */
public class YunXinHelper {

    /**
     * Describes the five-argument openChat signature. It is built once in initJoinPoints and
     * passed to Factory.makeJP on every call of that overload.
     */
    private static JoinPoint.StaticPart openChatStaticPart;
    /**
     * Describes the six-argument openChat signature that takes an OpenChatLoginListener. It is
     * built alongside openChatStaticPart.
     */
    private static JoinPoint.StaticPart openChatListenerStaticPart;

    static {
        // initJoinPoints runs first, so both static parts exist before anything can call openChat.
        // instance is assigned here although its declaration comes later; that declaration has no
        // initializer, so the assignment stands.
        initJoinPoints();
        instance = new YunXinHelper();
    }

    /**
     * Holds the LoginInterceptor annotation of each openChat overload. It is found by reflection
     * on the first call, so later calls skip getDeclaredMethod.
     */
    private static Annotation openChatAnnotation;
    private static Annotation openChatListenerAnnotation;

    private static YunXinHelper instance;

    /**
     * Returns the object built in the static initializer. Nothing in this class assigns instance
     * again, so every caller shares the same retry and callback state.
     */
    public static synchronized YunXinHelper getInstance() {
        return instance;
    }

    /**
     * Holds the pending re-registration for observeRecentContacts and how many times it has been
     * posted. Both are reset only on the unregister path, not when a registration succeeds.
     */
    public Runnable retryRunnable = null;
    public int retryCount = 0;

    /**
     * Receives the rebuilt notice list whenever either recent-contact observer fires. Every
     * observeRecentContacts call overwrites it, whether it registers or unregisters.
     */
    public NoticeListCallback noticeCallback;


    /**
     * Resolves a login in three steps. If bct.a().z() is true, it returns without calling back. If
     * NIM is already LOGINED and a callback was given, it refreshes the account and notifications
     * and reports success at once. Otherwise it logs in with the value stored under
     * DefaultPrefsStore.b.ae, or requests a sign from YunXinService when that value is empty.
     * context is never read here, which is why loadRecentContacts can pass null. refreshImToken
     * only reaches requestAccount.
     */
    public void login(Context context, final String userId, boolean refreshImToken, final LoginCallback callback) {
        if (bct.a().z()) return;
        // The shortcut needs a non-null callback. With a null callback the call falls through to a
        // fresh login even when the client is already logged in.
        if (NIMClient.getStatus() == StatusCode.LOGINED && callback != null) {
            YunXinState.setCurrentAccount(bct.a().i());
            enableNotification();
            callback.onSuccess2(userId);
            return;
        }
        String tokan = DefaultPrefsStore.a().b(DefaultPrefsStore.b.ae, "");
        // The log records only whether the stored value is empty, never the value itself.
        AppLog.c("yunxin:login:tokan", TextUtils.isEmpty(tokan) ? "empty" : "present");
        if (!TextUtils.isEmpty(tokan)) {
            // The account comes from bct.a().i(), not from the userId argument. userId is only
            // echoed back by the LOGINED shortcut.
            LoginInfo info = new LoginInfo(bct.a().i(), tokan);
            NimUIKit.login(info, new RequestCallback() {

                @Override
                public void onSuccess(Object o) {
                    LoginInfo loginInfo = (LoginInfo) o;
                    onLoginSuccess(loginInfo);
                }

                // Success step shared by this branch: records the account in YunXinState, turns
                // notifications on, then reports the account carried by the returned LoginInfo.
                public void onLoginSuccess(final LoginInfo info) {
                    AppLog.c("YunXinHelper","login success");
                    YunXinState.setCurrentAccount(bct.a().i());
                    enableNotification();
                    if (callback != null) {
                        callback.onSuccess2(info.getAccount());
                    }
                }

                @Override
                public void onFailed(int i) {
                    // An empty string is handed to DefaultPrefsStore for the same key. The next
                    // login call then takes the requestAccount branch and fetches a new sign
                    // instead of reusing the rejected one.
                    DefaultPrefsStore.a().a(DefaultPrefsStore.b.ae, "");
                    AppLog.d("YunXinHelper", "注册私信失败" + i);
                    if (callback != null) {
                        callback.onFailure(i, "注册私信失败");
                    }
                }

                @Override
                public void onException(Throwable throwable) {
                    // An exception is reported with code -1, the same code that requestAccount
                    // failures use.
                    if (callback != null) {
                        AppLog.d("YunXinHelper", "注册私信失败" + throwable.getMessage());
                        callback.onFailure(-1, "注册私信失败");
                    }
                }
            });
        }else {
            // With no stored value, the sign from YunXinService is saved under the same key before
            // the login. Later calls then take the stored-value branch.
            YunXinService.getInstance().requestAccount(new YunXinService.AccountCallback() {
                @Override
                public void onSuccess(ImUserSign userSign) {
                    // A null ImUserSign or an empty sign leads to no login attempt.
                    if (userSign !=null && !TextUtils.isEmpty(userSign.getSign())){
                        DefaultPrefsStore.a().c(DefaultPrefsStore.b.ae, userSign.getSign());
                        LoginInfo info = new LoginInfo(bct.a().i(), userSign.getSign());
                        NimUIKit.login(info, new RequestCallback() {

                            @Override
                            public void onSuccess(Object o) {
                                LoginInfo loginInfo = (LoginInfo) o;
                                onLoginSuccess(loginInfo);
                            }

                            public void onLoginSuccess(final LoginInfo info) {
                                AppLog.c("YunXinHelper","login success");
                                YunXinState.setCurrentAccount(bct.a().i());
                                enableNotification();
                                if (callback != null) {
                                    callback.onSuccess2(info.getAccount());
                                }
                            }

                            @Override
                            public void onFailed(int i) {
                                AppLog.d("YunXinHelper", "注册私信失败" + i);
                                if (callback != null) {
                                    callback.onFailure(i, "注册私信失败");
                                }
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                if (callback != null) {
                                    AppLog.d("YunXinHelper", "注册私信失败" + throwable.getMessage());
                                    callback.onFailure(-1, "注册私信失败");
                                }
                            }
                        });
                    }
                }

                // An error from the account request is passed straight to the callback with code
                // -1 and the throwable's message.
                @Override
                public void onFailure(Throwable t) {
                    if (callback != null) {
                        callback.onFailure(-1, t.getMessage());
                    }
                }
            }, refreshImToken);
        }

    }

    /**
     * Undoes login state in this order: empties the stored sign so the next login requests a new
     * one, logs out of NIM, clears the recorded account, and empties the shared attention list
     * that sendAndSaveMessage and publishNotices read and change.
     */
    public void logout2() {
        DefaultPrefsStore.a().c(DefaultPrefsStore.b.ae, "");
        NIMClient.getService(AuthService.class).logout();
        YunXinState.setCurrentAccount("");
        YxUserUtils.getAttensionUserIdList().clear();
    }

    /**
     * Builds a plain P2P text message, adds both parties' profile keys and the push content, then
     * hands it to sendAndSaveMessage. callback may be null.
     */
    public void sendTextMessage(String accid, String iconUrl, String nameTo, String bedgeImgUrl, String text, final SendMessageCallback callback) {
        IMMessage message = MessageBuilder.createTextMessage(accid, SessionTypeEnum.P2P, text);
        message = attachUserExtension(message, accid, nameTo, iconUrl, bedgeImgUrl);
        attachPushContent(message);
        sendAndSaveMessage(message, text, callback);
    }

    /**
     * Overload that sends without a callback.
     */
    public void sendTextMessage(String accid, String iconUrl, String nameTo, String bedgeImgUrl, String text) {
        sendTextMessage(accid, iconUrl, nameTo, bedgeImgUrl, text, null);
    }

    /**
     * msgExt's type picks the message kind: 60 builds a custom message with a null attachment, and
     * any other value builds a text message. msgExt is read before any null check, so it must be
     * non-null here. Its img_info or works fields end up in the remote extension.
     */
    public void sendMessage(final String accid, final String iconUrl, final String nameTo, final String bedgeImgUrl, final String text, JSONObject msgExt, final SendMessageCallback callback) {
        IMMessage message;
        int type = msgExt.getIntValue("type");
        if(type == 60){
            message = MessageBuilder.createCustomMessage(accid, SessionTypeEnum.P2P, text, null);
        }else{
            message = MessageBuilder.createTextMessage(accid, SessionTypeEnum.P2P, text);
        }

        message = attachWorksExtension(message, accid, nameTo, iconUrl, bedgeImgUrl, msgExt);
        attachPushContent(message);
        sendAndSaveMessage(message, text, callback);
    }

    /**
     * Posts the message to NimChatService.imYXChat; no NIM send call is made here. The same
     * IMMessage is then stored locally with success or fail status, so it shows in the
     * conversation either way. The remote extension must already be set, as both attach methods
     * ensure, because it is read without a null check.
     */
    private void sendAndSaveMessage(IMMessage message, final String text, final SendMessageCallback callback) {
        JSONObject params = new JSONObject();
        params.put("user_id", bct.a().i());
        params.put("chat_user_id", message.getSessionId());
        params.put("message", text);
        params.put("token", bct.a().j());
        params.put("ext", message.getRemoteExtension());
        // Messages whose extension has img_info are sent to the API with type 100. All other
        // messages carry no type field.
        if (message.getRemoteExtension().containsKey("img_info")) {
            params.put("type", 100);
        }
        final IMMessage chatMessage = message;
        // The request runs on the io scheduler and results arrive on the main thread. The
        // callbacks and the local saves therefore happen on the main thread.
        MPApplication.getInstance().getAppComponent().api()
                .a(NimChatService.class)
                .imYXChat(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(new ApiResultTransformer<JSONObject>(false))
                .subscribe(new io.reactivex.Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull JSONObject result) {
                        handleSuccess(result);
                    }

                    // Calls the callback first, then marks the message successful. If the response
                    // holds data.relation_type, it is parsed to an int and written into the
                    // extension before the save. For example, a response with relation_type "1"
                    // stores 1, which filterRecentContacts and fillNoticeList later use to
                    // classify this contact.
                    public void handleSuccess(JSONObject result) {
                        if (callback != null) {
                            callback.onSuccess4();
                        }

                        chatMessage.setStatus(MsgStatusEnum.success);
                        Map<String, Object> remoteExtension = chatMessage.getRemoteExtension();
                        if (remoteExtension != null && result.containsKey("data") && result.getJSONObject("data") != null && result.getJSONObject("data").getString("relation_type") != null) {
                            remoteExtension.put("relation_type", Integer.parseInt(result.getJSONObject("data").getString("relation_type").toString()));
                            chatMessage.setRemoteExtension(remoteExtension);
                        }
                        NIMClient.getService(MsgService.class).saveMessageToLocal(chatMessage, false);
                        NIMClient.getService(MsgService.class).clearUnreadCount(chatMessage.getSessionId(), chatMessage.getSessionType());
                    }

                    // On failure, relation_type comes from local state: 2 if the session id is in
                    // the attention list, otherwise 0. Under fillNoticeList's rule for a message
                    // whose sessionID matches bct.a().i(), 2 lands in the regular list and 0 in
                    // the stranger group.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable t) {
                        if (callback != null) {
                            callback.onError5(t);
                        }

                        chatMessage.setStatus(MsgStatusEnum.fail);
                        Map<String, Object> remoteExtension = chatMessage.getRemoteExtension();
                        if (remoteExtension != null) {
                            if (YxUserUtils.getAttensionUserIdList().contains(chatMessage.getSessionId())) {
                                remoteExtension.put("relation_type", 2);
                            } else {
                                remoteExtension.put("relation_type", 0);
                            }
                            chatMessage.setRemoteExtension(remoteExtension);
                        }
                        NIMClient.getService(MsgService.class).saveMessageToLocal(chatMessage, false);
                        NIMClient.getService(MsgService.class).clearUnreadCount(chatMessage.getSessionId(), chatMessage.getSessionType());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Fills push text and payload from the provider that initUiKit installs. With no provider, the
     * message keeps its defaults; likewise an empty content or a null payload leaves that part
     * unchanged.
     */
    private void attachPushContent(IMMessage message) {
        CustomPushContentProvider customPushContentProvider = NimUIKitImpl.getCustomPushContentProvider();
        if (customPushContentProvider != null) {
            String content = customPushContentProvider.getPushContent(message);
            Map<String, Object> payload = customPushContentProvider.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }

            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    /**
     * Keys carry an account id suffix so one map holds both sides. For example, accounts "100" and
     * "200" give nickName_100 and nickName_200, and buildRecentItem reads the entry for the
     * contact id. sessionID records the bct.a().i() value. fillNoticeList and filterRecentContacts
     * compare it with the same value to tell whether the latest message came from this side.
     */
    private IMMessage attachUserExtension(IMMessage message, String to_accid, String to_name, String to_icon, String to_bedge_img_url) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickName_" + bct.a().i(), bct.a().l());
        extension.put("headImg_" + bct.a().i(), bct.a().s());
        extension.put("bedge_img_url_" + bct.a().i(), bct.a().n());
        extension.put("nickName_" + to_accid, to_name);
        extension.put("headImg_" + to_accid, to_icon);
        extension.put("bedge_img_url_" + to_accid, to_bedge_img_url);
        extension.put("sessionID", bct.a().i());
        message.setRemoteExtension(extension);
        return message;
    }


    /**
     * Uses the same profile keys as attachUserExtension, plus either an image block or a works
     * card. If msgExt has img_info, the extension gets msg_type 2 and the img_info value
     * unchanged. Otherwise the listed msgExt fields are copied into a works map, with has_video
     * renamed to coverImageShowVideoIcon and the author_* fields nested under author.
     */
    private IMMessage attachWorksExtension(IMMessage message, String to_accid, String to_name, String to_icon,
                                           String to_bedge_img_url, JSONObject msgExt) {
        Map<String, Object> extension = new HashMap<>();
        extension.put("nickName_" + bct.a().i(), bct.a().l());
        extension.put("headImg_" + bct.a().i(), bct.a().s());
        extension.put("bedge_img_url_" + bct.a().i(), bct.a().n());
        extension.put("nickName_" + to_accid, to_name);
        extension.put("headImg_" + to_accid, to_icon);
        extension.put("bedge_img_url_" + to_accid, to_bedge_img_url);
        extension.put("sessionID", bct.a().i());
        if(msgExt != null){
            if(msgExt.containsKey("img_info")){
                extension.put("msg_type", 2);
                extension.put("img_info", msgExt.get("img_info"));

            }else {
                // Missing msgExt fields become null entries. buildRecentItem later parses
                // works.type and, for 15, falls back from title to the author nickname.
                Map<String, Object> worksMap = new HashMap<>();
                worksMap.put("cover", msgExt.getString("cover"));
                worksMap.put("id", msgExt.getString("id"));
                worksMap.put("type", msgExt.getString("type"));
                worksMap.put("abstract", msgExt.getString("abstract"));
                worksMap.put("title", msgExt.getString("title"));
                worksMap.put("uri", msgExt.getString("uri"));
                worksMap.put("coverImageShowVideoIcon", msgExt.getBoolean("has_video"));
                Map<String, Object> authorMap = new HashMap<>();
                authorMap.put("id", msgExt.getString("author_id"));
                authorMap.put("head_img", msgExt.getString("author_avatar"));
                authorMap.put("nickname", msgExt.getString("author_name"));
                worksMap.put("author", authorMap);
                extension.put("works", worksMap);
            }
        }
        message.setRemoteExtension(extension);
        return message;
    }

    /**
     * Reads the client status directly and attempts no login.
     */
    public boolean isLoggedIn(){
        return NIMClient.getStatus() == StatusCode.LOGINED;
    }


    /**
     * Turns NIM notifications on and pushes YunXinState's notification config with ring, vibration
     * and a sound from the app's raw resources.
     */
    public void enableNotification() {
        NIMClient.toggleNotification(true);
        StatusBarNotificationConfig notificationConfig = YunXinState.getNotificationConfig();
        notificationConfig.ring = true;
        notificationConfig.vibrate = true;
        notificationConfig.notificationSound = "android.resource://com.eltator.ivwen/raw/msg";
        NIMClient.updateStatusBarNotificationConfig(notificationConfig);
    }

    /**
     * Stores the context in YunXinState before initializing the NIM SDK with options from
     * NimSdkOptionsFactory; no login info is passed.
     */
    public void init(Context context) {
        YunXinState.setAppContext(context);
        NIMClient.init(context, null, NimSdkOptionsFactory.buildSdkOptions(context));
    }

    /**
     * Sets things up in this order: push, ActivityMgr on Huawei ROMs, the UI kit, the notification
     * toggle, YunXinSettings, and the mix-push click handler. All of it sits in one try block, so
     * an exception at any step is printed and the remaining steps are skipped.
     */
    public void startServices(Context context) {
        try {
            PushService.Companion.init(context);
            if (DeviceRomChecker.isHuawei()) {
                ActivityMgr.INST.init(MPApplication.getAppContext());
            }
            initUiKit(context);

            // The toggle follows ImNotificationSettings.b() here. enableNotification later forces it on after each
            // successful login.
            boolean enabled = ImNotificationSettings.b();
            NIMClient.toggleNotification(enabled);
            YunXinSettings settings = YunXinSettings.getInstance();
            settings.setEnabled(true);
            NIMPushClient.registerMixPushMessageHandler(new ImPushClickHandler());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SessionHelper.init and the push content provider are set after NimUIKit.init.
     * attachPushContent reads that provider back through NimUIKitImpl.
     */
    private void initUiKit(Context context) {
        NimUIKit.init(context, buildUIKitOptions(context));
        SessionHelper.init();
        NimUIKit.setCustomPushContentProvider(new ImPushContentProvider());
    }

    /**
     * Puts the UI kit cache in an app subfolder of the SDK storage path, such as "<sdk path>/app",
     * and turns receipt handling off.
     */
    private static UIKitOptions buildUIKitOptions(Context context) {
        UIKitOptions options = new UIKitOptions();
        options.appCacheDir = NimSdkOptionsFactory.getSdkStoragePath(context) + "/app";
        options.shouldHandleReceipt = false;
        return options;
    }

    /**
     * Clears the unread count of each given contact. An empty list returns before any service
     * lookup.
     */
    public void clearUnread(List<RecentContact> recentList) {
        if (recentList.isEmpty()) return;
        for (RecentContact item : recentList) {
            NIMClient.getService(MsgService.class).clearUnreadCount(item.getContactId(), item.getSessionType());
        }
    }

    /**
     * Registers or unregisters both recent-contact observers. Unregistering cancels any pending
     * retry and resets the counter. If registration throws IllegalStateException, the call reposts
     * itself on the main thread after 1000 ms, at most 5 times: counts 0 to 4 each post, and a
     * sixth failure gives up. The callback goes into noticeCallback before observing, so both
     * observers deliver to the latest callback.
     */
    public void observeRecentContacts(boolean register, NoticeListCallback callback) {
        if (!register && retryRunnable != null) {
            MainThreadHandler.getInstance().removeCallbacks(retryRunnable);
            retryRunnable = null;
            retryCount = 0;
        }
        if (register && retryRunnable == null) {
            // The runnable captures this call's register flag and callback. Each retry registers
            // again with them and also resets noticeCallback to that callback.
            retryRunnable = () ->
                    observeRecentContactsRetry(register, callback);
        }
        try {
            noticeCallback = callback;
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeRecentContact(recentContactObserver, register);
            service.observeRecentContactDeleted(recentDeletedObserver, register);
        } catch (IllegalStateException e) {
            // Only the register path retries. A failure while unregistering is swallowed.
            if (register && retryRunnable != null) {
                if (retryCount < 5) {
                    MainThreadHandler.getInstance().postDelayed(retryRunnable, 1000);
                    retryCount++;
                }
            }
        }
    }

    /**
     * Re-enters observeRecentContacts with the same arguments. retryRunnable already exists then,
     * so it is kept and the count keeps growing.
     */
    private void observeRecentContactsRetry(boolean register, NoticeListCallback callback) {
        observeRecentContacts(register, callback);
    }

    /**
     * A deleted contact, like any change to the recent list below, triggers a full reload through
     * loadRecentContacts. That reload logs in and rebuilds every row rather than patching one.
     */
    Observer<RecentContact> recentDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            loadRecentContacts(noticeCallback);
        }
    };

    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            loadRecentContacts(noticeCallback);
        }
    };

    /**
     * Turns one recent contact and its latest message's extension into a notice row. Profile
     * fields use the keys suffixed with the contact id and default to empty strings. Type 99 gets
     * a fixed stranger title and category. Type 98 uses sender_memo_name if it is non-empty,
     * otherwise the nickname. Any other type gets neither title nor category.
     */
    private JSONObject buildRecentItem(RecentContact recentContact, Map<String, Object> remoteExtension, int type) {
        JSONObject result = new JSONObject();
        String _headImg = "";
        if (remoteExtension.containsKey("headImg_" + recentContact.getContactId())) {
            Object headImg = remoteExtension.get("headImg_" + recentContact.getContactId());
            _headImg = (String) headImg;
        }
        String _nick = "";
        if (remoteExtension.containsKey("nickName_" + recentContact.getContactId())) {
            _nick = (String) remoteExtension.get("nickName_" + recentContact.getContactId());
        }
        String _bedge_img_url = "";
        if (remoteExtension.containsKey("bedge_img_url_" + recentContact.getContactId())) {
            _bedge_img_url = (String) remoteExtension.get("bedge_img_url_" + recentContact.getContactId());
        }
        String sender_memo_name = "";
        Object senderMemoNameObj = remoteExtension.get("sender_memo_name");
        // sender_memo_name is read through toString and ignored when empty, so a blank memo falls
        // back to the nickname.
        if (senderMemoNameObj != null && !TextUtils.isEmpty(senderMemoNameObj.toString())) {
            sender_memo_name = senderMemoNameObj.toString();
        }
        result.put("type", type);
        if (type == 99) {
            result.put("title", "陌生人私信");
            result.put("category", "notice_type_stranger");
        } else if (type == 98) {
            result.put("title", TextUtils.isEmpty(sender_memo_name) ? _nick : sender_memo_name);
            result.put("category", "notice_type_p2p");
        }

        // A works card of type 15 replaces content and detail_text with a title. The title is
        // works.title if set, else "<author nickname>的说说", else "说说". For example, an empty title
        // with author nickname "X" gives "X的说说". A works type that fails to parse stays 0 and is
        // treated as no card.
        int worksType = 0;
        String worksTitle = "";
        Object worksObj = remoteExtension.get("works");
        // If works is absent or not a Map, no card handling applies.
        if (worksObj instanceof Map) {
            Map worksMap = (Map) worksObj;
            Object type1Obj = worksMap.get("type");
            if (type1Obj != null) {
                try {
                    worksType = Integer.parseInt(type1Obj.toString());
                }catch (Exception e){}
                if (worksType == 15) {
                    Object title = worksMap.get("title");
                    worksTitle = title == null ? "" : title.toString();
                    if (TextUtils.isEmpty(worksTitle)) {
                        Object author = worksMap.get("author");
                        if (author instanceof Map) {
                            Map authorMap = (Map) author;
                            Object nickname = authorMap.get("nickname");
                            String nicknameStr = nickname == null ? "" : nickname.toString();
                            if (!TextUtils.isEmpty(nicknameStr)) {
                                worksTitle = nicknameStr + "的说说";
                            }
                        }
                    }
                    if (TextUtils.isEmpty(worksTitle)) {
                        worksTitle = "说说";
                    }
                }
            }
        }

        result.put("icon", _headImg);
        result.put("bedge_icon", _bedge_img_url);
        result.put("unread_count", recentContact.getUnreadCount());
        // updated_at is in seconds, so a time of 1700000000123 ms gives 1700000000. Without a
        // type-15 card, detail_text shows "[图片]" when the extension has img_info, and the raw
        // content otherwise.
        result.put("display_time", DateDisplayUtils.formatRelativeTime(new Date(recentContact.getTime())));
        result.put("updated_at", recentContact.getTime() / 1000);
        result.put("content", worksType == 15 ? worksTitle : recentContact.getContent());
        result.put("time", recentContact.getTime());
        result.put("detail_text", worksType == 15 ? worksTitle : (remoteExtension.get("img_info") != null ? "[图片]" : recentContact.getContent()));
        result.put("uri", "");
        result.put("sender_user_id", recentContact.getContactId());
        result.put("last_msg_status", recentContact.getMsgStatus().getValue());
        return result;
    }

    /**
     * Builds the lighter row used by the top-contacts query. Profile fields come from the
     * contact-id keys, the sender name comes from nickName only, and the time is given in both
     * milliseconds and seconds.
     */
    private JSONObject buildRecentContactJson(RecentContact recentContact, Map<String, Object> remoteExtension) {
        JSONObject result = new JSONObject();
        String _headImg = "";
        if (remoteExtension.containsKey("headImg_" + recentContact.getContactId())) {
            _headImg = (String) remoteExtension.get("headImg_" + recentContact.getContactId());
        }
        String _nick = "";
        if (remoteExtension.containsKey("nickName_" + recentContact.getContactId())) {
            _nick = (String) remoteExtension.get("nickName_" + recentContact.getContactId());
        }
        String _bedge_img_url = "";
        if (remoteExtension.containsKey("bedge_img_url_" + recentContact.getContactId())) {
            _bedge_img_url = (String) remoteExtension.get("bedge_img_url_" + recentContact.getContactId());
        }
        result.put("icon", _headImg);
        result.put("bedge_icon", _bedge_img_url);
        result.put("time", recentContact.getTime());
        result.put("sender_user_id", recentContact.getContactId());
        result.put("sender_user_name", _nick);
        result.put("updated_at", recentContact.getTime() / 1000);
        AppLog.g("combineWithRecentContact", "time is: " + recentContact.getTime());
        return result;
    }

    /**
     * Logs in first, with a null context and without forcing a new token, then queries recent
     * contacts after either outcome. The list therefore still loads when login fails. A non-200
     * code or a null list yields onNotices(null); otherwise loadNoticeList builds the rows.
     */
    public void loadRecentContacts(NoticeListCallback callback) {
        login(null, bct.a().i(), false, new LoginCallback() {
            @Override
            public void onSuccess2(String userId) {
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                if (code != 200 || recents == null) {
                                    if (callback != null) {
                                        callback.onNotices(null);
                                    }
                                    return;
                                }
                                loadNoticeList(recents, callback);
                            }
                        });
            }

            @Override
            public void onFailure(int i, String s) {
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                if (code != 200 || recents == null) {
                                    if (callback != null) {
                                        callback.onNotices(null);
                                    }
                                    return;
                                }
                                loadNoticeList(recents, callback);
                            }
                        });
            }
        });
    }


    /**
     * Follows the same login-then-query pattern as loadRecentContacts. The result is a Single that
     * the caller must subscribe to.
     */
    public void loadTopRecentContacts(int topCount,ChatListCallback callback) {
        login(null, bct.a().i(), false, new LoginCallback() {
            @Override
            public void onSuccess2(String accid) {
                queryTopRecentContacts(topCount,callback);

            }

            @Override
            public void onFailure(int code, String errorMsg) {
                queryTopRecentContacts(topCount,callback);
            }
        });
    }

    /**
     * Passes null for a failed query or an empty list. Otherwise each contact's latest message is
     * looked up by its recent message id. Contacts without an extension become empty objects and
     * are filtered out. The first topCount in query order are kept and then sorted newest first.
     * Because take runs before the sort, topCount 3 reorders only the first three rows that passed
     * the filter. No scheduler is applied, so the blocking lookups run on the subscribing thread.
     */
    private void queryTopRecentContacts(int topCount,ChatListCallback callback){
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recentList, Throwable throwable) {
                        if (code != 200 || recentList == null || recentList.size() == 0) {
                            if (callback != null) {
                                callback.onResult2(null);
                            }
                            return;
                        }
                        Single<List<JSONObject>> observable =
                                Observable.fromIterable(recentList).map(new RxFunction<RecentContact, JSONObject>() {
                                    @Override
                                    public JSONObject apply(@io.reactivex.annotations.NonNull RecentContact recentContact) throws Exception {
                                        String recentMessageId = recentContact.getRecentMessageId();
                                        List<String> uuids = new ArrayList<>(1);
                                        uuids.add(recentMessageId);
                                        List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                                        if (messages != null && !messages.isEmpty()) {
                                            Map<String, Object> remoteExtension = messages.get(0).getRemoteExtension();
                                            if (remoteExtension != null && !remoteExtension.isEmpty()) {
                                                return buildRecentContactJson(recentContact, remoteExtension);
                                            } else {
                                                return new JSONObject();
                                            }
                                        } else {
                                            return new JSONObject();
                                        }
                                    }
                                }).filter(new Predicate<JSONObject>() {
                                    @Override
                                    public boolean test(@io.reactivex.annotations.NonNull JSONObject recentContactJson) throws Exception {
                                        return recentContactJson != null && !recentContactJson.isEmpty();
                                    }
                                })
                                .take(topCount)
                                .toSortedList(new Comparator<JSONObject>() {
                                    @Override
                                    public int compare(JSONObject o1, JSONObject o2) {
                                        // Arguments are swapped to sort by descending time. A
                                        // missing time reads as 0 and sorts last.
                                        return Long.compare(o2.getLongValue("time"), o1.getLongValue("time"));
                                    }
                                });
                        if (callback != null) {
                            callback.onResult2(observable);
                        }
                    }
                });
    }


    /**
     * Tests membership of the boxed int id in the parsed official-account array. A null array
     * means no account is official.
     */
    private boolean isOfficialAccount(int userId, JSONArray officialAccounts) {
        if(officialAccounts==null){
            return false;
        }
        return officialAccounts.contains(userId);
    }

    /**
     * Splits recent contacts into regular rows and a single stranger summary row. The
     * official-account list comes from GlobalKvStore's notice_official_accounts string, and an
     * empty string skips that check. The fill makes blocking message queries on the application
     * executor. publishNotices reads the filled lists on the main thread only after the count is
     * emitted. Any exception during the fill reaches onNoticeError.
     */
    private void loadNoticeList(List<RecentContact> recents, NoticeListCallback callback) {
        List<String> accIds = new ArrayList<>();
        List<String> strangers = new ArrayList<>();
        final JSONArray convList = new JSONArray();
        JSONArray strangerTopList = new JSONArray();
        String officialAccIds = GlobalKvStore.a.b("notice_official_accounts", "");
        JSONArray jsonArray = TextUtils.isEmpty(officialAccIds) ? null : JSON.parseArray(officialAccIds);
        // The stranger unread total is summed per load during the fill and emitted with it.
        Observable.<Integer>create(emitter -> fillNoticeList(recents,jsonArray, convList, accIds, strangerTopList, strangers, emitter))
                .subscribeOn(Schedulers.from(MPApplication.getApp().getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(strangerUnread -> publishNotices(strangerTopList, convList, callback, accIds, strangers, strangerUnread), e -> onNoticeError(callback, e));
    }

    /**
     * For each contact: skip official ids, then look up the latest message. The contact is skipped
     * if that message or its extension is missing or empty. An extension with is_official_account
     * 1 becomes a regular row. Otherwise relation_type decides, depending on who sent last: when
     * sessionID equals bct.a().i(), 0 and 3 mean stranger; otherwise 0 and 2 do. Other values, and
     * extensions without relation_type, become regular rows.
     */
    private void fillNoticeList(List<RecentContact> recents, JSONArray jsonArray, JSONArray convList, List<String> accIds, JSONArray strangerTopList, List<String> strangers, ObservableEmitter<Integer> emitter) throws Exception {
        int strangerUnread = 0;
        for (RecentContact recent : recents) {
            // Contact ids are parsed as ints here. A non-numeric id throws, which ends the whole
            // fill with an error.
            if (isOfficialAccount(Integer.valueOf(recent.getContactId()), jsonArray)) {
                continue;
            }
            String recentMessageId = recent.getRecentMessageId();
            List<String> uuids = new ArrayList<>(1);
            uuids.add(recentMessageId);

            List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
            if (messages != null && !messages.isEmpty()) {
                Map<String, Object> remoteExtension = messages.get(0).getRemoteExtension();
                if (remoteExtension != null && !remoteExtension.isEmpty()) {
                    // is_official_account is compared after toString and Integer.valueOf, so both
                    // 1 and "1" match.
                    if (remoteExtension.containsKey("is_official_account") && Integer.valueOf(remoteExtension.get("is_official_account").toString()) == 1) {
                        convList.add(buildRecentItem(recent, remoteExtension, 98));
                        accIds.add(recent.getContactId());
                    } else {
                        if (remoteExtension.containsKey("relation_type")) {
                            // Without sessionID, the message's fromAccount is compared instead.
                            String sessionID = remoteExtension.containsKey("sessionID") ? remoteExtension.get("sessionID").toString() : recent.getFromAccount();
                            String currentAccId = bct.a().i();
                            int relationType = Integer.parseInt(remoteExtension.get("relation_type").toString());
                            //最近一条消息由当前用户发出
                            if (TextUtils.equals(sessionID, currentAccId)) {
                                // For example, relation_type 3 on a message from this side goes to
                                // strangers, while the same 3 on a message from the contact goes
                                // to the regular list.
                                if (relationType == 0 || 3 == relationType) {
                                    // Stranger unread counts are summed across all stranger
                                    // contacts. strangerTopList keeps only the newest item: an
                                    // item at time 200 replaces one at 100, but an equal time
                                    // keeps the earlier one.
                                    strangerUnread += recent.getUnreadCount();
                                    JSONObject jsonItem = buildRecentItem(recent, remoteExtension, 99);
                                    if (strangerTopList.isEmpty()) {
                                        strangerTopList.add(jsonItem);
                                    } else {
                                        JSONObject strangerTopItem = (JSONObject) strangerTopList.get(0);
                                        if (jsonItem.getLongValue("time") > strangerTopItem.getLongValue("time")) {
                                            strangerTopList.clear();
                                            strangerTopList.add(jsonItem);
                                        }
                                    }
                                    strangers.add(recent.getContactId());
                                } else {
                                    convList.add(buildRecentItem(recent, remoteExtension, 98));
                                    accIds.add(recent.getContactId());
                                }
                            } else {
                                if (relationType == 0 || 2 == relationType) {
                                    strangerUnread += recent.getUnreadCount();
                                    JSONObject jsonItem = buildRecentItem(recent, remoteExtension, 99);
                                    if (strangerTopList.isEmpty()) {
                                        strangerTopList.add(jsonItem);
                                    } else {
                                        JSONObject strangerTopItem = (JSONObject) strangerTopList.get(0);
                                        if (jsonItem.getLongValue("time") > strangerTopItem.getLongValue("time")) {
                                            strangerTopList.clear();
                                            strangerTopList.add(jsonItem);
                                        }
                                    }
                                    strangers.add(recent.getContactId());
                                } else {
                                    convList.add(buildRecentItem(recent, remoteExtension, 98));
                                    accIds.add(recent.getContactId());
                                }
                            }
                        } else {
                            convList.add(buildRecentItem(recent, remoteExtension, 98));
                            accIds.add(recent.getContactId());
                        }
                    }
                }
            }
        }
        // The summed stranger unread count is the single value emitted, so publishNotices runs
        // once per fill.
        emitter.onNext(strangerUnread);
    }

    /**
     * Runs on the main thread. The newest stranger row gets an empty badge and the summed unread
     * count; for example, two strangers with 2 and 3 unread give 5. That row is appended after the
     * regular rows. After the list is delivered, only the first regular contact id is added to the
     * attention list and only the first stranger id is removed from it. Any exception here sends
     * onNotices(null).
     */
    private void publishNotices(JSONArray strangerTopList, JSONArray convList, NoticeListCallback callback, List<String> accIds, List<String> strangers, Integer strangerUnread) {
        try {
            if (!strangerTopList.isEmpty()) {
                ((JSONObject) strangerTopList.get(0)).put("bedge_icon", "");
                ((JSONObject) strangerTopList.get(0)).put("unread_count", strangerUnread);
                convList.add(strangerTopList.get(0));
            }
            if (callback != null) {
                callback.onNotices(convList);
            }
            if (!accIds.isEmpty()) {
                addAttentionUser(accIds.get(0));
            }

            if (!strangers.isEmpty()) {
                removeAttentionUser(strangers.get(0));
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onNotices(null);
            }
        }
    }

    /**
     * Handles errors from the fill. The throwable is not passed on; the callback only receives
     * null.
     */
    private static void onNoticeError(NoticeListCallback callback, Throwable e) throws Exception {
        if (callback != null) {
            callback.onNotices(null);
        }
    }

    /**
     * Reports the login outcome. onFailure's code is the NIM failure code, or -1 for exceptions
     * and account-request errors.
     */
    public interface LoginCallback {
        void onSuccess2(String accid);

        void onFailure(int code, String reason);
    }

    /**
     * Receives the built notice rows, or null after any failure.
     */
    public interface NoticeListCallback {
        void onNotices(JSONArray recentList);
    }

    /**
     * Receives a cold Single of sorted rows, or null when the query failed or returned nothing.
     */
    public interface ChatListCallback {
        void onResult2(Single<List<JSONObject>> observableArray);
    }

    /**
     * Reports the chat API result for a sent message. It is called on the main thread, before the
     * local save.
     */
    public interface SendMessageCallback {
        void onSuccess4();

        void onError5(Throwable t);
    }

    /**
     * Keeps entries unique by checking before adding.
     */
    public void addAttentionUser(String accId) {
        if (!YxUserUtils.getAttensionUserIdList().contains(accId)) {
            YxUserUtils.getAttensionUserIdList().add(accId);
        }
    }

    /**
     * Removes the id if present; an absent id changes nothing.
     */
    public void removeAttentionUser(String accId) {
        if (YxUserUtils.getAttensionUserIdList().contains(accId)) {
            YxUserUtils.getAttensionUserIdList().remove(accId);
        }
    }

    /**
     * Queries recent contacts and deletes every contact that filterRecentContacts leaves in the
     * list. A failed query or an empty filtered list does nothing. No login is attempted first.
     */
    public void removeNonNoticeContacts() {
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recentList, Throwable throwable) {
                        if (code != 200 || recentList == null) {
                            return;
                        }
                        final List<RecentContact> unreadRecents = filterRecentContacts(recentList);
                        if (unreadRecents.isEmpty()) {
                            return;
                        }
                        for (RecentContact item : unreadRecents) {
                            NIMClient.getService(MsgService.class).deleteRecentContact2(item.getContactId(), item.getSessionType());
                        }
                    }

                });
    }

    /**
     * Removes entries from the given list itself: official ids, P2P contacts whose latest
     * extension has is_official_account 1, and P2P contacts with relation_type 1 or 2 when this
     * side sent last, or 1 or 3 otherwise. The same list object is returned. What remains: the
     * fill's stranger values, non-P2P contacts, and contacts with no message, extension or
     * relation_type.
     */
    public List<RecentContact> filterRecentContacts(List<RecentContact> recentList) {
        String officialAccIds = GlobalKvStore.a.b("notice_official_accounts", "");
        JSONArray officialAccounts = TextUtils.isEmpty(officialAccIds) ? null : JSON.parseArray(officialAccIds);
        Iterator <RecentContact>  iterator = recentList.iterator();
        while(iterator.hasNext()){
            RecentContact recent = iterator.next();
            if (isOfficialAccount(Integer.valueOf(recent.getContactId()), officialAccounts)) {
                iterator.remove();
                continue;
            }
            // Only P2P contacts get the extension check. Other session types stay in the list.
            if (recent.getSessionType() == SessionTypeEnum.P2P) {
                String recentMessageId = recent.getRecentMessageId();
                List<String> uuids = new ArrayList<>(1);
                uuids.add(recentMessageId);

                List<IMMessage> messages = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
                if (messages != null && !messages.isEmpty()) {
                    Map<String, Object> remoteExtension = messages.get(0).getRemoteExtension();
                    if (remoteExtension != null && !remoteExtension.isEmpty()) {
                        if (remoteExtension.containsKey("is_official_account") && Integer.valueOf(remoteExtension.get("is_official_account").toString()) == 1) {
                            iterator.remove();
                            continue;
                        } else {
                            if (remoteExtension.containsKey("relation_type")) {
                                String sessionID = remoteExtension.containsKey("sessionID") ? remoteExtension.get("sessionID").toString() : recent.getFromAccount();
                                String currentAccId = bct.a().i();
                                int relationType = Integer.parseInt(remoteExtension.get("relation_type").toString());
                                //最近一条消息由当前用户发出
                                if (TextUtils.equals(sessionID, currentAccId)) {
                                    if (1 == relationType || 2 == relationType) {
                                        iterator.remove();
                                        continue;
                                    }
                                } else {
                                    if (1 == relationType || 3 == relationType) {
                                        iterator.remove();
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return recentList;

    }

    /**
     * Deletes the P2P recent-contact entry for accid.
     */
    public void deleteRecentContact(String accid){
        NIMClient.getService(MsgService.class).deleteRecentContact2(accid, SessionTypeEnum.P2P);
    }


    /**
     * Its parameter list matches the args array that the five-argument openChat builds, with
     * joinPoint last; joinPoint is not read. It packs the target's profile into the params map
     * that SessionHelper.startSession receives and logs in with refreshImToken true. On success it
     * starts the session; on failure it shows errorMsg as a toast.
     */
    static final void openChatInternal(Context context, String nickName, String headUrl, String bedgeUrl,
                                       final String targetId, JoinPoint joinPoint) {

        AppLog.c("yunxin:click", "openchat" + nickName);
        final Map<String, String> params = new HashMap<>();
        params.put("nickNameTo", nickName);
        params.put("headImgTo", headUrl);
        params.put("userId", targetId);
        params.put("bedgeImgTo", bedgeUrl);
        YunXinHelper.getInstance().login(context, targetId, true, new LoginCallback() {
            /**
             * 登陆成功回调
             *
             * @param accid
             */
            @Override
            public void onSuccess2(String accid) {
                AppLog.c("yunxin:click", "openchat:onSuccess");
                SessionHelper.startSession(context, targetId, params);
            }

            /**
             * 登陆失败回调
             *
             * @param code
             * @param errorMsg
             */
            @Override
            public void onFailure(int code, String errorMsg) {
                ErrorToast.showToast(context, errorMsg);
                AppLog.c("yunxin:click", "openchat" + errorMsg);
            }
        });

    }

    /*
     *  经 LoginAspect 登录检查后再打开会话
     */
    @LoginInterceptor
    public static void openChat(Context context, String nickName, String headUrl,
                                String bedgeUrl, String targetId) {
        // Builds a join point for this call and a closure over the arguments plus that join point.
        // LoginAspect.adviceOnNeedLoginMethod then decides, given the method's LoginInterceptor
        // annotation. This method never opens the chat itself. Anything thrown, checked or not, is
        // rethrown unchanged.
        try {
            JoinPoint joinPoint = Factory.makeJP(openChatStaticPart, null, null,
                    new Object[]{context, nickName, headUrl, bedgeUrl, targetId});
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] args = new Object[]{context, nickName, headUrl, bedgeUrl, targetId, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new NotifyClosure(args)
                    .linkClosureAndJoinPoint(0x10000);
            Annotation annotation = openChatAnnotation;
            // On first use the annotation is looked up by exact parameter types and cached. Two
            // threads racing here would each repeat the lookup and store the same annotation.
            if (annotation == null) {
                annotation = YunXinHelper.class
                        .getDeclaredMethod("openChat",
                                Context.class, String.class,
                                String.class, String.class, String.class)
                        .getAnnotation(LoginInterceptor.class);
                openChatAnnotation = annotation;
            }
            aspect.adviceOnNeedLoginMethod(proceedingJoinPoint, (LoginInterceptor) annotation);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }

    }


    /**
     * Works like the five-argument form, but also forwards the outcome to listener after starting
     * the session or showing the toast. listener is used without a null check, so callers must
     * pass one.
     */
    static final void openChatInternal(Context context, String nickName, String headUrl,
                                       String bedgeUrl, final String targetId, final OpenChatLoginListener listener, JoinPoint joinPoint) {
        AppLog.c("yunxin:click", "openchat" + nickName);
        final Map<String, String> params = new HashMap<>();
        params.put("nickNameTo", nickName);
        params.put("headImgTo", headUrl);
        params.put("userId", targetId);
        params.put("bedgeImgTo", bedgeUrl);
        YunXinHelper.getInstance().login(context, targetId, true, new LoginCallback() {
            /**
             * 登陆成功回调
             *
             * @param accid
             */
            @Override
            public void onSuccess2(String accid) {
                AppLog.c("yunxin:click", "openchat:onSuccess");
                SessionHelper.startSession(context, targetId, params);
                listener.onSuccess3(accid);
            }

            /**
             * 登陆失败回调
             *
             * @param code
             * @param errorMsg
             */
            @Override
            public void onFailure(int code, String errorMsg) {
                ErrorToast.showToast(context, errorMsg);
                AppLog.c("yunxin:click", "openchat" + errorMsg);
                listener.onFailure(code, errorMsg);
            }
        });
    }

    /*
     *  经 LoginAspect 登录检查后再打开会话，并回调登录结果
     */
    @LoginInterceptor
    public static void openChat(Context context, String nickName, String headUrl,
                                String bedgeUrl, String targetId, OpenChatLoginListener listener) {
        // Delegates the same way as the five-argument openChat, using the listener static part,
        // NotifyWithConfigClosure and this overload's cached annotation.
        try {
            JoinPoint joinPoint = Factory.makeJP(openChatListenerStaticPart, null, null,
                    new Object[]{context, nickName, headUrl, bedgeUrl, targetId, listener});
            LoginAspect aspect = LoginAspect.aspectOf();
            Object[] args = new Object[]{context, nickName, headUrl, bedgeUrl, targetId, listener, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new NotifyWithConfigClosure(args)
                    .linkClosureAndJoinPoint(0x10000);
            Annotation annotation = openChatListenerAnnotation;
            if (annotation == null) {
                annotation = YunXinHelper.class
                        .getDeclaredMethod("openChat",
                                Context.class, String.class,
                                String.class, String.class,
                                String.class, OpenChatLoginListener.class)
                        .getAnnotation(LoginInterceptor.class);
                openChatListenerAnnotation = annotation;
            }
            aspect.adviceOnNeedLoginMethod(proceedingJoinPoint, (LoginInterceptor) annotation);
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Creates the static join-point parts for both openChat overloads. The colon-separated type
     * and name lists must match the real signatures, including the nested OpenChatLoginListener
     * written with $. A mismatch would hand LoginAspect a description of a different method.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("YunXinHelper.java", YunXinHelper.class);
        openChatStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9",
                        "openChat",
                        "com.eltator.mpnotice.yxin.YunXinHelper",
                        "android.content.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                        "context:nickName:headUrl:bedgeUrl:targetId",
                        "", "void"), 1034);
        openChatListenerStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("9",
                        "openChat",
                        "com.eltator.mpnotice.yxin.YunXinHelper",
                        "android.content.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:com.eltator.mpnotice.yxin.YunXinHelper$OpenChatLoginListener",
                        "context:nickName:headUrl:bedgeUrl:targetId:listener",
                        "", "void"), 1063);
    }

    /**
     * Throws any Throwable without wrapping it. The cast to T is unchecked and erased, so checked
     * exceptions escape methods that declare none. It never returns; the RuntimeException return
     * type only lets callers write throw rethrowUnchecked(...).
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Carries the outcome of the listener overload of openChat. onSuccess3 follows
     * SessionHelper.startSession, and onFailure follows the error toast.
     */
    public interface OpenChatLoginListener {
        /**
         * 登陆成功回调
         *
         * @param accid
         */
        void onSuccess3(String accid);

        /**
         * 登陆失败回调
         *
         * @param code
         * @param errorMsg
         */
        void onFailure(int code, String errorMsg);
    }
}

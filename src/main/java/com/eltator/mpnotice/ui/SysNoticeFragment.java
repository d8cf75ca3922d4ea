/*
 * Runs one conversation screen. When the activity is created it reads the partner account, session
 * type, anchor message, customization and partner profile from the fragment arguments, builds a
 * Container with itself as ModuleProxy, sets up the message-list and input panels, and registers
 * observers for incoming messages and read receipts. Sending goes through sendMessage: it
 * registers the chat user with the backend when needed, passes a phone-binding step, rewrites the
 * message's extensions, push options and robot form, posts it to the backend chat service, and
 * shows it in the list right away. Incoming SDK messages and matching local push broadcasts both
 * make the list load newer messages. onResume marks this session as the open one and refreshes the
 * partner profile; onPause clears that mark.
 */
package com.eltator.mpnotice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eltator.ivwen.app.MPApplication;
import com.eltator.ivwen.foundation.umeng.UmengTracker;
import com.eltator.ivwen.service.ServiceLocator;
import com.eltator.mpfoundation.net.ApiResultTransformer;
import com.eltator.mplogin.service.OneKeyBindHelper;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.actions.MineArticleAction;
import com.netease.nim.uikit.business.session.actions.OtherArticleAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.http.NimChatService;
import com.netease.nim.uikit.common.util.sys.YxUserUtils;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.robot.model.NimRobotInfo;
import com.netease.nimlib.sdk.robot.model.RobotAttachment;
import com.umeng.apm.monitor.AppLog;
import com.umeng.apm.monitor.ays;
import com.umeng.apm.monitor.bct;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 消息收发模块
 */
public class SysNoticeFragment extends TFragment implements ModuleProxy {

    // 聊天对象
    protected String account;

    // 会话类型
    protected SessionTypeEnum sessionType;
    /**
     * Assigned in onCreateView and used only by sendToServer, so sending relies on the view having
     * been created.
     */
    private NimChatService chatService;

    // modules
    protected InputPanel inputPanel;
    /**
     * Created or set up again in parseIntent; onResume, onPause, onDestroy and both observers call
     * it without null checks, so they rely on onActivityCreated having run first.
     */
    protected MessageListPanel messageListPanel;

    // container
    Container container = null;

    // view
    private View rootView;

    // 会话窗口的定制化展示信息
    private SessionCustomization customization;

    /**
     * Stays null unless the toolkit options enable @-mentions, so every method that uses it checks
     * for null first.
     */
    protected AitManager aitManager; // 艾特

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLog.d("MessageFragment", "onActivityCreated");
        // parseIntent runs here instead of in onCreate because the panels need rootView, which
        // onCreateView has set by this point.
        parseIntent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_sysnotice_fragment, container, false);
        chatService = MPApplication.Companion.getInstance().getAppComponent().api().a(NimChatService.class);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d("MessageFragment", "onPause");
        // Tells the messaging SDK that no session is open while the fragment is paused; onResume
        // sets the session again.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        inputPanel.onPause();
        messageListPanel.onPause();
        // The receiver is unregistered here and registered again in onResume, so push broadcasts
        // are handled only while the fragment is resumed.
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d("MessageFragment", "onResume");
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, sessionType); // 设置当前会话
        // While this screen is shown, the volume keys control the voice-call audio stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        if (container != null) {
            // Fetches the partner profile again on each resume, so names and images edited
            // elsewhere show up when the user returns.
            bindContainer(container);
        }
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(pushReceiver, new IntentFilter("com.eltator.ivwen.push.intent.action.ON_EVENT"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.d("MessageFragment", "onDestroy");
        messageListPanel.onDestroy();
        // Passing false to the method used for registration removes both SDK observers.
        registerMessageObserver(false); // 注销监听
        if (inputPanel != null) {
            inputPanel.onDestroy();
        }
        if (aitManager != null) {
            aitManager.reset();
        }
        if (pushReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(pushReceiver); // 注销监听
        }
    }

    /**
     * 消息会话页 监听是否有未读信
     */
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // The received messages are used only for their count in this log; the list does not
            // insert them but waits 1200 ms and then asks the loader for newer messages.
            AppLog.d("MessageFragment", "messageEvent and incomingMessageObserver and message size is: " + messages.size());
            Observable.timer(1200, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    // Observable.timer emits a single Long (0) after the delay; its value is
                    // ignored, and the reload runs on the main thread because of observeOn.
                    onTimerFired((Long) o);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                public void onTimerFired(Long aLong) {
                    AppLog.g("tag", "混合消息 incomingMessageObserver");
                    messageListPanel.messageLoader.query(QueryDirectionEnum.QUERY_NEW);
                }
            });

        }
    };
    /**
     * 收到消息回执
     */
    private Observer<List<MessageReceipt>> receiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // Any receipt batch makes the list refresh all shown receipts; the receipts themselves
            // are not inspected.
            onReceiptsChanged();
        }
    };
    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The payload extra is parsed as JSON; a missing extra, malformed JSON or a
                // non-numeric account throws, and the catch below drops the broadcast.
                String payload = intent.getStringExtra("com.eltator.ivwen.push.intent.extras.PAYLOAD");
                JSONObject json = JSON.parseObject(payload);
                if (json.containsKey("custom_payload")) {
                    json = json.getJSONObject("custom_payload");
                    boolean hasNewNotice = json.getBooleanValue("has_new_notice");
                    // A missing has_new_notice reads as false. The reload runs only for the open
                    // partner, for example when account "1024" matches a sender_uid of 1024.
                    if (hasNewNotice && Integer.valueOf(account) == json.getIntValue("sender_uid")) {
                        AppLog.g("tag", "混合消息 pushReceiver");
                        messageListPanel.messageLoader.query(QueryDirectionEnum.QUERY_NEW);
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 是否允许发送消息
     */
    protected boolean canSend(IMMessage message) {
        // Subclasses can override this to refuse a message, in which case sendMessage returns
        // false and sends nothing.
        return true;
    }

    /**
     * Returns true when the back press was consumed: first by collapsing the input panel, then by
     * the message list; false lets the host handle it.
     */
    public boolean handleBackPressed() {
        // 点击back键时，首先检查语音
        if (inputPanel.collapse(true)) {
            return true;
        }

        // 点击back键时，检查消息列表
        if (messageListPanel.onBackPressed()) {
            return true;
        }

        return false;
    }

    /**
     * **************************** 初始化 ************************************
     */
    private void parseIntent() {
        AppLog.d("MessageFragment", "onActivityCreated parseIntent");
        // 启动该聊天窗口的聊天id和聊天类型
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        customization = (SessionCustomization) getArguments().getSerializable("customization");
        // The container passes this fragment as ModuleProxy to both panels, which is how their
        // send and input events reach the methods below.
        container = new Container(getActivity(), account, sessionType, this);
        container.partnerNickName = getArguments().getString("nickNameTo");
        container.partnerHeadImg = getArguments().getString("headImgTo");
        container.partnerBadgeImg = getArguments().getString("bedgeImgTo");
        String config = getArguments().getString("account_config");
        // An empty or missing account_config leaves the container's existing value unchanged.
        if (!TextUtils.isEmpty(config)) {
            container.accountConfig = config;
        }
        // When onActivityCreated runs again for a fragment that already has panels, they are set
        // up again with the new container instead of being rebuilt.
        if (messageListPanel == null) {
            messageListPanel = new MessageListPanel(container, rootView, anchor, false, false);
        } else {
            messageListPanel.setup(container, anchor);
        }

        if (inputPanel == null) {

            AppLog.d("MessageFragment", "inputPanel == null");
            inputPanel = new InputPanel(container, rootView, getActionList());

            inputPanel.setCustomization(customization);
        } else {
            AppLog.d("MessageFragment", "inputPanel ！= null");
            inputPanel.update(container, customization);
        }


        // Must come after the input panel exists, because the @ manager is attached to it and
        // listens to its text changes.
        initAitManager();

        // Marks the input panel as a robot session when the partner account is known to the SDK's
        // robot provider; isRobotAccount makes the same check later, when a message is sent.
        inputPanel.setRobotSession(NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(account) != null);

        // Registration happens once per parseIntent; onDestroy removes both observers with the
        // same method.
        registerMessageObserver(true);
        if (customization != null) {
            messageListPanel.setBackground(customization.backgroundUri, customization.backgroundColor);
        }

    }

    private void bindContainer(final Container targetContainer) {
        // Profile lookup is done only for one-to-one sessions with a known account; team and other
        // sessions keep the names passed in the arguments.
        if (SessionTypeEnum.P2P == sessionType && !TextUtils.isEmpty(account)) {
            JSONObject params = new JSONObject(2);
            params.put("author_id", account);
            params.put("not_column_visit", 1);
            MPApplication.getApp().getAppComponent().api().a(ays.class)
                    .b(params).subscribeOn(Schedulers.from(MPApplication.getApp().getExecutor()))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object o) {
                    onUserInfo((JSONObject) o);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                public void onUserInfo(JSONObject result) {
                    // The raw result is stored even when the host activity is of another type;
                    // only the title and partner fields below depend on SysNoticeActivity.
                    targetContainer.userInfo = result;
                    if (!(targetContainer.activity instanceof SysNoticeActivity)) {
                        return;
                    }
                    String memo_name = result.getString("memo_name");
                    String nickName = result.getString("nickname");
                    // The memo name wins when set: with memo_name "Editor" and nickname "reader"
                    // the title shows "Editor"; with an empty memo_name it shows "reader".
                    String name = TextUtils.isEmpty(memo_name) ? nickName : memo_name;
                    ((SysNoticeActivity) targetContainer.activity).setUsernameText(name);
                    // Missing image keys become empty strings, so the container and arguments hold
                    // "" and never null.
                    String headImg = result.containsKey("head_img_url") ? result.getString("head_img_url") : "";
                    String bedgeImg = result.containsKey("bedge_img_url") ? result.getString
                            ("bedge_img_url") : "";
                    targetContainer.partnerNickName = nickName;
                    targetContainer.partnerHeadImg = headImg;
                    targetContainer.partnerBadgeImg = bedgeImg;
                    // Written back into the arguments because addExtensions and the send analytics
                    // read the partner fields from there, so later messages carry the refreshed
                    // profile.
                    getArguments().putString("nickNameTo", nickName);
                    getArguments().putString("headImgTo", headImg);
                    getArguments().putString("bedgeImgTo", bedgeImg);
                }
            });
        }
    }

    private void initAitManager() {
        UIKitOptions options = NimUIKitImpl.getOptions();
        if (options.aitEnable) {
            // Team-member mentions get the account as the team id only when enabled and the
            // session is a team; otherwise null is passed.
            aitManager = new AitManager(getContext(), options.aitTeamMember && sessionType == SessionTypeEnum.Team ? account : null, options.aitIMRobot);
            inputPanel.setAitManager(aitManager);
            aitManager.setTextChangeListener(inputPanel);
        }
    }

    private void registerMessageObserver(boolean register) {
        // The same boolean registers or unregisters both SDK observers, keeping the two in step.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
        NIMClient.getService(MsgServiceObserve.class).observeMessageReceipt(receiptObserver, register);
    }

    /**
     * **************************** ModuleProxy ***********************************
     */

    @Override
    public boolean sendMessage(final IMMessage message) {
        if (!canSend(message)) {
            return false;
        }
        try {
            // Accounts already in the registered list are sent to at once; any other account is
            // first registered with the backend through registerChatUser.
            if (!YxUserUtils.getHxuserList().isEmpty()
                    && YxUserUtils.getHxuserList().contains(this.account)) {
                sendMessageDirect(message);
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("user_id", bct.a().i());
                params.put("token", bct.a().j());
                params.put("chat_user_id", this.account);
                ServiceLocator.getInstance().getApi()
                        .registerChatUser(params).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(new ApiResultTransformer<JSONObject>(true))
                        .subscribe(new io.reactivex.Observer<Object>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Object s) {
                                // Recording the account here makes later sends to this partner
                                // skip the registration request.
                                YxUserUtils.addRegisterHxUser(account);
                                sendMessageDirect(message);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed registration still sends the message, so registration
                                // never blocks delivery.
                                sendMessageDirect(message);
                                AppLog.d("MessageFragment", e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        } catch (Exception e) {

        }


        // Returns true as soon as the send has been started; delivery is reported later via
        // onMessageSent, and an exception caught above also ends here with true.
        return true;
    }

    private void sendMessageDirect(final IMMessage message) {
        // The phone-binding helper decides whether to continue; the message is processed and sent
        // only if it invokes continues().
        OneKeyBindHelper.bindPhone(getActivity(), -1, new OneKeyBindHelper.ContinueCallback() {
            @Override
            public void continues() {
                sendWithTracking(message);
            }
        });

    }

    private void sendWithTracking(IMMessage message) {

        // add extensions into msg before build
        message = addExtensions(message, getArguments());

        applyMemberPush(message);

        // May return a different IMMessage (a robot message), which is why the result is kept and
        // used by the steps that follow.
        message = applyRobot(message);

        applyPushContent(message);

        // send message to server and show it in the list
        sendToServer(message);

        // The message is added to the list before the server answers; sendToServer later sets its
        // status and calls onMessageSent.
        messageListPanel.addMessage(message);


        if (aitManager != null) {
            aitManager.reset();
        }

        // The analytics form is "链接" (link) only when the extension has a non-empty article_id;
        // every other case reports "文字内容" (text content).
        String mpSsmaceBrowseSource = "";
        if (message.getRemoteExtension() != null) {
            if (message.getRemoteExtension().get("article_id") != null) {
                if (!com.alibaba.android.arouter.utils.TextUtils.isEmpty(String.valueOf(message.getRemoteExtension().get("article_id")))) {
                    mpSsmaceBrowseSource = "链接";
                } else {
                    mpSsmaceBrowseSource = "文字内容";
                }
            } else {
                mpSsmaceBrowseSource = "文字内容";

            }
        } else {
            mpSsmaceBrowseSource = "文字内容";
        }
        Map params = new HashMap<String, String>();
        // Reads the partner nickname from the arguments, which bindContainer may have refreshed
        // since the fragment opened.
        params.put("UM_Key_AuthorName", getArguments().getString("nickNameTo"));
        params.put("UM_Key_AuthorID", account);
        params.put("UM_Key_LetterForm", mpSsmaceBrowseSource);
        UmengTracker.INSTANCE.track("UM_Event_LetterSend", params);
    }

    private void sendToServer(final IMMessage message) {
        JSONObject params = new JSONObject();
        params.put("user_id", bct.a().i());
        params.put("chat_user_id", account);
        // The server receives the message text and the extension map built by addExtensions and
        // applyRobot.
        params.put("message", message.getContent());
        params.put("token", bct.a().j());
        params.put("ext", message.getRemoteExtension());
        chatService.imYXChat(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                compose(new ApiResultTransformer(true)).
                subscribe(new io.reactivex.Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onResponse((JSONObject) o);

                    }

                    @Override
                    public void onError(Throwable e) {
                        AppLog.d("MessageFragment", e.getMessage());
                        // On failure the message is marked failed but still saved locally and its
                        // session's unread count cleared, so it stays visible in the history.
                        message.setStatus(MsgStatusEnum.fail);
                        Map<String, Object> map = message.getRemoteExtension();

                        if (map != null) {
                            if (YxUserUtils.getAttensionUserIdList().contains(account)) {
                                // relation_type becomes 2 when the partner is in the attention
                                // list and 0 otherwise; without an extension map nothing is set.
                                map.put("relation_type", 2);
                            } else {
                                map.put("relation_type", 0);
                            }
                            message.setRemoteExtension(map);
                        }

                        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
                        // read
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getSessionId(), message.getSessionType());

                        messageListPanel.onMessageSent(message);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void onResponse(JSONObject jsonObj) {
                        message.setStatus(MsgStatusEnum.success);
                        Map<String, Object> map = message.getRemoteExtension();

                        // relation_type is copied only when the response has a data object with
                        // that field; a string "1" is stored as the integer 1. An extension map
                        // that is null stays unset.
                        if (map != null && jsonObj.containsKey("data") && jsonObj.getJSONObject("data") != null && jsonObj.getJSONObject("data").getString("relation_type") != null) {
                            map.put("relation_type", Integer.valueOf(jsonObj.getJSONObject("data").getString("relation_type").toString()));
                            message.setRemoteExtension(map);
                        }
                        // save
                        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
                        // read
                        NIMClient.getService(MsgService.class).clearUnreadCount(message.getSessionId(), message.getSessionType());

                        // Both outcomes end here, so the list redraws the message with its final
                        // status.
                        messageListPanel.onMessageSent(message);
                    }
                });
    }

    private IMMessage addExtensions(IMMessage message, Bundle arguments) {
        // A fresh map is built, so any key of the old extension other than article_id and
        // article_cover is dropped.
        final Map<String, Object> extensionMsg = new HashMap<String, Object>();
        String accid = bct.a().i();
        Map<String, Object> map = message.getRemoteExtension();
        if (map != null) {
            if (map.get("article_id") != null) {
                String article_id = String.valueOf(map.get("article_id"));
                // article_id and article_cover are copied as strings and skipped when empty, so
                // sendWithTracking sees article_id only when it has a value.
                if (!TextUtils.isEmpty(article_id)) {
                    extensionMsg.put("article_id", article_id);
                }
            }

            if (map.get("article_cover") != null) {
                String article_cover = String.valueOf(map.get("article_cover"));
                if (!TextUtils.isEmpty(article_cover)) {
                    extensionMsg.put("article_cover", article_cover);
                }
            }

        }
        // String.valueOf turns a missing "account" argument into "null", which then shows up in
        // the keys below.
        String partnerId = String.valueOf(arguments.get("account"));
        AppLog.d("MessageFragment", "addExtensionMsg" + String.valueOf(arguments.get("nickNameTo")));
        // Profile keys are suffixed with each side's id: with bct.a().i() returning "7" and
        // partner "42", the map gets nickName_7, headImg_7, bedge_img_url_7 and nickName_42,
        // headImg_42, bedge_img_url_42, and sessionID is "7".
        extensionMsg.put("nickName_" + accid, bct.a().l());
        extensionMsg.put("headImg_" + accid, bct.a().s());
        extensionMsg.put("bedge_img_url_" + accid, bct.a().n());
        extensionMsg.put("nickName_" + partnerId, arguments.get("nickNameTo"));
        extensionMsg.put("headImg_" + partnerId, arguments.get("headImgTo"));
        extensionMsg.put("bedge_img_url_" + partnerId, arguments.get("bedgeImgTo"));
        extensionMsg.put("sessionID", bct.a().i());
        message.setRemoteExtension(extensionMsg);
        return message;
    }

    private void applyMemberPush(IMMessage message) {
        // Member push is only set when @-mentions are enabled.
        if (aitManager == null) {
            return;
        }
        if (sessionType == SessionTypeEnum.Team) {
            List<String> pushList = aitManager.getAitTeamMember();
            // Force-push is added only for team sessions with at least one @-mentioned member; it
            // pushes the message text to exactly those members.
            if (pushList != null && !pushList.isEmpty()) {
                MemberPushOption pushOption = new MemberPushOption();
                pushOption.setForcePush(true);
                pushOption.setForcePushContent(message.getContent());
                pushOption.setForcePushList(pushList);
                message.setMemberPushOption(pushOption);
            }
        }
    }

    private IMMessage applyRobot(IMMessage message) {
        // Without an @ manager, robot handling is skipped and the message goes out unchanged.
        if (aitManager == null) {
            return message;
        }
        if (message.getMsgType() == MsgTypeEnum.robot) {
            // 机器人消息原样发送
        } else {
            // When the partner itself is a robot, a text message is rebuilt as a robot message to
            // that partner; non-text messages pass through as they are.
            if (isRobotAccount()) {
                // 点击发送按钮: 对方（机器人） 发送前收到自己（用户） 发送
                if (message.getMsgType() == MsgTypeEnum.text && message.getContent() != null) {
                    // Empty text is replaced by a single space before building the robot message;
                    // null content skips the conversion.
                    String text = message.getContent().equals("") ? " " : message.getContent();
                    String content = text;
                    String accid = message.getSessionId();
                    IMMessage robotMessage = MessageBuilder.createRobotMessage((accid), message.getSessionType(), accid, text, "01", content, null, null);
                    message = robotMessage;
                }
            } else {
                // @地址簿机器人时的文本内容
                String robotAccount = aitManager.getAitRobot();
                // With no @-mentioned robot the original message is returned unchanged.
                if (TextUtils.isEmpty(robotAccount)) {
                    return message; // 不需要。返回原消息
                } else {
                    // 带上@信息
                    String text = message.getContent();
                    // The @robot text is stripped for the robot's content while the full text is
                    // kept as the display text; an empty result becomes a single space.
                    String content = aitManager.removeRobotAitString(text, robotAccount);
                    if (content.equals("")) {
                        content = " ";
                    }
                    IMMessage robotMessage = MessageBuilder.createRobotMessage((message.getSessionId()), message.getSessionType(), robotAccount, text, "01", content, null, null);
                    message = robotMessage;
                }
            }
        }
        return message;
    }

    private boolean isRobotAccount() {
        return NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(account) != null;
    }

    private void applyPushContent(IMMessage message) {
        // Push content and payload are set only when a custom provider is configured; an empty
        // content or null payload leaves the message's own values.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            if (!TextUtils.isEmpty(content)) {
                message.setPushContent(content);
            }
            if (payload != null) {
                message.setPushPayload(payload);
            }
        }
    }

    @Override
    public void onInputPanelExpand() {
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long-press on list items is disabled while the input panel is locked.
        return !inputPanel.isInputLocked();
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
        if (aitManager == null) {
            return;
        }
        // Only robot sessions react: the footer's source robot is looked up by its account and
        // inserted as an @ mention into the current input.
        if (messageListPanel.isRobotSession()) {
            // The cast assumes footer clicks in robot sessions come from messages with a
            // RobotAttachment.
            RobotAttachment attachment = (RobotAttachment) message.getAttachment();
            NimRobotInfo robotInfo = NimUIKitImpl.getRobotInfoProvider().getRobotByAccount(attachment.getFromRobotAccount());
            aitManager.insertAitRobot(robotInfo.getAccount(), robotInfo.getName(), inputPanel.getInputState());
        }
    }

    /**
     * **************************** 扩展 ************************************
     */

    // 操作面板集合
    protected List<BaseAction> getActionList() {
        // Builds a new list on each call; parseIntent passes it to InputPanel only when the panel
        // is first created, and subclasses can override this to change the actions.
        List<BaseAction> actions = new ArrayList<>();
        actions.add(new MineArticleAction());
        actions.add(new OtherArticleAction());
        return actions;
    }

    public void onReceiptsChanged() {
        // Called by receiptObserver; the list panel decides which shown messages change.
        messageListPanel.refreshReceipts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.d("MessageFragment", "messageFragment and onActivityResult and requestcode is: " + requestCode + " and resultcode is: " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (aitManager != null) {
            // The result goes to the @ manager when present, then the input panel, then the
            // message list, so each can handle its own request codes.
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        inputPanel.onActivityResult(requestCode, resultCode, data);
        messageListPanel.onActivityResult(requestCode, resultCode, data);
    }
}

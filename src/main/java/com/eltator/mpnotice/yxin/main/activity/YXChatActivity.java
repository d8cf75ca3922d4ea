/*
 * Shows the "stranger private messages" screen, a list of recent chat contacts held in a
 * RecentContactsFragment. onCreate wires the title bar and shows a wait dialog. It loads the
 * official account id list, then logs in through YunXinHelper. The login callback, on success or
 * failure, builds the fragment and adds it to the container. The fragment's callback then drives
 * the rest: unread counts enable or dim the mark-all-read button, and item clicks open a
 * system-notice page, a P2P session or a team session. Attachment and tip-message digests are
 * supplied for the list rows.
 */
package com.eltator.mpnotice.yxin.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.eltator.ivwen.app.AbstractBaseActivity;
import com.eltator.ivwen.router.RouterWrapper;
import com.eltator.mpfoundation.utils.ProgressUtils;
import com.eltator.mplogin.service.OneKeyBindHelper;
import com.eltator.mpnotice.R;
import com.eltator.mpnotice.yxin.YunXinHelper;
import com.eltator.mpnotice.yxin.main.fragment.RecentContactsFragment;
import com.eltator.mpnotice.yxin.main.reminder.UnreadReminder;
import com.eltator.mpnotice.yxin.session.SessionHelper;
import com.eltator.mpnotice.yxin.session.extension.GuessAttachment;
import com.eltator.mpnotice.yxin.session.extension.RTSAttachment;
import com.eltator.mpnotice.yxin.session.extension.RedPacketAttachment;
import com.eltator.mpnotice.yxin.session.extension.RedPacketOpenedAttachment;
import com.eltator.mpnotice.yxin.session.extension.SnapChatAttachment;
import com.eltator.mpnotice.yxin.session.extension.StickerAttachment;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.umeng.apm.monitor.GrowthEventTracker;
import com.umeng.apm.monitor.bct;
import com.umeng.apm.monitor.GlobalKvStore;
import com.umeng.apm.monitor.UserProfileCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment and the five title-bar views are set up in onCreate and its login callback, and the
 * other methods read them afterwards.
 */
public class YXChatActivity extends AbstractBaseActivity {

    /**
     * Shown once in onCreate and hidden in both login callbacks, so the dialog closes whether
     * login succeeds or fails.
     */
    ProgressUtils loadingHelper = new ProgressUtils();

    /**
     * Stays null when the stored setting is empty, and isOfficialAccount then treats every contact
     * as non-official.
     */
    JSONArray officialAccountIds = null;


    /**
     * Launches the screen with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, YXChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewID2() {
        // The layout must contain every view id looked up in onCreate, plus the fragment container
        // R.id.container.
        return R.layout.activity_yxchat;
    }

    private void loadOfficialAccountIds() {
        // The default is empty, so a missing key leaves officialAccountIds untouched.
        String officialAccounts = GlobalKvStore.a.b("notice_official_accounts", "");
        if (!TextUtils.isEmpty(officialAccounts)) {
            // The stored value must be JSON array text, such as "[42,57]", for parseArray to
            // succeed.
            officialAccountIds = JSON.parseArray(officialAccounts);
        }
    }

    private boolean isOfficialAccount(int userid) {
        if (officialAccountIds == null){
            return false;
        }
        // contains compares with equals against the boxed Integer, so id 42 matches a parsed
        // number 42 but not a string element "42".
        return officialAccountIds.contains(userid);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onCreate", true);
        super.onCreate(savedInstanceState);

        // These fields must be assigned before setStatusBarDarkMode or either click listener runs,
        // because both read them.
        titleView = findViewById(R.id.text_title);
        rightButton = findViewById(R.id.button_right_text);
        backText = findViewById(R.id.tv_actionbar_back_text);
        rightText = findViewById(R.id.tv_actionbar_right_text);
        backButton = findViewById(R.id.button_back_iv_text);

        rightButton.setVisibility(View.VISIBLE);
        backText.setVisibility(View.GONE);
        rightText.setText("全部已读");
        titleView.setText("陌生人私信");
        // The dialog stays up until one of the login callbacks hides it.
        loadingHelper.showWaitDialog(YXChatActivity.this, "");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the right-hand text logs a tracking event and clears unread counts for the
        // contacts the fragment currently lists.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GrowthEventTracker.a().a("no_follow", "read_click");
                YunXinHelper.getInstance().clearUnread(contactsFragment.getRecentContacts());
            }
        });
        // Loaded before login starts, so the list is ready before the fragment exists and any item
        // can be clicked.
        loadOfficialAccountIds();
        //定义初始化成功之后的回调函数
        YunXinHelper.getInstance().login(YXChatActivity.this, bct.a().i(), false, new YunXinHelper.LoginCallback() {
            @Override
            public void onSuccess2(String userInfo) {
                // On success the fragment is created with no arguments, so it shows the normal
                // contact list.
                loadingHelper.hideWaitDialog(YXChatActivity.this);
                getSelectionCollection();
                // commitAllowingStateLoss lets the add go through even if the callback arrives
                // after the activity saved its state, at the cost of that transaction possibly not
                // being restored.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, contactsFragment).commitAllowingStateLoss();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                loadingHelper.hideWaitDialog(YXChatActivity.this);
                // On failure the same fragment setup runs, but "isempty" = true is passed so the
                // fragment can render its empty state.
                getSelectionCollection();
                Bundle args = new Bundle();
                args.putBoolean("isempty", true);
                contactsFragment.setArguments(args);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.container, contactsFragment).commitAllowingStateLoss();
            }
        });
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextView titleView;
    RelativeLayout rightButton;
    TextView rightText;
    TextView backText;
    RelativeLayout backButton;

    /**
     * Despite the name, this only toggles the mark-all-read text. With false it is dimmed to 40%
     * alpha and disabled, and with true it is fully opaque and clickable.
     */
    private void setStatusBarDarkMode(boolean darkmode) {
        if (!darkmode) {
            rightText.setAlpha(0.4f);
            rightText.setEnabled(false);
        } else {

            rightText.setAlpha(1.0f);
            rightText.setEnabled(true);
        }
    }

    /**
     * Null until a login callback calls getSelectionCollection, which creates a new instance each
     * time it runs.
     */
    RecentContactsFragment contactsFragment;

    private void getSelectionCollection() {
        contactsFragment = new RecentContactsFragment();
        // Sets the id the fragment is told to use as its container, which is separate from
        // R.id.container where the fragment itself is added.
        contactsFragment.setContainerId(R.id.messages_fragment);
        contactsFragment.setCallback(new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
                // 最近联系人列表加载完毕
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                // 未读数变化
                UnreadReminder.getInstance().updateUnreadCount(unreadCount);
                // For example, an unread count of 0 dims and disables mark-all-read, while 3
                // enables it. The global unread reminder is updated first in either case.
                if (unreadCount <= 0) {
                    setStatusBarDarkMode(false);

                } else {
                    setStatusBarDarkMode(true);
                }
            }

            @Override
            public void onItemClick(RecentContact recent) {
                // Opening a chat is gated by the phone-binding helper, and the session switch runs
                // only inside its continues() callback.
                OneKeyBindHelper.bindPhone(YXChatActivity.this, new OneKeyBindHelper.ContinueCallback() {
                    @Override
                    public void continues() {
                        switch (recent.getSessionType()) {
                            case P2P:
                                // The contact id must parse as an int here. If it is in
                                // the official list, the chat opens as a system-notice session
                                // through the router instead of a P2P session.
                                if (isOfficialAccount(Integer.valueOf(recent.getContactId()))) {
                                    String nickName = "";
                                    // The nickname is read from the remote extension of the
                                    // contact's most recent message. It stays empty when there is
                                    // no message id or no stored message.
                                    String messageId = recent.getRecentMessageId();
                                    if (!TextUtils.isEmpty(messageId)) {
                                        List<String> uuidList = new ArrayList<>(1);
                                        uuidList.add(messageId);
                                        // The Block variant returns the local messages for the
                                        // given uuids directly, so the lookup completes before the
                                        // URL is built.
                                        List<IMMessage> result = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidList);

                                        if (result != null && !result.isEmpty()) {

                                            Map<String, Object> remote = result.get(0).getRemoteExtension();
                                            if (remote != null && !remote.isEmpty()) {
                                                // The key is per contact, for example "nickName_42"
                                                // for contact 42. A missing key yields null, which
                                                // the next line turns into an empty string.
                                                nickName = (String) remote.get("nickName_" + recent.getContactId());
                                            }
                                        }
                                    }
                                    // Uri.encode escapes the nickname so spaces or '&' cannot
                                    // break the query string. For example, "A B" becomes "A%20B".
                                    String url = "meipian://notice/sysnotice_session?user_id=" + recent.getContactId() + "&nick_name=" + Uri.encode(nickName == null ? "" : nickName);
                                    RouterWrapper.INSTANCE.buildPostcard(url).navigation();
                                } else {
                                    // The P2P session receives the recent message id under
                                    // "recentMsgId" and the value from UserProfileCache.a.d for the contact
                                    // under "nickNameTo".
                                    Map<String, Object> extension = new HashMap<>();
                                    extension.put("recentMsgId", recent.getRecentMessageId());
                                    extension.put("nickNameTo", UserProfileCache.a.d(recent.getContactId()));
                                    SessionHelper.startP2PSession(YXChatActivity.this, recent.getContactId(), extension);
                                }
                                break;
                            // Team contacts open a team session by contact id, with no
                            // official-account check or extension map.
                            case Team:
                                SessionHelper.startTeamSession(YXChatActivity.this, recent.getContactId());
                                break;
                            // Any other session type does nothing on click.
                            default:
                                break;
                        }
                    }
                });

            }

            @Override
            public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment attachment) {
                if (attachment instanceof GuessAttachment) {
                    GuessAttachment guess = (GuessAttachment) attachment;
                    return guess.getValue().getDesc();
                } else if (attachment instanceof RTSAttachment) {
                    return "[白板]";
                } else if (attachment instanceof StickerAttachment) {
                    return "[贴图]";
                } else if (attachment instanceof SnapChatAttachment) {
                    return "[阅后即焚]";
                } if (attachment instanceof RedPacketAttachment) {
                    return "[红包]";
                } else if (attachment instanceof RedPacketOpenedAttachment) {
                    // The opened-red-packet digest depends on the session type and contact id, so
                    // both are passed through.
                    return ((RedPacketOpenedAttachment) attachment).getDesc(recentContact.getSessionType(), recentContact.getContactId());
                }
                return null;
            }


            @Override
            public String getDigestOfTipMsg(RecentContact recent){
                // Returns the "content" entry from the remote extension of the contact's most
                // recent message. It returns null when no message is found or the extension is
                // null or empty.
                String messageId = recent.getRecentMessageId();
                List<String> uuidList = new ArrayList<>(1);
                uuidList.add(messageId);
                List<IMMessage> result = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuidList);

                if (result != null && !result.isEmpty()){

                    Map<String, Object> remote = result.get(0).getRemoteExtension();
                    if (remote != null && !remote.isEmpty()){
                        return (String) remote.get("content");
                    }
                }

                return null;

            }
        });

    }

    @Override
    public void onRestart() {
        // Each lifecycle override is wrapped in start and end trace calls around the super call,
        // so the traced span covers only the framework work.
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onStart", false);
    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.eltator.mpnotice.yxin.main.activity.YXChatActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}

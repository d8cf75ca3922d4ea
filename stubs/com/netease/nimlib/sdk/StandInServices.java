// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in whose sessions are the stand-in's kept messages.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.StandInChatRooms;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.StandInMessages;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

/**
 * The services of the stand-in client: the signed-in account's conversations and messages kept in StandInMessages
 * (nothing when no one is signed in), whose observers it keeps and calls (custom notifications and receipts: none is ever sent),
 * and nothing to log out of; the chat rooms are StandInChatRooms'.
 */
final class StandInServices implements MsgService, MsgServiceObserve, AuthService {
    private static final StandInServices INSTANCE = new StandInServices();

    static Object create(Class<?> clazz) {
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class || clazz == AuthService.class) return INSTANCE;
        if (clazz == ChatRoomService.class || clazz == ChatRoomServiceObserver.class) return StandInChatRooms.INSTANCE;
        throw new IllegalArgumentException("IM stand-in has no service " + clazz.getName());
    }

    private static <T> InvocationFuture<T> answer(T result) {
        return callback -> {
            if (callback != null) callback.onSuccess(result);
        };
    }

    @Override
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        if (me() != null) StandInMessages.save(me(), message, notify);
        return answer(null);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        StandInMessages.clearUnread(me(), account);
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return StandInMessages.byUuid(me(), uuids);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit) {
        return answer(StandInMessages.session(me(), account, limit));
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return answer(StandInMessages.recent(me()));
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        StandInMessages.deleteRecent(me(), account);
    }

    @Override
    public void deleteChattingHistory(IMMessage anchor) {
        StandInMessages.delete(me(), anchor.getUuid());
    }

    private static String me() {
        return NIMClient.standInAccount();
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        StandInMessages.observeReceived(observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        StandInMessages.observeChanged(observer, register);
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        StandInMessages.observeRemoved(observer, register);
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    @Override
    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
    }

    @Override
    public void logout() {
        NIMClient.setStandInLoggedIn(false);
    }
}

// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: a plain stand-in that logs in to nothing and has no sessions.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

/**
 * The services of the stand-in client: no recent contacts, no stored messages, no events (observers are taken and
 * never called), and nothing to log out of. A message "saved to local" is not kept.
 */
final class StandInServices implements MsgService, MsgServiceObserve, AuthService {
    private static final StandInServices INSTANCE = new StandInServices();

    static Object create(Class<?> clazz) {
        if (clazz == MsgService.class || clazz == MsgServiceObserve.class || clazz == AuthService.class) return INSTANCE;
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
        return answer(null);
    }

    @Override
    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
    }

    @Override
    public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        return new ArrayList<>();
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return answer(new ArrayList<>());
    }

    @Override
    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
    }

    @Override
    public void deleteChattingHistory(IMMessage anchor) {
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
    }

    @Override
    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
    }

    @Override
    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
    }

    @Override
    public void logout() {
        NIMClient.setStandInLoggedIn(false);
    }
}

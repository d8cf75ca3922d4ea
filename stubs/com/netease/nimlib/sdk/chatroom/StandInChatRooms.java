// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: the IM server's chat rooms (a live room's
// chat), one for the whole process, where every account signs in.
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The signed-in account enters a room by its id (refused while no one is signed in) and leaves it. A message sent into
 * a room the sender is in goes to the receive observers of the room's other accounts, on the main thread; an observer
 * belongs to the account signed in when it was registered.
 */
public final class StandInChatRooms implements ChatRoomService, ChatRoomServiceObserver {
    public static final StandInChatRooms INSTANCE = new StandInChatRooms();

    private final Map<String, Set<String>> members = new ConcurrentHashMap<>();
    private final Map<Observer<List<ChatRoomMessage>>, String> observers = new ConcurrentHashMap<>();

    private StandInChatRooms() {
    }

    private static <T> InvocationFuture<T> answer(T result, int failure) {
        return callback -> {
            if (callback == null) return;
            if (failure == 0) callback.onSuccess(result);
            else callback.onFailed(failure);
        };
    }

    @Override
    public InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        String me = NIMClient.standInAccount();
        if (me == null) return answer(null, ResponseCode.RES_ECONNECTION);
        members.computeIfAbsent(data.getRoomId(), id -> ConcurrentHashMap.newKeySet()).add(me);
        return answer(new EnterChatRoomResultData(), 0);
    }

    @Override
    public void exitChatRoom(String roomId) {
        Set<String> in = members.get(roomId);
        String me = NIMClient.standInAccount();
        if (in != null && me != null) in.remove(me);
    }

    @Override
    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        String me = NIMClient.standInAccount();
        Set<String> in = members.get(message.getSessionId());
        if (me == null || in == null || !in.contains(me)) return answer(null, ResponseCode.RES_ECONNECTION);
        message.setStatus(MsgStatusEnum.success);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Map.Entry<Observer<List<ChatRoomMessage>>, String> observer : observers.entrySet()) {
                if (!observer.getValue().equals(me) && in.contains(observer.getValue())) {
                    observer.getKey().onEvent(Collections.singletonList(message));
                }
            }
        });
        return answer(null, 0);
    }

    @Override
    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        String me = NIMClient.standInAccount();
        if (register && me != null) observers.put(observer, me);
        else observers.remove(observer);
    }

    /** Forgets the rooms and their observers (the backend stand-in's reset). */
    public static void reset() {
        INSTANCE.members.clear();
        INSTANCE.observers.clear();
    }
}

// Stands in for the NetEase NIM (YunXin IM) SDK, which no registry serves: the observers of the chat rooms, answered by StandInChatRooms.
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/** Registers (register true) or removes an observer of the messages received in the chat rooms entered. */
public interface ChatRoomServiceObserver {
    void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register);
}
